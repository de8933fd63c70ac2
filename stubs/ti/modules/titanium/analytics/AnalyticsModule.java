/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.analytics;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AnalyticsModule extends KrollModule {
	public AnalyticsModule(TiContext context) {
		super(context);
	}
}
