/*
 * Stand-in for Titanium's proxy of an activity; events fired on it reach the listeners that the
 * JavaScript side registered.
 */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class ActivityProxy extends KrollProxy {
	public ActivityProxy(TiContext context) {
		super(context);
	}
}
