/*
 * Shows a swipeable popup of activity banners from a list passed in the launching intent, one
 * image page and one indicator dot per item. initDta builds the dots and image views, and
 * MyAdapter maps an effectively endless page index back onto them by remainder. Tapping an image
 * records that item's url, id, title and login flag in shared fields. Either gotoWeb opens it
 * directly, or cpLogin first fetches a token and gotoWeb runs from its callback. If the first item
 * has a nonzero autoHide, the handler schedules a timer that finishes the popup.
 */
package cn.teltaren.xxt.ui.popactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.activity.AcitivtyListBean;
import cn.teltaren.xxt.bean.activity.ActivityBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 弹出活动Activity，通过viewpager加载多个
 * 
 */
public class PopActivityActivity extends XXTBaseActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;// 用来放置图片的VIEWPAGER

	/**
	 * Indicator dots, indexed the same as activityList and mImageViews.
	 */
	private ImageView[] tips;// 装载点点点

	private NetworkImageView[] mImageViews;

	// 放图片地址的集
	List<ActivityBean> activityList = new ArrayList<ActivityBean>();

	ViewGroup group;

	private ImageView closeIv;

	private AcitivtyListBean bean;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_activity);

		// The launching intent must carry a serializable list under "bean"; its items seed
		// activityList before initDta reads it.
		bean = (AcitivtyListBean) getIntent().getExtras().getSerializable(
				"bean");

		activityList.addAll(bean.getItems());

		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		options = ImageUtil.getDisplayImageOptions();

		closeIv = (ImageView) findViewById(R.id.iv_close);

		closeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initDta(group);
		// Only the first item's autoHide, in seconds, governs the whole popup; for example 5
		// becomes 5000 ms for the timer.
		if (activityList.get(0).getAutoHide() != 0) {
			time = activityList.get(0).getAutoHide() * 1000;
			handler.sendEmptyMessage(100);
		}
	}

	private DisplayImageOptions options;
	@SuppressWarnings("unused")
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private com.android.volley.toolbox.ImageLoader mmimageloader = RequestManager
			.getImageLoader();

	/**
	 * Click state shared by the image listeners, the cpLogin callback and gotoWeb; each tap
	 * overwrites it before either path reads it.
	 */
	String url;
	int id_2;
	String title;
	Timer timer;
	TimerTask task;
	/**
	 * Delay before auto-close, in milliseconds.
	 */
	int time;
	int NeedLogin = 0;
	String ExtendHuoDongURL;

	final void initDta(ViewGroup group) {
		tips = new ImageView[activityList.size()];
		for (int i = 0; i < tips.length; i++) {
			// Margin is 5dp converted to pixels, while the dot itself is a fixed 20 by 20 pixels.
			int spWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources()
							.getDisplayMetrics());
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					20, 20);
			layoutParams.setMargins(spWidth, 0, 0, 0);
			imageView.setLayoutParams(layoutParams);

			tips[i] = imageView;
			// The first dot starts focused because the pager's starting item below is a multiple
			// of the list size, so it maps to item 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}

		mImageViews = new NetworkImageView[activityList.size()];

		// 将图片装载到数组中
		for (int i = 0; i < mImageViews.length; i++) {
			// Captured copy of i so each listener reads its own item when tapped later.
			final int position = i;
			NetworkImageView mNetworkImageView = new NetworkImageView(this);
			mNetworkImageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			mNetworkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String image = activityList.get(i).getImage();
			LogUtil.showLog("PopActivityActivity", "url:" + image);
			mNetworkImageView.setImageUrl(image, mmimageloader);
			mNetworkImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					url = activityList.get(position).getUrl();
					id_2 = activityList.get(position).getId();
					title = activityList.get(position).getTitle();
					NeedLogin = activityList.get(position).getNeedLogin();

					// URLs containing "token" need a server-issued token first, so navigation
					// continues asynchronously inside cpLogin.
					if (url.contains("token")) {
						cpLogin();
					} else {
						if (NeedLogin == 1) {
							// User and session details are appended as extra query parameters,
							// each joined with "&".
							ExtendHuoDongURL = url + "&CityId="
									+ role.getAreaAbb() + "&UserId="
									+ role.getUserId() + "&RoleType="
									+ role.getUserType() + "&Session="
									+ BaseApplication.getSession()
									+ "&classId=" + role.getClassId()
									+ "&schoolId=" + role.getSchoolId()
									+ "&phone=" + role.getPhone();
						} else {
							ExtendHuoDongURL = url;
						}
						gotoWeb();
					}
				}
			});
			mImageViews[i] = mNetworkImageView;
		}
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(this);
		// Starting far into the virtual range lets the user swipe left as well as right; with 3
		// images the start item is 300, and 300 % 3 = 0 shows the first image.
		viewPager.setCurrentItem(mImageViews.length * 100);
	}

	final void gotoWeb() {
		Intent intent = new Intent();
		intent.setClass(this, BrowserActivity.class);
		intent.putExtra("url", ExtendHuoDongURL);
		intent.putExtra("type", id_2);
		intent.putExtra("title", title);
		// Launches BrowserActivity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	final void cpLogin() {
		// The callback only navigates when the parsed token is non-empty; otherwise the tap has no
		// visible effect.
		FoundRequestApi.getInstance().AppOnceEnter(this, "",
				new IApiCallBack() {
					@Override
					public void onGetResult(String tag, String requestUrl,
							JSONObject json, int status) {
						StudyCpAppLoginResponse vResponse = JsonUtil
								.parseObject(json.toString(),
										StudyCpAppLoginResponse.class);
						String token = vResponse.getToken();
						if (!TextUtils.isEmpty(token)) {
							if (NeedLogin == 1) {
								// 去掉 url 末尾的 7 个字符，换成实际的 token
								ExtendHuoDongURL = url.substring(0,
										url.length() - 7)
										+ token
										+ "&CityId="
										+ role.getAreaAbb()
										+ "&UserId="
										+ role.getUserId()
										+ "&RoleType="
										+ role.getUserType()
										+ "&Session="
										+ BaseApplication.getSession()
										+ "&classId="
										+ role.getClassId()
										+ "&schoolId="
										+ role.getSchoolId()
										+ "&phone="
										+ role.getPhone();
							} else {
								// Same token replacement as above but without user parameters; for
								// a 40-character url the first 33 characters are kept.
								ExtendHuoDongURL = url.substring(0,
										url.length() - 7) + token;
							}
							gotoWeb();
						}
					}
				});
	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A single image gives one fixed page; otherwise the count is Integer.MAX_VALUE so
			// swiping appears endless.
			return mImageViews.length == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works by identity because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		// 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
		@Override
		public Object instantiateItem(View container, int position) {
			// Many positions share one NetworkImageView, for example positions 1, 4 and 7 when
			// there are 3 images, so adding a view that already has a parent throws and is ignored
			// here.
			try {
				((ViewPager) container).addView(mImageViews[position
						% mImageViews.length], 0);
			} catch (Exception e) {
			}
			return mImageViews[position % mImageViews.length];
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 100 starts a one-shot timer on a daemon thread that calls finish after time
			// milliseconds.
			if (msg.what == 100) {
				task = new TimerTask() {
					@Override
					public void run() {
						finish();
					}
				};
				timer = new Timer(true);
				timer.schedule(task, time);
			}
		}
	};

	/** 当滑动状态改变时调用 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 当当前页面被滑动时调用 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 当新的页面被选中时调用
	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setImageBackground(position % mImageViews.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot is focused, the one whose index equals the remainder passed from
		// onPageSelected.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Reloads the activity list from the server behind a progress dialog, then rebuilds the pager
	 * with initDta and re-arms auto-close. It finishes the popup when status is nonzero, state is
	 * not 1, or the returned list is empty.
	 */
	private void getActivityData() {
		DialogUtil.showProgressDialog(this, "加载活动中...");
		HomeRequestApi.getInstance().popActivity(this, new IApiCallBack() {
			@Override
			public void onGetResult(String tag, String requestUrl, JSONObject json,
					int status) {
				DialogUtil.closeProgressDialog();
				if (status == 0) {
					try {
						if (json.getInt("state") == 1) {// 成功
							// Clearing first makes the server list replace, not extend, the items
							// passed in the intent.
							activityList.clear();
							List<ActivityBean> activeList = JsonUtil
									.parseObjectList(json.get("items")
											.toString(), ActivityBean.class);
							activityList.addAll(activeList);
							if (activityList != null && activityList.size() > 0) {
								initDta(group);
								if (activeList.get(0).getAutoHide() != 0) {
									time = activeList.get(0).getAutoHide()*1000;
									handler.sendEmptyMessage(100);
								}
							}else {
								finish();
							}
						} else {
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					finish();
				}
			}
		});
	}
}
