/*
 * Drives the ad functions of the AdManager context through ExtensionCase.call and checks the
 * results on screen. Ads are recognised by the title of the latest AlertDialog, banners by AdView
 * children of the content view, and startup and shutdown by Robolectric log lines and status
 * events. Chartboost caching is set up directly on the stub, and offline() removes the network to
 * test fallbacks.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdsTest extends ExtensionCase {
	/**
	 * Dialog titles the tests expect, plus the end status event in the "code level" form that
	 * event() returns.
	 */
	private static final String ADMOB = "AdMob interstitial", INTERSTITIAL = "Chartboost interstitial",
			MORE_APPS = "Chartboost More Apps", ONDESTROY = "GameStatus ondestroy";

	/** The title of the dialog on screen, or null when none is. */
	private String shown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
	}

	/**
	 * Needs a dialog to have been created. The looper run afterwards lets dismiss listeners and
	 * the work they post finish before the next assertion.
	 */
	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		run(0);
	}

	private void close() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Prefix match on the Robolectric log for one tag. The log is cleared in startExtension, so
	 * only lines from the current test count.
	 */
	private boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
	}

	/**
	 * Counts only direct children of the content view; an AdView nested deeper is not found.
	 */
	private List<AdView> banners() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<AdView> banners = new ArrayList<AdView>();
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView) banners.add((AdView) content.getChildAt(i));
		return banners;
	}

	/**
	 * Goes to the stub directly rather than through the extension. run(0) runs the posted cache
	 * task, so an interstitial is cached when online.
	 */
	private void cacheInterstitial() {
		Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
		run(0);
	}

	/**
	 * call already ran the looper at time 0. Then 2990 ms pass with no dialog, and 20 ms more
	 * (3010 in all) bring up the AdMob interstitial.
	 */
	@Test
	public void initadsStartsTheServicesAndAnInterstitialAfter3000Ms() {
		call("initads");
		assertSame(activity.findViewById(android.R.id.content), manager.lay.getParent());
		assertTrue(Chartboost.hasMoreApps(CBLocation.LOCATION_DEFAULT));
		assertTrue(logged("MobclickAgent", "session started"));
		run(2990);
		assertNull(shown());
		run(20);
		assertEquals(ADMOB, shown());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void banneAttachesABannerAndReplacesIt() {
		call("banne");
		AdView first = banners().get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.height);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(0.7f, first.getAlpha(), 0.001f);
		// A second banne call must leave exactly one AdView, a new one with the same alpha, and
		// clear the old one's background.
		call("banne");
		assertNull(first.getBackground());
		assertEquals(1, banners().size());
		assertNotSame(first, banners().get(0));
		assertEquals(0.7f, banners().get(0).getAlpha(), 0.001f);
	}

	@Test
	public void readyshowShowsAnAdMobInterstitialWhenOnline() throws InterruptedException {
		call("readyshow");
		assertEquals(ADMOB, shown());
		close();
		assertNull(shown());
		// After the ad is closed, no status event may arrive within 300 ms.
		assertNull(manager.nextStatusEvent(300));
		offline();
		call("readyshow");
		assertNull(shown());
	}

	@Test
	public void loadadShowsAdMobOrChartboost() {
		call("initads");
		Set<String> seen = new HashSet<String>();
		// loadad may show either ad, so the test calls it up to 60 times and stops once both
		// titles have been seen.
		for (int i = 0; i < 60 && seen.size() < 2; i++) {
			call("loadad");
			seen.add(shown());
			close();
		}
		assertEquals(Set.of(ADMOB, INTERSTITIAL), seen);
	}

	@Test
	public void chartboostInterstitialIsShownCachedOrOnArrivalOrFallsBackToMoreApps() {
		call("initads");
		cacheInterstitial();
		assertNull(shown());
		manager.CB_ShowInterstitial();
		assertEquals(INTERSTITIAL, shown());
		close();
		manager.CB_ShowInterstitial();
		assertNull(shown());
		run(0);
		assertEquals(INTERSTITIAL, shown());
		close();
		manager.CB_ShowInterstitial();
		offline();
		run(0);
		assertEquals(MORE_APPS, shown());
	}

	@Test
	public void showadShowsMoreAppsElseAnInterstitialElseNothing() {
		call("initads");
		cacheInterstitial();
		// More Apps comes first, then the interstitial. The stub drops each ad from its cache when
		// shown, so the third call finds nothing.
		call("showad");
		assertEquals(MORE_APPS, shown());
		close();
		call("showad");
		assertEquals(INTERSTITIAL, shown());
		close();
		call("showad");
		assertNull(shown());
	}

	@Test
	public void deladsNoLeavesTheGameRunning() throws InterruptedException {
		call("initads");
		call("delads");
		assertEquals("Exit game?", shown());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shown());
		assertNull(manager.nextStatusEvent(300));
	}

	@Test
	public void deladsYesShowsTheAdMobInterstitialThenEnds() throws InterruptedException {
		call("initads");
		// The startup AdMob interstitial is let through and closed first, so that delads is tested
		// with AdMob ready.
		run(3000);
		close();
		call("delads");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ADMOB, shown());
		assertNull(manager.nextStatusEvent(300));
		close();
		assertEquals(ONDESTROY, event());
		offline();
		call("delads");
		press(DialogInterface.BUTTON_POSITIVE);
		assertNull(shown());
		assertEquals(ONDESTROY, event());
	}

	@Test
	public void deladsYesBeforeAdMobTriesChartboostThenEnds() throws InterruptedException {
		call("initads");
		cacheInterstitial();
		// Without run(3000), each yes tries Chartboost: the cached interstitial, then More Apps,
		// then nothing. Every pass still ends with the ondestroy event.
		String[] ads = { INTERSTITIAL, MORE_APPS, null };
		for (String ad : ads) {
			call("delads");
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(ad, shown());
			if (ad != null) {
				assertNull(manager.nextStatusEvent(300));
				close();
			}
			assertEquals(ONDESTROY, event());
		}
	}

	@Test
	public void disposeStopsChartboostAndEndsTheSession() {
		call("initads");
		manager.dispose();
		assertFalse(Chartboost.hasMoreApps(CBLocation.LOCATION_DEFAULT));
		assertTrue(logged("Chartboost", "onPause"));
		assertTrue(logged("Chartboost", "onStop"));
		assertTrue(logged("MobclickAgent", "session ended"));
		assertTrue(logged("MobclickAgent", "flushed 1 session(s)"));
	}
}
