// Stand-in for the ad SDK's banner manager.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class AdsManager {
	private static final AdsManager instance = new AdsManager();

	public static AdsManager getInstance(Context context) {
		return instance;
	}

	public BannerAd createBanner(Activity activity, FrameLayout frame) {
		return new BannerAd(activity, frame);
	}

	public void onPostResume(Activity activity) {
	}
}
