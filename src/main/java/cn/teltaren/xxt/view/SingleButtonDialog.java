package cn.teltaren.xxt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Dialog holding a single button (for example "复制") whose click goes to the caller's listener.
 */
public class SingleButtonDialog extends Dialog {

	private final Button button;

	public SingleButtonDialog(Context context) {
		super(context);
		// Must come before setContentView, as window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		button = new Button(context);
		setContentView(button);
		// A touch outside closes the dialog without calling the button's listener.
		setCanceledOnTouchOutside(true);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
