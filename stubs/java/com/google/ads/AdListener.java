/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

/** Told when an ad has loaded, or could not load. */
public interface d
{
	void a(a ad);

	void a(a ad, b error);
}
