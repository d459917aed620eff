/*
 * Shows a discovery screen of third-party study content inside one pull-to-refresh scroll view: a
 * slideshow of advertisements, a block of study-stage banners, the user's recent study records and
 * a list of recommended apps. Every load starts from mRunnable. For teachers (user type 1) it
 * requests only the app list. For other users, onGetResult chains three requests: banners, then
 * scores, then the app list. Each reply is parsed into fields, and a Handler message (1, 2, 3 or
 * 5) rebuilds the matching view from those fields. A tap on an installed app, a stage banner or an
 * ad first requests a login token; the reply passes through message 4, which uses iscplistitem to
 * either launch the app or open BrowserActivity with the token in the URL.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.guangdong.GuangdongFoundCpListAdapter;
import cn.teltaren.xxt.adapter.guangdong.GuangdongGuiJiAdapter;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBanner;
import cn.teltaren.xxt.bean.FoundCpBannerBean;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.FoundCpScore;
import cn.teltaren.xxt.bean.FoundCpScoreBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.HIndPopupWindow;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.SlideShowView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;

import found.cn.qtone.xxt.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//广东发现界面
public class GuangdongFoundActivity extends XXTBaseActivity implements
	View.OnClickListener, IApiCallBack {
	/**
	 * Current user, taken from BaseApplication in onCreate. initdata0 and the tap handlers read it
	 * without a null check, so it must be set before mRunnable first runs.
	 */
	Role role;
	/**
	 * Pull-to-refresh wrapper. Its inner ScrollView (lv) holds the whole inflated content layout
	 * as its only child.
	 */
	private PullToRefreshScrollView mrefreshlistview;
	private ScrollView lv;
	private LinearLayout mLinearLayout;
	ListView pullListView;
	GuangdongFoundCpListAdapter mfoundcplistadapter;
	/**
	 * Apps behind the recommendation list. onGetResult replaces it with the filtered reply list,
	 * and item clicks index into it by list position, so it must be the same list the adapter in
	 * message 1 was built from.
	 */
	ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
	/**
	 * Ads behind the slideshow. Slide positions index into this list. It is replaced only when a
	 * reply carries at least one ad, so the previous ads stay when a reply has none.
	 */
	ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
	SlideShowView mSlideShowView;
	/**
	 * Created in initview. It receives view-update messages 1, 2, 3 and 5, and the token reply
	 * arrives as message 4.
	 */
	Handler mHandler;
	private LinearLayout llStudyEmpty;
	private LayoutInflater inflater;
	/**
	 * Banner beans for the study-stage block. The stage loaders read fixed indexes from it, so it
	 * must hold at least as many beans as the layout chosen by studytype has image slots.
	 */
	private ArrayList<FoundCpBannerBean> FoundCpBannerBeanlist = new ArrayList<FoundCpBannerBean>();
	private int positon = 0;
	private boolean isexpand = false;
	/**
	 * Stage layout number parsed from the banner reply's template in onGetResult. It stays -1
	 * until a banner reply arrives; loadsubstudyjieduan and setSubViewsContent both branch on it.
	 */
	int studytype = -1;
	private LinearLayout mashangxuexiview;
	private LinearLayout mxuexiguijiview;
	/**
	 * Package and start class of the app being opened. cpLogin and cpLogin2 write them, and
	 * message 4 reads them when the token arrives.
	 */
	String pakagename;
	String startActivity;
	int type;
	/**
	 * App tapped most recently. Message 4 reads its type to choose how to launch it.
	 */
	FoundCpBean mFoundCpBean;
	private LinearLayout mxuexiguijilistview;
	NoScrollListView guijilistview;
	TextView morejilu;
	/**
	 * Shared Volley image loader passed to every NetworkImageView in the stage block.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	/**
	 * All study records from the last non-empty score reply, sorted by descending numeric id.
	 */
	List<FoundCpScoreBean> mfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
	/**
	 * Records actually shown: the first two when there are more than three, otherwise all of them.
	 * Message 5 rebuilds it.
	 */
	List<FoundCpScoreBean> mtempfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
	GuangdongGuiJiAdapter mguangdongguijiadapter;
	int pullflag;// 1是下拉
	private FoundCpScore mFoundCpScore = null;
	private LinearLayout mlinearlayout;
	/**
	 * Fixed container inside the content layout that hosts whichever stage block is current.
	 */
	private LinearLayout mstudyjieduanlin;
	/**
	 * Stage block most recently inflated by loadsubstudyjieduan. It is kept so the next call can
	 * remove it before adding the new one.
	 */
	private LinearLayout msubstudyjieduanlin;

	private BaseApplication application;
	private ImageView mrefreshview;
	/**
	 * 用户id
	 */
	private int UserId;

	/**
	 * 用户类型
	 */
	private int UserType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.found_guangdong_activity);

		role = BaseApplication.getRole();
		application = (BaseApplication) this.getApplicationContext();
		// initview must run before the post below. It creates mHandler and looks up every view
		// that the load callbacks later touch.
		initview();

		// Starts the first load through the same runnable that pull-to-refresh and the title
		// refresh button use.
		mHandler.post(mRunnable);

		// The first-run help popup and the visible back button appear only when the running
		// package is the Guangdong one and the user type is 1.
		if ("cn.teltaren.xxt.guangdong".equals(application.getPackageName())
				&& role.getUserType() == 1) {
			firstShowPopWindow();
			findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to MobileAgent, paired with the call in onPause. The next statement sets
		// the global sound_effects_enabled setting to 0 on every resume; nothing in this class
		// sets it back.
		MobileAgent.onResume(this);
		/* 关闭系统按键音效 */
		Settings.System.putInt(mContext.getContentResolver(), "sound_effects_enabled", 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	private void initview() {
		mrefreshlistview = (PullToRefreshScrollView) findViewById(R.id.found_refresh_id);
		// Mode.BOTH makes pull-down and pull-up both fire onRefresh, and both reload everything in
		// the same way.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pullflag marks a pull-triggered load. The reload itself is the shared
						// runnable, so a pull repeats the full start-up sequence.
						pullflag = 1;
						mHandler.post(mRunnable);
					}
				});
		inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		// The content lives in a separately inflated layout that is added to the scroll view
		// further down, so its child views are found through mLinearLayout rather than the
		// activity.
		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.found_guangdong_activity2, null);
		llStudyEmpty = (LinearLayout) mLinearLayout
				.findViewById(R.id.llStudyEmpty);
		mashangxuexiview = (LinearLayout) mLinearLayout
				.findViewById(R.id.found_mashang_xuexi_id);
		mxuexiguijiview = (LinearLayout) mLinearLayout
				.findViewById(R.id.found_xuexiguiji_id);
		mxuexiguijilistview = (LinearLayout) mLinearLayout
				.findViewById(R.id.found_xuexiguiji_list_id);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 builds a new adapter over cplist. onGetResult assigns cplist before
				// posting, so the list always shows the latest filtered reply.
				if (msg.what == 1) {
					mfoundcplistadapter = new GuangdongFoundCpListAdapter(
							mContext, R.layout.guangdong_found_cplist_item,
							cplist);
					pullListView.setAdapter(mfoundcplistadapter);
					mfoundcplistadapter.notifyDataSetChanged();
				} else if (msg.what == 2) {
					List<String> imageUrlList = new ArrayList<String>();
					for (int i = 0; i < adslist.size(); i++) {
						imageUrlList.add(adslist.get(i).getThumb());
					}
					mSlideShowView.updateImageUrl(imageUrlList);
				} else if (msg.what == 3) {
					// 加载学习阶段模块
					loadsubstudyjieduan();
					// The stage block must be inflated and added first. The loaders find their
					// image views by id in the activity hierarchy, which contains the block only
					// after loadsubstudyjieduan adds it.
					setSubViewsContent(studytype);
				} else if (msg.what == 5) {
					// Message 5 picks the records to show. With more than three, it shows the
					// first two and formats the "more" text with the remaining count; for example,
					// 7 records show 2 and format the string with 5. With one to three records, it
					// shows all of them with a no-more text. With none, it hides the link.
					mtempfoundcpscorebeanlist.clear();
					if (mfoundcpscorebeanlist.size() > 3) {
						for (int i = 0; i < 2; i++) {
							mtempfoundcpscorebeanlist.add(mfoundcpscorebeanlist
									.get(i));
						}
						// This branch changes only the link's text, not its visibility.
						morejilu.setText(String.format(getResources()
								.getString(R.string.xuexijilu_string),
								String.valueOf(mfoundcpscorebeanlist.size() - 2)));
					} else if (mfoundcpscorebeanlist.size() > 0) {
						for (int i = 0; i < mfoundcpscorebeanlist.size(); i++) {
							mtempfoundcpscorebeanlist
									.add(mfoundcpscorebeanlist.get(i));
						}
						morejilu.setVisibility(View.VISIBLE);
						morejilu.setText("没有更多学习记录！");
					} else {
						morejilu.setVisibility(View.GONE);
					}
					// A fresh adapter is created on every message 5, always over the shared
					// mtempfoundcpscorebeanlist that was refilled just above.
					mguangdongguijiadapter = new GuangdongGuiJiAdapter(
							mContext, R.layout.study_guiji_item,
							mtempfoundcpscorebeanlist);
					guijilistview.setAdapter(mguangdongguijiadapter);
					mguangdongguijiadapter.notifyDataSetChanged();
				} else if (msg.what == 4) {
					// Message 4 carries the token reply. onGetResult delivers it with a direct
					// handleMessage call rather than through the queue. The dialog opened by
					// cpLogin, cpLogin2 or the slideshow tap is closed here.
					DialogUtil.closeProgressDialog();
					// msg.obj is the parsed login reply, or null if parsing threw in onGetResult.
					FoundCpAppLoginResponse mfoundcpapploginresponse = (FoundCpAppLoginResponse) msg.obj;
					// iscplistitem records which tap started this login: 1 for an app list item, 2
					// for a stage banner, 3 for a slideshow ad. Any other value only closes the
					// dialog.
					if (iscplistitem == 1) {
						// For type 4 apps, two specific packages are started with a named activity
						// (the second with a fixed MainActivity class name) and any other package
						// is started by package alone. Type 5 apps always use the stored start
						// class. Other types launch nothing.
						if (mFoundCpBean.getType() == 4) {
							if (pakagename.equals("com.istudy.school.add")) {
								IntentUtil.startAPP(mContext, pakagename,
										startActivity, 1,
										mfoundcpapploginresponse.gettoken());
							} else if (pakagename
									.equals("com.liveaa.yifudao")) {
								IntentUtil.startAPP(mContext, pakagename,
										"com.liveaa.yifudao.MainActivity", 1,
										mfoundcpapploginresponse.gettoken());
							} else {
								IntentUtil.startAPP(mContext, pakagename, 0,
										mfoundcpapploginresponse.gettoken());
							}
						} else if (mFoundCpBean.getType() == 5) {
							IntentUtil.startAPP(mContext, pakagename,
									startActivity, 1,
									mfoundcpapploginresponse.gettoken());
						}
					} else if (iscplistitem == 2) {
						// When the banner URL has "token" after its first character, everything
						// from the character just before the last "token" to the end is replaced
						// by the token value. For example, "a?b=1&token=x" becomes "a?b=1"
						// followed by the token. Otherwise "?token=" and the value are appended.
						String geturl = mFoundCpBannerBean.getUrl();
						int index = geturl.lastIndexOf("token");
						if (index > 0) {
							String startstring = geturl.substring(0, index - 1);
							String endstring = geturl.substring(index + 3,
									geturl.length() - 1);
							geturl = startstring
									+ mfoundcpapploginresponse.gettoken();
						} else {
							geturl = geturl + "?token="
									+ mfoundcpapploginresponse.gettoken();
						}
						// The rewritten banner URL opens in the browser screen with the banner's
						// title.
						gotoBrowser(geturl, 1, mFoundCpBannerBean.getTitle());
					} else if (iscplistitem == 3) {
						// Ad URLs: when "token" occurs in the URL, the character before it and
						// everything from it onward are replaced by the token value. For example,
						// "p?x=1&token=" becomes "p?x=1" plus the token. Otherwise "?token=" and
						// the value are appended.
						String geturl = mFoundAdsBean.getUrl();
						String realurl = "";
						int index = geturl.lastIndexOf("token");
						if (index != -1) {
							String startstring = geturl.substring(0, index - 1);
							realurl = startstring
									+ mfoundcpapploginresponse.gettoken();
						} else {
							String endstring = geturl;
							realurl = endstring + "?token="
									+ mfoundcpapploginresponse.gettoken();
						}

						Intent intent = new Intent(GuangdongFoundActivity.this,
								BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", realurl);
						bundle.putInt("type", 1);
						bundle.putString("title", mFoundAdsBean.getName());
						// The ad id is read with Integer.parseInt, so it must be a decimal integer
						// string.
						bundle.putInt("id", Integer.parseInt(mFoundAdsBean.getId()));
						bundle.putBoolean("ishideshard", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						startActivity(intent);
					} 
				}
			}
		};
		// The title refresh button is wired to onClick but starts hidden.
		mrefreshview = (ImageView) findViewById(R.id.cp_title_refresh_view);
		mrefreshview.setOnClickListener(this);
		mrefreshview.setVisibility(View.GONE);
		guijilistview = (NoScrollListView) mLinearLayout
				.findViewById(R.id.guangdong_study_guiji_listview_id);
		guijilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on any record row, after the user-level check passes, opens the full
				// records screen. The id extra is a fixed string, so the tapped position is not
				// passed on.
				boolean uTid = UserLevelFilterUtil.userLevelFilterGD2to5(
						(Activity) mContext, role);
				if (uTid) {
					Bundle bundle = new Bundle();
					bundle.putString("id", "123");
					IntentUtil.startActivity(GuangdongFoundActivity.this,
							GuangdongFoundGuiJiActivity.class, bundle);
				}
			}
		});
		pullListView = (ListView) mLinearLayout
				.findViewById(R.id.guangdong_jingping_listview_id);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Installed apps go through a token login and are launched when message 4 arrives.
				// Apps that are not installed open the detail screen, which receives the bean
				// itself.
				if (IntentUtil.haveInstallApp(mContext, cplist.get(position)
						.getPackagename())) {
					// These locals shadow the fields of the same name. cpLogin copies them into
					// the fields that message 4 reads.
					String pakagename = cplist.get(position).getPackagename();
					String startActivity = cplist.get(position).getStart();
					// This package always uses a fixed launcher class instead of the start class
					// from the server.
					if (pakagename.equals("com.istudy.school.add")) {
						startActivity = "com.istudy.activity.XXTLuanch";
					}
					// iscplistitem and mFoundCpBean must be set before cpLogin sends the request,
					// because the reply handler reads both.
					iscplistitem = 1;
					// type is set to the pay flag here, but cpLogin overwrites it straight away
					// with the app's type argument.
					type = cplist.get(position).getIsPay();
					mFoundCpBean = cplist.get(position);
					cpLogin(cplist.get(position), pakagename, startActivity,
							cplist.get(position).getType());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("id", String.valueOf(cplist.get(position)
							.getId()));
					// The cast requires FoundCpBean to implement Serializable; otherwise it throws
					// ClassCastException.
					bundle.putSerializable("object", (Serializable) cplist.get(position));
					IntentUtil.startActivity(GuangdongFoundActivity.this,
							GuangdongFoundDetailActivity.class, bundle);
				}

				// Statistics are sent only from the Guangdong package, while the CountUtil event
				// is recorded in every package.
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
					sendMessage("study_third_recommendation", "2", 1,
							cplist.get(position).getId(), "1");
				}
				CountUtil.onEvent(GuangdongFoundActivity.this,
						"study_third_recommendation");
			}
		});
		morejilu = (TextView) mLinearLayout
				.findViewById(R.id.guangdong_study_more_jilu_id);
		morejilu.setOnClickListener(this);
		mstudyjieduanlin = (LinearLayout) mLinearLayout
				.findViewById(R.id.guangdong_study_jieduan_main_id);
		// ScrollView accepts only one direct child, so the whole content layout is added as a
		// single view.
		lv = mrefreshlistview.getRefreshableView();
		lv.addView(mLinearLayout);
		mSlideShowView = (SlideShowView) mLinearLayout
				.findViewById(R.id.slideshowView);
		mSlideShowView.setOnItemClickListener(new SlideShowView.OnItemClickListener() {
					@Override
					public void OnItemClick(View v, int position) {
						// An ad tap passes the same user-level check, remembers the ad and
						// requests a token with an empty app id. The reply comes back as message 4
						// with iscplistitem 3. Unlike the list click, statistics here are sent
						// without the package check.
						boolean uTid = UserLevelFilterUtil
								.userLevelFilterGD2to5(
										(Activity) mContext, role);
						if (uTid) {
							String url = adslist.get(position).getUrl();
							mFoundAdsBean = adslist.get(position);
							DialogUtil.showProgressDialog(
									GuangdongFoundActivity.this,
									"正在登录授权...");
							DialogUtil.setDialogCancelable(true);
							iscplistitem = 3;
							FoundRequestApi.getInstance().AppOnceEnter(
									GuangdongFoundActivity.this, "",
									GuangdongFoundActivity.this);
							sendMessage("study_third_advertisement", "2", 1,
									adslist.get(position).getId(), "1");
							CountUtil.onEvent(GuangdongFoundActivity.this,
									"study_third_advertisement");
						}
					}
				});
	}

	@Override
	protected void sendMessage(String pageName, String modleId, int actionId,
			String contentId, String cpId) {
		// The two calls differ only in the boolean second argument: true when there is no role,
		// false otherwise. Both callbacks ignore the reply, so statistics are fire-and-forget.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					StatisticsActivity.tid, modleId, "1", pageName, actionId, contentId, cpId,
					new IApiCallBack() {
						@Override
						public void onGetResult(String tag, String code,
								JSONObject result, int error) {

						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
					false, StatisticsActivity.tid, modleId, "1", pageName, actionId, contentId,
					cpId, new IApiCallBack() {

						@Override
						public void onGetResult(String tag, String code,
								JSONObject result, int error) {
						}
					});
		}
	}

	/**
	 * Fills the stage block for studytype 1 to 8, one loader per value. For template 0 (or any
	 * other value), loadsubstudyjieduan still inflates a layout, but no images are loaded into it
	 * here.
	 */
	final void setSubViewsContent(int studytype) {
		switch (studytype) {
		case 1:
			loadsubviewcontents1();
			break;
		case 2:
			loadsubviewcontents2();
			break;
		case 3:
			loadsubviewcontents3();
			break;
		case 4:
			loadsubviewcontents4();
			break;
		case 5:
			loadsubviewcontents5();
			break;
		case 6:
			loadsubviewcontents6();
			break;
		case 7:
			loadsubviewcontents7();
			break;
		case 8:
			loadsubviewcontents8();
			break;

		}
	}

	/**
	 * Views for the stage slots. Each loader reassigns the image fields by id from the block just
	 * added, so they always refer to the current block.
	 */
	private NetworkImageView study_view1_image;
	private TextView study_view1_title;
	private TextView study_view1_content;

	private NetworkImageView study_view2_image;
	private TextView study_view2_title;
	private TextView study_view2_content;

	private NetworkImageView study_view3_image;
	private TextView study_view3_title;
	private TextView study_view3_content;

	private NetworkImageView study_view4_image;
	private TextView study_view4_title;
	private TextView study_view4_content;

	private NetworkImageView study_view5_image;
	private TextView study_view5_title;
	private TextView study_view5_content;

	private NetworkImageView study_view6_image;
	private TextView study_view6_title;
	private TextView study_view6_content;

	private NetworkImageView study_view7_image;
	private TextView study_view7_title;
	private TextView study_view7_content;

	private NetworkImageView study_view8_image;
	private TextView study_view8_title;
	private TextView study_view8_content;

	private NetworkImageView study_view9_image;
	private TextView study_view9_title;
	private TextView study_view9_content;

	private NetworkImageView study_view10_image;
	private TextView study_view10_title;
	private TextView study_view10_content;

	private NetworkImageView study_view11_image;
	private TextView study_view11_title;
	private TextView study_view11_content;

	/**
	 * Shared click handler for every stage image. Teachers go to the teacher UI. Other users who
	 * pass the level check get a token login for the banner stored in the view's tag, unless that
	 * banner's URL is "26301", in which case nothing happens. It reads the role from
	 * BaseApplication rather than the field.
	 */
	private View.OnClickListener monclicklistener6 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (BaseApplication.getRole().getUserType() == 1) {
				UIUtil.teacherUi(mContext);
			} else {
                boolean uTid = UserLevelFilterUtil.userLevelFilterGD2to5(
                        GuangdongFoundActivity.this, role);
                if (uTid) {
                    // The loaders set each image's tag to the banner bean for that slot.
                    mFoundCpBannerBean = (FoundCpBannerBean) v.getTag();
                    if (!mFoundCpBannerBean.getUrl().equals("26301")) {
                        mFoundCpBannerBean.getAppId();
                        // iscplistitem 2 routes the token reply to the banner URL rewrite in
                        // message 4.
                        iscplistitem = 2;
                        cpLogin2(mFoundCpBannerBean, "", "", 0);
                        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                            sendMessage("study_third_module", "2", 1,
                                    mFoundCpBannerBean.getId(), "1");
                        }
                        CountUtil.onEvent(GuangdongFoundActivity.this,
                                "study_third_module");
                    }
                }
            }
		}
	};
	/**
	 * Last parsed banner reply. Its template string supplies studytype.
	 */
	private FoundCpBanner mFoundCpBanner = null;
	private String bannertype = "";

	/**
	 * Layout 1 has one slot, filled with banner 0's large image. Every loader repeats these steps
	 * per slot: set the shared listener, set the image URL (null when the bean has no images) and
	 * tag the view with its bean.
	 */
	private void loadsubviewcontents1() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan1_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getLarge() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));
	}

	/**
	 * Layout 2 has two slots: a small image, then a medium one. It needs at least two beans.
	 */
	private void loadsubviewcontents2() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan2_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan2_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));
	}

	/**
	 * Layout 3 has three slots: small, medium and large images, from beans 0 to 2.
	 */
	private void loadsubviewcontents3() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan3_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getLarge() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));
	}

	/**
	 * Layout 4 has four slots: small, medium, medium and small images, from beans 0 to 3.
	 */
	private void loadsubviewcontents4() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getMedium() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan4_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist
								.get(3).getImages().getSmall() : null,
						mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));
	}

	/**
	 * Layout 5 has five slots: small and medium images, then three "less" images, from beans 0 to
	 * 4.
	 */
	private void loadsubviewcontents5() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getLess() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist
								.get(3).getImages().getLess() : null,
						mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan5_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist
								.get(4).getImages().getLess() : null,
						mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));
	}

	/**
	 * Layout 6 has six slots: small, medium and large images, then three "less" images, from beans
	 * 0 to 5.
	 */
	private void loadsubviewcontents6() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getLarge() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist
								.get(3).getImages().getLess() : null,
						mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist
								.get(4).getImages().getLess() : null,
						mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan6_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist
								.get(5).getImages().getLess() : null,
						mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));
	}

	/**
	 * Layout 7 has seven slots: small, medium, medium and small images, then three "less" images,
	 * from beans 0 to 6.
	 */
	private void loadsubviewcontents7() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getMedium() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist
								.get(3).getImages().getSmall() : null,
						mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist
								.get(4).getImages().getLess() : null,
						mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist
								.get(5).getImages().getLess() : null,
						mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));

		study_view7_image = (NetworkImageView) findViewById(R.id.study_jieduan7_view7_image_id);
		study_view7_image.setOnClickListener(monclicklistener6);
		study_view7_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(6).getImages() != null ? FoundCpBannerBeanlist
								.get(6).getImages().getLess() : null,
						mmimageLoader);
		study_view7_image.setTag(FoundCpBannerBeanlist.get(6));
	}

	/**
	 * Layout 8 has eight slots: small, medium, large, medium and small images, then three "less"
	 * images, from beans 0 to 7.
	 */
	private void loadsubviewcontents8() {
		study_view1_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view1_image_id);
		study_view1_image.setOnClickListener(monclicklistener6);
		study_view1_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(0).getImages() != null ? FoundCpBannerBeanlist
								.get(0).getImages().getSmall() : null,
						mmimageLoader);
		study_view1_image.setTag(FoundCpBannerBeanlist.get(0));

		study_view2_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view2_image_id);
		study_view2_image.setOnClickListener(monclicklistener6);
		study_view2_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(1).getImages() != null ? FoundCpBannerBeanlist
								.get(1).getImages().getMedium() : null,
						mmimageLoader);
		study_view2_image.setTag(FoundCpBannerBeanlist.get(1));

		study_view3_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view3_image_id);
		study_view3_image.setOnClickListener(monclicklistener6);
		study_view3_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(2).getImages() != null ? FoundCpBannerBeanlist
								.get(2).getImages().getLarge() : null,
						mmimageLoader);
		study_view3_image.setTag(FoundCpBannerBeanlist.get(2));

		study_view4_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view4_image_id);
		study_view4_image.setOnClickListener(monclicklistener6);
		study_view4_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(3).getImages() != null ? FoundCpBannerBeanlist
								.get(3).getImages().getMedium() : null,
						mmimageLoader);
		study_view4_image.setTag(FoundCpBannerBeanlist.get(3));

		study_view5_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view5_image_id);
		study_view5_image.setOnClickListener(monclicklistener6);
		study_view5_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(4).getImages() != null ? FoundCpBannerBeanlist
								.get(4).getImages().getSmall() : null,
						mmimageLoader);
		study_view5_image.setTag(FoundCpBannerBeanlist.get(4));

		study_view6_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view6_image_id);
		study_view6_image.setOnClickListener(monclicklistener6);
		study_view6_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(5).getImages() != null ? FoundCpBannerBeanlist
								.get(5).getImages().getLess() : null,
						mmimageLoader);
		study_view6_image.setTag(FoundCpBannerBeanlist.get(5));

		study_view7_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view7_image_id);
		study_view7_image.setOnClickListener(monclicklistener6);
		study_view7_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(6).getImages() != null ? FoundCpBannerBeanlist
								.get(6).getImages().getLess() : null,
						mmimageLoader);
		study_view7_image.setTag(FoundCpBannerBeanlist.get(6));

		study_view8_image = (NetworkImageView) findViewById(R.id.study_jieduan8_view8_image_id);
		study_view8_image.setOnClickListener(monclicklistener6);
		study_view8_image
				.setImageUrl(
						FoundCpBannerBeanlist.get(7).getImages() != null ? FoundCpBannerBeanlist
								.get(7).getImages().getLess() : null,
						mmimageLoader);
		study_view8_image.setTag(FoundCpBannerBeanlist.get(7));
	}

	/**
	 * Chooses the stage layout from studytype. For template 0, the banner count decides: 4, 6 or 8
	 * items pick the matching layout, and any other count picks the default layout. For example,
	 * template 0 with 6 banners inflates study_jieduan_layout6.
	 */
	final void loadsubstudyjieduan() {
		// The old block is removed before a new one is added, so repeated refreshes do not stack
		// blocks.
		if (msubstudyjieduanlin != null) {
			mstudyjieduanlin.removeView(msubstudyjieduanlin);
		}
		switch (studytype) {
		case 0:
			if (FoundCpBannerBeanlist.size() == 4) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.study_jieduan_layout0_4, null);
			} else if (FoundCpBannerBeanlist.size() == 6) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.study_jieduan_layout6, null);
			} else if (FoundCpBannerBeanlist.size() == 8) {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.study_jieduan_layout8, null);
			} else {
				msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.study_jieduan_layout0, null);
			}
			break;
		case 1:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout1, null);
			break;
		case 2:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout2, null);
			break;
		case 3:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout3, null);
			break;
		case 4:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout4, null);
			break;
		case 5:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout5, null);
			break;
		case 6:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout6, null);
			break;
		case 7:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout7, null);
			break;
		case 8:
			msubstudyjieduanlin = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.study_jieduan_layout8, null);
			break;
		}
		// Each call replaces the previous stage block, so only one is shown.
		mstudyjieduanlin.addView(msubstudyjieduanlin);
	}

	/**
	 * Teachers (user type 1) see only the app list: the three study sections are hidden and a
	 * single CpList request is made. Other users see every section and start the banner, score,
	 * app-list chain.
	 */
	final void initdata0() {
		if (role.getUserType() == 1) {
			mashangxuexiview.setVisibility(View.GONE);
			mxuexiguijiview.setVisibility(View.GONE);
			mxuexiguijilistview.setVisibility(View.GONE);
			refreshFoundList();
		} else {
			mashangxuexiview.setVisibility(View.VISIBLE);
			mxuexiguijiview.setVisibility(View.VISIBLE);
			mxuexiguijilistview.setVisibility(View.VISIBLE);
			refreshFoundList2(0);
		}
	}

	/**
	 * Posted from onCreate, pull-to-refresh and the refresh button, so every load starts the same
	 * way on the handler's thread.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			initdata0();
		}
	};

	/**
	 * Orders apps by numeric id, largest first. Ids must parse as long.
	 */
	private class DateComparator implements Comparator<FoundCpBean> {
		@Override
		public int compare(FoundCpBean lhs, FoundCpBean rhs) {
			return Long.parseLong(lhs.getId()) < Long.parseLong(rhs.getId()) ? 1
					: -1;
		}
	}

	/**
	 * Orders study records by numeric id, largest first, after a score reply. For example, ids
	 * "3", "10" and "7" sort to 10, 7, 3.
	 */
	private class DateComparator2 implements Comparator<FoundCpScoreBean> {
		@Override
		public int compare(FoundCpScoreBean lhs, FoundCpScoreBean rhs) {
			return Long.parseLong(lhs.getId()) < Long.parseLong(rhs.getId()) ? 1
					: -1;
		}
	}

	/**
	 * Message 1 works from the cplist field, so the caller assigns cplist before calling this.
	 */
	private void queryFoundCpList(List<FoundCpBean> foundbeanlist) {
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Message 2 works from the adslist field, which this parameter shadows, so the caller assigns
	 * the field first.
	 */
	private void queryFoundAdsList(List<FoundAdsBean> adslist) {
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * Message 3 reads FoundCpBannerBeanlist and studytype, both set by the banner reply just
	 * before this call.
	 */
	private void queryFoundCpBeanList() {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Message 5 reads mfoundcpscorebeanlist, which the score reply has already replaced and
	 * sorted.
	 */
	private void queryFoundCpScoreBeanList() {
		mHandler.sendEmptyMessage(5);
	}

	/**
	 * Shows the loading dialog only when none is open, so repeated loads do not stack dialogs. The
	 * reply is handled in onGetResult under code 10081.
	 */
	private void refreshFoundList() {
		if (!DialogUtil.isProgressDialogShowing()) {
			DialogUtil.showProgressDialog(GuangdongFoundActivity.this,
					"正在加载数据！");
		}
		FoundRequestApi.getInstance().CpList(GuangdongFoundActivity.this, "", 0,
				0, 0, GuangdongFoundActivity.this);
	}

	/**
	 * timerNum selects the chain step: 0 requests banners (reply handled under 10088), 1 requests
	 * scores (10089), 2 requests the app list (10081). Each reply branch calls the next step.
	 */
	private void refreshFoundList2(int timerNum) {
		if (!DialogUtil.isProgressDialogShowing()) {
			DialogUtil.showProgressDialog(GuangdongFoundActivity.this,
					"正在加载数据！");
		}
		switch (timerNum) {
		case 0:
			FoundRequestApi.getInstance().CPBanner(GuangdongFoundActivity.this,
					GuangdongFoundActivity.this);
			break;
		case 1:
			FoundRequestApi.getInstance().CPScore(this, 0, 1, 200,
					GuangdongFoundActivity.this);
			break;
		case 2:
			FoundRequestApi.getInstance().CpList(GuangdongFoundActivity.this,
					"", 0, 0, 0, GuangdongFoundActivity.this);
			break;
		}
	}

	@Override
	public void onGetResult(String tag, String code_string, JSONObject result,
			int error) {
		// Stops the pull animation first, for every reply including failed ones.
		mrefreshlistview.onRefreshComplete();
		try {
			// A reply flagged with error 1, or with no body, ends here; the finally block still
			// closes the dialog.
			if (error == 1 || result == null) {
				return;
			}
			if (result.getInt("cmd") != -1) {
				if (error == 0) {
					// Code 10081 carries apps and ads. Only apps with status 2 or 4 are kept.
					if ("10081".equals(code_string)) {
						if (DialogUtil.isProgressDialogShowing()) {
							DialogUtil.closeProgressDialog();
						}
						// 成功-获取CPlist
						FoundCpAndAdsList foundCpAndAdsList = JsonUtil
								.parseObject(result.toString(),
										FoundCpAndAdsList.class);
						if (foundCpAndAdsList != null
								&& foundCpAndAdsList.getItems() != null) {
							List<FoundCpBean> foundbeanlist = new ArrayList<FoundCpBean>();
							List<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
							for (FoundCpBean Cpbean : foundCpAndAdsList
									.getItems()) {
								if (Cpbean.getStatus() == 2
										|| Cpbean.getStatus() == 4) {
									foundbeanlist.add(Cpbean);
								}

							}
							// The advertisements collection may be absent from the reply.
							if (foundCpAndAdsList.getAdvertisements() != null) {
								for (FoundAdsBean ads : foundCpAndAdsList
										.getAdvertisements()) {
									adslist.add(ads);
								}
							}
							// Both lists are written to the local database first. If either insert
							// throws SQLException, the view updates below are skipped for this
							// reply.
							try {
								FoundDBHelper.getInstance(mContext)
										.insertFoundCpBean(foundbeanlist);
								FoundDBHelper.getInstance(mContext)
										.insertFoundAdsBean(adslist);
								// An empty app list shows the empty placeholder and leaves cplist
								// with its previous contents.
								if (foundbeanlist.size() > 0) {
									// The cast holds because foundbeanlist is created as an
									// ArrayList above.
									cplist = (ArrayList<FoundCpBean>) foundbeanlist;
									queryFoundCpList((ArrayList<FoundCpBean>) foundbeanlist);
									llStudyEmpty.setVisibility(View.GONE);
									pullListView.setVisibility(View.VISIBLE);
								} else {
									llStudyEmpty.setVisibility(View.VISIBLE);
									pullListView.setVisibility(View.GONE);
								}
								if (adslist.size() > 0) {
									this.adslist = (ArrayList<FoundAdsBean>) adslist;
									queryFoundAdsList((ArrayList<FoundAdsBean>) adslist);
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					} else if ("10083".equals(code_string)) {
						// 成功详情
						FoundCpDetailsBean item = null;
						try {
							item = JsonUtil.parseObject(result.toString(),
									FoundCpDetailsBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("10084".equals(code_string)) {
						FoundCpAppLoginResponse mfoundcpapploginresponse = null;
						try {
							mfoundcpapploginresponse = JsonUtil.parseObject(
									result.toString(),
									FoundCpAppLoginResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Message 4 is dispatched by a direct call, so it runs synchronously
						// inside this callback.
						Message msg = new Message();
						msg.what = 4;
						msg.obj = mfoundcpapploginresponse;
						mHandler.handleMessage(msg);
					} else if ("10088".equals(code_string)) {
						List<FoundCpBannerBean> foundcpbeanlist = new ArrayList<FoundCpBannerBean>();
						// Code 10088 carries the banners. The template is split on "_" and its
						// first part parsed as the stage number; for example, "5_2" gives
						// studytype 5, which selects the five-slot layout. Message 3 is posted
						// only when there is at least one banner, but the score request is made
						// either way.
						mFoundCpBanner = JsonUtil.parseObject(
								result.toString(), FoundCpBanner.class);
						if (mFoundCpBanner != null
								&& mFoundCpBanner.getItems() != null) {
							ArrayList<FoundCpBannerBean> itemslist = mFoundCpBanner
									.getItems();
							bannertype = mFoundCpBanner.getTemplate();
							String[] ends = bannertype.split("_");
							studytype = Integer.parseInt(ends[0]);
							for (FoundCpBannerBean foundcpbannerbean : itemslist) {
								foundcpbeanlist.add(foundcpbannerbean);
							}
						}
						if (foundcpbeanlist != null
								&& foundcpbeanlist.size() > 0) {
							this.FoundCpBannerBeanlist = (ArrayList<FoundCpBannerBean>) foundcpbeanlist;
							queryFoundCpBeanList();
						}
						refreshFoundList2(1);
					} else if ("10089".equals(code_string)) {
						// Code 10089 carries study records. They are sorted by descending id and
						// shown through message 5 only when at least one arrived; the app-list
						// request follows either way.
						List<FoundCpScoreBean> foundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
						mFoundCpScore = JsonUtil.parseObject(
								result.toString(), FoundCpScore.class);
						if (mFoundCpScore != null
								&& mFoundCpScore.getItems() != null) {
							List<FoundCpScoreBean> itemslist = mFoundCpScore
									.getItems();
							for (FoundCpScoreBean foundcpscorebean : itemslist) {
								foundcpscorebeanlist.add(foundcpscorebean);
							}
						}
						if (foundcpscorebeanlist != null
								&& foundcpscorebeanlist.size() > 0) {
							this.mfoundcpscorebeanlist = foundcpscorebeanlist;
							Collections.sort(mfoundcpscorebeanlist,
									new DateComparator2());
							queryFoundCpScoreBeanList();
						}
						refreshFoundList2(2);
					} else if ("50005".equals(code_string)) {
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} finally {
			// This finally block runs after every branch. The chained request just issued reuses
			// the open dialog rather than showing a new one, so the dialog is closed here and the
			// rest of the chain runs without it.
			if (DialogUtil.isProgressDialogShowing()) {
				DialogUtil.closeProgressDialog();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The more link uses the same level check and target screen as a tap on a record row.
		if (id == R.id.guangdong_study_more_jilu_id) {
			boolean uTid = UserLevelFilterUtil.userLevelFilterGD2to5(
					GuangdongFoundActivity.this, role);
			if (uTid) {
				Bundle bundle = new Bundle();
				bundle.putString("id", "123");
				IntentUtil.startActivity(GuangdongFoundActivity.this,
						GuangdongFoundGuiJiActivity.class, bundle);
			}
		} else if (id == R.id.cp_title_refresh_view) {
			// The refresh button reloads through mRunnable behind a cancelable dialog, taking the
			// same path as start-up.
			DialogUtil.showProgressDialog(GuangdongFoundActivity.this,"加载数据中！");
            DialogUtil.setDialogCancelable(true);
			mHandler.post(mRunnable);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                }
            }, 10000);
		}
	}

	/**
	 * Opens BrowserActivity with the URL, type 1 and the id as a string extra, in a new task.
	 */
	protected void gotoWebView(String url, String id) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Stores the package, start class and type in fields for message 4, shows the dialog, then
	 * requests a one-time token for the app id. The reply arrives under code 10084.
	 */
	final void cpLogin(FoundCpBean fcb, String pakagename, String startActivity, int type) {
		this.pakagename = pakagename;
		this.startActivity = startActivity;
		this.type = type;
		DialogUtil.showProgressDialog(GuangdongFoundActivity.this, "正在登录授权...");
		FoundRequestApi.getInstance().AppOnceEnter(
				GuangdongFoundActivity.this, String.valueOf(fcb.getAppId()),
				GuangdongFoundActivity.this);
	}

    /**
     * Same as cpLogin, but for a stage banner. It is called with an empty package, an empty start
     * class and type 0, so message 4 uses only the banner's URL and title.
     */
    final void cpLogin2(FoundCpBannerBean fcb, String pakagename,
            String startActivity, int type) {
        this.pakagename = pakagename;
        this.startActivity = startActivity;
        this.type = type;
        DialogUtil.showProgressDialog(GuangdongFoundActivity.this, "正在登录授权...");
        FoundRequestApi.getInstance().AppOnceEnter(
                GuangdongFoundActivity.this, String.valueOf(fcb.getAppId()),
                GuangdongFoundActivity.this);
    }
	/**
	 * Opens BrowserActivity with the URL and title, the share option hidden and the type extra
	 * fixed at 1, in a new task.
	 */
	final void gotoBrowser(String url, int type, String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", title);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
    
    /**
     * Anchor view below which the first-run help popup drops down.
     */
    View popu_view;
	/**
	 * Ad tapped most recently; message 4 reads it in branch 3.
	 */
	FoundAdsBean mFoundAdsBean;
	FoundCpBannerBean mFoundCpBannerBean;
	/**
	 * Which tap started the pending token login: 1 for an app, 2 for a banner, 3 for an ad, -1
	 * before any tap. Only the latest value is kept, so the reply is handled according to the last
	 * tap.
	 */
	int iscplistitem = -1;

	/**
	 * 显示帮助PopWindow
	 */
	private void firstShowPopWindow() {
		// Waits 200 ms, then shows the help popup at most once for each combination of app
		// version, user id and user type.
		popu_view = findViewById(R.id.popu_view);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// The key is plain concatenation; for example, user id 42 with type 1 gives a key
				// ending in "421". The flag is saved as false before it is checked, so only the
				// first call for a key shows the popup.
				String key = "FoundActivityFirstShow"
						+ ((BaseApplication) getApplicationContext())
								.getVersionName() + role.getUserId()
						+ role.getUserType();
				boolean first = sp.getBoolean(key, true);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(key, false);
				editor.commit();

				if (first) {
					HIndPopupWindow popWin = new HIndPopupWindow(mContext,
							role.getUserType(), 1);
					popWin.showAsDropDown(popu_view);
				}
			}
		}, 200);
	}
}
