/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** Why an ad could not be loaded. */
public enum b
{
	NO_FILL,
	NETWORK_ERROR
}
