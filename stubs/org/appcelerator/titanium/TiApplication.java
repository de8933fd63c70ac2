/*
 * Stand-in for the Titanium framework's application class (no registry serves Titanium): it does
 * the host's part that this app calls and no more.
 */
package org.appcelerator.titanium;

import android.app.Application;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;

import java.util.ArrayList;

public class TiApplication extends Application {
	private static TiApplication instance;

	public ITiAppInfo appInfo;
	public TiStylesheet stylesheet;
	/** The modules booted or required so far. */
	public final ArrayList<KrollModule> modules = new ArrayList<KrollModule>();

	private final TiProperties systemProperties = new TiProperties();
	private TiRootActivity rootActivity;

	public static TiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public TiProperties getSystemProperties() {
		return systemProperties;
	}

	/** Called once appInfo is set; nothing of the host's depends on it here. */
	protected void postAppInfo() {
	}

	protected void postOnCreate() {
	}

	/** Creates the modules; called by the root activity when it is created. */
	protected void bootModules(TiContext context) {
	}

	/** The module already in modules whose package is the module id, else null. */
	public KrollModule requireModule(TiContext context, KrollModuleInfo moduleInfo) {
		for (KrollModule module : modules) {
			if (module.getClass().getPackage().getName().equals(moduleInfo.getId())) {
				return module;
			}
		}
		return null;
	}

	public TiRootActivity getRootActivity() {
		return rootActivity;
	}

	void setRootActivity(TiRootActivity activity) {
		rootActivity = activity;
	}
}
