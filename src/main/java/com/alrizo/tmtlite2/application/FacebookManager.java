/*
 * Keeps one Facebook session. The constructor reads its token and expiry from the
 * "facebook-session" preferences, and onComplete writes them back after authorize succeeds, so a
 * login survives restarts. shareTimedResult posts to the feed in the background, with text built
 * from a string resource and the stored best time. AppUtils.init and SettingsManager.init must
 * therefore have run before it is called.
 */
package com.alrizo.tmtlite2.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.implimeentation.LoggingErrorListener;
import com.facebook.android.implimeentation.LoginListenerRegistry;

/**
 * The app's one sign-in session, restored from the "facebook-session" preferences, with login
 * and the sharing of a section's best time.
 */
public final class FacebookManager implements Facebook.DialogListener
{
	private final Facebook session = new Facebook();
	private final Context context;

	public FacebookManager(Context context)
	{
		this.context = context;
		// Before any login these preferences are empty, so the session starts with a null token
		// and an expiry of 0.
		SharedPreferences stored = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		session.setAccessToken(stored.getString("access_token", null));
		session.setAccessExpires(stored.getLong("expires_in", 0L));
	}

	public final Facebook getSession()
	{
		return session;
	}

	public final boolean isLoggedIn()
	{
		return session.isSessionValid();
	}

	public final void login(Activity activity)
	{
		session.authorize(activity, new String[] { "publish_stream" }, this);
	}

	/** Login completed: keeps the session and tells the login listeners. */
	public final void onComplete(Bundle values)
	{
		// Uses the same keys the constructor reads. commit writes synchronously, before the login
		// listeners are told.
		SharedPreferences.Editor editor = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		editor.putLong("expires_in", session.getAccessExpires());
		editor.commit();
		LoginListenerRegistry.notifyLogin();
	}

	public final void shareTimedResult(Activity activity, int sectionId)
	{
		Bundle post = new Bundle();
		// Section 2 looks up the string "test2_title". Its best time fills the message, for
		// example "Section 2: 12.5 seconds", and it reads 0.0 when none is stored.
		post.putString("name", AppUtils.getStringResource("test" + sectionId + "_title"));
		post.putString("message", "My best time in Section " + sectionId + ": "
				+ SettingsManager.getInstance().getScore(sectionId) + " seconds");
		new AsyncFacebookRunner(session).request("me/feed", post, new LoggingErrorListener()
		{
			public void onComplete()
			{
				Log.i("Facebook", "best time shared");
			}
		});
	}
}
