/*
 * Logging contract with debug, verbose, error, info and warn levels. Each takes a tag, a message
 * and an optional Throwable, and returns an int, in the shape of android.util.Log.
 */
package cn.teltaren.xxt.ui.notice.photoview.log;

public interface Logger 
{

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);
}
