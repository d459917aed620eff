/*
 * Maps a raw HTTP failure code and message to one of the module's seven-digit result codes and
 * logs it. The outcome is kept in static fields that every instance's getters read.
 * handleException is static and overwrites the shared code and message on each call, so a getter
 * returns the result of the most recent call by any caller. The class also acts as an
 * uncaught-exception handler that only prints the stack trace.
 */
package cn.torsalio.im.http;

import android.content.Context;

import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;

public class IMBaseHttpException extends Exception implements Thread.UncaughtExceptionHandler {

    private static final long serialVersionUID = 1L;
    private static String exceptionCode;
    private static String exceptionMessage;
    private static Context mContext;

    private static String getTAG() {
        return IMBaseHttpException.class.getSimpleName();
    }

    public final static String TJResponseKeyRtnCodeUnknowError = "1990600"; // 未知错误
    public final static String TJResponseKeyRtnCodeTimeOut = "1990601"; // 请求超时
    public final static String TJResponseKeyRtnCodeNoNetWork = "1990602"; // 没有网络
    public final static String TJResponseKeyRtnCodeCantAccessHost = "1990603"; // 无法访问主机
    public final static String TJResponseKeyRtnCodeSuccess = "0000000"; // 成功

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        IMBaseHttpException.exceptionCode = exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        IMBaseHttpException.exceptionMessage = exceptionMessage;
    }

    public IMBaseHttpException(Context context) {
        mContext = context;
    }

    public static void handleException(Context ctx, String eCode, String eMessage) {

        // Checks run in order and later matches win: the unknown-error default, then no network,
        // then "0" as a timeout, then any code that is seven characters long after trimming, which
        // is kept with its message. Example: eCode "1990603" while offline ends as "1990603", not
        // the no-network code.
        exceptionCode = TJResponseKeyRtnCodeUnknowError;
        exceptionMessage = "未知错误";
        // 1.没有网络
        if (!IMNetworkUtils.isNetworkAvailable(ctx)) {
            exceptionCode = TJResponseKeyRtnCodeNoNetWork;
            exceptionMessage = "没有网络";
        }
        // 2.超时
        if (eCode.equalsIgnoreCase("0")) {
            exceptionCode = TJResponseKeyRtnCodeTimeOut;
            exceptionMessage = "请求超时";
        }
        if (eCode.trim().length() == 7) {
            exceptionCode = eCode;
            exceptionMessage = eMessage;
        }
        IMLogUtils.e(getTAG(), "错误码＝" + eCode + ",错误信息＝" + eMessage);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();

    }

}
