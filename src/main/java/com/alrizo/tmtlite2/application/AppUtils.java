/*
 * Resolves the app's resources by name through a Context held in a static field, and signs
 * parameter maps before posting them through ServerClient. init must run before any other method,
 * because every lookup goes through that Context; StartupTask calls it during start-up. Resource
 * names come from normalizeImageName or from callers.
 */
package com.alrizo.tmtlite2.application;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.jalbeno.dialog.Redeem;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks up the app's resources by name and sends signed requests to the game's server.
 */
public final class AppUtils
{
	private static Context context;

	public static void init(Context appContext)
	{
		context = appContext;
	}

	/**
	 * The whole string must match: "-12" and "7" pass, while "+3", "1.5" and "" do not. A null
	 * value throws NullPointerException.
	 */
	public static boolean isNumeric(String value)
	{
		return value.matches("-?\\d+");
	}

	/** "Box_Open.png" gives "box_open", the name of its drawable. */
	public static String normalizeImageName(String src)
	{
		String name = src.toLowerCase();
		int dot = name.lastIndexOf('.');
		// Because the test is dot > 0, a name that only starts with a dot keeps it: ".png" becomes
		// "_png".
		if (dot > 0)
			name = name.substring(0, dot);
		return name.replaceAll("[^a-z0-9_]", "_");
	}

	/** 0 when there is no such resource. */
	public static int getResourceId(String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableId(String name)
	{
		return getResourceId(name, "drawable");
	}

	public static Drawable loadDrawable(String name)
	{
		// A name with no drawable yields id 0, for which Resources.getDrawable throws
		// Resources.NotFoundException. getStringResource behaves the same way for a missing
		// string.
		return context.getResources().getDrawable(getDrawableId(name));
	}

	public static String getStringResource(String name)
	{
		return context.getString(getResourceId(name, "string"));
	}

	/**
	 * Adds "sig", an MD5 over the parameters in key order, and sends them. A server that can't be
	 * reached is logged.
	 */
	public static void sendSignedRequest(Map params)
	{
		// The TreeMap sorts by key, so the keys must be non-null and mutually comparable. For
		// example, {f=x, a=1} is hashed as "a=1&f=x&", trailing '&' included, and "sig" is added
		// only after hashing.
		TreeMap signed = new TreeMap(params);
		StringBuilder text = new StringBuilder();
		for (Iterator i = signed.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		signed.put("sig", Redeem.md5(text.toString()));
		try
		{
			ServerClient.sendRequest(signed);
		}
		catch (IOException e)
		{
			Log.w("ServerClient", "request " + signed.get("f") + " failed: " + e);
		}
	}
}
