/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** An ad. */
public interface Ad
{
	/** Whether a loaded ad waits to be shown. */
	boolean isReady();
}
