// Stand-in for the ad SDK's options.
package unnamed;

public class AdOptions {
	public enum Mode {
		OFF, FROM_DASHBOARD
	}
}
