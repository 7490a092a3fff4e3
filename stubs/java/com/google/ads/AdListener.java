/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** Told when an ad has loaded, or could not load. */
public interface AdListener
{
	/**
	 * The SDK's listener also has screen and leave-application callbacks.
	 */
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
