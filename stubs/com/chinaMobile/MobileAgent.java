// Stand-in for China Mobile's analytics SDK (com.chinaMobile.MobileAgent, not served by any
// registry): the calls the app makes, recording nothing.
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {
	public static void init(Context context, String appId, String channel) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
