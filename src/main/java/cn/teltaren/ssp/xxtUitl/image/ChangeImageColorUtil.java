/*
 * Recolors a bitmap by its alpha: a same-size ARGB_8888 copy is drawn through an SRC_IN color
 * filter, so shape and transparency stay and every visible pixel takes the given color.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * 按图片的透明通道重新着色(如置灰的图标)
 */
public class ChangeImageColorUtil {

	public static Bitmap getAlphaBitmap(Bitmap src, int color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
