// Stand-in for the utility library's theme helper.
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ThemeUtils {
	public static int getThemeColor(Context context, int attr) {
		TypedArray array = context.obtainStyledAttributes(new int[]{attr});
		int color = array.getColor(0, Color.GRAY);
		array.recycle();
		return color;
	}
}
