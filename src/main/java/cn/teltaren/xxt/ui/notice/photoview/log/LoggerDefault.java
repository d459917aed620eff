/*
 * Implements Logger by forwarding each call to the android.util.Log method of the same level with
 * the same tag, message and throwable, returning that method's int result unchanged, with no
 * filtering or formatting of its own.
 */
package cn.teltaren.xxt.ui.notice.photoview.log;

import android.util.Log;

/** 默认日志：直接交给android.util.Log。 */
public class LoggerDefault implements Logger {
	public int d(String tag, String msg) { return Log.d(tag, msg); }
	public int d(String tag, String msg, Throwable tr) { return Log.d(tag, msg, tr); }
	public int v(String tag, String msg) { return Log.v(tag, msg); }
	public int v(String tag, String msg, Throwable tr) { return Log.v(tag, msg, tr); }
	public int e(String tag, String msg) { return Log.e(tag, msg); }
	public int e(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }
	public int i(String tag, String msg) { return Log.i(tag, msg); }
	public int i(String tag, String msg, Throwable tr) { return Log.i(tag, msg, tr); }
	public int w(String tag, String msg) { return Log.w(tag, msg); }
	public int w(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
}
