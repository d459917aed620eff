/*
 * Contract for any source that yields an Android Bitmap given a Context.
 */
package cn.teltaren.xxt.notice.widget.smartimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
