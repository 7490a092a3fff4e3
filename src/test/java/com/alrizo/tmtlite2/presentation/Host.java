package com.alrizo.tmtlite2.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/** The host's part: runs the main looper while the app's own threads work. */
final class Host
{
	/** Runs the main looper until the activity starts another one; null after ten seconds. */
	static Intent nextStarted(Activity activity) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 10000;
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return intent;
	}

	/** Starts the app from its launcher activity and returns the main menu it opens. */
	static MainMenuActivity startApp() throws InterruptedException
	{
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		return Robolectric.buildActivity(MainMenuActivity.class, nextStarted(loading)).setup().get();
	}
}
