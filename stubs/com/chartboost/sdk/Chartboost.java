// Stand-in for the Chartboost ad SDK: an ad is cached per location on the main looper while the
// network is connected, and showing it opens a plain dialog. Nothing is fetched or sent.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	public enum CBFramework { CBFrameworkAir }

	private static final String TAG = "Chartboost";
	private static final String INTERSTITIAL = "interstitial";
	private static final String MORE_APPS = "More Apps";
	private static Activity activity;
	private static ChartboostDelegate delegate;
	/** The cached ads, as "kind at location". */
	private static final Set<String> cache = new HashSet<String>();

	/**
	 * Only keeps the activity and logs; the real SDK starts its session here.
	 */
	public static void startWithAppId(Activity host, String appId, String appSignature) {
		activity = host;
		Log.i(TAG, "started with app id " + appId);
	}

	public static void setFramework(CBFramework framework) {
		Log.i(TAG, "framework " + framework);
	}

	public static void setImpressionsUseActivities(boolean useActivities) {
		Log.i(TAG, "impressions use activities: " + useActivities);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		Log.i(TAG, "logging level " + level);
	}

	public static void setDelegate(ChartboostDelegate callbacks) {
		delegate = callbacks;
	}

	public static void onCreate(Activity host) {
		Log.i(TAG, "onCreate");
	}

	public static void onStart(Activity host) {
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity host) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity host) {
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity host) {
		Log.i(TAG, "onStop");
	}

	/**
	 * Here it clears every cached ad and the stored activity, ignoring its argument.
	 */
	public static void onDestroy(Activity host) {
		Log.i(TAG, "onDestroy: " + cache.size() + " cached ad(s) dropped");
		activity = null;
		cache.clear();
	}

	public static void cacheInterstitial(String location) {
		cache(INTERSTITIAL, location);
	}

	public static void cacheMoreApps(String location) {
		cache(MORE_APPS, location);
	}

	public static boolean hasInterstitial(String location) {
		return cache.contains(INTERSTITIAL + " at " + location);
	}

	public static boolean hasMoreApps(String location) {
		return cache.contains(MORE_APPS + " at " + location);
	}

	public static void showInterstitial(String location) {
		show(INTERSTITIAL, location);
	}

	public static void showMoreApps(String location) {
		show(MORE_APPS, location);
	}

	/**
	 * Nothing is fetched: caching only checks connectivity on the main looper, and the delegate is
	 * called with no null check.
	 */
	private static void cache(final String kind, final String location) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (activity == null) return;
			NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean online = network != null && network.isConnected();
			Log.i(TAG, (online ? "cached " : "failed to load ") + kind + " at " + location);
			if (online) cache.add(kind + " at " + location);
			if (!INTERSTITIAL.equals(kind)) return;
			if (online) delegate.didCacheInterstitial(location);
			else delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
		});
	}

	/**
	 * Shows a plain AlertDialog in place of an ad, and only for one already cached; nothing is
	 * loaded.
	 */
	private static void show(final String kind, final String location) {
		if (!cache.remove(kind + " at " + location)) {
			Log.i(TAG, "no " + kind + " cached at " + location);
			return;
		}
		Log.i(TAG, "showing " + kind + " at " + location);
		new AlertDialog.Builder(activity)
				.setTitle("Chartboost " + kind)
				.setMessage("Stand-in for the ad at " + location)
				.setPositiveButton("Close", null)
				.setOnDismissListener(dialog -> {
					Log.i(TAG, "dismissed " + kind + " at " + location);
					if (INTERSTITIAL.equals(kind)) delegate.didDismissInterstitial(location);
					else delegate.didDismissMoreApps(location);
				})
				.show();
	}
}
