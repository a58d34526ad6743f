/*
 * Runs the main list screen's ad, billing and privacy-consent layer on top of
 * BaseItemListActivity. onCreate builds the billing helper, places a banner in the adFrame view
 * and shows the consent dialog. For non-premium users only, it also starts the ad SDK and preloads
 * a fullscreen interstitial whose callbacks keep adLoaded in step. The drawer entries and menu
 * actions read adLoaded and premium status to decide whether to show the interstitial or start a
 * purchase. Activity results go to the billing helper first, and lifecycle callbacks are forwarded
 * to the current banner whenever one exists.
 */
package com.sylerel.medical.app.ui.mainscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdIds;
import unnamed.AdOptions;
import unnamed.AdSdk;
import unnamed.AdService;
import unnamed.AdsManager;
import unnamed.Analytics;
import unnamed.BannerAd;
import unnamed.BillingHelper;
import unnamed.Interstitial;
import unnamed.InterstitialCallbacks;
import unnamed.InterstitialOptions;
import unnamed.Logger;
import unnamed.PremiumStatus;
import unnamed.ShowAdsEvent;

/**
 * Main screen activity showing the list of items, the side menu, ads and the
 * privacy policy dialog.
 */
public class ItemsListActivity extends BaseItemListActivity {

	/**
	 * True only between an interstitial's onAdLoaded and its next onDismissed; since that listener
	 * is attached only for non-premium users, a true value also means interstitialAd is non-null.
	 */
	private boolean adLoaded = false;

	/**
	 * Stays null for premium users, so each show call is reached only after an adLoaded or premium
	 * check.
	 */
	private Interstitial interstitialAd;

	private MenuItem appBrainMenuItem;

	/**
	 * Replaced on every onShowAds call and null until the first one, which is why each lifecycle
	 * forwarder checks it before use.
	 */
	private BannerAd bannerAds = null;

	/**
	 * Assigned early in onCreate; onActivityResult and the purchase action use it without a null
	 * check.
	 */
	private BillingHelper billingHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize the ads manager
		AdsManager.getInstance(this);
		// initialize billing
		initBilling();
		// show main banner
		onShowAds(new ShowAdsEvent());
		// Show privacy policy dialog
		showPrivacyPolicy();

