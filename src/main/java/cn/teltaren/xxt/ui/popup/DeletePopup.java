/*
 * Shows a delete confirmation screen and reports which button was pressed through a static
 * callback. Either button first hands its view to the registered callback, if any, and then closes
 * the screen. A touch that reaches the activity outside the inner layout closes it without calling
 * back. The callback must be set through setDeleteCallBack before the screen is used, and it stays
 * set for later openings because it is held statically.
 */
package cn.teltaren.xxt.ui.popup;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.xxt.ui.XXTBaseActivity;

/**
 * 删除确认框
 */
public class DeletePopup extends XXTBaseActivity implements OnClickListener {

	public static final String POP_SELECTER_PHONE = "POP_SELECTER_PHONE";

	private Button mBtnDelete;
	private Button mBtnCancel;
	private LinearLayout mLayout;
	/**
	 * Static, so one callback is shared by every instance and outlives each screen.
	 */
	private static OnDeleteCallBack mDeleteCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_delete);

		LayoutParams params = getWindow().getAttributes();
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;

		mBtnDelete = (Button) findViewById(R.id.alert_dialog_btn_delete);
		mBtnCancel = (Button) findViewById(R.id.alert_dialog_btn_cancel);
		mLayout = (LinearLayout) findViewById(R.id.alert_dialog_pop_layout);

		mLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 消费布局内的点击，避免触发 onTouchEvent 关闭界面
			}
		});

		mBtnCancel.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// The callback gets the clicked view, so it must tell delete from cancel by the view id;
		// with no callback, both buttons just close.
		if (mDeleteCallBack != null) {
			mDeleteCallBack.onDeleteListener(v);
		}
		finish();
	}

	public static void setDeleteCallBack(
			OnDeleteCallBack deleteCallBack) {
		DeletePopup.mDeleteCallBack = deleteCallBack;
	}

	public interface OnDeleteCallBack {

		void onDeleteListener(View view);
	}

}
