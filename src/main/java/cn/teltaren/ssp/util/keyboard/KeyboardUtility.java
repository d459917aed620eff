/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package cn.teltaren.ssp.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与关闭
 */
public class KeyboardUtility {

	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// When nothing has focus, the decor view still supplies a window token, so the keyboard
		// can still be hidden.
		if (view == null) view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showkeyboard(View view, Context context) {
		// The view takes focus first because the input method opens for the focused view;
		// SHOW_IMPLICIT marks the request as not explicitly made by the user.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
