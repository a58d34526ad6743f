// Stand-in for the utility library's event that asks the screen to show its ads.
package unnamed;

public class ShowAdsEvent {
}
