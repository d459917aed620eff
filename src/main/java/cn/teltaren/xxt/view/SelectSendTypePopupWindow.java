package cn.teltaren.xxt.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.teltaren.xxt.R;

/**
 * Bottom popup choosing how a message is sent: APP message and SMS (R.id.btn_name1, type 0) or
 * APP message only (R.id.btn_name2, type 1).
 */
public class SelectSendTypePopupWindow extends BottomPopupWindow {

	private final Button[] types;
	private final Drawable check;

	public SelectSendTypePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		types = new Button[] { addButton("同时发送APP消息和短信", R.id.btn_name1, itemsOnClick),
				addButton("仅发送APP消息", R.id.btn_name2, itemsOnClick) };
		addCancelButton();
		// One drawable serves both buttons; its bounds are set once, as setCompoundDrawables uses
		// them as given.
		check = context.getResources().getDrawable(R.drawable.lk_check_icon);
		check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
	}

	/** Shows the popup at the bottom with the current send type checked. */
	public void showPopupWindows(View parent, int sendType) {
		for (int i = 0; i < types.length; i++) {
			// The index in types is the send type; a value other than 0 or 1 leaves both buttons
			// unchecked.
			types[i].setCompoundDrawables(null, null, i == sendType ? check : null, null);
		}
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
