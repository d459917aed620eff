/*
 * Writes to android.util.Log; the static debug flag gates the info and debug methods, while the
 * error methods always log.
 */
package cn.teltaren.ssp.util.log;

import android.util.Log;

/**
 * 日志输出，tag 可以是字符串或对象(取其类名)
 */
public class LogUtil {

	/** 是否输出调试日志 */
	public static boolean debug = true;

	private static String tag(Object tag) {
		// A tag that is not a String is named by the simple name of its runtime class.
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void showLog(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		if (debug) Log.i(tag, String.valueOf(msg));
	}

	public static void showErrorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void debug(Object tag, String msg) {
		if (debug) Log.d(tag(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		if (debug) Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		if (debug) Log.i(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}
}
