/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

/** Told when a request to the service has completed. */
public interface a
{
	void a();
}
