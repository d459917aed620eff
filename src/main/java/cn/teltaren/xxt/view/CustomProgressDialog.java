/*
 * Builds a title-less dialog in code: a semi-transparent dark box holding a spinner above a white
 * message line, with a transparent window background so only the box shows.
 */
package cn.teltaren.xxt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Borderless dialog with a spinning progress indicator and a message under it.
 */
public class CustomProgressDialog extends Dialog {

	private final TextView message;

	public CustomProgressDialog(Context context) {
		super(context);
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels, so a density of 2 gives 32 px of padding on each side.
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.setBackgroundColor(0xcc000000);
		box.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setTextColor(0xffffffff);
		box.addView(message);
		setContentView(box);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
