// Stand-in for the analytics library: it writes each event to the Android log.
package unnamed;

import android.content.Context;
import android.util.Log;

public class Analytics {
	public static void logEvent(Context context, String category, String action, String label) {
		Log.i("Analytics", category + ": " + action + ": " + label);
	}
}
