/*
 * Base for the Robolectric tests. Each test gets a fresh activity and AdManager from
 * startExtension, drives functions with call, moves the main looper's clock with run, cuts the
 * network with offline and reads status events with event. Work posted to the main looper runs
 * only when run or call idles it, so a test decides when delayed work happens.
 */
package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the extension as the AIR runtime does, on an activity Robolectric builds, from a known
 * state of the static fields that live on between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExtensionCase {
	protected Activity activity;
	protected AdManager manager;

	@Before
	public void startExtension() {
		AdManager.cb_show = false;
		AdManager.isbExit = false;
		AdManager.admob_show = false;
		// Clears the Chartboost stub's static cache and activity left over from an earlier test.
		Chartboost.onDestroy(null);
		ShadowLog.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = (AdManager) new AdExtension().createContext(null);
		// Must come before any call, since the functions reach the activity through the context.
		manager.setActivity(activity);
	}

	/** Calls a function by its key, then runs what the main looper has due. */
	protected void call(String key) {
		// An unknown key gives null from the map and fails here; functions get an empty argument
		// array.
		manager.getFunctions().get(key).call(manager, new FREObject[0]);
		run(0);
	}

	protected void run(long millis) {
		// Runs tasks due within millis and advances the looper clock by that much. run(0) runs
		// only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void offline() {
		// With no active network info, the Chartboost stub treats every later cache attempt as a
		// failed load.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The next status event as "code level", or null when none comes within two seconds. */
	protected String event() throws InterruptedException {
		String[] event = manager.nextStatusEvent(2000);
		return event == null ? null : event[0] + " " + event[1];
	}
}
