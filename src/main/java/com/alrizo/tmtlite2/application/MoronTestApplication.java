/*
 * Builds the FacebookManager in onCreate, before any activity is created. From then on
 * getFacebookManager returns it, and the stored session has been restored at process start.
 */
package com.alrizo.tmtlite2.application;

import android.app.Application;

/**
 * The application: holds the one sign-in manager of the app. The other services are set up by
 * StartupTask while the loading screen shows.
 */
public class MoronTestApplication extends Application
{
	private FacebookManager facebookManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		facebookManager = new FacebookManager(this);
	}

	public final FacebookManager getFacebookManager()
	{
		return facebookManager;
	}
}
