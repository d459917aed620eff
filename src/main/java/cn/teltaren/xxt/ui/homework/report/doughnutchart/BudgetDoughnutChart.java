/*
 * Builds an anonymous View that draws a ring chart from the first value series and a legend from
 * the first label array of the lists passed in. The view's height is fixed at 160dp. The ring sits
 * in a square inset by 10dp, and every size is scaled by screen density. Segment and legend
 * colours are picked by index, wrapping round the colours array.
 */
package cn.teltaren.xxt.ui.homework.report.doughnutchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * 作业报告的环形图：每个值一段（颜色按下标对应），右侧逐行写出对应的说明文字。
 */
public class BudgetDoughnutChart {

	public View executeView(Context context, final List<String[]> titles, final List<double[]> values,
			final int[] colors) {
		final float density = context.getResources().getDisplayMetrics().density;
		View view = new View(context) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
						(int) (160 * density));
			}

			@Override
			protected void onDraw(Canvas canvas) {
				// Empty lists draw nothing instead of throwing.
				double[] series = values.isEmpty() ? new double[0] : values.get(0);
				String[] labels = titles.isEmpty() ? new String[0] : titles.get(0);
				double total = 0;
				for (double v : series) {
					total += v;
				}
				float size = getHeight() - 20 * density;
				float stroke = size / 4;
				// The stroke is drawn centred on the oval, so the oval is inset by half the stroke
				// width to keep the ring inside the square.
				RectF oval = new RectF(10 * density + stroke / 2, 10 * density + stroke / 2,
						10 * density + size - stroke / 2, 10 * density + size - stroke / 2);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(stroke);
				float start = -90;
				// A zero total skips the arcs, so no division by zero occurs. Each sweep is its
				// share of 360 degrees, starting from -90, the top; for example, values 3 and 1
				// give sweeps of 270 and 90.
				for (int i = 0; i < series.length && total > 0; i++) {
					float sweep = (float) (series[i] / total * 360);
					paint.setColor(colors[i % colors.length]);
					canvas.drawArc(oval, start, sweep, false, paint);
					start += sweep;
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(13 * density);
				float x = 20 * density + size;
				for (int i = 0; i < labels.length; i++) {
					// Legend rows are 22dp apart, each with a 10dp colour square to the left of
					// its text.
					float y = 10 * density + (i + 1) * 22 * density;
					paint.setColor(colors[i % colors.length]);
					canvas.drawRect(x, y - 10 * density, x + 10 * density, y, paint);
					paint.setColor(0xff333333);
					canvas.drawText(labels[i], x + 16 * density, y, paint);
				}
			}
		};
		return view;
	}
}
