// Stand-in for the ad SDK's ad identifiers.
package unnamed;

public enum AdIds {
	DEFAULT
}
