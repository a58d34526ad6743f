// Stand-in for the ad SDK's interstitial options.
package unnamed;

public class InterstitialOptions {
	public enum ScreenType {
		FULLSCREEN
	}
}
