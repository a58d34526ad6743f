// Stand-in for the in-app billing helper. The store never completes a purchase here, so the
// user stays free.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class BillingHelper {
	private static final int PURCHASE_REQUEST = 10001;

	private final Activity activity;

	public BillingHelper(Activity activity) {
		this.activity = activity;
	}

	public void purchase(int eventName) {
		Analytics.logEvent(activity, "Billing", activity.getString(eventName), "");
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())), PURCHASE_REQUEST);
	}

	/**
	 * Consumes the result of its own purchase screen only; it grants nothing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == PURCHASE_REQUEST;
	}
}
