/*
 * A stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no public
 * registry serves: only the members the app calls, and they record nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
