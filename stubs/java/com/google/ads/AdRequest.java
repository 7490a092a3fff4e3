/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** A request for an ad. */
public class c
{
	boolean testing;

	/** Marks the request as a test request. */
	public void a()
	{
		testing = true;
	}
}
