// Stand-in for the ad SDK's full-screen ad: it loads on the main thread's next turn and shows a
// plain dialog with the word "Ad".
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {
	private InterstitialCallbacks listener;

	public static Interstitial create() {
		return new Interstitial();
	}

	public Interstitial setAdId(AdIds adId) {
		return this;
	}

	public Interstitial setAutoClose(boolean autoClose) {
		return this;
	}

	public Interstitial setScreenType(InterstitialOptions.ScreenType screenType) {
		return this;
	}

	public Interstitial setListener(InterstitialCallbacks listener) {
		this.listener = listener;
		return this;
	}

	public Interstitial preload(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
		return this;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setMessage("Ad")
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onDismissed(true);
					}
				}).show();
		listener.onPresented();
	}
}
