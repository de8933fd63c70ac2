/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AndroidModule extends KrollModule {
	public AndroidModule(TiContext context) {
		super(context);
	}
}
