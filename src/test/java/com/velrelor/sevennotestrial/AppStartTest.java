/*
 * Starts the application and its launcher activity afresh before each test. The tests check the
 * application's class, id, stylesheet and system properties, the root activity, and the booted
 * modules and their order. They also check how requireModule creates modules for known ids and
 * returns nothing for unknown ones.
 */
package com.velrelor.sevennotestrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velrelor.sevennotesmini.MmjmineditormoduleModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiProperties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ti.inappbilling.InappbillingModule;
import ti.modules.titanium.gesture.GestureModule;
import ti.modules.titanium.locale.LocaleModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private TiApplication app;
	private _7notesMiniForAndroidActivity root;

	@Before
	public void start() {
		app = (TiApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Keeps the built activity so the test can compare it with the application's root
		// activity.
		root = (_7notesMiniForAndroidActivity) Robolectric.buildActivity(_7notesMiniForAndroidActivity.class, launch).setup().get();
	}

	@Test
	public void androidStartsTheApplicationAndTheRootActivityBootsTheModules() {
		assertTrue(app instanceof _7notesMiniForAndroidApplication);
		assertSame(app, TiApplication.getInstance());
		assertEquals("com.velrelor.sevennotestrial", app.appInfo.getId());
		assertTrue(app.stylesheet instanceof ApplicationStylesheet);
		TiProperties props = app.getSystemProperties();
		assertEquals("production", props.getString("ti.deploytype", null));
		assertEquals("続ける", props.getString("ti.android.bug2373.buttonText", null));
		assertEquals(32768, props.getInt("ti.android.threadstacksize", 0));

		assertSame(root, app.getRootActivity());
		// Exactly 16 modules are booted at start, locale first and gesture last, so changes to the
		// boot order show up here.
		assertEquals(16, app.modules.size());
		assertTrue(app.modules.get(0) instanceof LocaleModule);
		assertTrue(app.modules.get(15) instanceof GestureModule);
		List<KrollModuleInfo> infos = KrollModule.getModuleInfos();
		// The two custom modules are registered last, the note module just before in-app billing.
		assertEquals("com.velrelor.sevennotesmini", infos.get(infos.size() - 2).getId());
		assertEquals("ti.inappbilling", infos.get(infos.size() - 1).getId());
	}

	@Test
	public void requireCreatesACustomModuleOnceAndNothingForAnUnknownId() {
		TiContext context = new TiContext(root);
		// Requiring the note module the first time creates it; the second call returns the same
		// object. Adding in-app billing makes one more, so the list grows from 16 to 18.
		KrollModule mini = app.requireModule(context, info("com.velrelor.sevennotesmini"));
		assertTrue(mini instanceof MmjmineditormoduleModule);
		assertSame(mini, app.requireModule(context, info("com.velrelor.sevennotesmini")));
		assertTrue(app.requireModule(context, info("ti.inappbilling")) instanceof InappbillingModule);
		assertEquals(18, app.modules.size());

		// An unknown id yields null and leaves the module count at 18.
		assertNull(app.requireModule(context, info("com.example.unknown")));
		assertEquals(18, app.modules.size());
	}

	private static KrollModuleInfo info(String id) {
		// Only the id differs between calls; the other fields are the same every time.
		return new KrollModuleInfo("name", id, "guid", "1.0", "", "", "", "");
	}
}
