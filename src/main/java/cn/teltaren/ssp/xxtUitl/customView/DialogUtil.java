/*
 * Keeps one static ProgressDialog, and every show first dismisses the previous one through
 * closeProgressDialog. The public show calls differ only in where the message comes from and in
 * whether the back key cancels the dialog.
 */
package cn.teltaren.ssp.xxtUitl.customView;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：显示新的之前关闭旧的
 */
public class DialogUtil {

	private static ProgressDialog progressDialog;

	private static void show(Context context, String msg, boolean cancelable) {
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		// Touches outside never dismiss the dialog, whatever cancelable is set to.
		progressDialog.setCanceledOnTouchOutside(false);
		// If show throws, the field is cleared so that later calls do not touch a dialog that
		// never appeared.
		try {
			progressDialog.show();
		} catch (RuntimeException e) {
			// 界面已经销毁时不再显示
			progressDialog = null;
		}
	}

	/** 不可取消的等待框，直到 setDialogCancelable(true) 或关闭 */
	public static void showProgressDialog(Context context, String msg) {
		show(context, msg, false);
	}

	public static void showProgressDialog(Context context, int resId) {
		show(context, context.getString(resId), false);
	}

	/** 可按返回键取消的等待框 */
	public static void showProgressDialogCancle(Context context, String msg) {
		show(context, msg, true);
	}

	public static void setDialogCancelable(boolean cancelable) {
		// This changes only the current dialog and does nothing when none is held.
		if (progressDialog != null) progressDialog.setCancelable(cancelable);
	}

	public static boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				// 所属界面已销毁
			}
			// The field is cleared even when dismiss throws, so the next show starts fresh and
			// isProgressDialogShowing reports false.
			progressDialog = null;
		}
	}
}
