/*
 * Stand-in for one of Titanium's built-in modules: an empty module.
 */
package ti.modules.titanium.contacts;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class ContactsModule extends KrollModule {
	public ContactsModule(TiContext context) {
		super(context);
	}
}
