/*
 * Stand-in for the in-app billing module, a billing service that is not rebuilt here: it sells
 * nothing, so every purchase stays unpaid.
 */
package ti.inappbilling;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class InappbillingModule extends KrollModule {
	public InappbillingModule(TiContext context) {
		super(context);
	}
}
