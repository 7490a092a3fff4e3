/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** A request for an ad. */
public class AdRequest
{
	/** Why an ad could not be loaded. */
	public enum ErrorCode
	{
		NO_FILL,
		NETWORK_ERROR
	}

	boolean testing;

	/** Marks the request as a test request. */
	public void setTesting()
	{
		testing = true;
	}
}
