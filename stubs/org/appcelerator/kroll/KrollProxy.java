/*
 * Stand-in for Kroll's proxy, the Java side of a JavaScript object: events fired on it are handed
 * to the listeners that the JavaScript side registered.
 */
package org.appcelerator.kroll;

import org.appcelerator.titanium.TiContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KrollProxy {
	protected TiContext context;
	private final HashMap<String, List<KrollMethod>> listeners = new HashMap<String, List<KrollMethod>>();

	public KrollProxy(TiContext context) {
		this.context = context;
	}

	public void addEventListener(String eventName, KrollMethod listener) {
		if (!listeners.containsKey(eventName)) {
			listeners.put(eventName, new ArrayList<KrollMethod>());
		}
		listeners.get(eventName).add(listener);
	}

	/** Calls each listener of the event with the data; true when one was called. */
	public boolean fireEvent(String eventName, Object data) {
		List<KrollMethod> eventListeners = listeners.get(eventName);
		if (eventListeners == null) {
			return false;
		}
		for (KrollMethod listener : eventListeners) {
			try {
				listener.invoke(new KrollInvocation(this), new Object[] { data });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}
}
