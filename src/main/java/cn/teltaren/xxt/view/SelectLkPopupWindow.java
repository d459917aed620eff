package cn.teltaren.xxt.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * Bottom popup choosing how a teacher signs a message, built from the current role's name: the
 * surname plus "老师" (R.id.btn_name1), the full name (btn_name2), the full name plus "老师"
 * (btn_name3), or no signature (btn_name4). The current choice carries the check icon; the
 * buttons are static so the caller's listener can clear the others.
 */
public class SelectLkPopupWindow extends BottomPopupWindow {

	/**
	 * Static: each new popup replaces these with its own buttons.
	 */
	public static Button name1, name2, name3, name4;

	public SelectLkPopupWindow(Activity context, View.OnClickListener itemsOnClick, int positionImg) {
		super(context);
		// The name must be non-empty: substring(0, 1) throws on an empty string.
		String userName = BaseApplication.getRole().getUsername();
		name1 = addButton(userName.substring(0, 1) + "老师", R.id.btn_name1, itemsOnClick);
		name2 = addButton(userName, R.id.btn_name2, itemsOnClick);
		name3 = addButton(userName + "老师", R.id.btn_name3, itemsOnClick);
		name4 = addButton("无落款", R.id.btn_name4, itemsOnClick);
		addCancelButton();
		Drawable check = context.getResources().getDrawable(R.drawable.lk_check_icon);
		check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
		// positionImg must be 0 to 3, in the order name1 to name4; any other value throws.
		new Button[] { name1, name2, name3, name4 }[positionImg].setCompoundDrawables(null, null, check, null);
	}
}
