/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.platform;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class PlatformModule extends KrollModule {
	public PlatformModule(TiContext context) {
		super(context);
	}
}
