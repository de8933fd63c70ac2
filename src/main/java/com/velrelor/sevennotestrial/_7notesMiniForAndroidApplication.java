/*
 * Titanium application entry point. onCreate installs the app info and the stylesheet. bootModules
 * eagerly creates the built-in modules and registers only metadata for two extra modules.
 * requireModule then creates those two on demand when the superclass returns none. Both boot and
 * on-demand creation add instances to the same inherited modules list.
 */
package com.velrelor.sevennotestrial;

import com.velrelor.sevennotesmini.MmjmineditormoduleModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

import ti.inappbilling.InappbillingModule;
import ti.modules.titanium.analytics.AnalyticsModule;
import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.app.AppModule;
import ti.modules.titanium.contacts.ContactsModule;
import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.filesystem.FilesystemModule;
import ti.modules.titanium.gesture.GestureModule;
import ti.modules.titanium.json.JSONModule;
import ti.modules.titanium.locale.LocaleModule;
import ti.modules.titanium.media.MediaModule;
import ti.modules.titanium.network.NetworkModule;
import ti.modules.titanium.platform.PlatformModule;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.utils.UtilsModule;
import ti.modules.titanium.xml.XMLModule;

public final class _7notesMiniForAndroidApplication extends TiApplication {
	@Override
	public void onCreate() {
		// The superclass starts first. The app info, whose constructor writes system properties,
		// is assigned before postAppInfo, and the stylesheet before postOnCreate.
		super.onCreate();

		appInfo = new _7notesMiniForAndroidAppInfo(this);
		
		postAppInfo();
		stylesheet = new ApplicationStylesheet();
		
		postOnCreate();
	}
	
	@Override
	protected void bootModules(TiContext context) {
		// Each built-in module is constructed here at boot with the given context and appended in
		// this order.
		modules.add(new LocaleModule(context));
		modules.add(new AppModule(context));
		modules.add(new AnalyticsModule(context));
		modules.add(new APIModule(context));
		modules.add(new XMLModule(context));
		modules.add(new NetworkModule(context));
		modules.add(new ContactsModule(context));
		modules.add(new MediaModule(context));
		modules.add(new PlatformModule(context));
		modules.add(new JSONModule(context));
		modules.add(new AndroidModule(context));
		modules.add(new UtilsModule(context));
		modules.add(new FacebookModule(context));
		modules.add(new UIModule(context));
		modules.add(new FilesystemModule(context));
		modules.add(new GestureModule(context));

		// For the two extra modules, only descriptive info is registered here. The second argument
		// is the id that requireModule matches to build the instance later.
		KrollModule.addModuleInfo(
			new KrollModuleInfo("mmjminieditormodule",
								"com.velrelor.sevennotesmini",
								"a79a529e-1f89-4ee8-aad5-4f3d844cf1b9",
								"0.1", "My module", "Your Name", 
								"Specify your license",
								"Copyright (c) 2010 by Your Company")
		);
		KrollModule.addModuleInfo(
			new KrollModuleInfo("inappbilling",
								"ti.inappbilling",
								"3bdb4cb3-765b-41cc-8268-d8deb35ece07",
								"1.0", "In-App Billing Module", "Logical Labs",
								"Appcelerator Commercial License",
								"Copyright (c) 2010-2011 by Appcelerator,  Inc.")
		);
	}
	
	@Override
	public KrollModule requireModule(TiContext context, KrollModuleInfo moduleInfo) {
		KrollModule module = super.requireModule(context, moduleInfo);
		// The fallback runs only when the superclass returns nothing. Ids are matched exactly, and
		// an unknown id returns null without adding anything.
		if (module == null) {
			String moduleId = moduleInfo.getId();
			
			if ("com.velrelor.sevennotesmini".equals(moduleId)) {
				module = new MmjmineditormoduleModule(context);
			}
			
			if ("ti.inappbilling".equals(moduleId)) {
				module = new InappbillingModule(context);
			}
			// A newly created module is kept in the same list as the modules booted at startup.
			if (module != null) {
				modules.add(module);
			}
		}
		return module;
	}
}
