/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.network;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class NetworkModule extends KrollModule {
	public NetworkModule(TiContext context) {
		super(context);
	}
}
