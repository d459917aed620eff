/*
 * Reports whether external storage is currently mounted, by comparing its state with
 * MEDIA_MOUNTED.
 */
package cn.teltaren.xxt.utils;

import android.os.Environment;

public class HomeCircleTools {
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}
