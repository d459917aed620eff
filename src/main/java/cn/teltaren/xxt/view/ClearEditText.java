/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text; tapping
 * the icon empties the field. Focus changes and text changes both go through setClearIconVisible,
 * which also reports each visibility change to an optional listener, and text changes are reported
 * only while focused. A static helper builds a horizontal shake animation.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.teltaren.xxt.R;

/**
 * 自定义带清楚键的EditTtext
 * 
 * 当获得焦点以为的EditText中的文本内容时，右边会显示一个清楚键
 * 
 */
public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	/**
	 * Taken from the right compound drawable set in XML, or a default delete icon if none is set.
	 */
	private Drawable mClearDrawable;
	/**
	 * Mirrors the current focus so onTextChanged can ignore edits made while unfocused.
	 */
	private boolean hasFoucs;
	private CallBackOnFocusChangeListener listener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.public_delete_btn_bg);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set to the
		// intrinsic size or the icon would not draw.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// A tap counts only inside the icon's strip: e.g. width 300, total right padding
				// 60, right padding 10 gives 240 < x < 290.
				boolean onClearIcon = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (onClearIcon) {
					// Clearing fires onTextChanged, which hides the icon again when the field has
					// focus.
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
		if (listener != null) {
			listener.callBackOnFocusChangeListener(visible);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
			if (listener != null)
				listener.callBackOnTextChangeListener(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// Shifts up to 10 px right and back; the CycleInterpolator repeats that counts times
		// within 1000 ms, 5 times in setShakeAnimation.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setCallBackOnFocusChangeListener(
			CallBackOnFocusChangeListener l) {
			this.listener=l;
	}

	public interface CallBackOnFocusChangeListener {
		void callBackOnFocusChangeListener(boolean visible);

		void callBackOnTextChangeListener(String str);
	}
}
