/*
 * Gives an ImageView a pressed look: on the first touch it builds a darkened copy of its own
 * rendering and shows it as the background while the finger is down or moving. The original
 * background is saved on that same first touch and restored for any other action. reset clears
 * both cached values so the next touch captures them again.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class HighlightImageView extends ImageView {

	private Bitmap	mHighlightBitmap	= null;
	private Drawable mDefaultBackgroud = null;

	public HighlightImageView(Context context) {
		super(context);

	}

	public HighlightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HighlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * After this, the next touch re-captures the background and rebuilds the highlight from the
	 * current content.
	 */
	public void reset() {
		mDefaultBackgroud = null;
		mHighlightBitmap = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDefaultBackgroud == null) {
			mDefaultBackgroud = this.getBackground();
		}
		if (mHighlightBitmap == null) {
			int width = this.getWidth();
			int height = this.getHeight();

			// Renders the view into an offscreen bitmap of its current size; the view must already
			// have a nonzero width and height, because createBitmap rejects zero.
			Bitmap cacheBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas cacheCanvas = new Canvas(cacheBitmap);
			this.layout(0, 0, width, height);
			this.draw(cacheCanvas);

			int[] pixels = new int[width * height];
			cacheBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i != pixels.length; i++) {
				pixels[i] = addGrayMask(pixels[i]);
			}
			mHighlightBitmap = Bitmap.createBitmap(pixels, width, height,
					Bitmap.Config.ARGB_8888);
			setMinimumWidth(width);
			setMinimumHeight(height);
		}

		// DOWN and MOVE show the highlight; UP, CANCEL and every other action restore the saved
		// background.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				this.setBackgroundDrawable(new BitmapDrawable(mHighlightBitmap));
				break;
			default:
				this.setBackgroundDrawable(mDefaultBackgroud);
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Halves each colour channel and adds 50: a channel of 200 becomes 150 and 0 becomes 50, so no
	 * result exceeds 177. Alpha comes back unchanged, because the signed shift right and the shift
	 * back left restore the same top byte.
	 */
	private int addGrayMask(int color) {

		int b = ((color & 0x000000ff) >> 0) ;
		int g = ((color & 0x0000ff00) >> 8) ;
		int r = ((color & 0x00ff0000) >> 16);
		int a = ((color & 0xff000000) >> 24);
		
		b = constrain(b * 0.5f + 50);
		g = constrain(g * 0.5f + 50);
		r = constrain(r * 0.5f + 50);
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	private int constrain(float amount) {
		int ret = (int) amount;
		return ret <= 255 ? ret : 255;
	}

}
