/*
 * Root activity of the application, with all behaviour inherited from TiRootActivity.
 */
package com.velrelor.sevennotestrial;

import org.appcelerator.titanium.TiRootActivity;

public final class _7notesMiniForAndroidActivity extends TiRootActivity {

}
