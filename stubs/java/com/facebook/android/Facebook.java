/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * A session: an access token and its expiry (milliseconds since 1970, 0 for none). Authorising
 * completes at once, as a user who accepts would, with a token and an expiry made here.
 */
public class Facebook
{
	/** Told when the login dialog has completed, with the session's values. */
	public interface DialogListener
	{
		void onComplete(Bundle values);
	}

	private static final long SIXTY_DAYS = 60L * 24 * 60 * 60 * 1000;
	private String accessToken;
	private long accessExpires;

	/** Whether the session holds a token that has not expired. */
	public boolean isSessionValid()
	{
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	public void setAccessExpires(long expires)
	{
		accessExpires = expires;
	}

	/**
	 * The activity and permissions are ignored; the SDK uses them to show its login dialog and ask
	 * for those rights.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		accessToken = Long.toHexString(new SecureRandom().nextLong());
		accessExpires = System.currentTimeMillis() + SIXTY_DAYS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SIXTY_DAYS / 1000));
		listener.onComplete(values);
	}
}
