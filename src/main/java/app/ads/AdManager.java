/*
 * Bridges an Adobe AIR native extension to AdMob and Chartboost ads, Umeng analytics and an
 * on-screen key overlay. The AIR side calls functions by the names registered in getFunctions.
 * initads must come first, since it stores ctx, builds the overlay, starts Chartboost and
 * schedules the first AdMob interstitial. Static flags carry pending intents from a request to the
 * SDK callbacks that fire later. cb_show and admob_show mean "show once loaded", and isbExit means
 * "end the game when this ad closes or fails". The end of the game is only signalled back to AIR
 * as a status event.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdManager extends FREContext
{
	/**
	 * Set when a Chartboost interstitial was requested but not yet cached. The delegate then shows
	 * it once cached, or falls back to more-apps if loading fails.
	 */
	public static boolean cb_show = false;
	/**
	 * Set by the exit dialog before an ad is shown. Whichever dismiss, close or failure callback
	 * runs first clears it and ends the game.
	 */
	public static boolean isbExit = false;
	/**
	 * True while a pending AdMob interstitial request should be shown on load. It is cleared after
	 * the load succeeds or fails, so a later load does not appear unasked.
	 */
	public static boolean admob_show = false;
	
	/**
	 * The context passed to initads, which is null until then. cb, DestroyGame and ExitDialog all
	 * go through it.
	 */
	protected AdManager ctx;
	private AdView adView = null;
	/**
	 * Non-null only after a banner has been added to the layout. It stops the same banner being
	 * added twice and tells Admob_AdBanner that an old one must be removed.
	 */
	private View gView = null;
	private ChartboostDelegate Delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
        	if(cb_show)
        	{
        		cb_show = false;
        		Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        	}
        }
        
        @Override
        public void didDismissInterstitial(String location){
        	if(isbExit) {
        		isbExit = false;
        		DestroyGame();
        	}
        }

        @Override
        public void didDismissMoreApps(String location){
        	if(isbExit) {
        		isbExit = false;
        		DestroyGame();
        	}
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
        {
        	if(cb_show)
        	{
        		cb_show = false;
        		// Falls back to more-apps or an already cached interstitial, so the pending
        		// request still shows something.
        		CB_ShowMore();
        	}
            super.didFailToLoadInterstitial(location, error);
        }
    };
    
    public FrameLayout lay = null;
	public com.adobe.air.OnScreenKeys keys = null;
	public void Admob_AdBanner() 
	{
		// Drops a banner already on screen before building a new one, so repeated calls keep a
		// single banner.
		if (gView != null) RemoveAdsView();
    	adView = new AdView(getActivity());
        adView.setAdSize(AdSize.FULL_BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    	
        AdListener admob_listener = new AdListener(){
        	@Override
        	public void onAdLoaded() {
            // The view is attached only on the first successful load. Later loads reuse the view
            // already attached.
            if (gView == null) {
                	FrameLayout.LayoutParams imLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            		imLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            		// setAlpha exists only from API 11, so older devices show the banner fully
            		// opaque.
            		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  adView.setAlpha(0.7f);
            		getActivity().addContentView(adView, imLayoutParams);
            		adView.setVisibility(View.VISIBLE);
            		gView = adView;
                }
        	}
        	
        	@Override
            public void onAdFailedToLoad(int errorCode) {
        	}
        };
        adView.setAdListener(admob_listener);
	}
	
	public void RemoveAdsView()
	{
		if(adView != null)
		{
			adView.destroy();
			// Detaches the banner from the parent that addContentView placed it in. A banner that
			// never loaded has no parent.
			if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
			adView = null;
			gView = null;
		}
	}
	
	public void cb() {
		// Uses ctx, so this must run after init has stored it.
		Chartboost.startWithAppId(ctx.getActivity(), "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkAir);
        Chartboost.setImpressionsUseActivities(true);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(Delegate);
        // The activity is already running when this is called, so the create, start and resume
        // steps are replayed here. dispose calls the matching pause, stop and destroy.
        Chartboost.onCreate(getActivity());
        Chartboost.onStart(getActivity());
        Chartboost.onResume(getActivity());
        // Only more-apps is cached up front. Interstitials are cached on demand in
        // CB_ShowInterstitial.
        if(isNetworkConnected())  Chartboost.cacheMoreApps(CBLocation.LOCATION_DEFAULT);
    }
	
	public void CB_ShowInterstitial()
	{
		if(Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT))  Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
		else
		{
			// Records the request so didCacheInterstitial shows the ad once caching finishes. When
			// offline nothing is cached and the flag stays set until the next successful cache.
			cb_show = true;
			if(isNetworkConnected()) Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
		}
	}
	
	public void CB_ShowMore()
	{
		// Shows whatever is already cached, trying more-apps first. If neither is cached, nothing
		// is shown and nothing is requested.
		if(Chartboost.hasMoreApps(CBLocation.LOCATION_DEFAULT))  Chartboost.showMoreApps(CBLocation.LOCATION_DEFAULT);
		else
		{
			if(Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT))  Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
		}
	}
	
	public boolean isNetworkConnected()
	{
		boolean bConnect = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
		// A connection still being set up counts as connected. No active network gives false.
		if( ni != null && ni.isConnectedOrConnecting() ) bConnect = true;
        
        return bConnect;
	}
	
	@Override
	public void dispose() 
	{
		Chartboost.onPause(getActivity());
        Chartboost.onStop(getActivity());
        Chartboost.onDestroy(getActivity());
        
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onKillProcess(getActivity());
	}	
	private void CreateViews()
	{
		// Needs ctx and lay, so it runs only from init after both are set.
		keys = new com.adobe.air.OnScreenKeys(ctx, lay);
		lay.setBackgroundColor(Color.TRANSPARENT);
		lay.setFocusable(true);
		lay.setFocusableInTouchMode(true);

		// Every touch on the overlay goes to keys, and its return value decides whether the touch
		// is consumed.
		lay.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return keys.onTouchEvent(arg1);
			}
		});
		// Full-screen overlay that receives touches for the on-screen keys
		getActivity().addContentView(lay, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT, 0, 0, WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888));
	}
	
	private InterstitialAd interstitialAd = null;
	public void Admob_InterstitialAd()
	{
		// Set on every call, so the ad shows as soon as this request loads.
		admob_show = true;
		// The ad object is created once and reused. ExitDialog takes its existence as the signal
		// to use AdMob for the exit ad.
		if(interstitialAd == null)
		{
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		}

		if(interstitialAd != null)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
	        interstitialAd.loadAd(adRequest);
        
	        AdListener admob_Listener = new AdListener(){
	        	@Override
				 public void onAdLoaded() {
					 // Shows the ad only if a request is still pending, and clears the flag either
					 // way.
					 if(interstitialAd.isLoaded() && admob_show){
						 interstitialAd.show();
						}
					 admob_show = false;
				}
	        	
	        	@Override
	        	public void onAdFailedToLoad(int errorCode){
	        		// A failed load leaves no ad to close, so during exit the game ends here
	        		// instead.
	        		if(isbExit) {
	            		isbExit = false;
	            		DestroyGame();
	            	}
	        		admob_show = false;
	        	}
	        	
	            @Override public void onAdClosed() {
	                if(isbExit) {
	            		isbExit = false;
	            		DestroyGame();
	            	}
	            }
	        };
	        interstitialAd.setAdListener(admob_Listener);
		}
	}
	
	public void DestroyGame()
	{
		// Only reports the event to the AIR side. Nothing is closed in Java.
		ctx.dispatchStatusEventAsync("GameStatus", "ondestroy");
	}
	
	public void ExitDialog()
	{
		new AlertDialog.Builder(ctx.getActivity())
        .setTitle("Exit game?")
        .setMessage("Yes or no?")
        .setPositiveButton("YES!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Prefers AdMob whenever its ad object exists. Otherwise it tries a cached
            	// Chartboost interstitial, then cached more-apps, and ends the game at once if
            	// neither is cached. Each ad path sets isbExit so that ad's dismiss callback ends
            	// the game.
            	if(interstitialAd != null) 
    			{
            		isbExit = true;
    				Admob_InterstitialAd();
    			}
            	else
            	{
            		if(Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT))
            		{
            			isbExit = true;
            			Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
            		}
            		else if(Chartboost.hasMoreApps(CBLocation.LOCATION_DEFAULT))
            		{
            			 isbExit = true;
            			 Chartboost.showMoreApps(CBLocation.LOCATION_DEFAULT);
            		}else {
            			DestroyGame();
    				}
            	}
            }
        })
        .setNegativeButton("NO!", null).show();
	}
	
	public Map<String, FREFunction> getFunctions() {
        // Keys are the names the AIR side calls. For example, refreshads runs removekeys and
        // delads runs askexit.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("initads", new init());
		functionMap.put("banne", new banner());
        functionMap.put("loadad", new loadads());
        functionMap.put("readyshow", new readyshowads());
        functionMap.put("showad", new showmoreapps());
        functionMap.put("refreshads", new removekeys());
        functionMap.put("cacheads", new addkeys());
        functionMap.put("delads", new askexit());
        
        return functionMap;
    }
	
	public class init implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			// Must be the first call, because ctx, lay and keys, which the other functions use,
			// are set here.
			ctx = (AdManager) arg0;
			
			AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
			lay = new FrameLayout(getActivity());
			CreateViews();
			cb();
			MobclickAgent.onResume(getActivity());
			
			// The Handler binds to the calling thread's looper. After 3000 ms the first AdMob
			// interstitial is requested, and because Admob_InterstitialAd sets admob_show, it is
			// shown when loaded.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			   @Override
				public void run() {
					Admob_InterstitialAd();
				}
			}, 3000);
			
			return null;
		}
	}
	
	public class banner implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			Admob_AdBanner();
			return null;
		}
	}
	
	public class loadads implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			Random rand = new Random();
			// nextInt(3) yields 0, 1 or 2, so AdMob gets about one call in three and Chartboost
			// the other two.
			int idx = rand.nextInt(3);
			if(idx == 0) Admob_InterstitialAd();
			else CB_ShowInterstitial();
			return null;
		}
	}
	
	public class readyshowads implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			Admob_InterstitialAd();
			return null;
		}
	}
	
	public class showmoreapps implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			CB_ShowMore();
			return null;
		}
	}
	
	public class removekeys implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			// keys is created in init, so before init this does nothing.
			if(ctx != null) keys.KeyViewRemove();
			return null;
		}
	}
	
	public class addkeys implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			// Guarded on ctx like removekeys, since init sets both ctx and keys.
			if(ctx != null) keys.KeyViewAdd();
			return null;
		}
	}
	
	public class askexit implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			ExitDialog();
			return null;
		}
	}
}
