// Stand-in for the ad SDK's banner: a plain view with the word "Ad" in the frame.
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAd {
	private final FrameLayout frame;

	private final TextView view;

	BannerAd(Activity activity, FrameLayout frame) {
		this.frame = frame;
		view = new TextView(activity);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.LTGRAY);
	}

	public void show(Activity activity) {
		frame.addView(view);
	}

	public void removeFrom(FrameLayout frame) {
		frame.removeView(view);
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
