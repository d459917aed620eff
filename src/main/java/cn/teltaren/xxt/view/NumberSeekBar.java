package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that writes its progress number above the thumb; the top padding leaves room for it.
 */
public class NumberSeekBar extends SeekBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textOffsetX, textOffsetY;
	private int padLeft, padTop, padRight, padBottom;

	public NumberSeekBar(Context context) {
		this(context, null);
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Text size in sp. */
	public void setTextSize(int size) {
		// Converts sp to px, e.g. 12 sp at a scaled density of 2.0 gives 24 px. The padding is
		// redone because the text height changed.
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		applyPadding();
	}

	/** Moves the number right and up by these pixels from its place over the thumb. */
	public void setTextPadding(int x, int y) {
		textOffsetX = x;
		textOffsetY = y;
		invalidate();
	}

	/** Padding around the bar; the top one is added to the height of the number. */
	public void setMyPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		applyPadding();
	}

	private void applyPadding() {
		// The top padding grows by the text's line height, rounded up, so the bar sits below the
		// number.
		setPadding(padLeft, padTop + (int) Math.ceil(paint.descent() - paint.ascent()), padRight, padBottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Thumb bounds are relative to the padded track less the thumb offset; this gives the
		// thumb's centre in view coordinates.
		float x = getPaddingLeft() - getThumbOffset() + (getThumb() == null ? 0 : getThumb().getBounds().centerX());
		// The baseline sits so the text's descent ends at the top padding line, just above the
		// bar.
		canvas.drawText(String.valueOf(getProgress()), x + textOffsetX,
				getPaddingTop() - paint.descent() - textOffsetY, paint);
	}
}
