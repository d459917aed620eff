package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gc.flashview.FlashView;

import java.util.List;

/**
 * Advertisement slide show of the Guangdong discovery screen: a FlashView banner whose taps are
 * reported with the tapped view and the picture's position.
 */
public class SlideShowView extends FlashView {

	public interface OnItemClickListener {
		void OnItemClick(View v, int position);
	}

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateImageUrl(List<String> imageUrls) {
		// Replaces all the banner's pictures with these URLs.
		setImageUris(imageUrls);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		setOnPageClickListener(new OnPageClickListener() {
			public void onPageClick(int position) {
				// Reports the whole banner as the view, not the single picture.
				listener.OnItemClick(SlideShowView.this, position);
			}
		});
	}
}
