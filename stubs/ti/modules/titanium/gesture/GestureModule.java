/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.gesture;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class GestureModule extends KrollModule {
	public GestureModule(TiContext context) {
		super(context);
	}
}
