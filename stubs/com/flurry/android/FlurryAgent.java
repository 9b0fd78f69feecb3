/*
 * Stand-in for the Flurry analytics agent: sends nothing; sessions and events go to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/**
	 * The API key is ignored; the real agent uses it to identify the app.
	 */
	public static void onStartSession(final Context pContext, final String pApiKey) {
		Log.d(TAG, "session started: " + pContext.getClass().getSimpleName());
	}

	public static void onEndSession(final Context pContext) {
		Log.d(TAG, "session ended: " + pContext.getClass().getSimpleName());
	}

	public static void logEvent(final String pEventId) {
		Log.d(TAG, "event: " + pEventId);
	}

	public static void logEvent(final String pEventId, final Map<String, String> pParameters) {
		Log.d(TAG, "event: " + pEventId + " " + pParameters);
	}
}
