// Stand-in for the ad SDK's entry point: it only logs that it was set up.
package unnamed;

import android.content.Context;
import android.util.Log;

public class AdSdk {
	public static void init(Context context) {
		Log.i("AdSdk", "init");
	}

	public static void setAppId(String appId) {
		Log.i("AdSdk", "app id " + appId);
	}
}
