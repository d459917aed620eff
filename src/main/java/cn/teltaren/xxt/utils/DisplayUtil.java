/*
 * Scales pixel sizes laid out for a 1080-pixel-wide screen to the current width. The width and
 * height are read from shared preferences, with 720 and 1280 as the defaults.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	public static int getCurrentPx(int targetPx, int currentWidthPx) {
		// Integer math, multiplying first: 100 at width 720 gives 72000 / 1080 = 66.
		return targetPx * currentWidthPx / 1080;
	}

	public static int getCurrentPx(int targetPx, Context context) {
		return targetPx * getScreenWidth(context) / 1080;
	}

	public static int getScreenWidth(Context context) {
		return SharedPreferencesUtil.getInt(context, "sp_screenwidth", 720);
	}

	public static int getScreenHeight(Context context) {
		return SharedPreferencesUtil.getInt(context, "sp_screenheight", 1280);
	}

	public static int[] getSystemDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
