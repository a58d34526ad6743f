// Stand-in for the ad SDK's service: it gives the label of its apps entry.
package unnamed;

import android.content.Context;

public class AdService {
	private static final AdService instance = new AdService();

	public static AdService getInstance() {
		return instance;
	}

	public void setMode(AdOptions.Mode mode) {
	}

	public String getButtonLabel(Context context) {
		return "More apps";
	}
}
