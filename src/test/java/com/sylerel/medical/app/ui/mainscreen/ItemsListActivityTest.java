/*
 * Robolectric tests of ItemsListActivity that drive the screen through its real listeners, drawer
 * rows, dialogs and lifecycle. They check the list order, drawer entries, started intents and the
 * log lines written by the ad, billing, analytics and logger classes. Static state can carry over
 * between starts within one test, and preferences persist until the test ends, so later starts see
 * earlier consent and favorites. The expected texts come from the app's string resources.
 */
package com.sylerel.medical.app.ui.mainscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ShowAdsEvent;

@RunWith(RobolectricTestRunner.class)
public class ItemsListActivityTest {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the drawer, list and banner
	 * are all built.
	 */
	private static ItemsListActivity start() {
		return Robolectric.buildActivity(ItemsListActivity.class).setup().get();
	}

	private static RecyclerView drawer(Activity activity) {
		return (RecyclerView) activity.findViewById(R.id.material_drawer_recycler_view);
	}

	/**
	 * The RecyclerView is measured and laid out at a fixed 800×3000 so view holders exist. Without
	 * that, findViewHolderForAdapterPosition returns null. getPosition maps the drawer identifier
	 * to its row.
	 */
	private static void clickDrawer(Activity activity, long identifier) {
		RecyclerView drawer = drawer(activity);
		drawer.measure(0, 0);
		drawer.layout(0, 0, 800, 3000);
		int position = ((FastAdapter) drawer.getAdapter()).getPosition(identifier);
		drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** The drawer's entries as identifier=name, "-" for a divider. */
	private static List<String> drawerEntries(Activity activity) {
		FastAdapter<IDrawerItem> adapter = (FastAdapter<IDrawerItem>) drawer(activity).getAdapter();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			IDrawerItem item = adapter.getItem(i);
			// Builds strings such as "0=Medical Terms*", where "*" marks the selected entry and
			// "-" stands for any entry without a name.
			entries.add(item instanceof Nameable ? item.getIdentifier() + "="
					+ ((Nameable) item).getName().getText(activity) + (item.isSelected() ? "*" : "") : "-");
		}
		return entries;
	}

