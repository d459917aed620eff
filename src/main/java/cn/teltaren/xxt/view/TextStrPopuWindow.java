package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup showing one text (a warning) under the view it is dropped from; a touch outside
 * closes it.
 */
public class TextStrPopuWindow extends PopupWindow {

	public TextStrPopuWindow(Context context, String text) {
		super(context);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xffffffff);
		int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		// Black at 80 % opacity behind white text.
		view.setBackgroundColor(0xcc000000);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A transparent background; PopupWindow needs a background for an outside touch to close
		// it.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
