/*
 * Each call gets 3500 ms of looper time, enough for work the extension delays by 3000 ms, such as
 * the first interstitial after initads. print empties the Robolectric log and drains status
 * events, so each section shows only what that call produced. The final section shows what dispose
 * leaves behind.
 */
package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Plays the AIR runtime's part under Robolectric: hands an activity to the context that the
 * extension creates, calls the functions named in -Dcalls (comma-separated keys) with the main
 * looper run after each, prints the Android log, the status events and what is on the screen, then
 * disposes the context.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeExample {
	@Test
	public void run() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext context = new AdExtension().createContext(null);
		context.setActivity(activity);
		// Without -Dcalls, every function key is run in this order.
		String calls = System.getProperty("calls", "initads,cacheads,banne,readyshow,loadad,showad,refreshads,delads");
		for (String key : calls.split(",")) {
			System.out.println("== " + key);
			// Keys are trimmed, so spaces after commas are allowed; an unknown key fails here.
			context.getFunctions().get(key.trim()).call(context, new FREObject[0]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
			print(context);
			printViews(activity.findViewById(android.R.id.content), "screen: ");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + shadowOf(dialog).getTitle());
		}
		System.out.println("== dispose");
		context.dispose();
		print(context);
	}

	private static void print(FREContext context) throws InterruptedException {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
		ShadowLog.clear();
		// Stops after 200 ms with no event, so events sent later from other threads can miss this
		// section.
		String[] event;
		while ((event = context.nextStatusEvent(200)) != null) System.out.println("status event " + event[0] + " " + event[1]);
	}

	/**
	 * Prints each view's class and its bounds relative to its parent, indenting two spaces per
	 * level of the tree.
	 */
	private static void printViews(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " [" + view.getLeft() + "," + view.getTop() + "]["
				+ view.getRight() + "," + view.getBottom() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
