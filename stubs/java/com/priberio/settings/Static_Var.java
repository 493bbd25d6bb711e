// Stand-in for the audio-watermark vendor's settings (com.priberio.settings.Static_Var): no appID, so the package-name check refuses.
package com.priberio.settings;

public class Static_Var {
	public static boolean isPackageNameCheck = true;
	public static boolean isWork, isID;
	public static String appID, merID, LANGUAGE, MANUFACTURER, MODEL, VERSIONRELEASE;
	public static String RealUrl, PribeRioUrlTW, PribeRioUrlCN;
	public static double dLng, dLat;

	// true: refuse
	public static boolean checkPackageName(String appID) {
		return true;
	}

	public static void getLocationInfo() {
	}
}
