// Stand-in for Google Mobile Ads' AdView: a banner drawn as a plain solid placeholder of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFFFFC107);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener callbacks) {
		listener = callbacks;
	}

	public void loadAd(AdRequest request) {
		// Loads even when the size or ad unit ID is unset, unlike Google Mobile Ads, which throws
		// IllegalStateException then.
		request.load(getContext(), "banner " + adUnitId, () -> { }, () -> listener);
	}

	/** Ends the banner: it shows nothing from then on. */
	public void destroy() {
		Log.i("AdMob", "banner " + adUnitId + " destroyed");
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}
}
