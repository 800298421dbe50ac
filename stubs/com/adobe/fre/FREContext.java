// Stand-in for the Adobe AIR runtime's FREContext. The host hands it the activity and reads the
// status events, which arrive from any thread, in the order they were sent.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FREContext {
	private Activity activity;
	private final BlockingQueue<String[]> events = new LinkedBlockingQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Host side: the activity the extension runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Logs the event and queues it for nextStatusEvent, where the AIR runtime would deliver it to
	 * ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		Log.i("FREContext", "status event " + code + " " + level);
		events.add(new String[] { code, level });
	}

	/** Host side: the next status event as {code, level}, or null when none comes in time. */
	public String[] nextStatusEvent(long timeoutMillis) throws InterruptedException {
		return events.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}
}
