/*
 * Builds a home screen of message-summary rows (public account articles, notices, homework, chat,
 * school announcements and, once an activity arrives, an activity row), an ad carousel, a
 * dismissible activity notice and a paged grid of tools and recommended apps. Summary rows are
 * rebuilt from the local message database into templist on resume and on EventBus events, and are
 * pushed to the list adapter through handler message 1, which also broadcasts the unread total.
 * Server replies for ads, activities, app login, public accounts and recommended apps all come
 * back through onGetResult and are told apart by their command code. The tool grid is rebuilt on
 * the main thread by MyHandler after MyThread posts a "1" message to it.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.HudongCplistAdapter;
import cn.teltaren.xxt.adapter.HudongNewMsgAdapter;
import cn.teltaren.xxt.adapter.ZJMainAppAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.PreferenceToolsEntity;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.fragment.PublicAccountListFragment;
import cn.teltaren.xxt.ui.listener.ToolsOnItemClickAction;
import cn.teltaren.xxt.utils.ZJMainToolsUtil;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页互动消息界面
 */
public class ZJMainHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	/**
	 * Stays null if getInstance throws in onCreate; onStart and onResume try again, and
	 * loadXiaoYuanData and the activity-response branch use it without a null check.
	 */
	private MsgDBHelper msgDBHelper = null;
	/**
	 * 图片公告区域
	 */
	FrameLayout img_notice_framelayout ;
	/**
	 * 关闭图片公告
	 */
	private ImageView img_notice_close_img;
	/**
	 * 公告图片
	 */
	private NetworkImageView img_notice_networkimage;
	/**
	 * 跳转通讯录按钮
	 */
	private TextView goto_contacts;
	/**
	 * Pull-to-refresh is enabled only when subversion is 1; a refresh ends at once and only
	 * reloads the ads.
	 */
	PullToRefreshScrollView pullListView;
	/**
	 * Only used to bind the scroll layout after each grid rebuild.
	 */
	private DataLoading dataLoad;
	/**
	 * Holds one GridView per page of tools, rebuilt by MyHandler whenever list changes.
	 */
	private XxtScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private int position;
	/**
	 * 应用列表
	 */
	private List<Map<String, String>> list;
	/**
	 * Hidden for the zhejiang package and emptied to a 4dp spacer for the teacher package.
	 */
	private TextView tools_name;
	/**
	 * 标题控件.
	 */
	private TextView mtitleview;
	/**
	 * 主内容区域控件.
	 */
	private LinearLayout mcontentlinearlayout;
	/**
	 * Shows templist through newAdapter; row clicks are dispatched on each row's "type" value.
	 */
	NoScrollListView hudong_listview;
	/**
	 * Only the activity ("8") row branch stores its Intent here.
	 */
	Intent intent ;
	/**
	 * 关联的上下文.
	 */
	Context mContext;
	/**
	 * 创建首页广告闪动条控件.
	 */
	FlashView flashView ;
	/** 存放图片网址的字符串数组 */
	ArrayList<String> imageUrls;
	/**
	 * 公众号消息
	 */
	List<ChatMessage> mChatMessage;
	/**
	 * 新建一个数组，接受公众号中的文章消息
	 */
	private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;
	/**
	 * Newest public-account article after the descending sort; it is replaced only when the query
	 * returns rows, so an empty query keeps the earlier value.
	 */
	private SendGroupsMsgBean mSendGroupsMsgBean;
	
	/** 消息数据适配器 */
	HudongNewMsgAdapter newAdapter ;
	/** 存放字符串数据数组 */
	List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
	/** 本地广播接收器 */
	private MessageChangeReceiver smsBroadCastReceiver;
	/** 点击响应事件动作处理对象 */
	ToolsOnItemClickAction mToolsOnItemClickAction;
	
	/**
	 * 应用列表数据源.
	 */
	List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
	/**
	 * 推荐应用请求编号.
	 */
	private int categoryType = 0;
	/**
	 * 推荐应用Adapter.
	 */
	private HudongCplistAdapter cplistAdapter;
	/**
	 * Bound to cplistAdapter over cpList, so changes to cpList show once the adapter is notified.
	 */
	private NoScrollGridView cpListGridView;
	/**
	 * Recreated each time a recommended-app list arrives; used by the tool grid to start an app.
	 */
	StudyCpListViewOnItemClickListener mStudyCpListViewOnItemClickListener;
	/**
	 * 推荐应用列表标题.
	 */
	private TextView cpListTitleView;
	/**
	 * Kept as a float so list.size()/APP_PAGE_SIZE has a fraction for Math.ceil: 9 tools give
	 * 2.25, so 3 pages.
	 */
	private static final float APP_PAGE_SIZE = 4;
	/**
	 * Read from the role in onCreate.
	 */
	private int userType;
	private LinearLayout toolsview_linearLayout;
	/**
	 * Hidden together with tools_name for the zhejiang package.
	 */
	private LinearLayout mlinear_tools_id;
	//消息区域信息
	private TextView txt_notice_content;
	private ImageView scanLogin;
	/**
	 * Opens ZJMainToolsActivity; hidden for the zhejiang package.
	 */
	private ImageView ivMore;
	//消息区域
	LinearLayout txt_notice_linear;
	private ImageView txt_notice_close_img;
	/**
	 * Id, title, type, URL and login flag of the first activity item, filled in by the activity
	 * response and read by the notice click and close handlers.
	 */
	private int ExtendHuoDongId = 0;
	/**
	 * Raw activity URL; if it contains "token" the app-login response builds ExtendHuoDongURL from
	 * it.
	 */
	private String URL = "";
	private String ExtendHuoDongURL = "" ;
	/**
	 * When 1, role and session query parameters are appended to the activity URL.
	 */
	private int NeedLogin = 0;
	private String activityURL = "";
	private String ExtendHuoDongImage = "";
	private String ExtendHuoDongTitle = "";
	/**
	 * Items from activity responses are appended here; element 0 becomes extendStoreHuoDongBean.
	 */
	private List<ExtendHuoDongBean> extendHuoDongBeanList = new ArrayList<ExtendHuoDongBean>();
	/**
	 * Saved to the database with isChecked 0 when first seen and with 1 when the user closes the
	 * notice.
	 */
	private ExtendHuoDongBean extendStoreHuoDongBean ;
	/**
	 * Ads from the latest ad response; the carousel click uses its page index into this list.
	 */
	List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	/**
	 * Format template with a string and three integer placeholders for a course page path.
	 */
	public static final String courseString = "/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";
	/**
	 * Read by the app-login response: 4 and 5 start an app with pakagename and startActivity; any
	 * other value puts the token into the activity URL.
	 */
	private int extendHuoDongType;
	private int type;
	private String startActivity;
	private String pakagename;
	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	//当调到别的页面后，再次返回要用到
	private int preNum = 0;
	/**
	 * Pairs with the EventBus register in onResume, so events are only delivered while the screen
	 * is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		// Reset here and set to 1 in onCreate.
		Contacts_Utils.notificationFlag = 0;
	}
	/**
	 * Order matters: role and subversion are read before initView (which uses subversion), views
	 * exist before initAdapter attaches adapters, and myHandler is created before onResume posts
	 * MyThread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zj_main_hudong_msg_layout);
		mContext = this;
		
		// The dialog opened here is closed in initToolsData.
		if(!this.isFinishing()){
			DialogUtil.showProgressDialog(ZJMainHuDongMsgActivity.this, "正在加载，请稍候...");
		}
		list = new ArrayList<Map<String, String>>();
		role = BaseApplication.getRole();
		subversion = BaseApplication.getShareData().getConfigRead().getSubversion();
		userType = BaseApplication.getRole().getUserType();
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		templist.clear();
		// Registered once here and unregistered in onDestroy.
		registerReceiver();
		initView();
		initAdapter();
		dataLoad = new DataLoading();
		myHandler = new MyHandler(this,1);
		mToolsOnItemClickAction=new ToolsOnItemClickAction(this, mContext, role);
		templist.clear();
		// Fills templist with placeholder rows so the list has content before database data is
		// loaded.
		initData2();
		Contacts_Utils.notificationFlag = 1;
		// Queues a list refresh, then ads and, for the teacher package, recommended apps are
		// requested; their replies arrive in onGetResult.
		handler.sendEmptyMessage(1);
		updateAd();
		updateCpList();
	}
	
	/**
	 * Unregisters the local broadcast receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		if (smsBroadCastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(smsBroadCastReceiver);
		}
	}
	/**
	 * EventBus通知当数据更新时的处理
	 * onEventMainThread.
	 * @param liEvent
	 */
	public void onEventMainThread(Event.ItemListEvent liEvent){
		loadXiaoYuanData();
		handler.sendEmptyMessage(1);
	}
	/**
	 * 首次加载消息数据适配器
	 * initAdapter.
	 */
	private void initAdapter() {
		cplistAdapter = new HudongCplistAdapter(this,cpList);
		cpListGridView.setAdapter(cplistAdapter);
		newAdapter = new HudongNewMsgAdapter(this,templist);
		hudong_listview.setAdapter(newAdapter);
	}
	
	
	
	/**
	 * Title, pull view and header buttons come from the activity layout; the body is inflated from
	 * hudong_msg_content_layout and added into the pull view's ScrollView at the end.
	 */
	private void initView() {
		mtitleview=(TextView) this.findViewById(R.id.tv_title);
		pullListView = (PullToRefreshScrollView) this.findViewById(R.id.msg_refreshlistview_id);
		// subversion 1 gives pull-down refresh and one title; any other value disables pulling and
		// shows the study-circle title.
		if(subversion==1){
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mtitleview.setText(R.string.zj_app_name2);
		}else{
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mtitleview.setText(R.string.study_circle);
		}
			pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Completes the refresh animation at once; the ad reply also calls
					// onRefreshComplete.
					pullListView.onRefreshComplete();
					updateAd();
				}
			});
		mcontentlinearlayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.hudong_msg_content_layout, null);
		// The zhejiang and teacher packages use a different slideshow view id from every other
		// package.
		if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
			flashView = (FlashView)mcontentlinearlayout.findViewById(R.id.zj_found_slideshowView);
		}else{
			flashView = (FlashView)mcontentlinearlayout.findViewById(R.id.found_slideshowView);
		}
		toolsview_linearLayout = new LinearLayout(mContext);
		mlinear_tools_id = (LinearLayout)mcontentlinearlayout.findViewById(R.id.linear_tools_id);
		mScrollLayout = (XxtScrollLayout)mcontentlinearlayout.findViewById(R.id.ScrollLayoutTest);
		tools_name = (TextView)mcontentlinearlayout.findViewById(R.id.tools_name);
		goto_contacts=(TextView)this.findViewById(R.id.goto_contacts);
		scanLogin = (ImageView)this.findViewById(R.id.login_scan_btn);
		ivMore=(ImageView)this.findViewById(R.id.ivMore);
		txt_notice_linear = (LinearLayout)mcontentlinearlayout.findViewById(R.id.txt_notice_linear);
		txt_notice_close_img = (ImageView)mcontentlinearlayout.findViewById(R.id.txt_notice_close_img);
		txt_notice_content = (TextView)mcontentlinearlayout.findViewById(R.id.txt_notice_content);
		img_notice_framelayout = (FrameLayout) mcontentlinearlayout.findViewById(R.id.img_notice_framelayout);
		img_notice_close_img = (ImageView)mcontentlinearlayout.findViewById(R.id.img_notice_close_img);
		img_notice_networkimage = (NetworkImageView)mcontentlinearlayout.findViewById(R.id.img_notice_networkimage);
		txt_notice_linear.setOnClickListener(this);
		img_notice_framelayout.setOnClickListener(this);
		txt_notice_close_img.setOnClickListener(this);
		img_notice_close_img.setOnClickListener(this);
		goto_contacts.setOnClickListener(this);
		scanLogin.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		hudong_listview = (NoScrollListView)mcontentlinearlayout.findViewById(R.id.hudong_listview);
		cpListGridView = (NoScrollGridView)mcontentlinearlayout.findViewById(R.id.cp_list_gridView);
		cpListTitleView=(TextView)mcontentlinearlayout.findViewById(R.id.cp_listview_title);
		if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
			tools_name.setVisibility(View.GONE);
			mlinear_tools_id.setVisibility(View.GONE);
		}
		if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
			tools_name.setText("");
			tools_name.setHeight(DeviceUtil.dip2px(mContext, 4));
		}
		if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
			ivMore.setVisibility(View.GONE);
		}
		cpListTitleView.setVisibility(View.GONE);
		//NoScrollListView的点击事件
		hudong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
				
				String type = templist.get(index).get("type");
				if (role.getUserType() == 1 || type.equals("10") || type.equals("6") || UserLevelFilterUtil.authenticatedUserLevelFilterZJ(ZJMainHuDongMsgActivity.this, role.getLevel()) ) {
					
					// Homework opens a list, or in the guangdong package a teacher or parent
					// screen by user type; other user types there open nothing.
					if(type.equals("2")){//跳转作业列表
						if("cn.teltaren.xxt".equals(pkName)){
							IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.HomeworkListActivityStr);
						}
						else if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
							if (role.getUserType()==1) {
								IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.HomeWorkTeacherActivityStr);
							}
							else if (role.getUserType() == 2
									|| role.getUserType() == 3) {
								IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.HomeWorkParentActivityStr);
							}
						}else{
							IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.HomeworkListActivityStr);
						}
						
					}
					else if (type.equals("9")) {
						// Chat row opens the group and one-to-one chat list.
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), GroupAndOneListActivity.class);
						startActivity(intent);
					}
					else if(type.equals("5")){
						if(role.getUserType()==1){
							// Clears the unread count, broadcasts MESSAGEDBCHANGET so listeners
							// can refresh, then opens the teacher notice list; this activity's own
							// receiver takes no action on that broadcast.
							try {
								//更新消息未读数量
								MsgDBHelper.getInstance().updateUnReadSumMsg3(4);
								// 通知fragment更新
								Intent intent = new Intent();
								intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
								UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
								IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.ZJMTeacherMsgNotifyListActivityStr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							// Non-teachers open the parent notice list with sendType "4".
							Bundle bundle = new Bundle();
							bundle.putString("sendType", "4");
							IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.ZJMParentMsgNotifyListActivityStr,bundle);
						}
					}
					else if (type.equals("6")) {
						try {
							// Clears public-account unread counts before picking a target by
							// package.
							MsgDBHelper.getInstance().updateUnReadSumMsg3(6);
						} catch (Exception e) {
							e.printStackTrace();
						}
                        if (pkName.equals("teltaren.xxt.gz")) {
                            try {
                                mChatMessage = MsgDBHelper.getInstance()
                                        .queryChatMessageForPublicAccount3(6);
                                // The message list goes to the next screen through the static
                                // Contacts_Utils.mChatMessage field rather than as an Intent
                                // extra.
                                Intent intent = new Intent(mContext, PublicAccountListFragment.class);
                                Contacts_Utils.mChatMessage = mChatMessage;
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
						else if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
							// Level 0 users open the public account list; others open the message
							// list, and the teacher package records a statistic unless the user id
							// is 112.
							if (role.getLevel()!=0) {
								jump2PublicAccountMsgList();
								if (pkName.equals("cn.teltaren.xxt.android.teacher")&&role.getUserId()!=112) {
									StatisticalUtil.setStatisticaldata("008000");
								}
							}else{jump2PublicAccountList();}
						}
						else{jump2PublicAccountMsgList();}
					}
					else if (type.equals("7")) {
						// The gz, zhejiang and teacher packages clear unread announcements and
						// open the school notice screen; others open ShowMsgAndSmsActivity with
						// type "istudy".
						if (pkName.equals("teltaren.xxt.gz")||pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")) {
							try {
								MsgDBHelper.getInstance().updateUnReadGonggao();
								// 通知fragment更新
								Intent intent = new Intent();
								intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
								UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
								IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.SchoolNoticeActivity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						else {
							Intent intent = new Intent();
							intent.putExtra("type", "istudy");
							intent.setClass(getApplicationContext(), ShowMsgAndSmsActivity.class);
							startActivity(intent);
						}
					}
					else if (type.equals("8")) {
						try {
							// Clears unread activity counts, broadcasts the change, then opens the
							// activity list.
							MsgDBHelper.getInstance().updateUnReadHuodong();
							Intent intent = new Intent();
							intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
							UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
							ZJMainHuDongMsgActivity.this.intent = new Intent(mContext, HuoDongListActivity.class);
							startActivity(ZJMainHuDongMsgActivity.this.intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (type.equals("10")) {
						// The news row only acts in the gz package.
						if (pkName.equals("teltaren.xxt.gz")) {
							try {
								MsgDBHelper.getInstance().updateUnReadXinwen();
								// 通知fragment更新
								Intent intent = new Intent();
								intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
								UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
								intent = new Intent(mContext, XiaoYuanNewsActivity.class);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else if(type.equals("11")){
						// Clears unread attendance counts; the attendance screen opens even if the
						// database update throws.
						try {
							//更新出勤的未读数量
							MsgDBHelper.getInstance().updateUnReadPinganE();
							// 通知fragment更新
							Intent intent = new Intent();
							intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
							UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(role.getUserType() ==1){
							IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.TeacherAttendanceActivityStr);
						}else{
							IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.ParentAttendanceDetailActivityStr);
						}
					}
					else if (type.equals("15")) {
						// Only the guangdong package handles this row: teachers open the notice
						// list, others open the chat list with sendType "4".
						if("cn.teltaren.xxt.guangdong".equals(pkName)){
							if (role.getUserType() == 1) {
								IntentProjectUtil.startActivityByActionName(ZJMainHuDongMsgActivity.this, IntentStaticString.TeacherMsgNotifyListActivityStr);
							}
							else{
								Intent intent = new Intent();
								intent.putExtra("sendType", "4");
								intent.setClass(getApplicationContext(), GroupAndOneListActivity.class);
								startActivity(intent);
							}
						}
					}
				}
				
			}
		});
		// Kept so handler message 2 can scroll the page back to the top.
		lv = pullListView.getRefreshableView();
		lv.addView(mcontentlinearlayout);
	}
	/**
	 * Called on resume and after a recommended-app list arrives; it closes the loading dialog
	 * opened in onCreate. The contacts button is shown here, then hidden again by
	 * initZJXXTEduToolList.
	 */
	final void initToolsData(){
		list.clear();
		goto_contacts.setVisibility(View.VISIBLE);
		initZJXXTEduToolList();		
		DialogUtil.closeProgressDialog();
	}
	/**
	 * 点击应用区域中的公众号跳转到公众号列表.
	 * jump2PublicAccountList
	 */
	final void jump2PublicAccountList(){
		Bundle bundle=new Bundle();
		bundle.putInt("index", 1);
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PublicAccountActivityStr,bundle);
	}
	/**
	 * Loads public-account messages and passes them through a static field before starting the
	 * screen; a database failure is printed and nothing opens.
	 */
	final void jump2PublicAccountMsgList(){
		try {
			mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount3(6);
			Intent intent = new Intent(mContext, PublicAccountListFragment.class);
			Contacts_Utils.mChatMessage=mChatMessage;
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	ScrollView lv = null;
	/**
	 * Rebuilds list from the user's tools, then puts selected recommended apps at its front. The
	 * saved "cp_tools_ids" string picks them; "default" means nothing saved yet, and then the
	 * first up to four apps are chosen and saved.
	 */
	private void initZJXXTEduToolList() {
		SharedPreferences preferences=this.getSharedPreferences(PreferenceToolsEntity.getPreferenceName(this,role),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		String strTools=preferences.getString("cp_tools_ids","default");//应用ID字符串
		String[] strToolsID=strTools.split(",");
		List<String> tempTools=new ArrayList<String>();
		goto_contacts.setVisibility(View.GONE);
		scanLogin.setVisibility(View.VISIBLE);
		list=ZJMainToolsUtil.loadDataByUser(mContext,role);
		// Shares cpList with ZJMainToolsActivity.
		ZJMainToolsActivity.setCpLists(cpList);
        int cpListSize=cpList.size();
		// With an empty cpList no apps are added and nothing is saved, so the default choice is
		// made on a later call.
		if(!(cpListSize==0)){
			if(strTools.equals("default")){
				String strIds="";
				// The cap also limits the matching loop below: with six apps and nothing saved,
				// only the first four are saved and added.
				cpListSize=cpListSize<=4?cpListSize:4;
				for(int i=0;i<cpListSize;i++){
					FoundCpBean cpfbean=cpList.get(i);
					tempTools.add(cpfbean.getAppId());
					strIds=strIds+cpfbean.getAppId()+",";
				}
				// Drops the trailing comma: "A,B,C," is saved as "A,B,C".
				editor.putString("cp_tools_ids", strIds.length()>0?strIds.substring(0, strIds.length()-1):strIds);
				editor.commit();
			}else{
                for(int i=0;i<strToolsID.length;i++){
                    tempTools.add(strToolsID[i]);
                }
			}
			// Each match is inserted at index 0, so apps end up in reverse cpList order: saved
			// "B,E" over apps A..F gives E then B at the front.
			for (int i=0;i<cpListSize;i++){
                FoundCpBean cpfbean=cpList.get(i);
				for (int j = 0; j < tempTools.size(); j++) {
                    if(tempTools.get(j).equals(cpfbean.getAppId())){
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("image", cpfbean.getThumb());// 应用的url
                        map.put("name", cpfbean.getName());
                        map.put("type", cpfbean.getAppId());
                        map.put("from", "1");
                        map.put("isclicked", "0");
                        list.add(0, map);
                        break;
                    }
                }
			}
		}
	}
	/**
	 * Placeholder rows in the same order as loadXiaoYuanData builds them: public account, notice,
	 * homework, chat, school notice.
	 */
	private synchronized void initData2() {
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("type", "6");
		map2.put("image", R.drawable.h_public_accont_icon+"");
		map2.put("context", "暂时没有新文章~");
		map2.put("name", "公众号");
		templist.add(map2);
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "通知");
			map.put("type", "5");
			map.put("context", "您还没有收到新通知~");
			map.put("unRead", "");
			map.put("image", R.drawable.tools_0+"");
			templist.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "作业");
		map4.put("type", "2");
		if(role.getUserType() ==1){
			map4.put("context", "还没收到家长的反馈~");
		}else{
			map4.put("context", "老师还没有布置新的作业~");
		}
		map4.put("image", R.drawable.zj_send_homework+"");
		map4.put("unRead", "");
		templist.add(map4);
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("name", "聊天");
		map7.put("type", "9");
		map7.put("image", R.drawable.zj_group_chat+"");
		map7.put("unRead", "");
		map7.put("context", "暂时没有新的聊天~");
		templist.add(map7);
		
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "校园公告");
		map6.put("type", "7");
		map6.put("image", R.drawable.zj_class_notic+"");
		map6.put("context", "暂时没有新公告~");
		map6.put("unRead", "");
		templist.add(map6);
		
	}
	/**
	 * 汇总未读消息数并发送广播
	 * upNewmsg.
	 */
	final void upNewmsg() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int sum = 0;
				for (Map<String, String> stri : templist) {
					// Empty and missing values are skipped; the values written by this class are
					// decimal integers, which parseInt accepts.
					if(stri != null && !StringUtil.isEmpty(stri.get("unRead")) && stri.get("unRead") != null && !StringUtil.isEmpty(stri.get("unRead"))){
						sum = sum + Integer.parseInt(stri.get("unRead"));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("newMsg", sum);
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					intent.setAction("com.gd.new_msg");
				} 
				if (pkName.equals("teltaren.xxt.gz")) {
					intent.setAction("com.gz.new_msg");
				}
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
			}
		}, 10);
	}
	final void filtertemplist(List<Map<String, String>> mylist) {
		ArrayList newList = new ArrayList(); 
		for (int i = 0; i < mylist.size(); i++) { 
			if(!newList.contains(mylist.get(i))){
				newList.add(mylist.get(i));
			}
		} 
	}
	/**
	 * Created on the main thread, so it runs there. Codes: 1 pushes templist to the adapter and
	 * broadcasts the unread total, 2 scrolls to the top, 3 re-queues a 1, 4 does nothing, 5
	 * requests activity data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				filtertemplist(templist);
				upNewmsg();
				// setList is needed because the broadcast receiver can replace the templist
				// reference.
				newAdapter.setList(templist);
				newAdapter.notifyDataSetChanged();
				hudong_listview.setAdapter(newAdapter);
			} else if (msg.what == 2) {
				lv.smoothScrollTo(0, 0);//滚动到最上端
			} else if (msg.what == 3) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				});
			}
			else if (msg.what == 4) {
			}
			else if (msg.what == 5) {
				//请求活动数据
				HomeRequestApi.getInstance().gdExtendActivity(ZJMainHuDongMsgActivity.this, ZJMainHuDongMsgActivity.this);
			}
		}
	};

	/**
	 * Retries getting the database helper if onCreate could not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(msgDBHelper==null){
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	final void updateAd(){
		loadAds();
	}
	/**
	 * 配置推荐应用列表
	 * updateCpList.
	 */
	private void updateCpList(){
		if(pkName.equals("cn.teltaren.xxt.android.teacher")){
			FoundRequestApi.getInstance().queryRecommendCpList(this, categoryType, this);
		}
	}
	/**
	 * Listens on the local broadcast manager, not the system one, for message tips, message
	 * database changes and home-list replacement.
	 */
	private void registerReceiver() {
		// 注册广播接收器，接收消息广播
		smsBroadCastReceiver = new MessageChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
		intentFilter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		intentFilter.addAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(smsBroadCastReceiver, intentFilter);
	}
	/**
	 * Registers for EventBus, reloads rows, then queues refresh (1) and scroll-to-top (2); the
	 * posted Runnable runs after them, rebuilding tools and starting MyThread to rebuild the grid
	 * pages.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 注册订阅事件
		EventBus.getDefault().register(this);
		if(msgDBHelper==null){
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 查询数据库中的未读消息
		loadXiaoYuanData();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		handler.post( new Runnable() {
			public void run() {
				initToolsData();
				Thread thread = new Thread(new MyThread());
				thread.start(); 
			}
		}); 
		
	}
	/**
	 * 获取数据库中首页数据
	 * loadXiaoYuanData.
	 */
	private void loadXiaoYuanData() {
		templist.clear();
		mSendGroupsMsgBeanlist = msgDBHelper.queryChatMessageListForPublicAccount2(6);
		if(mSendGroupsMsgBeanlist.size()>0){
			// Sorts newest first so element 0 is the latest article.
			Collections.sort(mSendGroupsMsgBeanlist,new Comparator<SendGroupsMsgBean>() {

				@Override
				public int compare(SendGroupsMsgBean lhs,
						SendGroupsMsgBean rhs) {
					// Descending by dt: lhs 5 against rhs 9 returns 1, so 9 comes first.
					return lhs.getDt()<rhs.getDt()?1:(lhs.getDt()>rhs.getDt()?-1:0);
				}
			});
			mSendGroupsMsgBean = mSendGroupsMsgBeanlist.get(0);
		}
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("type", "6");
		map2.put("image", R.drawable.h_public_accont_icon+"");
		if(mSendGroupsMsgBean!=null&&role.getUserId()!=112&&role.getUserId()!=-1){
			map2.put("time", mSendGroupsMsgBean.getDt()+"");
			map2.put("context", mSendGroupsMsgBean.getContent());
			// The unread value here is the number of article rows returned, not a per-message
			// unread count.
			map2.put("unRead", mSendGroupsMsgBeanlist.size()+"");
		}else{
			map2.put("context", "暂时没有新文章~");
		}
		map2.put("name", "公众号");
		templist.add(map2);
		try {
			SendGroupsMsgBean mSendGroupsMsgBean;
			Map<String, String> map = new HashMap<String, String>();
			if(role.getUserType() ==1){
				// Teachers read notice summaries with query argument 4, everyone else with 6.
				mSendGroupsMsgBean = msgDBHelper.queryNewShouYe(4);
				map.put("name", "通知");
			}
			else{
				mSendGroupsMsgBean = msgDBHelper.queryNewShouYe(6);
				map.put("name", "通知");
			}
			map.put("type", "5");
			// Falls back to the placeholder when there is no record or its content is empty or
			// null; otherwise shows "sender:content".
			map.put("context", mSendGroupsMsgBean==null||"".equals(mSendGroupsMsgBean.getContent())||mSendGroupsMsgBean.getContent()==null?"您还没有收到新通知~":(mSendGroupsMsgBean.getSenderName()+":"+mSendGroupsMsgBean.getContent()));
			if(mSendGroupsMsgBean!=null&&role.getUserId()!=112&&role.getUserId()!=-1){
				map.put("time", mSendGroupsMsgBean.getDt()+"");
				map.put("unRead", mSendGroupsMsgBean.getUnreadcount()+"");
			}
			map.put("image", R.drawable.tools_0+"");
			templist.add(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "作业");
		map4.put("type", "2");
		// Teachers and others get different placeholders when there is no homework record.
		SendGroupsMsgBean mSendGroupsMsgBean4 = msgDBHelper.queryNewShouYe(7);
		if(mSendGroupsMsgBean4!=null&&role.getUserId()!=112&&role.getUserId()!=-1){
			map4.put("time", mSendGroupsMsgBean4.getDt()+"");
			map4.put("context", mSendGroupsMsgBean4.getContent());
			map4.put("unRead", mSendGroupsMsgBean4.getUnreadcount()+"");
		}else if(role.getUserType() ==1){
			map4.put("context", "还没收到家长的反馈~");
		}
		else{
			map4.put("context", "老师还没有布置新的作业~");
		}
		map4.put("image", R.drawable.zj_send_homework+"");
		templist.add(map4);
		SendGroupsMsgBean smsgb = msgDBHelper.queryNewMessage();
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("name", "聊天");
		map7.put("type", "9");
		map7.put("image", R.drawable.zj_group_chat+"");
		if(smsgb!=null&&role.getUserId()!=112&&role.getUserId()!=-1){
			if(TextUtils.isEmpty(smsgb.getContent())){
				map7.put("context", smsgb.getSenderName()+": ");
			}else{
				map7.put("context", smsgb.getSenderName()+": "+smsgb.getContent());
			}
			map7.put("unRead", smsgb.getUnreadcount()+"");
			map7.put("time", smsgb.getDt()+"");
			// Media tags replace the text preview; when both audio and images are present, "[图片]"
			// wins because it is written last.
			if(smsgb.getAudios()!=null&&smsgb.getAudios().size()>0){
				map7.put("context", "[音频]");
			}
			if(smsgb.getImages()!=null&&smsgb.getImages().size()>0){
				map7.put("context", "[图片]");
			}
		}else{
			map7.put("context", "暂时没有新的聊天~");
		}
		templist.add(map7);
		
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "校园公告");
		map6.put("type", "7");
		map6.put("image", R.drawable.zj_class_notic+"");
		SendGroupsMsgBean mSendGroupsMsgBean6 = msgDBHelper.queryNewShouYe(9);
		if(mSendGroupsMsgBean6!=null&&role.getUserId()!=112&&role.getUserId()!=-1){
			map6.put("time", mSendGroupsMsgBean6.getDt()+"");
			map6.put("context", mSendGroupsMsgBean6.getContent());
			map6.put("unRead", mSendGroupsMsgBean6.getUnreadcount()+"");
		}else{
			map6.put("context", "暂时没有新公告~");
		}
		templist.add(map6);
	}
	/**
	 * Set in onCreate before initView reads it to choose the pull mode and title.
	 */
	private int subversion = 0;
	/**
	 * The reply arrives under command 10071 and fills the ad carousel.
	 */
	private void loadAds() {
		HomeRequestApi.getInstance().getFujianShouyeAds(ZJMainHuDongMsgActivity.this, 3, 0L, 2, this);
	}
	/**
	 * Records the scroll layout's child count and installs an empty screen-change listener.
	 */
	class DataLoading {
		private int count;

		public DataLoading() {
		}

		/**
		 * Called after every grid rebuild with the fresh layout.
		 */
		public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
			this.count = scrollViewGroup.getChildCount();
			scrollViewGroup
			.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
				@Override
				public void onScreenChange(int currentIndex) {
				}
			});
		}
	}
	public void changePointView(int id) {
	}
	/**
	 * Free users are sent to a completion or registration screen depending on whether their role
	 * has a stored record. Everyone else passes through gotoNolong first, except for the scan
	 * button.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(UIUtil.isFreeUser()){
			boolean isSucc = false;
			try {
				isSucc = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(isSucc){
				UIUtil.completeUi(ZJMainHuDongMsgActivity.this);
			}else{
				UIUtil.registerUi(ZJMainHuDongMsgActivity.this);
			}
		}else{
			if(id!=R.id.login_scan_btn&&UIUtil.gotoNolong(mContext,role.getUserId())){
				return;
			}else{
				if (id==R.id.goto_contacts) {
					Bundle bundle=new Bundle();
					bundle.putInt("formeIndex", 1);
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr,bundle);
				}else if(id==R.id.txt_notice_linear){
					// The activity id is passed as the browser's "type" extra.
					gotoBrowser(ExtendHuoDongURL,ExtendHuoDongId,ExtendHuoDongTitle);
				}else if(id==R.id.txt_notice_close_img){
					txt_notice_linear.setVisibility(View.GONE);
					// Persists isChecked 1 so a later activity response for this id returns before
					// showing it again.
					updateExtendHuoDongBean();
				}else if(id==R.id.img_notice_framelayout){
					gotoWebView(ExtendHuoDongURL,ExtendHuoDongImage, ExtendHuoDongId+"",ExtendHuoDongTitle);
				}else if(id==R.id.img_notice_close_img){
					img_notice_framelayout .setVisibility(View.GONE);
					updateExtendHuoDongBean();
				}
				else if(id==R.id.login_scan_btn){
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.CaptureActivityStr,bundle);
				}
				else if(id==R.id.ivMore){
					startActivity(new Intent(mContext, ZJMainToolsActivity.class));
				}
			}
		}
	}
	/**
	 * Needs extendStoreHuoDongBean, set by the activity response; the close buttons only become
	 * visible after that response.
	 */
	private void updateExtendHuoDongBean(){
		extendStoreHuoDongBean.setIsChecked(1);
		try {
			msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	public int n=0;
	@Override
	public void onGetResult(String tag, String cmdCode, JSONObject result,int status) {
		pullListView.onRefreshComplete();
		try {
			if(status!=1 && result!=null && result.getInt("cmd")!=-1){
				if(status ==0){
					int cmd = result.getInt("cmd");
					if (cmd == 10028) {//公众号数据
                        // Items are appended to mpubliccountdetailslist and the whole list is
                        // written to the contacts database.
                        PublicCountDetailBean bean = JsonUtil.parseObject(result.toString(), PublicCountDetailBean.class);
                        if (bean != null && bean.getItems() != null) {
                            for (PublicCountDetailsList b : bean.getItems()) {
                                mpubliccountdetailslist.add(b);
                            }
                            try {
                                ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(mpubliccountdetailslist);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
					else if (cmd == 10071) {//广告数据
                        HomeGuangGaoItem homeGuangGaoItem = JsonUtil.parseObject(result.toString(), HomeGuangGaoItem.class);
                        if(homeGuangGaoItem!=null&&homeGuangGaoItem.getItems()!=null){
                        	// Replaces the stored ads; the carousel is filled only for the gz,
                        	// zhejiang and teacher packages.
                        	dataList2.clear();
							ArrayList<GuangGaoBean> GuangGaoItemslist = homeGuangGaoItem.getItems();
                            List<GuangGaoBean> guangGaoList2 = new ArrayList<GuangGaoBean>();
                            for (GuangGaoBean bean : GuangGaoItemslist) {
                                dataList2.add(bean);
                                guangGaoList2.add(bean);
                            }
                            if(pkName.equals("teltaren.xxt.gz") || pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
                                List<String> imageUris = new ArrayList<String>();
                                for (int i = 0; i < dataList2.size(); i++) {
                                    imageUris.add(dataList2.get(i).getAdImage());
                                }
                                flashView.setImageUris(imageUris);
                                flashView.setOnPageClickListener(new FlashViewListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // position indexes dataList2, which matches the carousel
                                        // pages because both come from the same ads.
                                        if (!dataList2.isEmpty()) {
                                            String url = dataList2.get(position).getAdUrl();
                                            String imgUrl = dataList2.get(position).getAdImage();
                                            String title = dataList2.get(position).getTitle();
                                            gotoWebView(url, imgUrl, String.valueOf(dataList2.get(position).getId()),title);
                                        }
                                    }
                                });
                                flashView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (cmd == 10075) {//活动数据
						ExtendHuoDongItem extendHuoDongItem = JsonUtil.parseObject(result.toString(), ExtendHuoDongItem.class);
						if(extendHuoDongItem!=null&&extendHuoDongItem.getItems()!=null){
							for(ExtendHuoDongBean b : extendHuoDongItem.getItems()){
								extendHuoDongBeanList.add(b);
							}
							if(extendHuoDongBeanList.size()>0){
								// Only the first item is used; since items are appended to the
								// field list, it stays the first item ever received.
								extendStoreHuoDongBean = extendHuoDongBeanList.get(0);
								extendStoreHuoDongBean.setUserId(role.getUserId());
								extendStoreHuoDongBean.setIsChecked(0);
								// Id and type are strings parsed as integers; a non-numeric value
								// throws NumberFormatException, which this method does not catch.
								ExtendHuoDongId = Integer.parseInt(extendStoreHuoDongBean.getId());
								ExtendHuoDongTitle = extendStoreHuoDongBean.getTitle();
								extendHuoDongType = Integer.parseInt(extendStoreHuoDongBean.getType());
								int autohide = extendStoreHuoDongBean.getAutoHide();
								URL = extendStoreHuoDongBean.getUrl();
								NeedLogin = extendStoreHuoDongBean.getNeedLogin();
								try {
									ExtendHuoDongBean bean = msgDBHelper.queryExtendHuoDong(role.getUserId(), ExtendHuoDongId);
									if(bean!=null){
										// A closed activity stops handling here: no notice, no
										// activity row and no URL are set up.
										if(bean.getIsChecked()==1){
											// 用户已关闭过该活动
											return;
										}
									}else{
										msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// Type 1 shows the HTML title as text; type 2 loads the image
								// notice; other types show neither.
								if(extendHuoDongType ==1){
									txt_notice_linear.setVisibility(View.VISIBLE);
									txt_notice_content.setText(Html.fromHtml(ExtendHuoDongTitle));
								}else if(extendHuoDongType ==2){
									ExtendHuoDongImage = extendStoreHuoDongBean.getImage();
									img_notice_framelayout.setVisibility(View.VISIBLE);
									img_notice_networkimage.setImageUrl(ExtendHuoDongImage, RequestManager.getImageLoader());
								}
								// The activity row is inserted at the top only once per screen
								// instance.
								if(isfirstshowhuodong){
									isfirstshowhuodong = false;
									Map<String, String> map7 = new HashMap<String, String>();
									map7.put("name", "活动");
									map7.put("type", "8");
									map7.put("image", R.drawable.act_icon+"");
									SendGroupsMsgBean mSendGroupsMsgBean8 = msgDBHelper.queryNewShouYe(8);
									String lastHuodong = msgDBHelper.getLastHuoDong(role.getUserId());
									// Preview comes from the activity summary for non-zero levels,
									// else from the last stored activity text, else a placeholder.
									if(mSendGroupsMsgBean8!=null&&role.getLevel()!=0){
										map7.put("context", mSendGroupsMsgBean8.getContent());
										map7.put("unRead", mSendGroupsMsgBean8.getUnreadcount()+"");
									}else if(!lastHuodong.equals("")){
										map7.put("context", lastHuodong);
									}else{
										map7.put("context", "暂时没有新的活动~");
									}
									templist.add(0, map7);
									handler.sendEmptyMessage(1);
								}
								// A URL containing "token" waits for the app-login reply (command
								// 10084) to finish ExtendHuoDongURL.
								if(URL.contains("token")){
									cpLogin();
								}else if(NeedLogin ==1){
									// Appends area, user, role type, session, class, school and
									// phone as query parameters; the URL must already hold a query
									// string since this starts with "&".
									ExtendHuoDongURL = URL + "&CityId=" +role.getAreaAbb() + "&UserId="+role.getUserId() + "&RoleType="+role.getUserType() + "&Session="+BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
								}else{
									ExtendHuoDongURL = URL;
								}
								// autohide is in seconds: 5 hides both notices after 5000 ms.
								if(autohide!=0){
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											txt_notice_linear.setVisibility(View.GONE);
											img_notice_framelayout .setVisibility(View.GONE);
										}
									}, autohide*1000);
								}
							}
						}
					} else if (cmd == 10084) {//applogin
						// Closes any loading dialog, then uses the token either to start an app
						// (type 4 or 5) or to finish the activity URL.
						DialogUtil.closeProgressDialog();
						FoundCpAppLoginResponse response = null;
						try {
							response = JsonUtil.parseObject(result.toString(), FoundCpAppLoginResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (response != null) {
							if (type == 4) {
								if (pakagename.equals("com.istudy.school.add")) {
									IntentUtil.startAPP(mContext, pakagename,
											startActivity, 1,
											response.gettoken());
								} else {
									IntentUtil.startAPP(mContext, pakagename, 1,
											response.gettoken());
								}
							} else if (type == 5) {
								IntentUtil.startAPP(mContext, pakagename,
										startActivity, 1, response.gettoken());
							} else if (!TextUtils.isEmpty(response.gettoken())) {
								// No app is set to start: this is the login cpLogin asks for an activity url,
								// whose closing "{token}" the token replaces in the url the notice opens.
								ExtendHuoDongURL = URL.substring(0, URL.length() - "{token}".length()) + response.gettoken();
								if (NeedLogin == 1) {
									ExtendHuoDongURL += "&CityId=" +role.getAreaAbb() + "&UserId="+role.getUserId() + "&RoleType="+role.getUserType() + "&Session="+BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
								}
							}

						}
					}
					else if ("10099".equals(cmdCode)) {//推荐应用数据
                        FoundCpAndAdsList foundCpAndAdsList = JsonUtil.parseObject(result.toString(), FoundCpAndAdsList.class);
                        if(foundCpAndAdsList!=null&&foundCpAndAdsList.getItems()!=null){
                            cpList.clear();
                            cpList.addAll(foundCpAndAdsList.getItems());
                            // Drops apps with status 1; a-- keeps the next element from being
                            // skipped after removal: for statuses [1,1,0] both 1s are removed.
                            for(int a=0;a<cpList.size();a++){
                                if(cpList.get(a).getStatus()==1){
                                    cpList.remove(a);
                                    a--;
                                }
                            }
                            mStudyCpListViewOnItemClickListener = new StudyCpListViewOnItemClickListener(mContext,cpList,false);
                            // Posted so the tool list and grid are rebuilt on the main thread with
                            // the new apps.
                            handler.post( new Runnable() {
                                public void run() {
                                    initToolsData();
                                    Thread thread = new Thread(new MyThread());
                                    thread.start();
                                }
                            });

                        }
                    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The login reply arrives as command 10084 in onGetResult.
	 */
	private void cpLogin() {
		FoundRequestApi.getInstance().AppOnceEnter(ZJMainHuDongMsgActivity.this, "", this);
	}
	/**
	 * Opens the browser with a bundle holding the image URL, title, type 1 and isOnly true.
	 */
	protected void gotoWebView(String url, String imgUrl, String id, String title) {
		Intent intent = new Intent(this,BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imgUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK, unlike gotoWebView.
	 */
	private void gotoBrowser(String url, int type, String title){
		Intent intent = new Intent(this,BrowserActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("type",type);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}
	/**
	 * Message tip and database change broadcasts are received but cause no update here;
	 * UPDATE_UI_XIAOYUAN replaces the home rows.
	 */
	public class MessageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/** 消息有更新 */
			if (ModuleBroadcastAction.MESSAGETIP.equals(action) || ModuleBroadcastAction.MESSAGEDBCHANGET.equals(action)) {
				boolean isfromIstudy = intent.getBooleanExtra("istudy", false);
				if(isfromIstudy){
				}
			}
			else if(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN.equals(action)){
				// Clears the old list object, which the adapter still holds until message 1 calls
				// setList with the new one.
				templist.clear();
				templist= (List<Map<String, String>>) intent.getSerializableExtra("data");
				handler.sendEmptyMessage(1);
				String publiccountgroupid = intent.getStringExtra("publiccountgroupid");
				// Requests the public account list for the group id from the broadcast; the reply
				// comes back to onGetResult.
				ContactsRequestApi.getInstance().publicList(ZJMainHuDongMsgActivity.this, publiccountgroupid, 2, 100, 0L, ZJMainHuDongMsgActivity.this);
			}
		}
	}
	/**
	 * Cleared after the activity row is added so later responses don't add it again.
	 */
	private boolean isfirstshowhuodong = true;
	/**
	 * The (Context, int) constructor is used in onCreate, so the handler runs on the main thread;
	 * the int is ignored, and the Looper constructor leaves activity null.
	 */
	class MyHandler extends Handler {
		private ZJMainHuDongMsgActivity activity;

		public MyHandler(Context context,int i){
			activity = (ZJMainHuDongMsgActivity) context;
		}
		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rmsg = msg.getData().getString("rmsg");
			if ("1".equals(rmsg)) {
				// Example: 10 tools give ceil(2.5) = 3 pages.
				int pages =(int) Math.ceil(list.size()/APP_PAGE_SIZE);
				int preScreen = mScrollLayout.getCurScreen();
				// Keeps the current screen only when the page count is unchanged and the screen is
				// in range: 3 pages before and after on screen 2 stays on 2; going to 2 pages
				// resets to 0.
				if(pages==preNum){
					if(preScreen>=pages){
						preScreen = 0;
					}
				}else{
					preScreen = 0;
				}
				preNum = pages;
				// Removes the old pages and adds one four-column GridView per page over the shared
				// list.
				mScrollLayout.removeAllViews();
				for (int i = 0; i < pages; i++) {
					GridView gridView = new GridView(activity);
					gridView.setAdapter(new ZJMainAppAdapter(activity, i, list));
					gridView.setNumColumns(4);
					gridView.setOnItemClickListener(listener);
					mScrollLayout.addView(gridView);
				}
				mScrollLayout.requestLayout();
					if(preScreen==0){
						mScrollLayout.snapToScreen(preScreen);
					}else{
						mScrollLayout.snapToScreen(preScreen);
					}
				mScrollLayout.setCurrentScreenIndex(preScreen);
				// The page indicator is looked up in the activity layout and rebound on each
				// rebuild.
				pageControl = (PageControlView)findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);
				dataLoad.bindScrollViewGroup(mScrollLayout);
			}
		}
	}
	/**
	 * Only sends the rebuild message; the rebuild itself runs on myHandler's main thread.
	 */
	class  MyThread implements Runnable{  
		@Override
		public void run() {  
			Message msg = new Message();  
			Bundle b= new Bundle();
			b.putString("rmsg", "1");
			msg.setData(b);
			myHandler.sendMessage(msg); 
		}
	} 
    /**
     * Created in onCreate; it must exist before onResume or a recommended-app reply starts
     * MyThread.
     */
    public MyHandler myHandler;

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Same gate as the message rows, without the row-type exceptions.
			if (role.getUserType() == 1 || UserLevelFilterUtil.authenticatedUserLevelFilterZJ(ZJMainHuDongMsgActivity.this, role.getLevel())) {
				ZJMainAppAdapter.ViewHolder holders = (ZJMainAppAdapter.ViewHolder) view.getTag();
				Map<String, String> map = (Map<String, String>) holders.getList().get(position);
				// "from" decides the action: any value other than "0" treats type as an app id,
				// and "0" runs a tool action.
				String from = map.get("from");// 1为应用，0为工具
				String type = map.get("type");
				FoundCpBean cpfbean=null;
				if(!from.equals("0")){//应用
					// If no app id matches, cpfbean is left as the last element checked, or null
					// when cpList is empty.
					for (int i=0;i<cpList.size();i++){
						cpfbean=cpList.get(i);
						if(cpfbean.getAppId().equals(type)){
							break;
						}
					}
                    // Depends on the listener created by the recommended-app reply.
                    mStudyCpListViewOnItemClickListener.cpLoginProcess(cpfbean, null);
				}else{//工具
                    // Tool types that are empty are ignored.
                    if(!StringUtil.isEmpty(type)){
                    	mToolsOnItemClickAction.onItemClickAction(type);
                    }
				}
			}
		}
	};
}
