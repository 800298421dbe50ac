// Stand-in for Umeng analytics' MobclickAgent: keeps session lengths and flushes them to the log;
// nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static long sessionStart = -1;
	private static final List<Long> ended = new ArrayList<Long>();

	public static void onResume(Context context) {
		sessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session started for app key " + AnalyticsConfig.appKey);
	}

	public static void onPause(Context context) {
		if (sessionStart < 0) return;
		ended.add(SystemClock.elapsedRealtime() - sessionStart);
		sessionStart = -1;
		Log.i(TAG, "session ended after " + ended.get(ended.size() - 1) + " ms");
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "flushed " + ended.size() + " session(s) " + ended);
		ended.clear();
	}
}
