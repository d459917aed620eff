package cn.teltaren.xxt.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows a phone number in groups of 3-4-4 digits ("138 1234 5678"); callers strip
 * the spaces. Text that is not all digits (an account name) is left as typed.
 */
public class TelEdittext extends EditText {

	public TelEdittext(Context context) {
		this(context, null);
	}

	public TelEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String digits = s.toString().replace(" ", "");
				// Only 4 to 11 digits are regrouped; 1 to 3 need no space, and longer or mixed
				// text is left alone.
				if (!digits.matches("\\d{4,11}")) {
					return;
				}
				StringBuilder grouped = new StringBuilder(digits);
				if (grouped.length() > 7) {
					// Inserting at 7 first keeps the later insert at 3 from shifting it:
					// "13812345678" becomes "138 1234 5678".
					grouped.insert(7, ' ');
				}
				grouped.insert(3, ' ');
				// replace fires afterTextChanged again, and this equality check ends that repeat.
				if (!grouped.toString().equals(s.toString())) {
					s.replace(0, s.length(), grouped);
				}
			}
		});
	}
}
