/*
 * Stand-in for Kroll's module, a proxy that stands for a whole module; it keeps the module infos
 * that the application registers.
 */
package org.appcelerator.kroll;

import org.appcelerator.titanium.TiContext;

import java.util.ArrayList;
import java.util.List;

public class KrollModule extends KrollProxy {
	private static final List<KrollModuleInfo> moduleInfos = new ArrayList<KrollModuleInfo>();

	public KrollModule(TiContext context) {
		super(context);
	}

	public static void addModuleInfo(KrollModuleInfo info) {
		moduleInfos.add(info);
	}

	public static List<KrollModuleInfo> getModuleInfos() {
		return moduleInfos;
	}
}
