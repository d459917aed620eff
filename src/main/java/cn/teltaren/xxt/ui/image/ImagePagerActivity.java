/*
 * Reads the URL array from the intent, builds pages on demand in an anonymous PagerAdapter, and
 * keeps the title indicator in step through a page-change listener. The urls field is shared by
 * the adapter and showIndicator, so it is replaced with an empty array before either can read it.
 */
package cn.teltaren.xxt.ui.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

/**
 * 全屏浏览一组网络图片（extra "image_urls"，从"image_index"开始），标题显示“第几张/共几张”，点图片返回。
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mutl_picture_detail_pager);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			urls = new String[0];
		}
		// The shared pager layout's bottom bar and more button are hidden; only the back button is
		// used here.
		findViewById(R.id.linearlayout_bottom).setVisibility(View.GONE);
		findViewById(R.id.btn_more).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		indicator = (TextView) findViewById(R.id.txt_title);
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// After recreation the start index is read from the saved-state bundle under the same key
		// (0 when absent); otherwise it comes from the intent, defaulting to 0.
		int index = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_IMAGE_INDEX)
				: getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		pager.setCurrentItem(index);
		// Index 0 is already current, so no page-change callback fires for it; setting the
		// indicator here covers that case.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Passes a 1-based position and the total as format arguments: index 2 of five URLs gives
		// 3 and 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}
}
