// Stand-in for Umeng analytics' AnalyticsConfig: keeps the app key; nothing is sent.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	static String appKey;

	public static void setAppkey(String key) {
		appKey = key;
		Log.i("AnalyticsConfig", "app key " + key);
	}
}
