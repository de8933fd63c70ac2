/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.api;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class APIModule extends KrollModule {
	public APIModule(TiContext context) {
		super(context);
	}
}
