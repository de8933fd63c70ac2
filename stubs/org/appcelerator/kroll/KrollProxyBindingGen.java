/*
 * Stand-in for the base of Kroll's generated bindings: the named methods of a proxy, built on first
 * lookup and kept.
 */
package org.appcelerator.kroll;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

import java.util.HashMap;

public abstract class KrollProxyBindingGen {
	protected final HashMap<String, Object> bindings = new HashMap<String, Object>();

	public abstract void bindContextSpecific(KrollBridge krollBridge, KrollProxy krollProxy);

	/** A name this binding does not know has no binding. */
	public Object getBinding(String name) {
		return bindings.get(name);
	}

	public abstract KrollModule newInstance(TiContext context);
	public abstract String getAPIName();
	public abstract String getShortAPIName();
	public abstract String getId();
	public abstract Class<? extends KrollProxy> getProxyClass();
	public abstract boolean isModule();
}
