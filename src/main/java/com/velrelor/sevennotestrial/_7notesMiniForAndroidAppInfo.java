/*
 * Supplies fixed application metadata to Titanium through the ITiAppInfo getters. The constructor
 * also writes startup system properties into the application's TiProperties. The application
 * creates it in onCreate before postAppInfo is called.
 */
package com.velrelor.sevennotestrial;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public final class _7notesMiniForAndroidAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";
	
	public _7notesMiniForAndroidAppInfo(TiApplication app) {
		TiProperties appProperties = app.getSystemProperties();
		
		appProperties.setString("ti.deploytype", "production");
		// The ti.android.bug2373 entries set the background color, title, message and button text,
		// in Japanese, that the framework reads under those keys.
		appProperties.setString("ti.android.bug2373.backgroundColor", "white");
		appProperties.setString("ti.android.bug2373.message", "起動準備を完了しました。再起動します。");
		appProperties.setString("ti.android.bug2373.buttonText", "続ける");
		appProperties.setString("ti.facebook.appid", "YOUR_FACEBOOK_APP_ID");
		appProperties.setString("ti.android.bug2373.title", "起動準備完了");
		// 32 * 1024 = 32768 bytes.
		appProperties.setInt("ti.android.threadstacksize", (32 * 1024)); // 32KB
	}
	
	public String getId() {
		// This is the same package name that MazecUtil.canUseIMEMazec looks for among the enabled
		// input methods.
		return "com.velrelor.sevennotestrial";
	}
	
	public String getName() {
		return "7notes mini for Android";
	}
	
	public String getVersion() {
		return "1.14.9";
	}
	
	public String getPublisher() {
		return "not specified";
	}
	
	public String getUrl() {
		return "http://";
	}
	
	public String getCopyright() {
		return "not specified";
	}
	
	public String getDescription() {
		return "not specified";
	}
	
	public String getIcon() {
		return "default_app_logo.png";
	}
	
	public boolean isAnalyticsEnabled() {
		return false;
	}

	public String getGUID() {
		return "19f5e37c-7e9f-4884-ae9c-202f43da20c4";
	}
	
	public boolean isFullscreen() {
		return false;
	}

	public boolean isNavBarHidden() {
		return true;
	}
}
