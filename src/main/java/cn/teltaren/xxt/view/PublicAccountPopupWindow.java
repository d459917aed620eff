package cn.teltaren.xxt.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.xxt.R;

/**
 * Bottom popup asking to confirm a follow/unfollow of a public account: the given text, a
 * confirm button (R.id.btn_sure) and a cancel button, both reaching the caller's listener.
 */
public class PublicAccountPopupWindow extends BottomPopupWindow {

	public PublicAccountPopupWindow(Activity context, View.OnClickListener itemsOnClick, String text) {
		super(context);
		TextView message = new TextView(context);
		message.setText(text);
		message.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels for the current screen density.
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
		message.setPadding(pad, pad, pad, pad);
		panel.addView(message);
		addButton("确定", R.id.btn_sure, itemsOnClick);
		// The cancel button has id 0 and also reaches itemsOnClick, so the listener tells the
		// buttons apart by id.
		addButton("取消", 0, itemsOnClick);
	}
}
