// Stand-in for the WeChat open SDK's WXImageObject (not served by any registry).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	/**
	 * The bitmap is dropped here; the SDK's object keeps its image bytes.
	 */
	public WXImageObject(Bitmap bmp) {
	}
}
