// The app's start in Robolectric: it starts the main screen as Android would and prints what it
// shows. It asserts nothing. Run it with: mvn -q test -Dtest=MainScreenStart
package com.sylerel.medical.app;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;
import com.sylerel.medical.app.ui.mainscreen.widgets.SideIndexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Prints rather than asserts, so it passes whatever the screen shows as long as nothing throws.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {

	@Test
	public void start() throws Exception {
		// Robolectric gives each test fresh preferences, so no consent is stored and the privacy
		// dialog is expected to be the latest dialog. Without it, these lines fail with a
		// NullPointerException.
		ItemsListActivity activity = Robolectric.buildActivity(ItemsListActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
		System.out.println("  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		ListView list = (ListView) activity.findViewById(R.id.list);
		System.out.print("List:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.print(" " + list.getItemAtPosition(i));
		}
		// Reflection is used because this class sits outside the widget package and reads the
		// letter array the screen passed to setIndexList.
		Field indexList = SideIndexView.class.getDeclaredField("indexList");
		indexList.setAccessible(true);
		System.out.println("\nSide index: " + Arrays.toString((String[]) indexList.get(activity.findViewById(R.id.sideIndex))));
		System.out.println("Drawer:");
		// Unchecked cast of the drawer's RecyclerView adapter so its entries can be walked by
		// position.
		FastAdapter<IDrawerItem> drawer = (FastAdapter<IDrawerItem>) ((RecyclerView) activity
				.findViewById(R.id.material_drawer_recycler_view)).getAdapter();
		for (int i = 0; i < drawer.getItemCount(); i++) {
			IDrawerItem item = drawer.getItem(i);
			// Entries without a name, such as dividers, are printed as "----".
			System.out.println("  " + (item instanceof Nameable ? ((Nameable) item).getName().getText(activity) : "----"));
		}
		// Expects the first child of the ad frame to be a TextView, which holds with the banner's
		// "Ad" view.
		System.out.println("Banner: " + ((TextView) ((FrameLayout) activity.findViewById(R.id.adFrame)).getChildAt(0)).getText());
	}
}
