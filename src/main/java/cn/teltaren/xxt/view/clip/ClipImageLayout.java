/*
 * Holds one full-size ZoomImageView and draws the square border after the children, so the frame
 * stays above the picture. The inner view keeps its own Matrix. Pinch gestures post a scale about
 * the fingers' focus point, and single-finger moves post a translation. Each change is pushed to
 * the view with setImageMatrix.
 */
package cn.teltaren.xxt.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Picture clipping frame: the picture can be moved with one finger and zoomed with two under a
 * centred square border whose sides are 20 px from the view's edges.
 */
public class ClipImageLayout extends RelativeLayout {

	private static final int HORIZONTAL_PADDING = 20;

	private final ImageView zoomImageView;
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		zoomImageView = new ZoomImageView(context);
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		border.setColor(0xffffffff);
	}

	public ImageView getClipZoomImageView() {
		return zoomImageView;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The side is width - 40: in a 720 x 1280 view the square is 680 px with its top at (1280
		// - 680) / 2 = 300.
		float side = getWidth() - 2 * HORIZONTAL_PADDING;
		float top = (getHeight() - side) / 2;
		canvas.drawRect(HORIZONTAL_PADDING, top, HORIZONTAL_PADDING + side, top + side, border);
	}

	/** ImageView moved and zoomed through its image matrix. */
	private static class ZoomImageView extends ImageView {
		private final Matrix matrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		private float lastX, lastY;

		ZoomImageView(Context context) {
			super(context);
			// The MATRIX scale type makes the view draw with the image matrix, so the posted
			// scales and translations take effect.
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
							detector.getFocusY());
					setImageMatrix(matrix);
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			// The image is moved only under one finger, so a pinch does not also drag it; the
			// scale detector still sees every event.
			if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// Updated on every event, the touch-down included, so the first move's delta is
			// measured from where the finger landed.
			lastX = event.getX();
			lastY = event.getY();
			// Consuming every event keeps the whole gesture coming to this view.
			return true;
		}
	}
}
