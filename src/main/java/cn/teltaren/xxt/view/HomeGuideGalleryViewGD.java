package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import cn.teltaren.xxt.ui.fragment.ZheJiangHomeFragment;

/**
 * Advertisement banner of the home screen.
 */
public class HomeGuideGalleryViewGD extends GuideGalleryView {

	/**
	 * Behaves exactly as GuideGalleryView, so the timer, the one-picture fling and loopSize work
	 * unchanged here.
	 */
	public HomeGuideGalleryViewGD(Context context) {
		super(context);
	}

	public HomeGuideGalleryViewGD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The banner needs nothing from its screen; kept for the screen's call. */
	public void setImageActivity2(ZheJiangHomeFragment fragment) {
	}

	/** The adapter is also set through setAdapter; nothing more is taken from it. */
	public void setImageAdapter(SpinnerAdapter adapter) {
	}
}
