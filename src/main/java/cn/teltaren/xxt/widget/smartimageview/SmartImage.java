/*
 * Abstraction for any source that can produce a bitmap from a Context.
 */
package cn.teltaren.xxt.widget.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	Bitmap getBitmap(Context context);
}
