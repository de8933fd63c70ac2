/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AppModule extends KrollModule {
	public AppModule(TiContext context) {
		super(context);
	}
}
