/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.facebook;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class FacebookModule extends KrollModule {
	public FacebookModule(TiContext context) {
		super(context);
	}
}
