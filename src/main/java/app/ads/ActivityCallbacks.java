/*
 * Declares three hooks an implementer supplies: activity resume, pause and configuration change.
 */
package app.ads;

import android.content.res.Configuration;

public interface ActivityCallbacks {
	void onResume();

	void onPause();

	void onConfigurationChanged(Configuration newConfig);
}
