/*
 * Declares the Titanium module as a KrollModule that passes its TiContext to the superclass and
 * adds no members.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

/**
 * The app's own Titanium module, "com.velrelor.sevennotesmini"; the application creates it on
 * the first require.
 */
public class MmjmineditormoduleModule extends KrollModule {
	public MmjmineditormoduleModule(TiContext context) {
		super(context);
	}
}
