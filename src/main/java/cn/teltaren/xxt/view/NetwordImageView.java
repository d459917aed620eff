package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Image view that loads its picture from a URL through Volley's ImageLoader.
 */
public class NetwordImageView extends NetworkImageView {

	/**
	 * Adds nothing to NetworkImageView; the URL and ImageLoader are given through its setImageUrl.
	 */
	public NetwordImageView(Context context) {
		super(context);
	}

	public NetwordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
