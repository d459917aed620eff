// Stand-in for the dynamic-load plug-in framework's DLUtils (com.ryg.utils, not served by any
// registry): reads a plug-in APK's package info through the PackageManager.
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {
	public static PackageInfo getPackageInfo(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
	}
}
