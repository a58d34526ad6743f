// Stand-in for an ad SDK's back-press hook: it only logs the back press.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppAd {
	public static void onBackPressed(Activity activity) {
		Log.i("StartAppAd", "onBackPressed");
	}
}
