package com.zenvitec.mazec;

/**
 * Every field is a compile-time constant. Readers get these values inlined when they are compiled,
 * so after a change every class that uses them must be recompiled.
 */
public class BuildOption {
	
	public static enum ProductType {
		PREMIUM,
		TRIAL,
		FREE,
	}

	public static enum DeviceType {
		SMARTPHONE,
		TABLET,
	}
	
	public static enum DeviceVendor {
		NONE,
		ONKYO,
		AMAZON,
		SAMSUNG,
		LG,
	}
	
	public static enum DeviceName {
		NONE,
		KINDLEFIRE,
	}

	public static enum MarketType {
		NONE,
		AU,
		AU_SMARTPASS,
		DOCOMO_SUGOTOKU,
		SOFTBANK_AUS,
		AMAZON_STORE,
	}

	public static final String CDN_SERVER_HOST = "http://cdn.example/";
	public static final String STORE_SERVER_HOST = "https://cabinet.example/";
	public static final String HELP_URI = "http://www.product.example/android_top/support/help/";
	
	public static final String APP_PACKAGE_NAME = "com.velrelor.sevennotestrial";
	public static final String APP_PACKAGE_NAME_TRIAL = "com.zenvitec.mazectrial";
	/**
	 * APP_PACKAGE_NAME_PRODUCT and APP_PACKAGE_NAME_7NOTES hold the same string, so comparing a
	 * package name against them cannot tell the two apart.
	 */
	public static final String APP_PACKAGE_NAME_PRODUCT = "com.velrelor.sevennotesproduct";
	public static final String APP_PACKAGE_NAME_BETA = "com.zenvitec.mazecbeta";
	public static final String APP_PACKAGE_NAME_7NOTES = "com.velrelor.sevennotesproduct";
	
	/*** product name string */
	public static final String PRODUCT_NAME = "AndroidS-Edit-J-T";
	
	/*** Mazec is built into 7notes when true */
	public static final boolean MAZEC_IN_7NOTES = true;
	
	/*** switch use of license check */
	public static final boolean CHECK_LICENSE = false;
	
	/*** specify Product Type */
	public static final ProductType PRODUCT_TYPE = ProductType.TRIAL;
	
	/*** specify Device Type */
	public static final DeviceType DEVICE_TYPE = DeviceType.SMARTPHONE;
	
	/*** specify Device Vendor */
	public static final DeviceVendor DEVICE_VENDOR = DeviceVendor.NONE;
	
	/*** specify Device Name */
	public static final DeviceName DEVICE_NAME = DeviceName.NONE;
	
	/*** used to identify markets */
	public static final MarketType MARKET_TYPE = MarketType.NONE;
	
	/*** develop mode */
	public static final boolean DEVELOP_MODE = false;
	
	/*** when true, show test menu */
	public static final boolean SHOW_TESTMENU = false;

	/*** global mode */
	public static final boolean GLOBAL_MODE = false;

	/*** in-app billing is supported when true */
	public static final boolean SUPPORT_IN_APP_BILLING = false;

	/*** switch multiple languages */
	public static final boolean SUPPORT_MULTI_LANGUAGE = false;

	/*** keyboard conversion mode */
	public static final boolean KEYBOARD_CONVERSION_MODE = false;

	/*** Enterprise Mode */
	public static final boolean FOR_ENTERPRISE = false;
	
	/*** Japanese Available */
	public static final boolean JAPANESE_AVAILABLE = true;
	/**
	 * Language availability flags; JAPANESE_AVAILABLE and ENGLISH_AVAILABLE are set independently
	 * of each other.
	 */
	public static final boolean ENGLISH_AVAILABLE = false;

	/*** Expire control */
	public static final boolean EXPIRE_BY_DATE = false;
	public static final String  EXPIRE_DATE_STR = "";
	public static final String  EXPIRE_DATE_FORMAT = "";
	/**
	 * Expiry here is period-based: EXPIRE_BY_PERIOD is on and EXPIRE_BY_DATE is off, with
	 * EXPIRE_DAYS giving the length of the period.
	 */
	public static final boolean EXPIRE_BY_PERIOD = true;
	public static final int EXPIRE_DAYS = 10;
	
}
