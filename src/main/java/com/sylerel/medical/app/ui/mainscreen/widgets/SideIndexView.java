package com.sylerel.medical.app.ui.mainscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylerel.medical.app.R;

import unnamed.DimensionUtils;
import unnamed.ThemeUtils;

/**
 * Side index view that show index next to a List View.
 * 
 */
public class SideIndexView extends View {
	private OnIndexSelectedListener itemClickListener;
	String[] indexList = null;
	int selectedIndex = -1;
	boolean touching = false;
	private Paint paint = new Paint();
	private PopupWindow popupWindow;
	private TextView popupText;

	public SideIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideIndexView(Context context) {
		super(context);
	}
	
	public void setIndexList(String[] indexList) {
		// A copy is kept, so later changes to the caller's array do not affect drawing.
		this.indexList = indexList.clone();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (touching) {
			canvas.drawColor(Color.TRANSPARENT);			
		}

		if (indexList == null) {
			return;
		}

		// The bottom min_ads_height pixels are left out, keeping letters above the ad area. For
		// example, 1000 px minus 100 px with 26 entries gives 900 / 26 = 34 px per row.
		int height = getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.min_ads_height);
		int width = getWidth();
		int singleHeight = height / indexList.length;
		
		// Text size is the smaller of 70% of a row and 80% of the width. With 34 px rows and 40 px
		// width this is min(23.8, 32) = 23.
		double textSize = 0.7 * singleHeight;
		double maxTextSize = 0.8 * width;
		
		if (textSize > maxTextSize) {
			textSize = maxTextSize;
		}
		
		int defaultTextSize = (int) textSize;

		paint.reset();

		for (int i = 0; i < indexList.length; i++) {

			String t = indexList[i];
			// The baseline sits at the bottom of row i, at (i + 1) * singleHeight.
			float yPos = (i * singleHeight) + singleHeight;

			// The "#" entry draws an icon rather than text, and showPopup skips it.
			if ("#".equals(t)) {
				// Draw a search icon instead of the "#" entry
				int iconSize = singleHeight;
				if (singleHeight > width)
					iconSize = (int) (0.9 * width);
				Drawable icon = getResources().getDrawable(
						android.R.drawable.ic_menu_search);
				int cx = width / 2;
				int cy = (int) (yPos - (singleHeight + iconSize) / 2);

				icon.setBounds(cx - (iconSize / 2), // left
						cy, // top
						cx + (iconSize / 2),
						cy + iconSize);
				icon.draw(canvas);
			} else {
				// Set the color of the list
				if (i == selectedIndex) {
					paint.setColor(Color.BLACK);
				} else {
					paint.setColor(ThemeUtils.getThemeColor(getContext(), android.R.attr.textColorSecondary));
				}

				paint.setTextSize(defaultTextSize);
				paint.setFakeBoldText(true);
				paint.setAntiAlias(true);
				float xPos = ((width / 2)) - (paint.measureText(t) / 2);
				canvas.drawText(t, xPos, yPos, paint);
				paint.reset();
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		final int oldSelectedItem = selectedIndex;
		final int height = getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.min_ads_height);
		// This uses the same height formula as onDraw, so touch rows match drawn rows. indexList
		// must be set first. With 34 px rows, y = 100 gives row 2.
		final int newSelectedItem = (int) (y / (height / indexList.length));

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The listener fires only when the row changes, not on every move event.
			if (oldSelectedItem != newSelectedItem) {
				// Touches above or below the list give out-of-range rows, which are ignored.
				if (newSelectedItem >= 0 && newSelectedItem < indexList.length) {
					selectIndex(newSelectedItem);
					selectedIndex = newSelectedItem;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedItem != newSelectedItem) {
				if (newSelectedItem >= 0 && newSelectedItem < indexList.length) {
					selectIndex(newSelectedItem);
					selectedIndex = newSelectedItem;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touching = false;
			// Resetting to -1 lets the next touch on the same row fire again.
			selectedIndex = -1;
			scheduleDismiss();
			invalidate();
			break;
		}

		return true;
	}

	private void showPopup(String item) {

		if (item.equals("#"))
		{
			return;
		}
		
		// A new touch keeps the popup, even when a dismiss is still pending from the last one.
		handler.removeCallbacks(dismissPopupTask);
		if (popupWindow == null) {
			popupText = new TextView(getContext());
			popupText.setBackgroundResource(R.drawable.sideindex_rounded_corners);
			GradientDrawable gradientDrawable = (GradientDrawable) popupText
					.getBackground();
			// The background resource must be a GradientDrawable for this cast to work.
			gradientDrawable.setColor(Color.GRAY); // Changes this drawbale to use a single color instead of a gradient
			popupText.setTextColor(Color.WHITE);
			popupText.setTextSize(50);
			popupText.setGravity(Gravity.CENTER);
			popupWindow = new PopupWindow(popupText, DimensionUtils
					.dpToPx(getContext(), 100), DimensionUtils.dpToPx(getContext(), 130));
		}

		popupText.setText(item);
		if (popupWindow.isShowing()) {
			popupWindow.update();
		} else {
			popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	Runnable dismissPopupTask = new Runnable() {
		@Override
		public void run() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};
	
	private void scheduleDismiss() {
		// The popup stays up for 800 ms after the finger lifts.
		handler.postDelayed(dismissPopupTask, 800L);
	}
	
	private Handler handler = new Handler();
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Set the listener for when an item in the IndexList is selected. For this
	 * you have to provide your own listener that is an object of the inner
	 * interface from this view.
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnIndexSelectedListener onItemClickListener) {

		this.itemClickListener = onItemClickListener;

	}

	/**
	 * This interface will allow activities to provide a listener that is
	 * executed when an item in the list is clicked.
	 */
	public interface OnIndexSelectedListener {
		void onIndexSelected(String item);
	}

	/**
	 * Initiate a callback with the details of what has been selected.
	 * 
	 * @param position
	 *            - The position of the item selected by the user.
	 */
	private void selectIndex(int position) {
		if (itemClickListener != null) {
			// Both the callback and the popup happen only when a listener is set.
			itemClickListener.onIndexSelected(indexList[position]);
			showPopup(indexList[position]);
		}
	}
}
