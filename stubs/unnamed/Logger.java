// Stand-in for the utility library's logger.
package unnamed;

import android.util.Log;

public class Logger {
	public static void debug(String message) {
		Log.d("Logger", message);
	}
}
