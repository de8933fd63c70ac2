/*
 * Stand-in for Titanium's context: the activity that proxies and modules are created for.
 */
package org.appcelerator.titanium;

import android.app.Activity;

public class TiContext {
	private final Activity activity;

	public TiContext(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