		// The mode starts OFF and becomes FROM_DASHBOARD only inside the non-premium branch, so
		// premium users keep it OFF.
		AdService.getInstance().setMode(AdOptions.Mode.OFF);
		// Ads are only set up for the free version
		if (!PremiumStatus.isPremium(this)) {
			AdSdk.init(this);
			AdSdk.setAppId("YOUR_APP_ID");
			AdService.getInstance().setMode(AdOptions.Mode.FROM_DASHBOARD);

			// Built without auto-close and as fullscreen; the preload at the end of the chain
			// starts fetching, so show can run at once when adLoaded turns true.
			interstitialAd = Interstitial.create().setAdId(AdIds.DEFAULT)
					.setAutoClose(false).setScreenType(InterstitialOptions.ScreenType.FULLSCREEN)
					.setListener(new InterstitialCallbacks() {
						@Override
						public void onDismissed(boolean completed) {
							// Called when a fullscreen ad is dismissed.

							adLoaded = false;

							// Refresh the menu.
							invalidateOptionsMenu();
							// Load another ad, for the next time around.
							interstitialAd.preload(ItemsListActivity.this);
							// Log the event.
							final String eventLabel = Boolean
									.toString(completed);
							// The label is "true" or "false", taken from the completed flag passed
							// to onDismissed.
							Analytics.logEvent(getBaseContext(), getString(R.string.Ads),
									getString(R.string.appBrainOnDismissed),
									eventLabel);
						}

						@Override
						public void onAdFailedToLoad(LoadError error) {
							// Log the error.
							Analytics.logEvent(getBaseContext(), getString(R.string.Ads),
									getString(R.string.appBrainOnAdFailedToLoad),
									error.toString());
						}

						@Override
						public void onClicked() {

						}

						@Override
						public void onAdLoaded() {
							// Called when an ad has been successfully loaded.
							adLoaded = true;
							// Refresh the menu.
							invalidateOptionsMenu();
							delayAdRequest(3000);
							// Log the event.
							Analytics.logEvent(getBaseContext(), getString(R.string.Ads),
									getString(R.string.appBrainoOAdLoaded),
									"");

						}

						@Override
						public void onPresented() {
							// Log the event.
							Analytics.logEvent(ItemsListActivity.this,
									getString(R.string.Ads),
									getString(R.string.appBrainOnPresented), "");

						}
					}).preload(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This item is consumed by returning true even when no ad is shown, so the base class
		// never handles it.
		if (item.getItemId() == R.id.app_brain_apps_get) {
			if (adLoaded)
			{
				if (!PremiumStatus.isPremium(this))
				{
					// Log the event.
					Analytics.logEvent(getBaseContext(), getString(R.string.Ads),
							getString(R.string.appBrainMenuItemClick), StaticData.lang);
					// Display the ad.
					interstitialAd.show(this);
				}
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * We prepare the menu by hiding the AppBrain menu item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on every menu preparation, including those triggered by invalidateOptionsMenu from
		// the ad callbacks, so the item is hidden each time.
		appBrainMenuItem = menu.findItem(R.id.app_brain_apps_get);
		appBrainMenuItem.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void handleMenuAction(int itemId) {

		// Identifiers 1000 and 1001 appear only in the non-premium drawer list from
		// buildMenuItems; any other identifier falls through with no action here.
		switch (itemId) {
			case 1000:{
				billingHelper.purchase(R.string.BuyEventStartFromMenu);
				break;
			}
			case 1001:{
				if (!PremiumStatus.isPremium(this)) {
					// Without a loaded ad the tap does nothing, and the next ad becomes available
					// only through onAdLoaded.
					if (adLoaded) {
						// Display the ad.
						interstitialAd.show(this);
					}
				}
				break;
			}
		}

	}

	@Override
	protected IDrawerItem[] buildMenuItems() {
		// Both lists share home, favorites and history (identifiers 0 to 2, each marked selected
		// when it matches selectedSection), plus settings 6, item 7, about 4 and licenses 5, each
		// in the same order.
		if (PremiumStatus.isPremium(this)) {
			return new IDrawerItem[]{
					// Strip the free suffix from the app name shown in the menu.
					new PrimaryDrawerItem().withName(getString(R.string.app_name)
							.replace(" FREE", "").replace(" (Free)", ""))
							.withIcon(FontAwesome.Icon.faw_home).withIdentifier(0L)
							.withSetSelected(0 == selectedSection),
					new PrimaryDrawerItem().withName(R.string.Favorites).withIcon(FontAwesome.Icon.faw_star).withIdentifier(1L)
							.withSetSelected(1 == selectedSection),
					new PrimaryDrawerItem().withName(R.string.history).withIcon(FontAwesome.Icon.faw_history)
							.withIdentifier(2L).withSetSelected(2 == selectedSection),
					new DividerDrawerItem(),
					new PrimaryDrawerItem().withName(R.string.settings)
							.withIcon(FontAwesome.Icon.faw_gears).withIdentifier(6L),
					new DividerDrawerItem(),
					new PrimaryDrawerItem().withName(R.string.action_item_menu_recallemail)
							.withIcon(FontAwesome.Icon.faw_envelope).withIdentifier(7L),
					new PrimaryDrawerItem().withName(R.string.About)
							.withIcon(FontAwesome.Icon.faw_info_circle)
							.withIdentifier(4L), new DividerDrawerItem(),
					new SecondaryDrawerItem().withName(R.string.open_source_licenses)
							.withIcon(FontAwesome.Icon.faw_github).withIdentifier(5L).withSetSelected(false)};
		}
		else {
			// The free list adds the purchase entry 1000 and the ad entry 1001. The name stripping
			// works like this: "Name FREE" becomes "Name", and "Name (Free)" becomes "Name".
			return new IDrawerItem[]{
					new PrimaryDrawerItem().withName(getString(R.string.app_name)
							.replace(" FREE", "").replace(" (Free)", ""))
							.withIcon(FontAwesome.Icon.faw_home).withIdentifier(0L)
							.withSetSelected(0 == selectedSection),
					new PrimaryDrawerItem().withName(R.string.Favorites).withIcon(FontAwesome.Icon.faw_star).withIdentifier(1L)
							.withSetSelected(1 == selectedSection),
					new PrimaryDrawerItem().withName(R.string.history).withIcon(FontAwesome.Icon.faw_history)
							.withIdentifier(2L).withSetSelected(2 == selectedSection),
					new DividerDrawerItem(),
					new PrimaryDrawerItem().withName(R.string.settings)
							.withIcon(FontAwesome.Icon.faw_gears).withIdentifier(6L),
					new DividerDrawerItem(),
					new PrimaryDrawerItem().withName(R.string.disable_ads)
							.withIcon(FontAwesome.Icon.faw_dollar)
							.withIdentifier(1000L),
					new PrimaryDrawerItem().withName(AdService.getInstance().getButtonLabel(this)+" (Ads)")
							.withIcon(FontAwesome.Icon.faw_download)
							.withIdentifier(1001L),
					new DividerDrawerItem(),
					new PrimaryDrawerItem().withName(R.string.action_item_menu_recallemail)
							.withIcon(FontAwesome.Icon.faw_envelope).withIdentifier(7L),
					new PrimaryDrawerItem().withName(R.string.About)
							.withIcon(FontAwesome.Icon.faw_info_circle)
							.withIdentifier(4L),
					new DividerDrawerItem(),
					new SecondaryDrawerItem().withName(R.string.open_source_licenses)
							.withIcon(FontAwesome.Icon.faw_github).withIdentifier(5L).withSetSelected(false) };
		}
	}
	
	private void initBilling() {
		billingHelper = new BillingHelper(this);
	}

	@Override
	protected void onActivityResult(int req, int resp, Intent data) {
		// A true return means the billing helper consumed the result; any other result is passed
		// to the base class unchanged.
		if (!billingHelper.handleActivityResult(req, resp, data)) {
			// not handled by the billing helper, so pass it on
			super.onActivityResult(req, resp, data);
		} else {
			Logger.debug("handled by IABUtil.");
		}
	}

	// Currently does nothing
	private void delayAdRequest(int delay) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAds != null) {
			bannerAds.onResume(this);			
		}
		delayAdRequest(3000);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// The ads manager receives a post-resume call on every resume of this activity.
		AdsManager.getInstance(this).onPostResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerAds != null) {
			bannerAds.onPause(this);			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerAds != null) {
			bannerAds.onDestroy(this);			
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (bannerAds != null) {
			bannerAds.onStart(this);			
		}
	}
	


	@Override
	public void onStop() {
		super.onStop();
		if (bannerAds != null) {
			bannerAds.onStop(this);			
		}
	}

	
    private void showPrivacyPolicy() {
        // The dialog appears only until consent is recorded. Because it is not cancelable, the
        // user must either accept, which stores consent through StaticData, or decline, which
        // finishes the activity.
        if (!StaticData.isConsentPrivacyPolicy) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ItemsListActivity.this);
            final TextView textView = new TextView(this);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(getString(R.string.privacy_policy_dialog_text,
                    "http://policy.example/privacy_policy.html")));
            builder.setMessage(Html.fromHtml(getString(R.string.privacy_policy_dialog_text,
                    "http://policy.example/privacy_policy.html")))
                    .setTitle(R.string.privacy_policy_dialog_title);

            builder.setPositiveButton(R.string.privacy_policy_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    StaticData.setConsentPrivacyPolicy(getBaseContext());
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.privacy_policy_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
					// Finish current activity
					ItemsListActivity.this.finish();
                }
            });
            builder.setCancelable(false);
            // show alert
            AlertDialog alertDlg = builder.create();
            // The message TextView is looked up only after show(), when the dialog's views exist.
            // Setting LinkMovementMethod on it makes the links in the HTML message tappable.
            alertDlg.show();
            ((TextView) alertDlg.findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

	/**
	 * Show Ads event
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onShowAds(ShowAdsEvent event) {
		//Get the frame layout ad holder
		FrameLayout adBannerFrameLayout = (FrameLayout) findViewById(R.id.adFrame);
		//Remove the previous banner if there is one
		if (bannerAds != null){
			// Removing the old banner before creating a new one keeps a single banner in the
			// frame. This matters because the method runs directly from onCreate and again
			// whenever the sticky event is delivered.
			bannerAds.removeFrom(adBannerFrameLayout);
		}
		//Show Ads
		bannerAds = AdsManager.getInstance(this).createBanner(this, adBannerFrameLayout);
		bannerAds.show(this);
	}
	
	@Override
    public void onBackPressed() {
		if (!PremiumStatus.isPremium(this)) {
				// For non-premium users, the back press first goes through the StartApp hook and
				// then through the normal back handling below.
				StartAppAd.onBackPressed(this);
		}
		super.onBackPressed();
	}

}
