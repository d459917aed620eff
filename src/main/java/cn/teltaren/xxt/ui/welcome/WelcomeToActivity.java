/*
 * Shows a fixed set of drawables in a ViewPager with an enter button that appears on the last
 * page; tapping it sets RESULT_OK and finishes, which is how the caller learns the guide was
 * completed.
 */
package cn.teltaren.xxt.ui.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.ixmera.xxt.shandong.R;

/**
 * 欢迎页（每个新版本首次启动时由SplashActivity以请求码201打开）：左右滑动的引导图，
 * 最后一页点击“立即体验”后返回，SplashActivity再进入主模块。
 */
public class WelcomeToActivity extends Activity implements View.OnClickListener {

	private static final int[] PAGES = { R.drawable.welcome_page_1, R.drawable.welcome_page_2,
			R.drawable.welcome_page_3 };
	private View enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_to_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.welcome_viewpager);
		enter = findViewById(R.id.welcome_enter);
		enter.setOnClickListener(this);
		// Page 0 is shown first and onPageSelected does not fire for it, so the initial state is
		// set here; with a single page the button must show at once.
		enter.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(WelcomeToActivity.this);
				// FIT_XY stretches each drawable to fill the page, ignoring its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(PAGES[position]);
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
				// 只有最后一页显示进入按钮
				enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the enter button is registered with this listener, so any click here means the
		// guide is done.
		setResult(RESULT_OK);
		finish();
	}
}
