/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

/** Runs requests of a session: logging out clears it; a post prints what it would publish. */
public class AsyncFacebookRunner
{
	/** Told when a request to the service has completed. */
	public interface RequestListener
	{
		void onComplete();
	}

	private final Facebook session;

	public AsyncFacebookRunner(Facebook session)
	{
		this.session = session;
	}

	public void logout(Context context, RequestListener listener)
	{
		session.setAccessToken(null);
		session.setAccessExpires(0L);
		// The listener is called at once on the caller's thread; the SDK's runner works on a
		// background thread.
		listener.onComplete();
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener)
	{
		StringBuilder text = new StringBuilder("sign-in stand-in: POST ").append(graphPath);
		for (String key : parameters.keySet())
			text.append(' ').append(key).append("=\"").append(parameters.get(key)).append('"');
		System.out.println(text);
		listener.onComplete();
	}
}
