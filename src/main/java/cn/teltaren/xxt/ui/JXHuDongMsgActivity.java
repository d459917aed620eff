/*
 * Builds a home screen for home–school interaction: a pull-to-refresh scroll view wraps one
 * inflated content layout. That layout holds a paged tool grid, a message summary list, a
 * term-week progress bar, an ad slideshow, a scrolling notice and a recent-photos grid. onCreate
 * reads the current role from BaseApplication, fills templist from the local message database and
 * builds the tool list, then starts network requests. All replies arrive in onGetResult and are
 * dispatched by their "cmd" field or api name. Message 1 on the main handler recomputes the unread
 * total and rebinds the summary list; onRestart, onResume and the MESSAGETIP local broadcast all
 * lead there. Tool taps and clicks end in toolItemJump or onClick, which open other screens or a
 * BrowserActivity with built query strings.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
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
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.adapter.GrowMomentGridAdapter;
import cn.teltaren.xxt.adapter.JXHudongMsgAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.MarqueeTextView;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.NumberSeekBar;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.io.File;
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
 * Implements IApiCallBack so every request started here can pass this activity as its callback and
 * be answered in onGetResult; the marquee interface lets the notice bar hide itself through
 * scrollCallback.
 */
@SuppressLint("NewApi")
public class JXHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, MarqueeTextView.scrollCallbackInterface {
	/**
	 * Tools per grid page, kept as a float so list.size() / APP_PAGE_SIZE keeps its fraction for
	 * Math.ceil: 8 parent tools give 2 pages, and 6 teacher tools give ceil(1.5) = 2 pages.
	 */
	private static final float APP_PAGE_SIZE = 4.0f;
	private Intent intent;
	/**
	 * Rows of the message summary list, one map per category with keys name, image, type, context
	 * and, for some rows, time and unRead. newAdapter is built on this same list, so callers clear
	 * it and refill it through initData before notifying the adapter.
	 */
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	/**
	 * Tool entries for the paged grid, rebuilt by initToolsData and read by MyHandler when it
	 * creates each AppAdapter page.
	 */
	private List<Map<String, String>> list;
	private int userType;
	private DataLoading dataLoad;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final byte OPEN_CAMERA_ALBUM=5;
	private TextView weekCountView;
	private LinearLayout txt_notice_linear;
	private MarqueeTextView txt_notice_content;
	private ImageView txt_notice_close_img;
	private NetworkImageView cpImageOne,cpImageTwo;
	private NoScrollGridView grow_moment_gridView;
	private LinearLayout linear_tools_id ;
	private LinearLayout mcontentlinearlayout;
	NoScrollListView hudong_listview;
	private ImageView back;
	private XxtScrollLayout mScrollLayout;
	private PageControlView pageControl;
	FlashView flashView;
	private TextView hudongTitle;
	private MyCenterReceiver centerReceiver;
	PullToRefreshScrollView pullListView;
	private ImageView pickPhotoView,takePhotoView;
	/**
	 * Grows across replies: each public-count reply appends its items, and the whole accumulated
	 * list is then written to the contacts database.
	 */
	private ArrayList<PublicCountDetailsList>mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	private  LinearLayout cp_list_linear;
	private  LinearLayout grow_moment_linear;
	private  HighlightImageView creatNotice;
	private MsgDBHelper msgDBHelper = null;
	private NumberSeekBar seekBar;
	/**
	 * Ad items from the latest ad reply; the slideshow click listener indexes this list by page
	 * position, so it must stay in the same order as the image URLs handed to flashView.
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	ArrayList<String> imageUrls;
	private int position;
	SelectPicPopupWindow menuWindow;
	/**
	 * Term start and end, compared against DateUtil.getCurrentTime(); 0 means unknown, and week
	 * counts are computed only when both are positive and the end is after the start.
	 */
	private long startDt=0;
	private long endDt=0;
	private String bannertype="";
	/**
	 * Photos currently shown in the growing-moment grid; a grid tap at a position at or past its
	 * size opens the photo menu instead of the album.
	 */
	final List<Photos> dataList = new ArrayList<Photos>();
	/**
	 * Set when the camera or picture picker is launched, so the next onResume reloads the album
	 * once and clears the flag.
	 */
	boolean needRefreshPicture = false;
	List<Image> picList= new ArrayList<Image>();
	private List<Image> picSelect= new ArrayList<Image>();
	private int picIndex = 0;
	private  ArrayList<File>detelefile = new ArrayList<File>();
	/**
	 * Handles the two buttons of SelectPicPopupWindow; the window is dismissed before anything
	 * else, so it closes even when the count limit returns early.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			boolean flag;
			int id = v.getId();
			if(picList.size()>9){
				ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
				return;
			}
			if (id == R.id.btn_take_photo) {

				// Only checks whether the camera permission is already granted for the inherited
				// pkName; when it is not, the user gets a toast and nothing is launched.
				if(getPackageManager().checkPermission(Manifest.permission.CAMERA,pkName)==PackageManager.PERMISSION_GRANTED){
					flag=true;
				}else{
					flag=false;
				}
				if(flag){
					Bundle bundle=new Bundle();
					// The caller name and class id tell the camera screen where the photo belongs.
					bundle.putString("formIdentify", "JXHuDongMsgActivity");
					bundle.putLong("classId", classId);
					IntentProjectUtil.startActivityByActionName(JXHuDongMsgActivity.this,IntentStaticString.CameraActivityStr, bundle);
					// Set after the launch so the album grid is refetched when this screen
					// resumes.
					needRefreshPicture = true;
				}else{
					Toast.makeText(mContext, "打开相机权限被关闭，请打开！", Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.btn_pick_photo) {

				Bundle bundle=new Bundle();
				bundle.putString("formIdentify", "JXHuDongMsgActivity");
				bundle.putLong("classId", classId);
				bundle.putBoolean("flag", false);
				// The picker is limited to 9 pictures, the same limit as the size check above.
				bundle.putInt("pictureMaxCount", 9);
				IntentProjectUtil.startActivityByActionName(JXHuDongMsgActivity.this,IntentStaticString.PickPictureActivityStr, bundle);
				needRefreshPicture = true;
			}
		}
	};
	private ImageView img_notice_close_img;
	int classId;
	int userLevel;
	
	Context mContext;
	/**
	 * Click handler shared by every tool GridView page; it reads the tool type from the list held
	 * by the tapped cell's AppAdapter.ViewHolder at the clicked position.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			AppAdapter.ViewHolder holder = (AppAdapter.ViewHolder) view.getTag();
			// Every tool map built by initToolsData has a "type" entry, which the equals calls
			// below rely on to avoid a null dereference.
			String type = (String) ((Map) holder.getList().get(position)).get("type");
			//在线教育和孩子在哪不需要用户等级权限
			if(type.equals (MsgUtils.COURSE_VIDEO)||type.equals (MsgUtils.KID_WHERE)||UserLevelFilterUtil.authenticatedUserLevelFilterJX(JXHuDongMsgActivity.this, userLevel)){
				toolItemJump(type);
			}
		}

	};

	/**   
	 * 刷新ScrollView  
	 */
	private ScrollView refreshableScroll = null;
	public int n = 0;

