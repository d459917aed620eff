/*
 * Reads an int from the app's default SharedPreferences, returning defValue when the key is
 * absent.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 读取应用默认 SharedPreferences 中的值。
 */
public class SharedPreferencesUtil {

	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
