// Stand-in for the ad SDK's interstitial listener.
package unnamed;

public interface InterstitialCallbacks {
	enum LoadError {
		NO_FILL
	}

	void onAdLoaded();

	void onAdFailedToLoad(LoadError error);

	void onPresented();

	void onClicked();

	void onDismissed(boolean completed);
}
