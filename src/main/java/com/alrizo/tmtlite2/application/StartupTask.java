/*
 * setActivity must be called before run, whose steps use the loading activity's Application.
 * AppUtils is initialised before SoundManager, which looks its resources up through AppUtils.
 * Message 0 is sent last, once every service exists.
 */
package com.alrizo.tmtlite2.application;

import android.app.Application;

import com.alrizo.tmtlite2.engine.GameEngine;
import com.alrizo.tmtlite2.presentation.LoadingActivity;

/**
 * Runs on the loading screen's thread: sets up the settings, utility and sound services and the
 * game engine, then sends message 0 to the loading screen, which opens the main menu.
 */
public final class StartupTask implements Runnable
{
	private static LoadingActivity activity;

	public static void setActivity(LoadingActivity loadingActivity)
	{
		activity = loadingActivity;
	}

	public final void run()
	{
		Application application = activity.getApplication();
		SettingsManager.init(application);
		AppUtils.init(application);
		SoundManager.init(application);
		new GameEngine(application);
		activity.handler.sendEmptyMessage(0);
	}
}
