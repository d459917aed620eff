/*
 * Draws the stock horizontal progress bar, then writes the whole-number percentage on top of it,
 * centred both ways, in blue 12 sp text scaled to the display's font density.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written on it.
 */
public class NumberProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(0xff3498db);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as
		// "18%"; Math.max turns a max of 0 into 1 so it never divides by zero.
		String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
		// Ascent is negative, so (height - ascent - descent) / 2 centres the glyph box: height 40,
		// ascent -11, descent 3 gives a baseline at (40 + 11 - 3) / 2 = 24.
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
