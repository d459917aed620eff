/*
 * Reports whether external storage is mounted, by comparing the current storage state with
 * MEDIA_MOUNTED.
 */
package cn.teltaren.xxt.utils;

import android.os.Environment;

public class Tools{
	
	/**
	 * 判断是否存在SDcard
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
