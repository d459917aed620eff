/*
 * Hides or shows the soft keyboard through InputMethodManager, using the window of whichever view
 * currently has focus in the activity. Any exception, including one from a null focused view, is
 * caught and printed.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtility {

	/**
	 * 关闭软键盘
	 * @param activity
	 */
	public static void closeKeyboard(Activity activity) {
		try{
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void showkeyboard(final EditText text, final Activity activity) {
		try {
			Timer timer = new Timer();
			// A new Timer runs the task once after 500 ms on its own background thread, not on the
			// UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						InputMethodManager inputManager = (InputMethodManager) text
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);

						inputManager.showSoftInputFromInputMethod(
								activity.getCurrentFocus().getWindowToken(),
								InputMethodManager.SHOW_FORCED);
						// After the keyboard is requested for the focused window, toggleSoftInput
						// then flips it between shown and hidden.
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
