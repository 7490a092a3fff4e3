/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

/** An error answered by the service. */
public class FacebookError extends Exception
{
}