	// 1:刷新消息列表 3:再次刷新消息列表 5:请求扩展活动
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 first schedules the unread-count broadcast, then pushes templist into the
			// adapter and sets it on the list view again so the list redraws; it does nothing more
			// when role or the adapter is not ready yet.
			if (msg.what == 1) {
				upNewmsg();
				if (role != null && newAdapter != null) {
					newAdapter.setList(templist);
					newAdapter.notifyDataSetChanged();
					hudong_listview.setAdapter(newAdapter);
				}
			} else if (msg.what == 3) {
				// Message 3 does not refresh at once: it posts a runnable that sends message 1, so
				// the refresh happens on a later pass of the main looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				});
			} else if (msg.what == 5) {
				// Message 5 asks for the extended activity data, with this activity as both
				// context and result callback.
				HomeRequestApi.getInstance().gdExtendActivity(JXHuDongMsgActivity.this, JXHuDongMsgActivity.this);
			}
		}
	};

	/**
	 * Returning to the screen rebuilds the summary rows. The list is cleared first because
	 * initData only appends, so skipping the clear would show each category twice.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		templist.clear();
		initData();
		// notificationFlag is 1 while this screen is active and reset to 0 in onPause.
		Contacts_Utils.notificationFlag = 1;
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Contacts_Utils.notificationFlag = 0;
	}

	JXHudongMsgAdapter newAdapter;

	/**
	 * Order matters: the role fields are read before initDate, initView finds hudong_listview
	 * before initAdapter uses it, and dataLoad and myHandler exist before the posted runnable
	 * starts MyThread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_hudong_msg_layout);
		mContext=this;
		// This loading dialog is closed at the end of initToolsData.
		if(!isFinishing()){
			showDialog("正在加载，请稍候...");
		}
		
		list = new ArrayList<Map<String, String>>();
		role = BaseApplication.getRole();
		userType = BaseApplication.getRole().getUserType();
		classId=BaseApplication.getRole().getClassId();
		userLevel=BaseApplication.getRole().getLevel();
		
		// If getInstance throws, msgDBHelper stays null here; onResume tries to get it again.
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		initDate();
		initView();
		initAdapter();
		dataLoad = new DataLoading();
		myHandler = new MyHandler(this, 1);
		// Posted so the tool list and its pages are built after onCreate returns. The worker
		// thread only sends a message back to myHandler, so the GridViews are still created on the
		// main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				initToolsData();
				MyThread myt = new MyThread();
				Thread td = new Thread(myt);
				td.start();
			}
		});

		// Builds the four summary rows into the same list the adapter was given in initAdapter.
		templist.clear();
		initData();
		Contacts_Utils.notificationFlag = 1;

		// Network requests start only after the views they fill have been looked up in initView.
		jxXXTUpdateDate();
		registerReceiver();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver(){
		// Registered on the local broadcast manager, so only broadcasts sent inside this process
		// arrive; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);


		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);
	}

	/**
	 * On the new-message tip broadcast it reruns onRestart, which rebuilds the summary rows and
	 * sends refresh message 1.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ModuleBroadcastAction.MESSAGETIP.equals(action)){
				onRestart();
			}
		}
	}

	/**
	 * Chooses requests by user level: level 2 also loads the banner notice and the album, every
	 * level loads ads, and level 1 or above loads term weeks. For example, level 0 sends only the
	 * ad request. Pull-to-refresh calls this again.
	 */
	final void jxXXTUpdateDate() {

		if(userLevel==2){
			updateBannerMsg();
			getMoreData();
		}
		updateAd();
		if(userLevel>=1){
			updateTermWeekCount();
		}
	}

	/**
	 * Reads the stored term start and end for the role; a term-week reply later overwrites both
	 * and stores the new values.
	 */
	private void initDate() {
		startDt=MsgUtils.getStartTermWeek(JXHuDongMsgActivity.this, role);
		endDt=MsgUtils.getEndTermWeek(JXHuDongMsgActivity.this, role);
	}

	private void initAdapter(){
		newAdapter = new JXHudongMsgAdapter(JXHuDongMsgActivity.this, templist);
		hudong_listview.setAdapter(newAdapter);
		hudong_listview.setVisibility(View.VISIBLE);
	}

	/**
	 * The bar starts with max 0 and stays empty unless both dates are valid. Otherwise max is the
	 * term's week count and progress is the count from term start to now: if getTermWeek gives 20
	 * and 5, the bar shows 5 of 20 and the label reads 共20周.
	 */
	private void initSeekBar() {
		seekBar = (NumberSeekBar)findViewById(R.id.bar0);
		seekBar.setTextColor(0xffffffff);
		seekBar.setMyPadding(10, 10, 10,0);
		seekBar.setTextPadding(0, 0);
		seekBar.setTextSize(18);
		seekBar.setMax(0);
		weekCountView=(TextView)findViewById(R.id.jx_term_week_count);
		if(startDt>0&&endDt>0&&endDt>startDt){
			long totalWeekCount=MsgUtils.getTermWeek(startDt, endDt);
			seekBar.setMax((int)totalWeekCount);
			weekCountView.setText("共"+totalWeekCount+"周");
			long progress=MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
			seekBar.setProgress((int)progress);
		}
	}
	/**
	 * The content layout is inflated without a parent and all its children are looked up through
	 * mcontentlinearlayout; only after that is it added to the pull-to-refresh ScrollView. The
	 * seek bar and settings button come from the activity layout instead.
	 */
	private void initView() {
		hudongTitle = (TextView) findViewById(R.id.jx_hudong_title);
		if(role!=null&&role.getUserType()==1){
			hudongTitle.setText(R.string.jx_study_circle_teacher);
		}
		pullListView = (PullToRefreshScrollView) findViewById(R.id.jx_msg_refreshlistview_id);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);   // 允许下拉刷新
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull indicator is closed at once and the requests are sent again;
				// onGetResult also calls onRefreshComplete for every reply.
				pullListView.onRefreshComplete();
				jxXXTUpdateDate();
			}
		});
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.jx_hudong_msg_content_layout, null);
		initSeekBar();
		creatNotice=(HighlightImageView)findViewById(R.id.jx_huodong_setting);
		creatNotice.setOnClickListener(this);
		creatNotice.setVisibility(View.GONE);
		flashView = (FlashView)mcontentlinearlayout.findViewById(R.id.jx_found_slideshowView);
		mScrollLayout = (XxtScrollLayout) mcontentlinearlayout.findViewById(R.id.ScrollLayoutTest);
		linear_tools_id = (LinearLayout) mcontentlinearlayout.findViewById(R.id.linear_tools_id);
		hudong_listview=(NoScrollListView)mcontentlinearlayout.findViewById(R.id.jx_hudong_listview);
		cp_list_linear = (LinearLayout)mcontentlinearlayout.findViewById(R.id.jx_cp_list_layout);
		grow_moment_linear=(LinearLayout)mcontentlinearlayout.findViewById(R.id.jx_growing_moment_layout);
		grow_moment_gridView=(NoScrollGridView)mcontentlinearlayout.findViewById(R.id.jx_growing_moment_image_listview);
		// Roles other than teacher (userType 1) get the growing-moment photo section and the cp
		// image entries.
		if(role.getUserType()!=1){
			grow_moment_linear.setVisibility(View.VISIBLE);
			grow_moment_linear.setOnClickListener(this);
			// The empty view is added inside the section so the grid shows it until an adapter
			// with photos is set.
			View emptyView=getLayoutInflater().inflate(R.layout.grow_moment_empty_view, null);
			grow_moment_linear.addView(emptyView);
			grow_moment_gridView.setVisibility(View.VISIBLE);
			grow_moment_gridView.setEmptyView(emptyView);
			grow_moment_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Positions at or past the loaded photos open the take/pick menu; a tap on an
					// existing photo opens the class album.
					if(position>=dataList.size()){
						menuWindow = new SelectPicPopupWindow(((Activity)mContext), itemsOnClick);
						menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else{
						IntentProjectUtil.startActivityByActionName(JXHuDongMsgActivity.this, IntentStaticString.ClassAlbumActivityStr);
					}
				}});
			pickPhotoView=(ImageView)mcontentlinearlayout.findViewById(R.id.jx_growing_moment_pick_photo);
			takePhotoView=(ImageView)mcontentlinearlayout.findViewById(R.id.jx_growing_moment_take_photo);
			pickPhotoView.setOnClickListener(this);
			takePhotoView.setOnClickListener(this);
			// The pick-photo button and the cp list are hidden, but the cp images still get click
			// listeners and default drawables.
			pickPhotoView.setVisibility(View.GONE);
			cp_list_linear.setVisibility(View.GONE);
			cpImageOne=(NetworkImageView)mcontentlinearlayout.findViewById(R.id.cp_image1);
			cpImageTwo=(NetworkImageView)mcontentlinearlayout.findViewById(R.id.cp_image2);
			cpImageOne.setOnClickListener(this);
			cpImageTwo.setOnClickListener(this);

			cpImageOne.setDefaultImageResId(R.drawable.jx_hudong_parent_attendance_new);
			cpImageTwo.setDefaultImageResId(R.drawable.jx_hudong_parent_course_video);


		}
		
		txt_notice_linear=(LinearLayout)mcontentlinearlayout.findViewById(R.id.jx_txt_notice_linear);
		txt_notice_close_img=(ImageView)mcontentlinearlayout.findViewById(R.id.jx_txt_notice_close_img);
		txt_notice_content=(MarqueeTextView)mcontentlinearlayout.findViewById(R.id.jx_txt_notice_content);

		// The inflated layout becomes the ScrollView's child, so the whole page scrolls and takes
		// part in pull-to-refresh.
		refreshableScroll = pullListView.getRefreshableView();
		refreshableScroll.addView(mcontentlinearlayout);
	}

	/**
	 * Rebuilds the tool list: a teacher with a nonzero level gets six tools, and every other role,
	 * including a teacher at level 0, gets eight. Each image is stored as the drawable id turned
	 * into text because the maps hold only strings.
	 */
	final void initToolsData() {
		list.clear();
		if(role.getUserType()==1&&role.getLevel()!=0){//老师

			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "考勤");
			map.put("type", MsgUtils.ATTENDANCE);
			map.put("image", ""
					+ R.drawable.zj_attendance);
			list.add(map);

			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "课程表");
			map2.put("type", MsgUtils.COURSE_SCHEDULE);
			map2.put("image", ""
					+ R.drawable.jx_course_select);
			list.add(map2);

			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "看相册");
			map3.put("type", MsgUtils.ALBUM);
			map3.put("image", ""
					+ R.drawable.jx_photo);
			list.add(map3);

			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("name", "在线教育");
			map4.put("type", MsgUtils.COURSE_VIDEO);
			map4.put("image", ""
					+ R.drawable.jx_videos);
			list.add(map4);

			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "成绩查询");
			map5.put("type", MsgUtils.CHECK_SCORE);
			map5.put("image", ""
					+ R.drawable.jx_score);
			list.add(map5);

			Map<String, String> map6 = new HashMap<String, String>();
			map6.put("name", "教学报告");
			map6.put("type", MsgUtils.GROWTH_REPORT);
			map6.put("image", ""
					+ R.drawable.jx_growth_report);
			list.add(map6);


		}else{//学生或家长
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "考勤");
			map.put("type", MsgUtils.ATTENDANCE);
			map.put("image", ""
					+ R.drawable.zj_attendance);
			list.add(map);


			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "通讯录");
			map2.put("type", MsgUtils.CONTACTS);
			map2.put("image", ""
					+ R.drawable.jx_contact_icon);
			list.add(map2);

			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "课程表");
			map3.put("type", MsgUtils.COURSE_SCHEDULE);
			map3.put("image", ""
					+ R.drawable.jx_course_select);
			list.add(map3);

			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("name", "成长树");
			map4.put("type", MsgUtils.GROW_TREE);
			map4.put("image", ""
					+ R.drawable.h_student_tree);
			list.add(map4);

			Map<String, String> map8 = new HashMap<String, String>();
			map8.put("name", "成长报告");
			map8.put("type", MsgUtils.GROWTH_REPORT);
			map8.put("image", ""
					+ R.drawable.jx_growth_report);
			list.add(map8);

			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "成绩查询");
			map5.put("type", MsgUtils.CHECK_SCORE);
			map5.put("image", ""
					+ R.drawable.jx_score);
			list.add(map5);
			
			Map<String, String> map6 = new HashMap<String, String>();
			map6.put("name", "孩子在哪");
			map6.put("type", MsgUtils.KID_WHERE);
			map6.put("image", ""
					+ R.drawable.jx_guide);
			list.add(map6);

			Map<String, String> map7 = new HashMap<String, String>();
			map7.put("name", "在线教育");
			map7.put("type", MsgUtils.COURSE_VIDEO);
			map7.put("image", ""
					+ R.drawable.jx_videos);
			list.add(map7);

		}
        // Closes the loading dialog opened in onCreate, since this is the last setup step that
        // runs on the main thread.
        closeDialog();
	}

	/**
	 * Appends four rows in a fixed order: homework, notice, announcement and chat, each filled
	 * from the newest local record of its kind. When there is no record, or the user id is 112 or
	 * -1, a fixed slogan is used. Teachers get slogan text in the first three rows even when a
	 * record exists. Callers must clear templist first.
	 */
	private void initData() {
		Map<String, String> mapA = new HashMap<String, String>();
		mapA.put("name", "作业");
		mapA.put("image", ""
				+ R.drawable.jx_send_homework);
		mapA.put("type", MsgUtils.HOME_WORK);
		// The record returned for code 7 feeds the homework row; only non-teacher roles see its
		// time, content and unread count.
		SendGroupsMsgBean shouYeB = msgDBHelper.queryNewShouYe(7);
		if (null != shouYeB && role.getUserId() != 112 && role.getUserId() != -1) {
			if(role.getUserType() ==1){
				mapA.put("context", "短信、语音、图片一应俱全！");
			}else{
				mapA.put("time", shouYeB.getDt() + "");
				mapA.put("context", shouYeB.getContent());
				mapA.put("unRead", shouYeB.getUnreadcount() + "");
			}
		} else {
			if(role.getUserType() ==1){
				mapA.put("context","短信、语音、图片一应俱全！");
			}else{
				mapA.put("context", "短信，语音，图片一应俱全，还有作业报告喔！");
			}

		}
		templist.add(mapA);

		Map<String, String> mapB = new HashMap<String, String>();
		if(role.getUserType() ==1){
			mapB.put("name", "通知");
			mapB.put("image", ""
					+ R.drawable.jx_class_inform);
		}else{
			mapB.put("name", "通知");
			mapB.put("image", ""
					+ R.drawable.jx_send_sms);
		}
		mapB.put("type", MsgUtils.MSG_NOTIFY);
		shouYeB = msgDBHelper.queryNewShouYe(4);
		if (null != shouYeB && role.getUserId() != 112 && role.getUserId() != -1) {
			if(role.getUserType() ==1){
				mapB.put("context", "责任在心，使命必达！");
			}else{
				mapB.put("time", String.valueOf(shouYeB.getDt()) );
				mapB.put("unRead", shouYeB.getUnreadcount() + "");
				// Shows a placeholder when the content is empty, otherwise the content prefixed by
				// the sender name.
				mapB.put("context",
						shouYeB == null || "".equals(shouYeB.getContent())
								|| shouYeB.getContent() == null ? "您还没有收到新短信~" : shouYeB.getSenderName()+":"+shouYeB.getContent());
			}
		} else {
			mapB.put("context", "责任在心，使命必达！");
		}

		templist.add(mapB);


		Map<String, String> mapE = new HashMap<String, String>();
		mapE.put("name", "公告");
		mapE.put("type", MsgUtils.NOTIFY);
		mapE.put("image", ""
				+ R.drawable.jx_class_notic);
		// The record returned for code 9 feeds the announcement row; it carries content and unread
		// count but no time.
		shouYeB = msgDBHelper.queryNewShouYe(9);
		if (null != shouYeB && role.getUserId() != 112 && role.getUserId() != -1) {
			if(role.getUserType() ==1){
				mapE.put("context", "班级公告，高效，便捷！");
			}else{
				mapE.put("context", shouYeB.getContent());
				mapE.put("unRead", shouYeB.getUnreadcount() + "");
			}
		} else {
			mapE.put("context", "班级公告，高效，便捷！");
		}
		templist.add(mapE);


		// The chat row uses the newest message. The audio check runs before the image check and
		// both overwrite context, so a message with both shows the image label.
		shouYeB = msgDBHelper.queryNewMessage();
		Map<String, String> mapD = new HashMap<String, String>();
		mapD.put("name", "聊天");
		mapD.put("type", MsgUtils.GROUP_CHAT);
		mapD.put("image", ""
				+ R.drawable.jx_group_chat);
		if (null == shouYeB || role.getUserId() == 112 || role.getUserId() == -1) {
			mapD.put("context", "拉近师生距离！");
		}else{
			if(TextUtils.isEmpty(shouYeB.getContent())){
				mapD.put("context", shouYeB.getSenderName()+": ");
			}else{
				mapD.put("context", shouYeB.getSenderName() + ": "
						+ shouYeB.getContent());
			}
			mapD.put("unRead", shouYeB.getUnreadcount() + "");
			mapD.put("time", String.valueOf(shouYeB.getDt()));
			if(shouYeB.getAudios()!=null&&shouYeB.getAudios().size()>0){
				mapD.put("context", "[音频]");
			}
			if(shouYeB.getImages()!=null&&shouYeB.getImages().size()>0){
				mapD.put("context", "[图片]");
			}
		}
		templist.add(mapD);
	}

	/**
	 * After 10 ms on the main handler, sums the unRead values of all rows and broadcasts the total
	 * locally under com.jx.new_msg; rows 2, none, 3 and 1 give 6. The values come from
	 * getUnreadcount() turned into text, so parseInt gets digits.
	 */
	final void upNewmsg(){
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int newCount = 0;
				if(templist !=null){
					for(Map<String,String> map:templist){
						if(map !=null && map.get("unRead") !=null){
							newCount +=  Integer.parseInt(map.get("unRead"));
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("newMsg", newCount);
				intent.setAction("com.jx.new_msg");
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext())
						.sendBroadcast(intent);
			}
		}, 10);
	}

	/**
	 * Opens the screen or web page for a tool or row type; an empty type, or a type matching no
	 * branch, does nothing.
	 */
	final void toolItemJump(String type) {
		if (!StringUtil.isEmpty(type)) {
			if (type.equals(MsgUtils.ALBUM)) {
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ClassAlbumActivityStr);
			} else if (type.equals(MsgUtils.HOME_WORK)) {
				IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeworkListActivityStr);
			} else if (type.equals(MsgUtils.MSG_NOTIFY)) {
				if (role != null && role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherMsgNotifyListActivityStr);
				} else {
					Intent intent = new Intent();
					intent.putExtra("sendType", "4");
					intent.setClass(mContext, GroupAndOneListActivity.class);
					mContext.startActivity(intent);
				}
			} else if (type.equals(MsgUtils.COURSE_SCHEDULE)) {
				String rootUrl = URLHelper.ROOT_URL;
				if (role != null && role.getUserType() == 1) {
					String url = rootUrl + "/mobile3/pull/web/course.do?action=scheduleForTeacher&teacherId="
							+ String.valueOf(role.getUserId()) + "&areaAbb=" + role.getAreaAbb();
				} else {
					String url = rootUrl + "/mobile3/pull/web/course.do?action=scheduleForStudent&classId="
							+ String.valueOf(classId) + "&userId=" + String.valueOf(role.getUserId()) + "&areaAbb="
							+ role.getAreaAbb();
				}
				// The schedule opens the native detail screen, which receives only the user type.
				go2JXScheduleDetail();
			} else if (type.equals(MsgUtils.CHECK_SCORE)) {
				// The score page takes type 1 for teachers and 3 for everyone else, plus the user
				// id and area.
				go2WebView(role != null && role.getUserType() == 1
						? "http://203.0.113.10/examscore.do?action=index&type=1&objectid=" + role.getUserId()
								+ "&abb=" + role.getAreaAbb()
						: "http://203.0.113.10/examscore.do?action=index&type=3&objectid=" + role.getUserId()
								+ "&abb=" + role.getAreaAbb());
			} else if (type.equals(MsgUtils.COURSE_VIDEO)) {
				// String.format fills the two %d slots with userId and userType, %s with areaAbb
				// and the last %d with schoolId, so those getters must return integer types or
				// format throws; 42, 2, "ab", 7 give userId=42&userType=2&area=ab&schoolId=7.
				String url = "http://" + BaseApplication.getConfig().getAddress()
						+ "/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
				go2WebView(role != null
						? String.format(url, role.getUserId(), role.getUserType(), role.getAreaAbb(), role.getSchoolId())
						: "http://" + BaseApplication.getConfig().getAddress()
								+ "/mobile3/activity/eduResource/wap1.html?userId=0");
			} else if (type.equals(MsgUtils.CLASS_GROUNP)) {
				// The first group from queryGroups(20) opens the chat. With no group, a toast is
				// shown; free users then go to the complete or register screen, and other users go
				// to contacts unless gotoNolong returns true. An SQLException from the query is
				// swallowed.
				try {
					List<ContactsGroups> groups = ContactsDBHelper.getInstance(mContext).queryGroups(20);
					if (groups != null && groups.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("groups", groups.get(0));
						IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ChatActivityStr, bundle);
					} else {
						ToastUtil.showToast(this, "你还没有班级群哦，请先加载通讯录数据");
						if (UIUtil.isFreeUser()) {
							boolean findRole;
							try {
								// Any failure while looking up the role counts as not found, which
								// leads to the register screen.
								findRole = RoleOpenControlDBHelper.getInstance(mContext)
										.findRole(BaseApplication.getRole().getJoinId());
							} catch (SQLException e) {
								e.printStackTrace();
								findRole = false;
							} catch (Exception e) {
								e.printStackTrace();
								findRole = false;
							}
							if (findRole) {
								UIUtil.completeUi(this);
							} else {
								UIUtil.registerUi(this);
							}
						} else if (!UIUtil.gotoNolong(mContext, role.getUserId())) {
							Bundle bundle = new Bundle();
							bundle.putInt("formeIndex", 1);
							IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, bundle);
						}
					}
				} catch (SQLException e) {
				}
			} else if (type.equals(MsgUtils.NOTIFY)) {
				try {
					// Marks announcements read in the database and broadcasts a database change
					// before the notice screen opens, so unread counts elsewhere update.
					MsgDBHelper.getInstance().updateUnReadGonggao();
					Intent intent = new Intent();
					intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
					UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
					IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.SchoolNoticeActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (type.equals(MsgUtils.KID_WHERE)) {
				// The grid listener skips the level filter for this type, so the registered-level
				// check here is the only gate.
				if (UserLevelFilterUtil.registeredUserLevelFilterJX(this, userLevel)) {
					go2WebView("http://h5.kudolo.com/Home/login?encryptSting="
							+ MsgUtils.getKuDuoLaAddress(role.getUserId(), role.getAvatarThumb()));
				}
			} else if (type.equals(MsgUtils.GROW_TREE)) {
				go2WebView("http://" + BaseApplication.getConfig().getAddress()
						+ "/mobile3/pull/web/growtree.do?action=index&userId=" + role.getUserId() + "&userType="
						+ role.getUserType() + "&areaAbb=" + role.getAreaAbb() + "&accountId=" + role.getAccountId());
			} else if (type.equals(MsgUtils.ATTENDANCE)) {
				// hasAttendance other than 1 opens the permission screen; otherwise teachers and
				// parents get separate attendance screens, the same rule as the cp_image1 click.
				if (role.getHasAttendance() != 1) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXAttendancePremissionActivityStr);
				} else if (role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXTeacherAttendanceActivityStr);
				} else {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXJXParentAttendanceActivity);
				}
			} else if (type.equals(MsgUtils.GROWTH_REPORT)) {
				// The report URL carries the role's area, user id, type, session, class, school,
				// phone and student number as query parameters.
				go2WebView(URLHelper.ROOT_URL + "/mobile3/pull/web/ebill.do?action=index&CityId=" + role.getAreaAbb()
						+ "&UserId=" + String.valueOf(role.getUserId()) + "&RoleType="
						+ String.valueOf(role.getUserType()) + "&Session=" + role.getSession() + "&classId="
						+ String.valueOf(role.getClassId()) + "&schoolId=" + String.valueOf(role.getSchoolId())
						+ "&phone=" + role.getPhone() + "&stuNumber=" + role.getStuNumber());
			} else if (type.equals(MsgUtils.CONTACTS)) {
				Bundle bundle = new Bundle();
				bundle.putInt("formeIndex", 1);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, bundle);
			}
		}
	}

	public MyHandler myHandler;
	/**
	 * Runs on a worker thread but only sends a message marked rmsg "1" to myHandler, so the grid
	 * pages are built on the main thread where myHandler was created.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("rmsg", "1");

			msg.setData(data);
			myHandler.sendMessage(msg);
		}

	}

	/**
	 * On rmsg "1", splits list into pages of four columns, each a GridView whose AppAdapter gets
	 * the page index and the full list. The pages are appended to mScrollLayout, and earlier pages
	 * are not removed.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		private JXHuDongMsgActivity mmContext;

		public MyHandler(Context context, int flags) {
			super();
			mmContext = (JXHuDongMsgActivity) context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if ("1".equals(msg.getData().getString("rmsg"))) {
				// For example, 8 tools give ceil(2.0) = 2 pages and 6 tools give ceil(1.5) = 2,
				// and an empty list gives 0 pages.
				int pageCount = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
                for (int i = 0; i < pageCount; i++) {
					GridView appPage = new GridView(mmContext);
					appPage.setAdapter(new AppAdapter(mmContext, i, list));
					appPage.setNumColumns(4);
					appPage.setOnItemClickListener(listener);
					mScrollLayout.addView(appPage);
				}
				// The indicator is found in the activity layout and bound after the pages are
				// added so it sees the final page count; dataLoad records the same count.
				pageControl = (PageControlView) findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);
				dataLoad.bindScrollViewGroup(mScrollLayout);
				handler.sendEmptyMessage(2);
				// One page hides the indicator; any other count, including 0, shows it.
				if(pageCount==1){
					pageControl.setVisibility(View.GONE);
				}else{
					pageControl.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/* 数据延迟加载Class */
	class DataLoading {
		private int count;

		/**
		 * count is the number of pages at bind time; pages added later do not change it until
		 * bindScrollViewGroup runs again.
		 */
		public void bindScrollViewGroup(
				XxtScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {

						@Override
						public void onScreenChange(int currentIndex) {
						}
					});
		}

		private void generatePageControl(int currentIndex) {
			// Fires when the given index is the last page: with count 2, index 1 starts MyThread,
			// which appends another set of pages.
			if (count == currentIndex + 1) {
				MyThread myt = new MyThread();
				Thread td = new Thread(myt);
				td.start();

			}
		}

	}

	/**
	 * For three specific package names the stored term dates are read again and the bar redrawn,
	 * since the settings screen may have changed them. Then the database helper is retried if
	 * missing, message 1 refreshes the list, and the album is reloaded once after a photo flow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong")){
			initDate();
			if(startDt>0&&endDt>0&&endDt>startDt){
				long totalWeekCount=MsgUtils.getTermWeek(startDt, endDt);
				seekBar.setMax((int)totalWeekCount);
				weekCountView.setText("共"+totalWeekCount+"周");
				long progress=MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
				seekBar.setProgress((int)progress);				
			}
		}
		if(this.msgDBHelper==null){
			try {
				msgDBHelper=MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(1);
		if(needRefreshPicture){
			needRefreshPicture = false;
			getMoreData();
		}
	}



	private  void updateAd() {
		loadAds();
	}

	/**
	 * Ad request with fixed flag 3, timestamp 0 and argument 1; its reply is handled in
	 * onGetResult as cmd 10071.
	 */
	private void loadAds(){
		final int flag=3;
		final long timestamp=0;
		
		HomeRequestApi.getInstance().getFujianShouyeAds(this, flag, timestamp, 1,this);
	}

	private void updateTermWeekCount(){
		// One package sends 2 as the last argument, every other package sends 0; the reply is
		// handled as cmd 100715.
		if(pkName.equals("com.kuaike.app")){
			HomeRequestApi.getInstance().getTermWeekCount(this, this,2);
		}else{
			HomeRequestApi.getInstance().getTermWeekCount(this, this,0);
		}
	}

	/**
	 * 获取滚动通知
	 */
	private void updateBannerMsg(){
		// The reply is handled as cmd 100717 and fills the scrolling notice.
		HomeRequestApi.getInstance().getBannerMsg(this, this);
	}
	
	private  void getMoreData() {
		 // Loads the class album with arguments 1, 0 and 5; onGetResult recognises the reply by
		 // the api name "10053", not by cmd.
		 ClassAlbumRequestApi.getInstance().albumList(this, String.valueOf(classId),1,0,5, this);
	}

	/**
	 * Settings needs at least registered level; the pick, take and section clicks need
	 * authenticated level; the cp images open the video page and attendance without a level check.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.jx_huodong_setting) {
			//需要等级为已注册及以上的用户
			if(UserLevelFilterUtil.registeredUserLevelFilterJX(this, userLevel)){
				startActivity(new Intent(this,TermWeekSettingActivity.class));
			}
		}
		else if (id == R.id.jx_growing_moment_pick_photo) {
			//发送照片前按用户等级过滤
			if(UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)){
				Bundle bundle=new Bundle();
				bundle.putString("formIdentify", "JXHuDongMsgActivity");
				bundle.putLong("classId", classId);
				bundle.putBoolean("flag", false);
				bundle.putInt("pictureMaxCount", 9);
				IntentProjectUtil.startActivityByActionName(JXHuDongMsgActivity.this,IntentStaticString.PickPictureActivityStr, bundle);
				needRefreshPicture = true;
			}
		}
		else if (id == R.id.jx_growing_moment_take_photo) {
			//发送照片前按用户等级过滤
			if(UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)){
				// The take-photo path checks the 9-picture limit before showing the menu, and the
				// menu's own click handler checks it again.
				if(picList.size()>9){
					ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
					return;
				}
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		else if (id == R.id.jx_growing_moment_layout) {
			//发送照片前按用户等级过滤
			if(UserLevelFilterUtil.authenticatedUserLevelFilterJX(this, userLevel)){
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		else if (id == R.id.cp_image2) {
			String url = "http://"+BaseApplication.getConfig().getAddress()+
					"/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
			go2WebView(role!=null?String.format(url, role.getUserId(),role.getUserType(),role.getAreaAbb(),role.getSchoolId())
							:"http://"+BaseApplication.getConfig().getAddress()+
							"/mobile3/activity/eduResource/wap1.html?userId=0");
		}
		else if (id == R.id.cp_image1) {
			if(role.getHasAttendance()!=1){
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXAttendancePremissionActivityStr);
			}else{
				if (role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXTeacherAttendanceActivityStr);
				} else {
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.JXJXParentAttendanceActivity);
				}
			}
			
		}
	}

   
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Every reply first closes the pull indicator. Status 1 is ignored; any other status with a
	 * null result or cmd -1 returns, and only status 0 is dispatched. A JSONException, such as a
	 * missing "cmd", is printed and the reply dropped.
	 */
	@Override
	public void onGetResult(String caller, String api, JSONObject result,
			int status) {
		pullListView.onRefreshComplete();
		try {
			if (status != 1) {
				if (result == null) {
					return;
				}
				if (result.getInt("cmd") == -1) {
					return;
				}
				if (status == 0) {
					int cmd = result.getInt("cmd");
					if (cmd == 10028) {
						// Public count items are appended to the running list and the whole list
						// is inserted into the contacts database; a database failure is printed
						// and ignored.
						PublicCountDetailBean response = JsonUtil.parseObject(result.toString(),
								PublicCountDetailBean.class);
						if (response != null) {
							if(response.getItems() != null){
								List<PublicCountDetailsList> mPublicItems = response.getItems();
								for(PublicCountDetailsList item:mPublicItems){
									mpubliccountdetailslist.add(item);
								}

								//数据插入数据库
								try {
									ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(
											mpubliccountdetailslist);
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
						}
					}else if(cmd == 10071){
						HomeGuangGaoItem guangGao = JsonUtil.parseObject(result.toString(),
								HomeGuangGaoItem.class);
						if(guangGao != null){
							if(guangGao.getItems() != null){
								// The ad list is replaced on each reply, so the click listener
								// always indexes the newest set.
								dataList2.clear();
								List<GuangGaoBean> items=guangGao.getItems();
								List<GuangGaoBean> itemsBeans=new ArrayList<GuangGaoBean>();
								for(GuangGaoBean bean:items){
									dataList2.add(bean);
									itemsBeans.add(bean);
								}
								// Only three package names fill and show the slideshow; for the
								// rest dataList2 is still updated but flashView is left untouched.
								if(pkName.equals("com.kuaike.app") || pkName.equals("cn.teltaren.xxt.hebei")|| pkName.equals("cn.ixmera.xxt.shandong")){
									List<String> imageUrls=new ArrayList<String>();
									for(int i=0;i<dataList2.size();i++){
										imageUrls.add(dataList2.get(i).getAdImage());
									}
									flashView.setImageUris(imageUrls);
									flashView.setOnPageClickListener(new FlashViewListener() {
										@Override
										public void onClick(int pos) {
											if(UserLevelFilterUtil.registeredUserLevelFilterJX(JXHuDongMsgActivity.this, userLevel)){
												String url=dataList2.get(pos).getAdUrl();
												String imageUrl=dataList2.get(pos).getAdImage();
												String title=dataList2.get(pos).getTitle();
												// Makes sure a "?" comes before the appended
												// parameters: "h/a" becomes "h/a?&accountId=...",
												// while a URL that already has "?" just gets
												// "&accountId=..." added.
												if(!url.contains("?")){url=url+"?";};
												url=url+"&accountId="+role.getAccountId()
														+"&RoleType="+role.getUserType()
														+"&UserId="+role.getUserId()
														+"&CityId="+role.getAreaAbb()
														+"&schoolId="+role.getSchoolId()
														+"&classId="+role.getClassId()
														+"&Session="+role.getSession()
														+"&phone="+role.getPhone()
														+"&stuNumber="+role.getStuNumber();
												gotoWebView(url, imageUrl,String.valueOf(dataList2.get(pos).getId()), title);
											}
										}
									});
									flashView.setVisibility(View.VISIBLE);
								}
							}
						}
					}else  if (cmd == 100715) {
						if(result!=null){
							// Start and end are each replaced only when present and not null, so a
							// reply carrying only start keeps the earlier end.
							if(!result.isNull("start")){
								startDt=result.getLong("start");
							}
							if(!result.isNull("end")){
								endDt=result.getLong("end");
							}
							long totalWeekCount=0;
							// The week count and the stored term dates are updated only for a
							// valid range; otherwise totalWeekCount stays 0.
							if(endDt>0&&startDt>0&&endDt>startDt){
								totalWeekCount=MsgUtils.getTermWeek(startDt, endDt);
								seekBar.setMax((int)totalWeekCount);
								weekCountView.setText("共"+totalWeekCount+"周");
								MsgUtils.updateTermStartWeek(this, role, startDt);
								MsgUtils.updateTermEndWeek(this, role, endDt);
							}

							// Inside the term, progress is the weeks elapsed; after a known end
							// the bar is full; before the start it is left as it was.
							if(DateUtil.getCurrentTime()>startDt&&DateUtil.getCurrentTime()<endDt){
								long progress=MsgUtils.getTermWeek(startDt, DateUtil.getCurrentTime());
								seekBar.setProgress((int)progress);									
							}else if(DateUtil.getCurrentTime()>endDt&&endDt>0){
								seekBar.setProgress((int)totalWeekCount);
							}
						}
					}else if("10053".equals(api)){
						// Album items are sorted newest first and flattened into dataList. A photo
						// is added before the count is checked, so counts 0, 1 and 2 go on, and at
						// count 3 the fourth photo is added and both loops stop: at most four
						// photos.
						PhotosList list=JsonUtil.parseObject(result.toString(), PhotosList.class);
						if (list != null) {
							Collection<PhotosItem> items=list.getItems();
							if(list!=null&& list.getItems()!=null&&list.getItems().size()>0 ){
								// dataList is cleared only when the reply has items, so an empty
								// reply keeps the photos already shown.
								dataList.clear();
								List<PhotosItem> items2=new ArrayList<PhotosItem>();
								for(PhotosItem item:items){
									item.setPageindex(1);
									items2.add(item);
								}
								Collections.sort(items2, new DateComparator());
								if(items2!=null&&items2.size()>0){
									int imageCount=0;
									for(PhotosItem item:items2){
										List<Photos> itemPhotos=item.getPhotos();
										boolean brack=false;
										if(item!=null&&itemPhotos!=null&&itemPhotos.size()>0){
											for(Photos photo:itemPhotos){
												if(photo!=null){
													dataList.add(photo);
													if(imageCount>=3){
														brack=true;break;
													}
													imageCount++;
												}
											}
										}
										if(brack){
											break;
										}
									}
								}

								// A new adapter is built from the thumbnail URLs on every reply,
								// replacing the grid's empty view once photos exist.
								if(dataList!=null&&dataList.size()>0){
									String[] imgArrays=new String[dataList.size()];
									for(int i=0;i<dataList.size();i++){
										imgArrays[i]=dataList.get(i).getThumb();
									}
									grow_moment_gridView.setAdapter(new GrowMomentGridAdapter(imgArrays,mContext));
								}
							}
						}

					}else if (cmd == 100717) {
						if(result!=null){
							// The notice shows only when "content" is present and not empty; the
							// marquee restarts from the beginning and reports back through
							// scrollCallback.
							if(!result.isNull("content")&&(!result.getString("content").equals(""))&&result.getString("content")!=null){
								txt_notice_linear.setVisibility(View.VISIBLE);
								txt_notice_content.setText(result.getString("content"));
								txt_notice_content.startFor0();
								txt_notice_content.startScroll();
								txt_notice_content.setCallback(this);
								txt_notice_linear.setSelected(true);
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
	 * Orders newest first: returns 1 when item1 is older than item2, and -1 otherwise, including
	 * when both dates are equal.
	 */
	private class DateComparator implements Comparator<PhotosItem>{
		@Override
		public int compare(PhotosItem item1, PhotosItem item2) {
			//降序
			if(item1.getDt()<item2.getDt()){
				return 1;
			}
			return -1;
		}

	}

	/**
	 * Opens an ad page in BrowserActivity with its image, title and id; type 1 and isOnly true go
	 * along in the bundle.
	 */
	protected  void gotoWebView(String url,String imageUrl,String id,String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Opens a plain URL in BrowserActivity with fromType 1; the intent is built on the application
	 * context.
	 */
	private void go2WebView(String targetUrl) {
		Intent intent = new Intent(getApplicationContext(),BrowserActivity.class);
		intent.putExtra("url", targetUrl);
		Bundle bundle = new Bundle();
		bundle.putInt("fromType",1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//课程表
	private void go2JXScheduleDetail() {
		// The schedule screen needs only the role's user type to choose its layout.
		int roleType = role.getUserType();
		Bundle bundle = new Bundle();
		bundle.putInt("userType",roleType);
		IntentProjectUtil.startActivityByActionName(this,IntentStaticString.JXScheduleDetailActivity,bundle);
	}
	//MarqueeTextView滚动回调 
	@Override
	public void scrollCallback(int count) {
		// With the maximum at 1, the first callback from the marquee stops it and hides the notice
		// bar.
		if(count==MARQUEE_TEXTVIEW_SCROLL_COUNT_MAX){
			//回调次数达到最大值的时关闭滚动通知
			txt_notice_content.stopScroll();
			txt_notice_linear.setVisibility(View.GONE);
		}
	}//end MarqueeTextView回调

	/**
	 * Callback count at which the scrolling notice is closed.
	 */
	private int MARQUEE_TEXTVIEW_SCROLL_COUNT_MAX=1;

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, so no broadcast reaches a destroyed
		// activity; the null check covers a create that failed before registration.
		if(centerReceiver != null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
		super.onDestroy();
	}
}
