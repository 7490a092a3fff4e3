/* Stand-in for the analytics service's agent (not part of this app): sessions and events are written to the log under "AnalyticsAgent". */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AnalyticsAgent
{
	private static final String TAG = "AnalyticsAgent";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + context.getClass().getSimpleName() + " key " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event)
	{
		Log.i(TAG, "event " + event);
	}

	public static void logEvent(String event, Map parameters)
	{
		Log.i(TAG, "event " + event + " " + parameters);
	}
}
