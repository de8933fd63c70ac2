/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.utils;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class UtilsModule extends KrollModule {
	public UtilsModule(TiContext context) {
		super(context);
	}
}
