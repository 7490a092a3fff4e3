/*
 * One SettingsManager wraps the "settings" preferences; init creates it, and getInstance returns
 * null until then. Every setter commits at once, so the value is on disk when the setter returns.
 * Keys are built from ids: test 2's best time is stored as "score2", and preference 1 as "pref1".
 */
package com.alrizo.tmtlite2.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * The app's stored settings: the best time of each test (0 while there is none), the music (1)
 * and sound (2) preferences, on until changed, the device's udid and the app's "VERSION".
 */
public final class SettingsManager
{
	private static SettingsManager instance;
	private final SharedPreferences preferences;

	private SettingsManager(Context context)
	{
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Stays 0 when the package lookup fails, in which case "VERSION" is stored as 0. It is
		// rewritten on every init.
		int versionCode = 0;
		try
		{
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		preferences.edit().putInt("VERSION", versionCode).commit();
	}

	public static synchronized void init(Context context)
	{
		instance = new SettingsManager(context);
	}

	public static synchronized SettingsManager getInstance()
	{
		return instance;
	}

	public final float getScore(int testId)
	{
		return preferences.getFloat("score" + testId, 0.0F);
	}

	public final void setScore(int testId, float score)
	{
		preferences.edit().putFloat("score" + testId, score).commit();
	}

	public final Boolean getBoolPref(int id)
	{
		return Boolean.valueOf(preferences.getBoolean("pref" + id, true));
	}

	public final void setBoolPref(int id, boolean value)
	{
		preferences.edit().putBoolean("pref" + id, value).commit();
	}

	/**
	 * Reads any int key, such as "VERSION", returning 0 for a key that was never written.
	 */
	public final int getValue(String key)
	{
		return preferences.getInt(key, 0);
	}

	/** Made once and kept. */
	public final synchronized String getUdid()
	{
		// The method is synchronized, so two first callers cannot each create and store a
		// different id.
		String udid = preferences.getString("udid", null);
		if (udid == null)
		{
			udid = UUID.randomUUID().toString();
			preferences.edit().putString("udid", udid).commit();
		}
		return udid;
	}
}
