/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

import android.os.Bundle;

/** Told when the login dialog has completed, with the session's values. */
public interface f
{
	void a(Bundle values);
}
