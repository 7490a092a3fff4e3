/* Stand-in for the sign-in service's SDK (not part of this app): only what the app calls. */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

/** Runs requests of a session: logging out clears it; a post prints what it would publish. */
public class g
{
	private final j session;

	public g(j session)
	{
		this.session = session;
	}

	public void a(Context context, a listener)
	{
		session.setAccessToken(null);
		session.setAccessExpires(0L);
		listener.a();
	}

	public void a(String graphPath, Bundle parameters, a listener)
	{
		StringBuilder text = new StringBuilder("sign-in stand-in: POST ").append(graphPath);
		for (String key : parameters.keySet())
			text.append(' ').append(key).append("=\"").append(parameters.get(key)).append('"');
		System.out.println(text);
		listener.a();
	}
}
