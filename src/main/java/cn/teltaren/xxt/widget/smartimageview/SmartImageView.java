/*
 * Each setImageUrl call downloads on a new thread and posts the bitmap back to the view, keeping
 * only the newest request's result.
 */
package cn.teltaren.xxt.widget.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that loads its picture from a URL off the UI thread; a picture that fails to load
 * leaves the view as it is.
 */
public class SmartImageView extends ImageView {

	/**
	 * Counts setImageUrl calls; a result is shown only if no later call has started.
	 */
	private int loadSeq;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		// Example: loading A and then B gives seq 1 and 2; if A finishes last, loadSeq is 2 and
		// A's bitmap is dropped.
		final int seq = ++loadSeq;
		final SmartImage image = new SmartImage() {
			public Bitmap getBitmap(Context context) {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				if (bitmap != null) {
					post(new Runnable() {
						public void run() {
							if (seq == loadSeq) {
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}).start();
	}
}
