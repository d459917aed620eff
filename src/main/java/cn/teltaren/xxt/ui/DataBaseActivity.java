/*
 * Base activity that owns one CustomProgressDialog, which subclasses show, make cancelable and
 * dismiss through these helpers.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

import cn.teltaren.xxt.view.CustomProgressDialog;

public class DataBaseActivity extends XXTBaseActivity {
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	private void initViews(){
		progressDialog = new CustomProgressDialog(this);
	}

	/**
	 * Each call sets the dialog non-cancelable again. Only a dialog created here, and not the one
	 * made in initViews, gets setCanceledOnTouchOutside(false).
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void setPogressDialogCancelable() {
		if (progressDialog != null)
			progressDialog.setCancelable(true);
	}

	public void setDialogCancelable(boolean isCancelable) {
		if (progressDialog != null)
			progressDialog.setCancelable(isCancelable);
	}

	public void closeProgressDialog() {
		// Dismisses only while the activity is not finishing and the dialog is actually showing.
		if (!isFinishing() && progressDialog != null&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
