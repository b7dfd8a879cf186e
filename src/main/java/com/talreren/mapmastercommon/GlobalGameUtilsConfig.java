package com.talreren.mapmastercommon;

/**
 * Contains application specific options: the app's package and whether or not it is the full version.
 *
 */
public class GlobalGameUtilsConfig extends GlobalGameUtils {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so the base startup code still sees isFullVersion false.
		GlobalGameUtils.setAppPackageName("com.talreren.mapmaster");
		GlobalGameUtils.setIsFullVersion(true);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
