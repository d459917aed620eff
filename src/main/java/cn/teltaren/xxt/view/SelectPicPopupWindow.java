package cn.teltaren.xxt.view;

import android.app.Activity;
import android.view.View;

import cn.teltaren.xxt.R;

/**
 * Bottom popup to take a photo (R.id.btn_take_photo) or pick one from the album
 * (R.id.btn_pick_photo); both reach the caller's listener.
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// The listener tells the two choices apart by view id; the cancel button is added without
		// it.
		addButton("拍照", R.id.btn_take_photo, itemsOnClick);
		addButton("从相册选择", R.id.btn_pick_photo, itemsOnClick);
		addCancelButton();
	}
}
