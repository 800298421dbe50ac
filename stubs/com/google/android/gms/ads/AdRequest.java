// Stand-in for Google Mobile Ads' AdRequest. An ad loads on the main looper, after the caller has
// set its listener, when the network is connected; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

public class AdRequest {
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	void load(final Context context, final String ad, final Runnable whenLoaded, final Supplier<AdListener> listener) {
		Log.i("AdMob", ad + " requested");
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			AdListener callbacks = listener.get();
			if (network != null && network.isConnected()) {
				Log.i("AdMob", ad + " loaded");
				whenLoaded.run();
				if (callbacks != null) callbacks.onAdLoaded();
			} else {
				Log.i("AdMob", ad + " failed to load: no network");
				if (callbacks != null) callbacks.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		});
	}
}
