/*
 * Tests touch handling of the side index inside a fully set-up ItemsListActivity. They cover
 * selecting the matching list item, the letter popup and its timed hide after lifting, and keeping
 * the popup on a new touch. They also check that the listener fires once per row entered, never
 * for the ad area below the rows, and that a "#" entry gives no popup. Time is advanced on the
 * paused main looper so the hide delay can be measured exactly.
 */
package com.sylerel.medical.app.ui.mainscreen.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideIndexViewTest {

	private Activity activity;

	private SideIndexView sideIndex;

	private final List<String> selected = new ArrayList<String>();

	@Before
	public void startScreen() {
		activity = Robolectric.buildActivity(ItemsListActivity.class).setup().get();
		sideIndex = (SideIndexView) activity.findViewById(R.id.sideIndex);
	}

	private void listen() {
		sideIndex.setOnItemClickListener(new SideIndexView.OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(String item) {
				selected.add(item);
			}
		});
	}

	/** Touches the middle of the given row, or the ad area below the rows for row -1. */
	private void touch(int action, int row) {
		int adsHeight = activity.getResources().getDimensionPixelSize(R.dimen.min_ads_height);
		// Rows share the view's height minus the ad height, with integer division. For example,
		// 1000 px minus 100 with 10 letters gives 90, so row 2 is touched at y = 225 and row -1 at
		// 950. An empty indexList would divide by zero.
		int rowHeight = (sideIndex.getHeight() - adsHeight) / sideIndex.indexList.length;
		float y = row < 0 ? sideIndex.getHeight() - adsHeight / 2 : (row + 0.5f) * rowHeight;
		sideIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
	}

	/**
	 * Advances the main looper's clock and returns the latest popup, or null if none was shown.
	 */
	private PopupWindow idleForAndGetPopup(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void touchingRowSelectsLetterAndPopupGoesAfterLifting() {
		touch(MotionEvent.ACTION_DOWN, 2);
		// C is the third letter: Anemia, Arthritis, Asthma and Bronchitis come first
		assertEquals(4, ((ListView) activity.findViewById(R.id.list)).getSelectedItemPosition());
		assertEquals("C", ((TextView) idleForAndGetPopup(0).getContentView()).getText().toString());
		touch(MotionEvent.ACTION_UP, 2);
		// 799 ms after lifting the popup still shows, and one more millisecond, 800 in all, hides
		// it.
		assertTrue(idleForAndGetPopup(799).isShowing());
		assertFalse(idleForAndGetPopup(1).isShowing());
	}

	@Test
	public void newTouchKeepsThePopup() {
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_UP, 0);
		idleForAndGetPopup(500);
		touch(MotionEvent.ACTION_DOWN, 1);
		// 1000 ms have passed since the first lift, yet the popup stays, so a new touch must
		// cancel the pending hide.
		assertTrue(idleForAndGetPopup(500).isShowing());
	}

	@Test
	public void listenerFiresOncePerRowNotOffTheRowsAndSearchEntryShowsNoPopup() {
		listen();
		sideIndex.setIndexList(new String[]{"#", "A"});
		// Starting below the rows selects nothing. Row 0, "#", fires once with no popup, repeated
		// moves on it and the ad area add nothing, and row 1 fires "A".
		touch(MotionEvent.ACTION_DOWN, -1);
		touch(MotionEvent.ACTION_MOVE, 0);
		assertNull(idleForAndGetPopup(0));
		touch(MotionEvent.ACTION_MOVE, 0);
		touch(MotionEvent.ACTION_MOVE, -1);
		touch(MotionEvent.ACTION_MOVE, 1);
		assertEquals(List.of("#", "A"), selected);
	}
}
