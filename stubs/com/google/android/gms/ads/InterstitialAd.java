// Stand-in for Google Mobile Ads' InterstitialAd: showing a loaded ad opens a plain dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener callbacks) {
		listener = callbacks;
	}

	public void loadAd(AdRequest request) {
		// An unset ad unit ID goes unchecked here, whereas Google Mobile Ads throws
		// IllegalStateException on loadAd.
		request.load(context, "interstitial " + adUnitId, () -> loaded = true, () -> listener);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			Log.i("AdMob", "interstitial " + adUnitId + " not loaded, not shown");
			return;
		}
		loaded = false;
		Log.i("AdMob", "showing interstitial " + adUnitId);
		new AlertDialog.Builder(context)
				.setTitle("AdMob interstitial")
				.setMessage("Stand-in for the ad " + adUnitId)
				.setPositiveButton("Close", null)
				.setOnDismissListener(dialog -> {
					Log.i("AdMob", "interstitial " + adUnitId + " closed");
					if (listener != null) listener.onAdClosed();
				})
				.show();
	}
}
