/* Stands in for com.gc.flashview.FlashView, the image-carousel view of the FlashView library,
 * which no registry serves: pictures loaded from their URLs (Universal Image Loader) in a pager
 * that moves on every 3 s, dots for the pages, an optional title line, and a tap listener. */
package com.gc.flashview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.flashview.listener.FlashViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FlashView extends FrameLayout {

	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	private static final int SWITCH_TIME = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private final TextView title;
	private List<String> uris = new ArrayList<String>();
	private List<String> titles;
	private OnPageClickListener pageClickListener;

	private final Runnable advance = new Runnable() {
		public void run() {
			if (uris.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % uris.size(), true);
			}
			postDelayed(this, SWITCH_TIME);
		}
	};

	public FlashView(Context context) {
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bottom = new LinearLayout(context);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		bottom.setBackgroundColor(0x33000000);
		title = new TextView(context);
		title.setTextColor(0xffffffff);
		title.setSingleLine();
		bottom.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		dots = new LinearLayout(context);
		bottom.addView(dots);
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setImageUris(List<String> imageUris) {
		setImageUrisAndTitle(imageUris, null);
	}

	/** Pictures and their titles, one title for each picture. */
	public void setImageUrisAndTitle(List<String> imageUris, List<String> imageTitles) {
		uris = imageUris;
		titles = imageTitles;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return uris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (pageClickListener != null) {
							pageClickListener.onPageClick(position);
						}
					}
				});
				ImageLoader.getInstance().displayImage(uris.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showPage(0);
		removeCallbacks(advance);
		postDelayed(advance, SWITCH_TIME);
	}

	public void setOnPageClickListener(final FlashViewListener listener) {
		pageClickListener = new OnPageClickListener() {
			public void onPageClick(int position) {
				listener.onClick(position);
			}
		};
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		pageClickListener = listener;
	}

	private void showPage(int position) {
		title.setText(titles != null && position < titles.size() ? titles.get(position) : "");
		dots.removeAllViews();
		int size = Math.round(6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < uris.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xffffffff : 0x88ffffff);
			View view = new View(getContext());
			view.setBackground(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(view, lp);
		}
	}
}
