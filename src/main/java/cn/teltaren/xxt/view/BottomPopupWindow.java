package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.teltaren.xxt.R;

/**
 * Full-width popup of stacked buttons sliding in from the bottom; the base of the choice popups.
 */
class BottomPopupWindow extends PopupWindow {

	protected final LinearLayout panel;

	BottomPopupWindow(Context context) {
		super(context);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xfff2f2f2);
		setContentView(panel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background is needed for outside-touch dismissal on older Android.
		// Transparent, so only the panel shows.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.AnimBottom);
	}

	/** Adds a button; id 0 leaves it without id. */
	protected Button addButton(CharSequence text, int id, View.OnClickListener listener) {
		Button button = new Button(panel.getContext());
		button.setText(text);
		// 0 leaves the button's default id.
		if (id != 0) {
			button.setId(id);
		}
		button.setOnClickListener(listener);
		// Buttons stack in the order added, so a cancel added last sits at the bottom.
		panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/** A "取消" button that only closes the popup. */
	protected void addCancelButton() {
		addButton("取消", 0, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
