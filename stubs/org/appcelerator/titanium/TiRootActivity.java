/*
 * Stand-in for Titanium's root activity: when it is created it becomes the application's root
 * activity and boots the modules, as Titanium does when its root activity starts.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import org.appcelerator.titanium.proxy.ActivityProxy;

public class TiRootActivity extends Activity {
	private ActivityProxy activityProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiApplication app = (TiApplication) getApplication();
		TiContext context = new TiContext(this);
		activityProxy = new ActivityProxy(context);
		app.setRootActivity(this);
		app.bootModules(context);
	}

	public ActivityProxy getActivityProxy() {
		return activityProxy;
	}
}
