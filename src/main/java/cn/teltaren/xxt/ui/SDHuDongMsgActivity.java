/*
 * Builds an interactive home screen: a pull-to-refresh scroll view holds an ad slideshow, a
 * term-week progress bar and a grid of tool shortcuts. Below these it shows either a message-entry
 * list (for userType 1) or a class photo strip with two recommendation images (for other user
 * types). Lifecycle methods fill in-memory entry lists, then post handler messages that refresh
 * the adapters and broadcast an unread count. Network requests go out through request API
 * singletons with this activity as callback, and onGetResult updates views and saved term dates
 * according to the command code. Most data loading runs only under three specific package names.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.GrowMomentGridAdapter;
import cn.teltaren.xxt.adapter.HudongMsgAdapter;
import cn.teltaren.xxt.adapter.SDHudongMsgAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.FoundCpTypeBean;
import cn.teltaren.xxt.bean.FoundCpTypeList;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.fragment.PublicAccountListFragment;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.NumberSeekBar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and as IApiCallBack, so every request it issues
 * reports back through onGetResult.
 */
public class SDHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private TextView weekCountView;

	NoScrollListView hudong_listview;
	private NoScrollGridView ed_tools_gridView;

	private LinearLayout cp_list_linear;
	private LinearLayout grow_moment_linear;
	private NoScrollGridView grow_moment_gridView;
	private NetworkImageView cpImageOne;
	private NetworkImageView cpImageTwo;

	/**
	 * Entries for the tool grid. Each map holds "name", "type" and "image", where image is a
	 * drawable id stored as a decimal string. The grid click handler reads "type" by position, so
	 * list order must match screen order.
	 */
	List<Map<String, String>> list;

	private LinearLayout mcontentlinearlayout;

	private TextView hudongTitle;

	Context mContext;

	PullToRefreshScrollView pullListView;
	SDHudongMsgAdapter newAdapter;
	private int position;
	HudongMsgAdapter toolsAdapter;
	/**
	 * Entries for the message list shown to userType 1. initData only appends, so every caller
	 * clears this list first. upNewmsg also sums any "unRead" values found here.
	 */
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	FlashView flashView;
	ArrayList<String> imageUrls;
	private Intent intent;

	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	private MsgDBHelper msgDBHelper = null;
	/**
	 * Ad items from the latest ad response, cleared and refilled each time. The slideshow click
	 * listener indexes into this list by page position.
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	private ScrollView refreshableScroll = null;
	private MessageChangeReceiver smsBroadCastReceiver;

	int classId;
	int userLevel;
	private int userType;

	private HighlightImageView creatNotice;
	private NumberSeekBar seekBar;
	/**
	 * A value of 0 means no term date is known yet. All week calculations require both dates to be
	 * positive and endDt to be later than startDt.
	 */
	private long startDt = 0;
	private long endDt = 0;
	/**
	 * Only two recommendation image views exist, so at most this many recommended items are shown.
	 */
	private static final int RECOMMEND_CP_TYPE_MAX_COUNT = 2;
	private ArrayList<FoundCpTypeBean> recommendCpTypeList = new ArrayList<FoundCpTypeBean>();

	private ImageView pickPhotoView;
	private ImageView takePhotoView;
	private String bannertype = "";
	private final List<Photos> dataList = new ArrayList<Photos>();
	/**
	 * Set when the user leaves to pick or take photos. onResume consumes it once to reload the
	 * album strip.
	 */
	private boolean needRefreshPicture = false;

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the unregister in onPause, so the receiver is live only while the screen is
		// in the foreground. Each resume registers a new instance.
		registerReceiver();

		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {
			// Reloads the saved term dates so that changes stored while the screen was away are
			// reflected on the bar. If either date is 0 the guard below skips, and the bar keeps
			// its previous max and progress.
			initDate();
			if (startDt > 0 && endDt > 0 && endDt > startDt) {
				long max = MsgUtils.getTermWeek(startDt, endDt);
				seekBar.setMax((int) max);
				weekCountView.setText("共" + max + "周");
				long pos = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
				seekBar.setProgress((int) pos);
			}
		}
		if (null == msgDBHelper) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Message 1 rebroadcasts the unread count and refreshes the message list; message 2
		// refreshes the tool grid.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		if (needRefreshPicture) {
			needRefreshPicture = false;
			getMoreData();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Cleared before initData because initData appends; without the clear, every restart would
		// add three more entries.
		templist.clear();
		initData();
		Contacts_Utils.notificationFlag = 1;
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (smsBroadCastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(smsBroadCastReceiver);
		}
		// Set back to 1 in onCreate and onRestart, so it is 1 only between those calls and the
		// next pause.
		Contacts_Utils.notificationFlag = 0;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_hudong_msg_layout);
		mContext = this;

		// Skips the loading dialog if the activity is already finishing. initToolsData closes the
		// dialog later in this method.
		if (!SDHuDongMsgActivity.this.isFinishing()) {
			showDialog("正在加载，请稍候...");
		}
		list = new ArrayList<Map<String, String>>();

		role = BaseApplication.getRole();
		userType = BaseApplication.getRole().getUserType();
		classId = BaseApplication.getRole().getClassId();
		userLevel = BaseApplication.getRole().getLevel();

		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must run before initView, because initSeekBar reads startDt and endDt to size the bar.
		initDate();

		initView();
		// Needs the views found in initView. The message-list adapter is created only for userType
		// 1, so newAdapter stays null for other roles.
		initAdapter();
		// Fills the same list instance the tools adapter already holds, so the message 2 sent next
		// only has to notify that adapter.
		initToolsData();

		handler.sendEmptyMessage(2);

		templist.clear();
		initData();

		Contacts_Utils.notificationFlag = 1;

		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {

			jxXXTUpdateDate();
		}
	}

	final void jxXXTUpdateDate() {
		updateAd();
		// Asks the server for term dates only when no saved dates exist locally. Otherwise the
		// stored values are used.
		if (startDt <= 0 || endDt <= 0) {
			updateTermWeekCount();
		}
		// Album photos are requested only for users whose level is neither 0 nor 4 and whose type
		// is not 1. For example, userType 2 at level 3 loads photos, while userType 1 at level 3
		// does not.
		if (userLevel == 0 || userLevel == 4 || userType == 1) {
		} else {
			getMoreData();
		}

		// Recommendations load for any non-type-1 user, and for type 1 only at level 0. For
		// example, userType 1 at level 2 skips both the album and the recommendation requests.
		if (userType != 1 || userLevel == 0) {
			updateCpRecommendType();

		}
	}

	private void initDate() {
		startDt = MsgUtils.getStartTermWeek(this, role);
		endDt = MsgUtils.getEndTermWeek(this, role);
	}


	private void initAdapter() {

		toolsAdapter = new HudongMsgAdapter(this, list);
		ed_tools_gridView.setAdapter(toolsAdapter);
		if (role.getUserType() == 1) {
			newAdapter = new SDHudongMsgAdapter(this, templist);
			hudong_listview.setAdapter(newAdapter);
		}

	}

	private void initSeekBar() {
		seekBar = (NumberSeekBar) findViewById(R.id.bar0);
		seekBar.setTextColor(0xffffffff);
		seekBar.setMyPadding(10, 10, 10, 0);
		seekBar.setTextPadding(0, 0);
		seekBar.setTextSize(18);
		// Starts at max 0, so the bar shows nothing until a valid date range is known.
		seekBar.setMax(0);
		weekCountView = (TextView) findViewById(R.id.jx_term_week_count);

		if (startDt > 0 && endDt > 0 && endDt > startDt) {
			long max = MsgUtils.getTermWeek(startDt, endDt);
			seekBar.setMax((int) max);
			weekCountView.setText("共" + max + "周");
			long pos = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
			seekBar.setProgress((int) pos);
		}
	}

	private void initView() {
		hudongTitle = (TextView) findViewById(R.id.jx_hudong_title);
		if (role != null && role.getUserType() == 1) {
			hudongTitle.setText(R.string.jx_study_circle_teacher);
		}

		pullListView = (PullToRefreshScrollView) findViewById(R.id.jx_msg_refreshlistview_id);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Ends the pull animation at once. New data arrives later through onGetResult,
				// which also calls onRefreshComplete.
				pullListView.onRefreshComplete();
				if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {

					jxXXTUpdateDate();
				}
			}

		});
		// Inflated without a parent and added as the scroll view's single child at the end of
		// initView. For this reason the content views below are looked up on this layout, not on
		// the activity.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sd_hudong_msg_content_layout, null);

		initSeekBar();

		creatNotice = (HighlightImageView) findViewById(R.id.jx_huodong_setting);
		creatNotice.setOnClickListener(this);

		flashView = (FlashView) mcontentlinearlayout.findViewById(R.id.jx_found_slideshowView);

		ed_tools_gridView = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.sd_ed_tools_gridView);

		ed_tools_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = list.get(position).get("type");
				// Checked before the level filter, so this entry opens for any user level. Every
				// other type must pass authenticatedUserLevelFilterSD and be non-empty.
				if (type.equals(MsgUtils.LOVE_SCIENCE)) {
					String webUrl = URLHelper.ROOT_URL + "/mobile3/pull/web/science.do?action=jump";
					String url = webUrl + "&userId=" + role.getUserId() + "&userType=" + role.getUserType() + "&areaAbb=" + role.getAreaAbb() + "&userType=" + role.getUserType() + "&session=" + role.getSession() + "&classId="
							+ role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone();

					go2WebView(url);
				} else if (UserLevelFilterUtil.authenticatedUserLevelFilterSD(SDHuDongMsgActivity.this, userLevel) && !StringUtil.isEmpty(type)) {
					if (type.equals(MsgUtils.ALBUM)) {
						IntentProjectUtil.startActivityByActionName(SDHuDongMsgActivity.this, IntentStaticString.ClassAlbumActivityStr);
					} else if (type.equals(MsgUtils.HOME_WORK)) {
						IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeworkListActivityStr);
					} else if (type.equals(MsgUtils.MSG_NOTIFY)) {
						// userType 1 goes to its own notify list. Other users get the
						// group-and-one list with sendType "4".
						if (role != null && role.getUserType() == 1) {
							IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherMsgNotifyListActivityStr);
						} else {
							Intent in = new Intent();
							in.putExtra("sendType", "4");
							in.setClass(mContext, GroupAndOneListActivity.class);
							mContext.startActivity(in);
						}
					} else if (type.equals(MsgUtils.COURSE_SCHEDULE)) {
						String webUrl = URLHelper.ROOT_URL;
						String url = "";
						if (null != role && role.getUserType() == 1) {
							url = webUrl + "/mobile3/pull/web/course.do?action=scheduleForTeacher" + "&teacherId=" + String.valueOf(role.getUserId()) + "&areaAbb=" + role.getAreaAbb();
						} else {
							url = webUrl + "/mobile3/pull/web/course.do?action=scheduleForStudent" + "&classId=" + String.valueOf(classId) + "&userId=" + String.valueOf(role.getUserId()) + "&areaAbb=" + role.getAreaAbb();
						}
						go2WebView(url);
					} else if (type.equals(MsgUtils.CHECK_SCORE)) {
						String url = "";
						if (null != role && role.getUserType() == 1) {
							url = "http://203.0.113.10/examscore.do?action=index&type=1&objectid=" + role.getUserId() + "&abb=" + role.getAreaAbb();
						} else {
							url = "http://203.0.113.10/examscore.do?action=index&type=3&objectid=" + role.getUserId() + "&abb=" + role.getAreaAbb();
						}
						go2WebView(url);
					} else if (type.equals(MsgUtils.COURSE_VIDEO)) {
						String webUrl = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
						String url;
						if (null != role) {
							url = String.format(webUrl, role.getUserId(), role.getUserType(), role.getAreaAbb(), role.getSchoolId());
						} else {
							url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=0";
						}
						go2WebView(url);
					} else if (type.equals(MsgUtils.CLASS_GROUNP)) {
						try {
							// Opens the chat for the first group returned, if any. When there are
							// none, the user is shown a toast and then routed to complete or
							// register screens (free users) or to group contacts, unless
							// gotoNolong returns true.
							List<ContactsGroups> list = ContactsDBHelper.getInstance(mContext).queryGroups(20);
							if (null != list && list.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("groups", list.get(0));
								IntentProjectUtil.startActivityByActionName(SDHuDongMsgActivity.this, IntentStaticString.ChatActivityStr, bundle);
							} else {
								ToastUtil.showToast(SDHuDongMsgActivity.this, "你还没有班级群哦，请先加载通讯录数据");
								if (UIUtil.isFreeUser()) {
									boolean bol = false;
									try {
										// findRole failing leaves bol false, so the register
										// screen is shown.
										bol = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
									} catch (SQLException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (bol) {
										UIUtil.completeUi(SDHuDongMsgActivity.this);
									} else {
										UIUtil.registerUi(SDHuDongMsgActivity.this);
									}
								} else {
									if (!UIUtil.gotoNolong(mContext, role.getUserId())) {
										Bundle bundle = new Bundle();
										bundle.putInt("formeIndex", 1);
										IntentProjectUtil.startActivityByActionName(SDHuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, bundle);
									}
								}
							}
						} catch (SQLException e) {
						}
					} else if (type.equals(MsgUtils.NOTIFY)) {
						try {
							// Marks unread notices as read and broadcasts the database-change
							// action before opening the notice screen, so listeners can update
							// their counts.
							MsgDBHelper.getInstance().updateUnReadGonggao();
							Intent intent = new Intent();
							intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
							UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
							IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.SchoolNoticeActivity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type.equals(MsgUtils.KID_WHERE)) {

						String url = "http://h5.kudolo.com/Home/login?encryptSting=" + MsgUtils.getKuDuoLaAddress(role.getUserId(), role.getAvatarThumb());
						go2WebView(url);
					} else if (type.equals(MsgUtils.GROW_TREE)) {
						String url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/pull/web/growtree.do?action=index&userId=" + role.getUserId() + "&userType=" + role.getUserType() + "&areaAbb=" + role.getAreaAbb();
						go2WebView(url);
					} else if (type.equals(MsgUtils.WEEKLY_SELECTION)) {
						try {
							// Stores the public-account chat messages in the shared static field
							// before starting the next screen.
							Contacts_Utils.mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount(22);
							Intent intent = new Intent(mContext, PublicAccountListFragment.class);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		hudong_listview = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.jx_hudong_listview);
		cp_list_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.jx_cp_list_layout);
		grow_moment_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_layout);
		grow_moment_gridView = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_image_listview);
		// userType 1 sees only the message list. All other users get the photo strip, the pick and
		// take buttons, and the recommendation images.
		if (role.getUserType() == 1) {
			hudong_listview.setVisibility(View.VISIBLE);

		} else {
			grow_moment_linear.setVisibility(View.VISIBLE);
			grow_moment_linear.setOnClickListener(this);
			// Added to the layout and set as the grid's empty view, so it shows until a photo
			// response gives the grid an adapter.
			View emptyView = getLayoutInflater().inflate(R.layout.grow_moment_empty_view, null);
			grow_moment_linear.addView(emptyView);
			grow_moment_gridView.setVisibility(View.VISIBLE);
			grow_moment_gridView.setEmptyView(emptyView);
			grow_moment_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					IntentProjectUtil.startActivityByActionName(SDHuDongMsgActivity.this, IntentStaticString.ClassAlbumActivityStr);
				}
			});

			pickPhotoView = (ImageView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_pick_photo);

			takePhotoView = (ImageView) mcontentlinearlayout.findViewById(R.id.jx_growing_moment_take_photo);

			pickPhotoView.setOnClickListener(this);
			takePhotoView.setOnClickListener(this);

			cp_list_linear.setVisibility(View.VISIBLE);
			cpImageOne = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.cp_image1);
			cpImageTwo = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.cp_image2);
			cpImageOne.setOnClickListener(this);
			cpImageTwo.setOnClickListener(this);
			// Default images stay visible until updateRecommendCpTypeView loads a valid background
			// URL.
			cpImageOne.setDefaultImageResId(R.drawable.intert_study);
			cpImageTwo.setDefaultImageResId(R.drawable.safe_school);

		}

		refreshableScroll = pullListView.getRefreshableView();

		refreshableScroll.addView(mcontentlinearlayout);

	}

	private void initToolsData() {
		// Under other package names the list stays empty, and the grid shows no tools.
		list.clear();
		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {
			// userType 1 with a non-zero level gets six tools. Every other role gets nine,
			// including homework, notices and the class group.
			if (role.getUserType() == 1 && role.getLevel() != 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "课程表");
				map.put("type", MsgUtils.COURSE_SCHEDULE);
				map.put("image", R.drawable.jx_course_select + "");
				list.add(map);

                map = new HashMap<String, String>();
                map.put("name", "成绩查询");
                map.put("type", MsgUtils.CHECK_SCORE);
                map.put("image", R.drawable.jx_score + "");
                list.add(map);

                map = new HashMap<String, String>();
                map.put("name", "每周精选");
                map.put("type", MsgUtils.WEEKLY_SELECTION);
                map.put("image", R.drawable.h_public_accont_icon + "");
                list.add(map);
				
				map = new HashMap<String, String>();
				map.put("name", "爱科学");
				map.put("type", MsgUtils.LOVE_SCIENCE);
				map.put("image", R.drawable.sd_science + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "教学视频");
				map.put("type", MsgUtils.COURSE_VIDEO);
				map.put("image", R.drawable.jx_videos + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "看相册");
				map.put("type", MsgUtils.ALBUM);
				map.put("image", R.drawable.jx_photo + "");
				list.add(map);

            } else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "作业");
				map.put("type", MsgUtils.HOME_WORK);
				map.put("image", R.drawable.jx_send_homework + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "通知");
				map.put("type", MsgUtils.MSG_NOTIFY);
				map.put("image", R.drawable.jx_class_inform + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "课程表");
				map.put("type", MsgUtils.COURSE_SCHEDULE);
				map.put("image", R.drawable.jx_course_select + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "爱科学");
				map.put("type", MsgUtils.LOVE_SCIENCE);
				map.put("image", R.drawable.sd_science + "");
				list.add(map);
				
				map = new HashMap<String, String>();
				map.put("name", "成绩查询");
				map.put("type", MsgUtils.CHECK_SCORE);
				map.put("image", R.drawable.jx_score + "");
				list.add(map);

                map = new HashMap<String, String>();
                map.put("name", "班级公告");
                map.put("type", MsgUtils.NOTIFY);
                map.put("image", R.drawable.jx_class_notic + "");
                list.add(map);

                map = new HashMap<String, String>();
                map.put("name", "每周精选");
                map.put("type", MsgUtils.WEEKLY_SELECTION);
                map.put("image", R.drawable.h_public_accont_icon + "");
                list.add(map);

                map = new HashMap<String, String>();
				map.put("name", "教学视频");
				map.put("type", MsgUtils.COURSE_VIDEO);
				map.put("image", R.drawable.jx_videos + "");
				list.add(map);

				map = new HashMap<String, String>();
				map.put("name", "班级群");
				map.put("type", MsgUtils.CLASS_GROUNP);
				map.put("image", R.drawable.jx_class_talks + "");
				list.add(map);

            }

		}
		// Runs on every path, which ends the loading dialog opened in onCreate.
		closeDialog();
	}

	/**
	 * Appends three fixed entries (homework, notify, notice) with their tagline texts. Under other
	 * package names, templist stays empty.
	 */
	private void initData() {
		if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "作业");
			map.put("type", MsgUtils.HOME_WORK);

			msgDBHelper.queryNewShouYe(7);
			map.put("context", "短信，语音，图片一应俱全，还有作业报告喔！");
			map.put("image", R.drawable.jx_send_homework + "");
			templist.add(map);

			map = new HashMap<String, String>();
			map.put("name", "通知");
			map.put("context", "责任在心，使命必达！");
			map.put("type", MsgUtils.MSG_NOTIFY);
			map.put("image", R.drawable.jx_class_inform + "");
			templist.add(map);

			map = new HashMap<String, String>();
			map.put("name", "公告");
			map.put("type", MsgUtils.NOTIFY);
			map.put("image", R.drawable.jx_class_notic + "");
			map.put("context", "班级公告，高效，便捷！");
			msgDBHelper.queryNewShouYe(9);
			templist.add(map);
		}

	}

	final void upNewmsg() {
		// Runs 10 ms later on the handler. The count is the sum of every "unRead" value: entries
		// holding "2" and "3" broadcast newMsg 5, and no such keys broadcast 0.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int count = 0;
				if (null != templist) {
					for (Map<String, String> map : templist) {
						if (null != map && null != map.get("unRead")) {
							count += Integer.parseInt(map.get("unRead"));
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("newMsg", count);
				// The action depends on the package name, and two packages share the same action.
				// An unmatched package sends an intent with no action set.
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					intent.setAction("com.gd.new_msg");
				} else if (pkName.equals("teltaren.xxt.gz")) {
					intent.setAction("com.gz.new_msg");
				} else if (pkName.equals("com.kuaike.app")) {
					intent.setAction("com.jx.new_msg");
				} else if (pkName.equals("cn.ixmera.xxt.shandong")) {
					intent.setAction("com.sd.new_msg");
				} else if (pkName.equals("cn.teltaren.xxt.hebei")) {
					intent.setAction("com.sd.new_msg");
				}
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
			}
		}, 10L);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Makes sure the database helper exists before later callbacks use it. A failed lookup is
		// only logged and leaves it null.
		if (null == msgDBHelper) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void updateAd() {
		loadAds();
	}

	private void registerReceiver() {
		// Filters only for MESSAGETIP on the local broadcast manager, not on the system-wide one.
		smsBroadCastReceiver = new MessageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(smsBroadCastReceiver, filter);
	}

	public class MessageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ModuleBroadcastAction.MESSAGETIP.equals(action) || ModuleBroadcastAction.MESSAGEDBCHANGET.equals(action)) {
				// Only userType 1 shows the message list, so other roles ignore the broadcast.
				if (role.getUserType() == 1) {
					templist.clear();
					initData();

					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 1 broadcasts the unread count and, for userType 1, rebinds the list adapter
			// to templist. Message 2 only notifies the tool grid adapter.
			if (msg.what == 1) {
				upNewmsg();
				if (role != null && role.getUserType() == 1) {
					if (newAdapter != null) {
						newAdapter.setList(templist);
						newAdapter.notifyDataSetChanged();
						hudong_listview.setAdapter(newAdapter);
					}
				}
			} else if (msg.what == 2) {
			    if (toolsAdapter != null) {
					toolsAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 3) {
				// Posts instead of handling inline, so the message 1 work runs on a later pass of
				// the message loop.
				handler.post(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				});
			} else if (msg.what == 4) {
			} else if (msg.what == 5) {
				// Issues a request with this activity as callback, so its result arrives in
				// onGetResult.
				HomeRequestApi.getInstance().gdExtendActivity(SDHuDongMsgActivity.this, SDHuDongMsgActivity.this);
			}

		}
	};
	/**
	 * Shared image loader used to fetch the recommendation backgrounds into the NetworkImageViews.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	private void loadAds() {
		HomeRequestApi.getInstance().getFujianShouyeAds(this, 3, 0L, 1, this);
	}

	private void updateTermWeekCount() {
		HomeRequestApi.getInstance().getTermWeekCount(this, this, 0);
	}

	private void updateCpRecommendType() {
		FoundRequestApi.getInstance().queryCpRecommendType(this, this);
	}

	private void getMoreData() {
		// Requests album data for the current classId. The result comes back through onGetResult.
		ClassAlbumRequestApi.getInstance().albumList(this, String.valueOf(this.classId), 1, 0, 5, this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		Bundle bundle;
		if (vId == R.id.jx_huodong_setting) {
			// The term-week setting screen requires only the registered-level filter, while the
			// photo actions below require the authenticated filter.
			if (UserLevelFilterUtil.registeredUserLevelFilterSD(SDHuDongMsgActivity.this, userLevel)) {
				this.startActivity(new Intent(this, TermWeekSettingActivity.class));
			}
		} else if (vId == R.id.jx_growing_moment_pick_photo) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterSD(this, userLevel)) {
				bundle = new Bundle();
				bundle.putString("formIdentify", "JXHuDongMsgActivity");
				bundle.putLong("classId", classId);
				bundle.putBoolean("flag", false);
				// Allows up to nine pictures. Setting needRefreshPicture makes the next onResume
				// reload the photo strip.
				bundle.putInt("pictureMaxCount", 9);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, bundle);
				needRefreshPicture = true;
			}
		} else if (vId == R.id.jx_growing_moment_take_photo) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterSD(this, userLevel)) {
				boolean isSearchResult = false;
				// Checks whether the camera permission is granted to this app's own package. If it
				// is denied, the user sees a toast instead of the camera screen.
				int hasPermission = getPackageManager().checkPermission(Manifest.permission.CAMERA, pkName);
				isSearchResult = (hasPermission == PackageManager.PERMISSION_GRANTED) ? true : false;
				if (isSearchResult) {
					bundle = new Bundle();
					bundle.putString("formIdentify", "JXHuDongMsgActivity");
					bundle.putLong("classId", classId);
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.CameraActivityStr, bundle);
					needRefreshPicture = true;
				} else {
					Toast.makeText(mContext, "打开相机权限被关闭，请打开！", Toast.LENGTH_LONG).show();
				}
			}

		} else if (vId == R.id.jx_growing_moment_layout) {
			if (UserLevelFilterUtil.authenticatedUserLevelFilterSD(SDHuDongMsgActivity.this, userLevel)) {
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ClassAlbumActivityStr);
			}

		} else if (vId == R.id.cp_image1) {

		} else if (vId == R.id.cp_image2) {

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onGetResult(String requestUrl, String requestCmd, JSONObject response, int type) {
		// Ends any pull-to-refresh animation first, whatever the response holds.
		pullListView.onRefreshComplete();
		try {
			// Responses with type 1, a null body or cmd -1 are ignored. Only type 0 is handled:
			// the first three branches match the response cmd, and the last two match the
			// requestCmd string.
			if (type != 1) {
				if (response != null) {
					if (response.getInt("cmd") != -1) {
						if (type == 0) {
							int cmd = response.getInt("cmd");

							if (cmd == 10028) {
								PublicCountDetailBean mbean = JsonUtil.parseObject(response.toString(), PublicCountDetailBean.class);
								if (null != mbean && null != mbean.getItems()) {
									// The detail list is never cleared here, so each insert passes
									// every item collected so far in this activity's lifetime.
									for (PublicCountDetailsList list : mbean.getItems()) {
										mpubliccountdetailslist.add(list);
									}
									try {
										ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(mpubliccountdetailslist);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if (cmd == 10071) {
								HomeGuangGaoItem guangGaoItem = JsonUtil.parseObject(response.toString(), HomeGuangGaoItem.class);
								if (null != guangGaoItem && null != guangGaoItem.getItems()) {
									dataList2.clear();
									ArrayList<GuangGaoBean> items = guangGaoItem.getItems();
									ArrayList<GuangGaoBean> bl = new ArrayList<GuangGaoBean>();
									for (GuangGaoBean bean : items) {
										dataList2.add(bean);
										bl.add(bean);
									}

									if (pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")) {
										List<String> imageUris = new ArrayList<String>();
										for (int i = 0; i < dataList2.size(); i++) {
											imageUris.add(dataList2.get(i).getAdImage());
										}
										// The slideshow pages follow dataList2 order, so page
										// position i maps to dataList2 entry i in the click
										// listener.
										flashView.setImageUris(imageUris);
										flashView.setOnPageClickListener(new FlashViewListener() {

											@Override
											public void onClick(int position) {
												// Ad clicks require the registered-level filter. The
												// url, image, id and title of the clicked ad go to
												// the browser.
												if (UserLevelFilterUtil.registeredUserLevelFilterSD(SDHuDongMsgActivity.this, userLevel)) {
													String url = dataList2.get(position).getAdUrl();
													String bannerUrl = dataList2.get(position).getAdImage();
													String title = dataList2.get(position).getTitle();
													gotoWebView(url, bannerUrl, String.valueOf(dataList2.get(position).getId()), title);
												}
											}
										});
										flashView.setVisibility(View.VISIBLE);
									}
								}
							} else if (cmd == 100715) {
								if (null != response) {
									// A missing key keeps the current value, so a response with
									// only "end" combines the new end with the existing start.
									if (!response.isNull("start")) {
										startDt = response.getLong("start");
									}
									if (!response.isNull("end")) {
										endDt = response.getLong("end");
									}
									long weeks = 0;
									if (endDt > 0 && startDt > 0 && endDt > startDt) {
										weeks = MsgUtils.getTermWeek(startDt, endDt);
										seekBar.setMax((int) weeks);
										weekCountView.setText("共" + weeks + "周");
										// Dates are saved only when the range is valid, so the
										// next initDate finds them and skips the server request.
										MsgUtils.updateTermStartWeek(this, role, startDt);
										MsgUtils.updateTermEndWeek(this, role, endDt);
									}
									// Between the two dates, the bar shows the current week. After
									// endDt, it shows the last week. Before startDt, progress is
									// left unchanged. If the range was invalid, weeks stays 0, so
									// the after-end case sets progress 0.
									if (DateUtil.getCurrentTime() > startDt && DateUtil.getCurrentTime() < endDt) {
										long cur = MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
										seekBar.setProgress((int) cur);
									} else if (DateUtil.getCurrentTime() > endDt) {
										if (endDt > 0) {
											seekBar.setProgress((int) weeks);
										}
									}
								}
							} else if ("100910".equals(requestCmd)) {
								FoundCpTypeList foundCpTypeList = JsonUtil.parseObject(response.toString(), FoundCpTypeList.class);
								if (foundCpTypeList != null && foundCpTypeList.getItems() != null) {
									recommendCpTypeList.clear();
									recommendCpTypeList.addAll(foundCpTypeList.getItems());
									updateRecommendCpTypeView();
								}
							} else if ("10053".equals(requestCmd)) {
								PhotosList photosList = JsonUtil.parseObject(response.toString(), PhotosList.class);
								if (photosList != null && photosList.getItems() != null && photosList.getItems().size() > 0) {
									// Cleared only when the response has items, so an empty
									// response keeps the previous photo strip.
									dataList.clear();
									Collection<PhotosItem> collection = photosList.getItems();
									List<PhotosItem> photosList2 = new ArrayList<PhotosItem>(collection);
									for (PhotosItem items : photosList2) {
										items.setPageindex(1);
									}
									Collections.sort(photosList2, new DateComparator());
									// Take photos from the newest albums until more than three have been collected
									boolean threePic = false;
									int num = 0;
									if (null != photosList2 && photosList2.size() > 0) {
										for (PhotosItem photosItems : photosList2) {
											List<Photos> photos = photosItems.getPhotos();
											if (null != photosItems && null != photos && photos.size() > 0) {
												for (Photos photo : photos) {
													if (null != photo) {
														dataList.add(photo);
														// num counts photos added before the current one, so
														// the fourth non-null photo trips the break. For
														// example, albums of 2 and 5 photos give 2 + 2 = 4
														// photos.
														if (num >= 3) {
															threePic = true;
															break;
														}
														num++;
													}
												}
											}
											if (threePic) {
												break;
											}
										}
									}
									if (dataList != null && dataList.size() > 0) {
										// Thumbnail URLs keep the collected order, so the newest
										// albums' photos come first in the grid.
										String[] morePicture = new String[dataList.size()];
										for (int i = 0; i < dataList.size(); i++) {
											morePicture[i] = dataList.get(i).getThumb();
										}
										grow_moment_gridView.setAdapter(new GrowMomentGridAdapter(morePicture, mContext));
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Orders albums newest first: an item with a larger getDt sorts ahead.
	 */
	private class DateComparator implements Comparator<PhotosItem> {
		@Override
		public int compare(PhotosItem lhs, PhotosItem rhs) {
			if (lhs.getDt() < rhs.getDt()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Used for ad pages: passes url, image, title, type 2 and isOnly true to the browser.
	 */
	protected void gotoWebView(String url, String img, String id, String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", img);
		bundle.putString("title", title);
		bundle.putInt("type", 2);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Used for tool pages: passes only the url and fromType 1, and starts from the application
	 * context.
	 */
	final void go2WebView(String url) {
		Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
		intent.putExtra("url", url);
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void updateRecommendCpTypeView() {
		// With no recommended items, the whole panel is hidden.
		if (recommendCpTypeList.size() <= 0) {
			cp_list_linear.setVisibility(View.GONE);
		} else {
			int count = recommendCpTypeList.size();
			// Fills at most two views in order. With three items, only indexes 0 and 1 are used.
			// With one item, cpImageTwo keeps its default image and earlier click listener.
			for (int i = 0; i < count && i < RECOMMEND_CP_TYPE_MAX_COUNT; i++) {
				NetworkImageView imageView = null;
				if (i == 0) {
					imageView = cpImageOne;
				} else {
					imageView = cpImageTwo;
				}
				FoundCpTypeBean cpTypeBean = recommendCpTypeList.get(i);
				// Loads a background only when it is a non-empty URL. Otherwise the view keeps its
				// default drawable.
				if (!StringUtil.isEmpty(cpTypeBean.getBackground()) && UIUtil.isUrl(cpTypeBean.getBackground())) {
					imageView.setImageUrl(cpTypeBean.getBackground(), mmimageLoader);
				}
				// The tag carries the bean, so the click listener reads the item that belongs to
				// the clicked view. This listener replaces the activity as click listener for that
				// view.
				imageView.setTag(cpTypeBean);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FoundCpTypeBean cpType = (FoundCpTypeBean) v.getTag();
						Bundle bundle = new Bundle();
						bundle.putInt("categoryType", cpType.getId());
						bundle.putString("categoryName", cpType.getName());
						// Builds an implicit intent whose action is the activity string with a
						// "jx" prefix, and passes the category id and name as extras.
						String action = "jx" + IntentStaticString.ZheJiangStudyRecommendAppActivityStr;
						Intent intent = new Intent(action + "");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			cp_list_linear.setVisibility(View.VISIBLE);
		}
	}

}
