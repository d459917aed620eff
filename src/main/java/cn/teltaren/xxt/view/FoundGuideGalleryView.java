package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.xxt.adapter.FoundImageAdapter;
import cn.teltaren.xxt.ui.FoundActivity;

/**
 * Advertisement banner of the discovery screen, looping over the FoundImageAdapter's pictures.
 */
public class FoundGuideGalleryView extends GuideGalleryView {

	public FoundGuideGalleryView(Context context) {
		super(context);
	}

	public FoundGuideGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The banner needs nothing from its screen; kept for the screen's call. */
	public void setImageActivity(FoundActivity activity) {
	}

	public void setImageAdapter(FoundImageAdapter adapter) {
		// Only the item count is taken. The adapter itself is not kept, so later item changes are
		// missed until this is called again.
		loopSize = adapter.getItems().size();
	}
}
