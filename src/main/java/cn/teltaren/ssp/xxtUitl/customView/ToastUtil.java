/*
 * Keeps one static Toast and cancels it before showing a new one, so rapid calls replace the
 * message instead of queuing it. Each Toast is built from the application context, so it holds no
 * reference to the calling Activity.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toast 提示：同一时间只显示最后一条
 */
public class ToastUtil {

	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/** 服务器返回的提示，显示时间较长 */
	public static void myToastShow(Context context, String msg) {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void myToastShow(Context context, int resId) {
		myToastShow(context, context.getString(resId));
	}

	/** 显示在 topView(标题栏)下方；success 为 false 时显示较长时间 */
	public static void showTopToast(Context context, View topView, String msg, boolean success) {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), msg, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		int[] loc = new int[2];
		topView.getLocationOnScreen(loc);
		// The y offset is the top of the view on screen plus its height; for example, a top of 75
		// and a height of 150 give 225, which places the toast just below the view.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] + topView.getHeight());
		toast.show();
	}
}