	/**
	 * Throws a NullPointerException when no dialog has been shown.
	 */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Joins the messages logged under the tag, each followed by a newline, and gives "" when there
	 * are none.
	 */
	private static String logs(String tag) {
		String messages = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages += item.msg + "\n";
		}
		return messages;
	}

	/**
	 * Runs the tasks posted to the main looper, such as an ad load callback or a dialog button's
	 * click.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsSortedItemsBannerAndSetsUpAdsForFreeUser() {
		ItemsListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.list);
		String[] items = activity.getResources().getStringArray(R.array.items);
		Arrays.sort(items);
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], list.getItemAtPosition(i));
		}
		FrameLayout adFrame = (FrameLayout) activity.findViewById(R.id.adFrame);
		assertEquals("Ad", ((TextView) adFrame.getChildAt(0)).getText().toString());
		// The exact strings pin both the order, with init before the app id, and the single
		// analytics event.
		assertEquals("init\napp id YOUR_APP_ID\n", logs("AdSdk"));
		assertEquals("Ads: Loaded: \n", logs("Analytics"));
	}

	@Test
	public void privacyPolicyIsAskedUntilAccepted() {
		ItemsListActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
		// idle lets the button's posted handling run before the finishing state is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		start();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A second start must build a new dialog, because consent is still not given.
		assertNotSame(message, dialog.findViewById(android.R.id.message));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// a restart reads the stored consent back
		StaticData.isConsentPrivacyPolicy = false;
		// Without the reset, getLatestDialog would still return the second start's dialog.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void freeDrawerEntries() {
		// Section 0 is selected on start, which is why only entry 0 carries "*". 1000 and 1001 are
		// subclass entries that go through handleMenuAction.
		assertEquals(Arrays.asList("0=Medical Terms*", "1=Favorites", "2=History", "-", "6=Settings", "-",
				"1000=Disable ads", "1001=More apps (Ads)", "-", "7=Contact us", "4=About", "-",
				"5=Open source licenses"), drawerEntries(start()));
	}

	@Test
	public void sectionsShowFavoritesAndHistory() {
		ItemsListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Position 0 of the sorted list, "Anemia", goes into the history, and position 1,
		// "Arthritis", into the favorites.
		list.performItemClick(null, 0, 0);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		clickDrawer(activity, 1);
		assertEquals(1, list.getCount());
		assertEquals("Arthritis", list.getItemAtPosition(0));
		clickDrawer(activity, 2);
		assertEquals(1, list.getCount());
		assertEquals("Anemia", list.getItemAtPosition(0));

		clickDrawer(activity, 1);
		// A long press on the only favorite toggles it off. The refresh then empties the list and
		// hides the side index.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.sideIndex).getVisibility());
		clickDrawer(activity, 0);
		// 12 is the size of the items array resource.
		assertEquals(12, list.getCount());
	}

	@Test
	public void aboutLicensesSettingsAndEmailEntries() {
		ItemsListActivity activity = start();
		clickDrawer(activity, 4);
		assertEquals("Version 1.0", dialogMessage());
		clickDrawer(activity, 5);
		assertTrue(dialogMessage().contains("MaterialDrawer: Apache License 2.0"));
		clickDrawer(activity, 6);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.sylerel.medical.app", settings.getDataString());
		clickDrawer(activity, 7);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals("Medical Terms (Free)", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void disableAdsStartsPurchaseWhoseResultOnlyTheBillingHelperConsumes() {
		ItemsListActivity activity = start();
		// The purchase is expected to start a screen for result. A request code other than the
		// purchase one is expected to log nothing, and the matching code logs the helper's
		// message.
		clickDrawer(activity, 1000);
		assertTrue(logs("Analytics").contains("Billing: Buy from menu: "));
		int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		activity.onActivityResult(requestCode + 1, Activity.RESULT_OK, null);
		assertEquals("", logs("Logger"));
		activity.onActivityResult(requestCode, Activity.RESULT_OK, null);
		assertEquals("handled by IABUtil.\n", logs("Logger"));
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndMenuItemStaysHidden() {
		// Consent is stored first so no privacy dialog masks the ad dialog. Create alone leaves
		// the ad load callback still queued, so nothing shows yet.
		StaticData.setConsentPrivacyPolicy(RuntimeEnvironment.getApplication());
		ActivityController<ItemsListActivity> controller = Robolectric.buildActivity(ItemsListActivity.class).create();
		ItemsListActivity activity = controller.get();
		activity.handleMenuAction(1001);
		assertNull(ShadowDialog.getLatestDialog());

		// Running the rest of the lifecycle drains the load callback, so the same entry now shows
		// the "Ad" dialog.
		controller.start().postCreate(null).resume().visible();
		clickDrawer(activity, 1001);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertEquals("Ad", dialogMessage());
		ad.dismiss();
		idle();
		assertTrue(logs("Analytics").contains("Ads: Dismissed: true"));
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// The apps menu item is expected to stay hidden, yet selecting it is still handled and
		// shows a new dialog.
		assertFalse(menu.findItem(R.id.app_brain_apps_get).isVisible());
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.app_brain_apps_get)));
		assertNotSame(ad, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showAdsEventReplacesTheBanner() {
		FrameLayout adFrame = (FrameLayout) start().findViewById(R.id.adFrame);
		View banner = adFrame.getChildAt(0);
		// The screen is registered while started, and the event is expected to swap the banner
		// rather than add a second one.
		EventBus.getDefault().post(new ShowAdsEvent());
		assertEquals(1, adFrame.getChildCount());
		assertNotSame(banner, adFrame.getChildAt(0));
	}

	@Test
	public void backIsSeenByAdSdkThenCloses() {
		ItemsListActivity activity = start();
		activity.onBackPressed();
		assertEquals("onBackPressed\n", logs("StartAppAd"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void premiumUserGetsNoAdsAndThePremiumDrawer() {
		// The "premium" flag in "billing" preferences is what PremiumStatus reads. With it set, no
		// ad or billing entries, ad setup, apps dialog or back hook are expected.
		RuntimeEnvironment.getApplication().getSharedPreferences("billing", 0).edit().putBoolean("premium", true).commit();
		ItemsListActivity activity = start();
		assertEquals(Arrays.asList("0=Medical Terms*", "1=Favorites", "2=History", "-", "6=Settings", "-",
				"7=Contact us", "4=About", "-", "5=Open source licenses"), drawerEntries(activity));
		assertEquals("", logs("AdSdk"));
		ShadowDialog.reset();
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.app_brain_apps_get)));
		assertNull(ShadowDialog.getLatestDialog());
		activity.onBackPressed();
		assertEquals("", logs("StartAppAd"));
		assertTrue(activity.isFinishing());
	}
}
