/*
 * Holds the screen height and width in static fields shared by the whole process; they stay 0
 * until an instance is constructed or a setter is called.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.view.Display;

public class ViewUtil {

	public static int screenHeight;
	public static int screenWidth;
	/**
	 * Each construction overwrites both values with the size of that activity's default display.
	 */
	public ViewUtil(Activity activity){
		Display display=activity.getWindowManager().getDefaultDisplay();
		screenHeight=display.getHeight();
		screenWidth=display.getWidth();
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		ViewUtil.screenHeight = screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		ViewUtil.screenWidth = screenWidth;
	}
}
