/*
 * Starts the application and its launcher activity under Robolectric. It then prints the app's
 * name, id and version, selected system properties, the root activity's class, and every booted
 * and registered module, for inspection without assertions.
 */
package com.velrelor.sevennotestrial;

import android.content.Intent;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host, as Android does: the application from the manifest,
 * then the launcher activity. Prints what the start left behind. Run by the README's start
 * command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		// Gets the launch intent from the package manager, so the activity receives the intent the
		// launcher would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(_7notesMiniForAndroidActivity.class, launch).setup();

		ITiAppInfo info = app.appInfo;
		System.out.println("app: " + info.getName() + " (" + info.getId() + ") " + info.getVersion());
		TiProperties props = app.getSystemProperties();
		for (String key : new String[] { "ti.deploytype", "ti.android.bug2373.title", "ti.android.bug2373.message",
				"ti.android.bug2373.buttonText", "ti.android.bug2373.backgroundColor" }) {
			// Prints null for any key that is not set.
			System.out.println(key + " = " + props.getString(key, null));
		}
		// Prints 0 when the stack size property is absent.
		System.out.println("ti.android.threadstacksize = " + props.getInt("ti.android.threadstacksize", 0));
		System.out.println("root activity: " + app.getRootActivity().getClass().getName());
		// app.modules holds module instances created so far, while getModuleInfos lists registered
		// module metadata, so the two lists need not match.
		for (KrollModule module : app.modules) {
			System.out.println("module booted: " + module.getClass().getName());
		}
		for (KrollModuleInfo moduleInfo : KrollModule.getModuleInfos()) {
			System.out.println("module registered: " + moduleInfo.getName() + " (" + moduleInfo.getId() + ")");
		}
	}
}
