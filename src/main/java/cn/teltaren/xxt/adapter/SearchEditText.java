/*
 * Puts a search icon at the left and shows a clear icon at the right while the text is non-empty.
 * Releasing a touch over that right icon empties the field. The text watcher and the touch handler
 * share the clear drawable.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 联系人搜索框：左侧放大镜，有内容时右侧显示清除按钮，点它清空。 */
public class SearchEditText extends EditText {

	private final Drawable clear;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable search = context.getResources().getDrawable(android.R.drawable.ic_menu_search);
		clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Icons are sized from the text size: 20px text gives 24px squares.
		int size = (int) (getTextSize() * 1.2f);
		search.setBounds(0, 0, size, size);
		clear.setBounds(0, 0, size, size);
		setCompoundDrawables(search, null, null, null);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Keeps the left icon and sets or drops the right one; onTouchEvent tests the
				// right slot.
				setCompoundDrawables(getCompoundDrawables()[0], null, s.length() > 0 ? clear : null, null);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the icon's width to the left of the right padding: with width 400,
		// padding 10 and icon 24, x must be above 366. Clearing the text fires the watcher, which
		// removes the icon, and the event is consumed.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
