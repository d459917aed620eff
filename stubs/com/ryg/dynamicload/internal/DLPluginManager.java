// Stand-in for the dynamic-load plug-in framework's DLPluginManager (com.ryg.dynamicload, not
// served by any registry). A plug-in APK's code can't be loaded here: loadApk and
// startPluginActivity do nothing.
package com.ryg.dynamicload.internal;

import android.content.Context;

public class DLPluginManager {
	private static DLPluginManager instance;

	public static synchronized DLPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLPluginManager();
		}
		return instance;
	}

	public void loadApk(String apkPath) {
	}

	public void startPluginActivity(Context context, DLIntent intent) {
	}
}
