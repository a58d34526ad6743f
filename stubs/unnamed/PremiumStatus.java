// Stand-in for the billing library's purchase record: only a completed purchase would write it.
package unnamed;

import android.content.Context;

public class PremiumStatus {
	public static boolean isPremium(Context context) {
		return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean("premium", false);
	}
}
