/*
 * Thin wrappers over android.util.Log that tag each message with the caller's simple class name,
 * or a fixed tag when the caller object is null.
 */
package cn.teltaren.xxt.msgnotify.util;

import android.util.Log;

/** 通知模块的日志：以调用对象的类名为标签。 */
public class LogUtil {

	private static String tag(Object o) {
		return o == null ? "msgnotify" : o.getClass().getSimpleName();
	}

	public static void d(Object o, String msg) {
		Log.d(tag(o), msg);
	}

	public static void i(Object o, String msg) {
		Log.i(tag(o), msg);
	}

	public static void e(Object o, String msg) {
		Log.e(tag(o), msg);
	}
}
