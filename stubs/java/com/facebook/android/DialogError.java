/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

/** An error of the login dialog. */
public class DialogError extends Exception
{
}
