/*
 * Drives a message hub screen with three parts: a grid of tool shortcuts, a list of
 * message-category rows built from the local message database, and server-driven extras (an ad
 * carousel plus a text or image notice banner). Nearly every branch depends on the package name in
 * pkName and on the role's user type and user id. Lifecycle callbacks, a 60-second timer, local
 * broadcasts and pull-to-refresh all end by sending message 1 to handler. For some builds that
 * message rebuilds the rows through initData3, and it then refreshes newAdapter. Server replies
 * all arrive in onGetResult, which dispatches on the "cmd" field. The adapters keep references to
 * list and templist2, so both lists are changed in place and then followed by
 * notifyDataSetChanged.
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
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.adapter.HudongMsgAdapter;
import cn.teltaren.xxt.adapter.HudongNewMsgAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.taskpool.TaskPool;
import com.gc.flashview.FlashView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众账号、互动消息Activity
 */
public class HuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    /**
     * Copied from the role in onCreate, but the branches below read role.getUserType() directly
     * each time instead of this copy.
     */
    int userType;
    private static int default_sound_state = -1;
    private long abc;
    private int position;
    Intent intent;
    List<ChatMessage> mChatMessage;
    private LinearLayout mlinear_tools_id;
    private LinearLayout toolsview_linearLayout;
    private PageControlView pageControl;
    private NetworkImageView img_notice_networkimage;
    /**
     * Notice record taken from element 0 of the first 10075 reply; updateExtendHuoDongBean marks
     * it checked, so this must already be set when a close button or the auto-hide runnable fires.
     */
    private ExtendHuoDongBean extendStoreHuoDongBean;
    /**
     * Id, raw URL, login flag, image, title and final click URL of the notice, all filled in
     * onGetResult; ExtendHuoDongURL stays empty until the 10075 or 10084 branch builds it, and a
     * text-banner click does nothing while it is empty.
     */
    private int ExtendHuoDongId = 0;
    private String URL = "";
    private int NeedLogin = 0;
    private String ExtendHuoDongImage = "";
    private String ExtendHuoDongTitle = "";
    private String ExtendHuoDongURL = "";
    /**
     * Cleared together with templist2 in initData3; the row builders InitDataFj and InitDataGz
     * fill only templist2.
     */
    List<Map<String, String>> templist = new ArrayList<Map<String, String>>();
    /**
     * Backing list of newAdapter, given to it in initAdapter; it is cleared and refilled in place,
     * so assigning a new list here would disconnect the adapter from the data.
     */
    List<Map<String, String>> templist2 = new ArrayList<Map<String, String>>();
    /**
     * Accumulates every public-account detail item from 10028 replies; the whole accumulated list
     * is written to ContactsDBHelper after each reply.
     */
    private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
    private MsgDBHelper msgDBHelper = null;
    public int n = 0;
    /**
     * Placeholder suffix for the 10084 branch: that many characters (7) are cut from the end of
     * URL before the returned token is appended.
     */
    private String TokenStr = "{token}";
    private int businessType = 0;
    Context mContext;
    /**
     * Poll timer; onPause cancels it and sets it to null, and a null value is what makes onResume
     * schedule a fresh one.
     */
    private Timer mTimer = null;
    private String realendTime = null;
    boolean isFirst = true;
    /**
     * Stored as the "unRead" value of the hot-activity tool by initToolsDataFj; showRed and
     * RedCenterReceiver set it to "has".
     */
    String red_unread = "";

    @Override
    protected void onRestart() {
        // Rebuilds the rows synchronously, then message 1 refreshes the adapter and ends the pull
        // spinner; for the cn.teltaren.xxt build message 1 skips initData3, so this call is what
        // refreshes templist2 there.
        super.onRestart();
        initData3();
        // Marks the message screen as visible again; onPause resets it to 0 and each timer tick
        // sets it back to 1.
        Contacts_Utils.notificationFlag = 1; //修改是否在消息页面
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Contacts_Utils.notificationFlag = 0; //修改是否在消息页面标示
        // The cancelled timer cannot be rescheduled, so the field is cleared and onResume creates
        // a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: list must exist before initView and initAdapter bind it, and
        // role must be read before initView and the tool builders call role.getUserType().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hudong_msg_layout);
        // The reply comes back through this activity's onGetResult, which acts only on actionId 0
        // and on the cmd values it lists.
        LoginRequestApi.getInstance().getBindPhoneStatus(this, this);
        mContext = this;
        // Showing a dialog on a finishing activity would fail, so the progress dialog is only
        // shown while the activity is alive; the tool builders and upNewmsg close it.
        if (!isFinishing()) {
            DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
        }
        list = new ArrayList<Map<String, String>>();
        role = BaseApplication.getRole();
        userType = BaseApplication.getRole().getUserType();
        // If the helper cannot be obtained the field stays null; onStart and onResume try again
        // before the rows are built.
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initView();
        initAdapter();
        registerReceiver();
        // 初始化app数据
        dataLoad = new DataLoading();
        myHandler = new MyHandler(this, 1);
        // The tool grid is filled first, then initdata queues a pool task that only sends message
        // 1, so the row rebuild itself runs on the main thread through handler.
        initToolsData2();
        initdata();
        // The first tick fires after a delay of 0 ms and then every 60 * 1000 = 60000 ms. Ticks
        // run on the Timer's own thread, so they only touch a static flag and post message 1
        // instead of changing views.
        mTimer = new Timer();
        if (role != null) {
            // Polling is only set up for the guangdong and gz builds and for any user id other
            // than 112.
            if (role.getUserId() != 112) {
                if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Contacts_Utils.notificationFlag = 1; //修改是否在消息页面
                            LogUtil.showLog("*******************", "定时器轮询获取消息");
                            handler.sendEmptyMessage(1);
                        }
                    }, 00, 60 * 1000);
                }
            }
        }
        // Only the teltaren.xxt.gz build requests ads; flashView is wired up for that build in
        // initView.
        updateAd();
    }

    private void initdata() {
        // 获取公众帐号相关数据
        Task query = new Task("queryHuDongMsgTask") {
            // Runs on a TaskPool thread and only posts message 1, so initData3 and the adapter
            // refresh still happen on the main thread.
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        TaskPool.getInstance().addTask(query);
    }

    private MessageChangeReceiver smsBroadCastReceiver;
    private RedCenterReceiver redReceiver;

    private void registerReceiver() {
        // 监听未读消息
        smsBroadCastReceiver = new MessageChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
        intentFilter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
        intentFilter.addAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
        UIUtil.getLocalBroadcastManager(getApplicationContext()).registerReceiver(smsBroadCastReceiver, intentFilter);
        // The hot-activity red-dot receiver is only registered for the cn.teltaren.xxt build,
        // where the tool grid holding that dot is shown.
        if (pkName.equals("cn.teltaren.xxt")) {
            //广播作用：显示热门活动小红点
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("cn.teltaren.xxt.fj.schoolorHomeRed");
            redReceiver = new RedCenterReceiver();
            UIUtil.getLocalBroadcastManager(this).registerReceiver(redReceiver, intentFilter2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is null-checked because redReceiver is only created for one build.
        if (smsBroadCastReceiver != null) {
            UIUtil.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(smsBroadCastReceiver);
        }
        if (redReceiver != null) {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(redReceiver);
        }
    }

    private void initAdapter() {
        // Both adapters keep these exact list instances; later code refills list and templist2 in
        // place and calls notifyDataSetChanged.
        toolsAdapter = new HudongMsgAdapter(this, list);
        ed_tools_gridView.setAdapter(toolsAdapter);
        newAdapter = new HudongNewMsgAdapter(this, templist2);
        hudong_listview.setAdapter(newAdapter);
    }

    private TextView txt_notice_content;
    private NoScrollListView hudong_listview;
    private ImageView txt_notice_close_img;
    LinearLayout txt_notice_linear;
    FrameLayout img_notice_framelayout;
    private ImageView img_notice_close_img;
    HudongNewMsgAdapter newAdapter;
    HudongMsgAdapter toolsAdapter;
    private LinearLayout mcontentlinearlayout;
    private TextView tools_name;
    //PullToRefreshScrollView
    PullToRefreshScrollView pullListView;

    // 教育工具
    private GridView ed_tools_gridView;

    private TextView goto_contacts;

    private void initView() {
        // Builds the content view by hand: the inner layout is inflated without a parent and then
        // added into the pull-to-refresh ScrollView at the end of this method, so every lookup on
        // mcontentlinearlayout works before it is attached.
        pullListView = (PullToRefreshScrollView) findViewById(R.id.msg_refreshlistview_id);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull only sends messages: 1 rebuilds, refreshes and ends the spinner, while 2 only
        // logs.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }
        });
        mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.hudong_msg_content_layout, null);

        // flashView is only assigned for these three builds and stays null for the others; the ad
        // branch in onGetResult checks the same three package names before it uses flashView.
        if (pkName.equals("teltaren.xxt.gz")||pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
            if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
                flashView = (FlashView) mcontentlinearlayout.findViewById(R.id.zj_found_slideshowView);
            }
            else {
                flashView = (FlashView) mcontentlinearlayout.findViewById(R.id.found_slideshowView);
            }

        }

        toolsview_linearLayout = new LinearLayout(mContext);
        mlinear_tools_id = (LinearLayout) mcontentlinearlayout.findViewById(R.id.linear_tools_id);
        mScrollLayout = (XxtScrollLayout) mcontentlinearlayout.findViewById(R.id.ScrollLayoutTest);
        tools_name = (TextView) mcontentlinearlayout.findViewById(R.id.tools_name);

        goto_contacts = (TextView) findViewById(R.id.goto_contacts);
        txt_notice_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.txt_notice_linear);
        txt_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.txt_notice_close_img);
        txt_notice_content = (TextView) mcontentlinearlayout.findViewById(R.id.txt_notice_content);
        img_notice_framelayout = (FrameLayout) mcontentlinearlayout.findViewById(R.id.img_notice_framelayout);
        img_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.img_notice_close_img);
        img_notice_networkimage = (NetworkImageView) mcontentlinearlayout.findViewById(R.id.img_notice_networkimage);
        txt_notice_linear.setOnClickListener(this);
        img_notice_framelayout.setOnClickListener(this);
        txt_notice_close_img.setOnClickListener(this);
        img_notice_close_img.setOnClickListener(this);
        goto_contacts.setOnClickListener(this);
        hudong_listview = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.hudong_listview);

        ed_tools_gridView = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.ed_tools_gridView);
        // The cn.teltaren.xxt build shows the tool GridView and hides the paged tool area; every
        // other build does the reverse. The title changes with the user type, where type 1 is
        // labelled as teaching tools.
        if (pkName.equals("cn.teltaren.xxt")) {
            mlinear_tools_id.setVisibility(View.GONE);
            ed_tools_gridView.setVisibility(View.VISIBLE);

            if (role.getUserType() == 1) {
                tools_name.setText("教学工具");
            } else {
                tools_name.setText("学习工具");
            }
        } else {
            mlinear_tools_id.setVisibility(View.VISIBLE);
            ed_tools_gridView.setVisibility(View.GONE);
        }
        ed_tools_gridView.setOnItemClickListener(tools_grid_listener);
        // The gz build then hides the title and paged tools for a missing role and for any user
        // type other than 1.
        if (pkName.equals("teltaren.xxt.gz")) {
            if (role == null) {
                tools_name.setVisibility(View.GONE);
                mlinear_tools_id.setVisibility(View.GONE);
            } else {
                if (role.getUserType() == 1) {
                    tools_name.setText("教学工具");
                } else {
                    tools_name.setVisibility(View.GONE);
                    mlinear_tools_id.setVisibility(View.GONE);
                }
            }
        }
        hudong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Free users never reach the group list: they are sent to the complete-info screen
                // if findRole reports a record for their join id, otherwise to registration. A
                // lookup failure leaves the flag false and leads to registration.
                if (UIUtil.isFreeUser()) {
                    if (role == null) {
                        return;
                    }
                    boolean isperfectinfo = false;
                    try {
                        isperfectinfo = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isperfectinfo) {
                        // 根据信息完整状态判断--跳转到指定界面
                        UIUtil.completeUi(HuDongMsgActivity.this);
                    } else {
                        // 根据信息完整状态判断--跳转到指定界面
                        UIUtil.registerUi(HuDongMsgActivity.this);
                    }
                    return;
                } else {
                    // For other users gotoNolong may open its own screen, and a true result ends
                    // the click there.
                    boolean isgoto = UIUtil.gotoNolong(mContext, role.getUserId());
                    if (isgoto) {
                        return;
                    }
                }
                // Only the cn.teltaren.xxt build passes formeIndex 1; the other builds pass a null
                // bundle.
                Bundle mbundle = null;
                if (pkName.equals("cn.teltaren.xxt")) {
                    mbundle = new Bundle();
                    mbundle.putInt("formeIndex", 1);
                }
                if (role.getUserId() != 112 && role.getUserId() != -1) {
                    if (pkName.equals("cn.teltaren.xxt")) {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, mbundle);
                    } else {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, null);
                    }
                } else {
                    if (pkName.equals("cn.teltaren.xxt")) {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, mbundle);
                    } else {
                        // Inside this listener, position is the tapped row parameter, not the
                        // field, and it is compared with the size of the tool list: with 4 tools,
                        // tapping row index 3 shows the toast and opens nothing.
                        if (!list.isEmpty() && position == list.size() - 1) {
                            ToastUtil.showToast(mContext, "没有更多群可以查看~");
                        } else {
                            IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, null);
                        }
                    }
                }
            }
        });


        // The refreshable view is a ScrollView, which holds one child, so the whole inflated
        // content goes in as that single child.
        contentScrollView = pullListView.getRefreshableView();
        contentScrollView.addView(mcontentlinearlayout);
        //设置获取热门活动的小红点显示
        showRed();
    }

    private void showRed() {
        // Consumes a one-shot "hotAction" preference flag: if it is true the red dot is marked and
        // the flag is written back as false, so the same flag lights the dot only once.
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean has = pres.getBoolean("hotAction", false);
        if (has) {
            red_unread = "has";
            SharedPreferences.Editor editors = pres.edit();
            editors.putBoolean("hotAction", false);
            editors.commit();
        }
    }

    private void initToolsData2() {
        // The cn.teltaren.xxt tools are built immediately; the gz tools are posted to the
        // main-thread handler, so they are built only after onCreate has returned.
        if (pkName.equals("cn.teltaren.xxt")) {
            initToolsDataFj();
        } else if (pkName.equals("teltaren.xxt.gz")) {
            Task dataTask = new Task("InitToolsDataGZTask") {
                public void run() {
                    initToolsDataGz();
                }
            };
            handler.post(dataTask);
        }
    }

    /***
     * 初始化工具数据
     */
    final void initToolsDataGz() {
        // Rebuilds the gz tools in place; only users of type 1 get items, so any other user gets
        // an empty list. The progress dialog is closed whichever way the method goes.
        list.clear();
        if (pkName.equals("teltaren.xxt.gz")) {
            goto_contacts.setVisibility(View.VISIBLE);
        } else {
            goto_contacts.setVisibility(View.VISIBLE);
        }

        // Teacher order: assign homework, send SMS, post announcement, check courses. The image
        // value is the drawable id written as a decimal string.
        if (role.getUserType() == 1) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", "布置作业");
            item.put("type", Contacts_Utils.toolstype0);
            item.put("image", R.drawable.h_send_homework + "");
            list.add(item);
            item = new HashMap<String, String>();
            item.put("name", "发短信");
            item.put("type", Contacts_Utils.toolstype7);
            item.put("image", R.drawable.h_msg_icon + "");
            list.add(item);
            if (role != null) {
                if (role.getUserType() == 1) {
                    item = new HashMap<String, String>();
                    item.put("name", "发公告");
                    item.put("type", Contacts_Utils.toolstype10);
                    item.put("image", R.drawable.h_announce_select + "");
                    list.add(item);
                }
            }
            item = new HashMap<String, String>();
            item.put("name", "查课程");
            item.put("type", Contacts_Utils.toolstype2);
            item.put("image", R.drawable.h_course_select + "");
            list.add(item);
        }

        DialogUtil.closeProgressDialog();
    }

    /**
     * 福建，添加工具
     */
    final void initToolsDataFj() {
        // Rebuilds the cn.teltaren.xxt tools in place and hides the contacts shortcut. It runs
        // again after each tool tap and on each red-dot broadcast, so the hot-activity item picks
        // up the current red_unread.
        list.clear();
        goto_contacts.setVisibility(View.GONE);
        if (role.getUserType() == 1) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", "布置作业");
            item.put("type", Contacts_Utils.toolstype0);
            item.put("image", R.drawable.h_send_homework + "");
            list.add(item);
        }
        //选择发通知或发短信
        Map<String, String> item00 = new HashMap<String, String>();
        item00 = new HashMap<String, String>();
        item00.put("name", "发通知");
        item00.put("type", Contacts_Utils.toolstype7);
        item00.put("image", R.drawable.h_class_notic + "");
        list.add(item00);

        Map<String, String> item01 = new HashMap<String, String>();
        item01.put("name", "看相册");
        item01.put("type", Contacts_Utils.toolstype4);
        item01.put("image", R.drawable.h_class_album + "");
        list.add(item01);

        Map<String, String> item02 = new HashMap<String, String>();
        item02 = new HashMap<String, String>();
        item02.put("name", "班级公告");
        item02.put("type", Contacts_Utils.toolstype2);
        item02.put("image", R.drawable.f_course_select + "");
        list.add(item02);

        Map<String, String> item03 = new HashMap<String, String>();
        item03 = new HashMap<String, String>();
        item03.put("name", "发起群聊");
        item03.put("type", Contacts_Utils.toolstype5);
        item03.put("image", R.drawable.f_group_icon + "");
        list.add(item03);

        //添加查考勤
        Map<String, String> item04 = new HashMap<String, String>();
        item04 = new HashMap<String, String>();
        item04.put("name", "查考勤");
        item04.put("type", Contacts_Utils.toolstype26);
        item04.put("image", R.drawable.f_grade_icon + "");
        list.add(item04);

        // HashMap equality compares contents, so remove finds the exact entry. For a teacher the
        // album moves to the end: homework, notice, class announcement, group chat, attendance,
        // album; for a parent the notice item is dropped, giving album, class announcement, group
        // chat, attendance.
        if (role.getUserType() == 1) {    //老师
            list.remove(item01);
            list.add(item01);
        } else {                //家长
            list.remove(item00);
        }

        // Teachers then get the dial tool, and every role ends with the hot-activity tool, whose
        // unRead value drives the red dot.
        if (role.getUserType() == 1) { //老师
            //加拨号
            Map<String, String> item05 = new HashMap<String, String>();
            item05.put("name", "点击拨号");
            item05.put("type", Contacts_Utils.toolstype27);
            item05.put("image", R.drawable.tools_8 + "");
            list.add(item05);
        }

        Map<String, String> item06 = new HashMap<String, String>();
        item06.put("name", "热门活动");
        item06.put("type", Contacts_Utils.toolstype30);
        item06.put("unRead", red_unread);
        item06.put("image", R.drawable.fj_hot + "");
        list.add(item06);

        // This notify is needed because the list was changed in place under the adapter.
        toolsAdapter.notifyDataSetChanged();
        DialogUtil.closeProgressDialog();
    }

    private void jump2CourseListH5() {
        // Without a role no URL can be built, so the user sees a toast and nothing opens.
        if (null == role) {
            ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
            return;
        }
        // Teachers also need at least one class, because the teacher URL takes the id of class 0;
        // a null or empty class list stops here with the same toast.
        if (role.getUserType() == 1
                && (Contacts_Utils.mclasslist == null
                || Contacts_Utils.mclasslist.getItems().size() <= 0)) {
            ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
            return;
        }
        String url = "";
        if (role.getUserType() == 1) {// 老师
            // The weekday comes from the current time through DateUtil; see teacherCourseString
            // and parentCourseString for how the placeholders are filled.
            url = String.format(teacherCourseString,
                    role.getUserId(),
                    role.getUserType(),
                    role.getSchoolId(),
                    Contacts_Utils.mclasslist.getItems().get(0).getId(),
                    DateUtil.getWeekOfDate(DateUtil.getCurrentTime()),
                    role.getAreaAbb());
        } else {// 家长
            url = String.format(parentCourseString,
                    role.getUserId(),
                    role.getUserType(),
                    role.getSchoolId(),
                    DateUtil.getWeekOfDate(DateUtil.getCurrentTime()),
                    role.getAreaAbb());
        }

        // The relative path is joined to URLHelper.ROOT_URL and opened in BrowserActivity with
        // fromType 1.
        Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
        intent.putExtra("url", URLHelper.ROOT_URL + url);
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", 1);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void jump2ScoreListH5() {
        String account = getUserName();
        if (null == role || null == account || account.equals("")) {
            ToastUtil.showToast(this, "获取用户信息失败，无法使用此功能");
            return;
        }
        Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
        intent.putExtra("url", URLHelper.ROOT_URL
                + "/mobile/pull/webapp/exam/list?&areaAbb=" + role.getAreaAbb()
                + "&userid=" + role.getUserId()
                + "&account=" + account
                + "&platform=android");

        Bundle bundle = new Bundle();
        bundle.putInt("fromType", 1);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private String getUserName() {
        String phone = "";
        SharedPreferences mSharedPreferences = this.getSharedPreferences("login.xml", MODE_PRIVATE);
        phone = mSharedPreferences.getString("uname", "");
        if (!phone.equals("")) {
            try {
                phone = CustomDES3Util.decode(phone);
            } catch (Exception e) {
                e.printStackTrace();
                phone = "";
            }
        }
        return phone;
    }

    /**
     * 构建列表默认数据
     */
    private synchronized void initData2() {

        Map<String, String> item00 = new HashMap<String, String>();
        item00 = new HashMap<String, String>();
        item00.put("name", "作业");
        item00.put("type", "2");
        if (role.getUserId() == 112 || role.getUserId() == -1) {
            if (role.getUserType() == 1) {
                item00.put("context", "还没收到家长的反馈~");
            } else {
                item00.put("context", "老师还没有布置新的作业~");
            }
        }

        item00.put("image", R.drawable.h_send_homework + "");
        templist.add(item00);

        item00 = new HashMap<String, String>();
        item00.put("name", "聊天");
        item00.put("type", "9");
        item00.put("image", R.drawable.h_group_icon + "");
        item00.put("context", "暂时没有新的聊天~");
        templist.add(item00);

        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            if (role.getUserType() == 1) {
                Map<String, String> item01 = new HashMap<String, String>();
                item01.put("name", "通知");
                item01.put("context", "暂时没有新的通知~");
                item01.put("type", "15");
                item01.put("image", R.drawable.h_class_notic + "");
                templist.add(item01);
            } else {
                Map<String, String> item01 = new HashMap<String, String>();
                item01.put("type", "15");
                item01.put("name", "老师说");
                item01.put("context", "您还没有收到新的老师说~");
                item01.put("image", R.drawable.h_class_notic + "");
                templist.add(item01);
            }
        } else {
            Map<String, String> item01 = new HashMap<String, String>();
            if (role.getUserType() == 1) {
                item01.put("name", "短信");
            } else {
                item01.put("name", "老师说");
            }
            item01.put("type", "5");
            item01.put("context", "您还没有收到新短信~");
            item01.put("time", "");
            item01.put("unRead", "");
            item01.put("image", R.drawable.h_msg_icon + "");
            templist.add(item01);
        }

        Map<String, String> item06 = new HashMap<String, String>();
        item06.put("type", "6");
        item06.put("image", R.drawable.h_public_accont_icon + "");
        item06.put("context", "暂时没有新文章~");
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            item06.put("name", "每周精选");
            templist.add(item06);
            Map<String, String> item07 = new HashMap<String, String>();
            item07.put("name", "热门话题");
            item07.put("type", "7");
            item07.put("image", R.drawable.istudy_mess_icon + "");
            item07.put("context", "暂时没有话题精选~");
            templist.add(item07);
        } else if (pkName.equals("teltaren.xxt.gz")) {
            item06.put("name", "资讯");
            item06.put("image", R.drawable.h_public_zixun_icon + "");
            templist.add(item06);
            Map<String, String> item7 = new HashMap<String, String>();
            item7.put("name", "校园公告");
            item7.put("type", "7");
            item7.put("image", R.drawable.f_school_notice + "");
            item7.put("context", "暂时没有新公告~");
            templist.add(item7);

            Map<String, String> item8 = new HashMap<String, String>();
            item8.put("name", "和校园新闻");
            item8.put("type", "10");
            item8.put("context", "暂时没有新新闻~");
            item8.put("image", R.drawable.xiaoyuan_news_bg + "");
            if (role.getUserId() != 112 && role.getUserId() != -1) {
                templist.add(item8);
            } else {
                templist.add(0, item8);
            }

            Map<String, String> item9 = new HashMap<String, String>();
            item9.put("name", "平安E校");
            item9.put("type", "11");
            item9.put("context", "暂时没有新考勤记录~");
            item9.put("image", R.drawable.h_public_pingan_icon + "");
            templist.add(item9);
        } else {
            item06.put("name", "公众号");
            templist.add(item06);
        }
        Collections.sort(templist, new MapComparator());
    }

    /***
     * 重构的获取数据的方法
     * the method for get data for the listview
     */
    final synchronized void initData3() {
        // Synchronized so that two rebuilds cannot interleave their clear and add steps. Builds
        // other than cn.teltaren.xxt and teltaren.xxt.gz are left with both lists empty.
        templist.clear();
        templist2.clear();
        if (pkName.equals("cn.teltaren.xxt")) {
            InitDataFj();
        } else if (pkName.equals("teltaren.xxt.gz")) {
            InitDataGz();
        }
    }

    private SendGroupsMsgBean mSendGroupsMsgBean;
    private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;

    /**
     * 福建数据初始化
     */
    private void InitDataFj() {
        // Homework row: queryNewShouYe(7) gives the latest record. A null result, or user id 112
        // or -1, produces a placeholder text that depends on the user type; otherwise time,
        // content and unread count are copied.
        Map<String, String> item00 = new HashMap<String, String>();
        item00.put("name", "作业");
        item00.put("type", "2");
        SendGroupsMsgBean messageinfo3 = msgDBHelper.queryNewShouYe(7);
        if (messageinfo3 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            if (role.getUserType() == 1) {
                item00.put("context", "还没收到家长的反馈~");
            } else {
                item00.put("context", "老师还没有布置新的作业~");
            }
        } else {
            item00.put("time", messageinfo3.getDt() + "");
            item00.put("context", messageinfo3.getContent());
            item00.put("unRead", messageinfo3.getUnreadcount() + "");
        }

        item00.put("image", R.drawable.h_send_homework + "");
        templist2.add(item00);

        SendGroupsMsgBean messageinfo1 = msgDBHelper.queryNewMessage();
        Map<String, String> item01 = new HashMap<String, String>();
        item01.put("name", "聊天");
        item01.put("type", "9");
        item01.put("image", R.drawable.h_group_icon + "");
        // Chat row from queryNewMessage, with the same rule for null and for user ids 112 and -1;
        // the text is "sender: content", or "sender: " when the content is empty.
        if (messageinfo1 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item01.put("context", "暂时没有新的聊天~");
        } else {
            if (TextUtils.isEmpty(messageinfo1.getContent())) {
                item01.put("context", messageinfo1.getSenderName() + ": ");
            } else {
                item01.put("context", messageinfo1.getSenderName() + ": " + messageinfo1.getContent());
            }
            item01.put("unRead", messageinfo1.getUnreadcount() + "");
            item01.put("time", String.valueOf(messageinfo1.getDt()));
            // Media tags overwrite the text, and images are checked last: a message with both
            // audio and images shows the image tag.
            if (messageinfo1.getAudios() != null && messageinfo1.getAudios().size() > 0) {
                item01.put("context", "[音频]");
            }
            if (messageinfo1.getImages() != null && messageinfo1.getImages().size() > 0) {
                item01.put("context", "[图片]");
            }
        }
        templist2.add(item01);

        // Any exception in this block, including the public-account query, drops the whole SMS
        // row, while the public-account row below is still added.
        try {
            mSendGroupsMsgBeanlist = msgDBHelper.queryChatMessageListForPublicAccount(22);
            if (mSendGroupsMsgBeanlist.size() > 0) {
                // Sorts newest first: with dt 200 and dt 100 the compare returns -1, so 200 comes
                // first and element 0 is the newest article.
                Collections.sort(mSendGroupsMsgBeanlist, new Comparator<SendGroupsMsgBean>() {
                    @Override
                    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                        return lhs.getDt() > rhs.getDt() ? -1 : (lhs.getDt() < rhs.getDt() ? 1 : 0);
                    }
                });
                mSendGroupsMsgBean = mSendGroupsMsgBeanlist.get(0);
            }
            Map<String, String> item02 = new HashMap<String, String>();
            SendGroupsMsgBean messageinfo = null;
            // User type 1 queries with 4 and is labelled as SMS; every other type queries with 6
            // and is labelled as teacher messages.
            if (role.getUserType() == 1) {
                messageinfo = msgDBHelper.queryNewShouYe(4);
                item02.put("name", "短信");
            } else {
                messageinfo = msgDBHelper.queryNewShouYe(6);
                item02.put("name", "老师说");
            }
            item02.put("type", "5");
            // A null result, or empty or null content, shows the placeholder; time and unread are
            // added only when a record exists and the user id is neither 112 nor -1.
            if (messageinfo == null || "".equals(messageinfo.getContent()) || messageinfo.getContent() == null) {
                item02.put("context", "您还没有收到新短信~");
            } else {
                item02.put("context", messageinfo.getSenderName() + ":" + messageinfo.getContent());
            }
            if (messageinfo != null && role.getUserId() != 112 && role.getUserId() != -1) {
                item02.put("time", String.valueOf(messageinfo.getDt()));
                item02.put("unRead", messageinfo.getUnreadcount() + "");
            }
            item02.put("image", R.drawable.h_msg_icon + "");
            templist2.add(item02);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> item03 = new HashMap<String, String>();
        item03.put("type", "6");
        item03.put("image", R.drawable.h_public_accont_icon + "");
        if (mSendGroupsMsgBean == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item03.put("context", "暂时没有新文章~");
        } else {
            item03.put("time", String.valueOf(mSendGroupsMsgBean.getDt()));
            item03.put("context", mSendGroupsMsgBean.getContent());
            // The unread badge for public accounts is the number of rows the query returned, not a
            // per-message count.
            item03.put("unRead", String.valueOf(mSendGroupsMsgBeanlist.size()));
        }
        item03.put("name", "公众号");
        templist2.add(item03);
        // MapComparator decides the final row order, so the order of the add calls above does not
        // fix the display order.
        Collections.sort(templist2, new MapComparator());
    }

    /**
     * 广州数据初始化
     */
    private void InitDataGz() {
        // Same rows as InitDataFj, with three more built the same way: school notices from
        // queryNewShouYe(9), campus news from 10 and attendance from 11, each falling back to a
        // placeholder for a null record or user ids 112 and -1.
        Map<String, String> item00 = new HashMap<String, String>();
        item00.put("name", "作业");
        item00.put("type", "2");
        SendGroupsMsgBean messageinfo3 = msgDBHelper.queryNewShouYe(7);
        if (messageinfo3 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            if (role.getUserType() == 1) {
                item00.put("context", "还没收到家长的反馈~");
            } else {
                item00.put("context", "老师还没有布置新的作业~");
            }
        } else {
            item00.put("time", messageinfo3.getDt() + "");
            item00.put("context", messageinfo3.getContent());
            item00.put("unRead", messageinfo3.getUnreadcount() + "");
        }

        item00.put("image", R.drawable.h_send_homework + "");
        templist2.add(item00);

        SendGroupsMsgBean messageinfo1 = msgDBHelper.queryNewMessage();
        Map<String, String> item01 = new HashMap<String, String>();
        item01.put("name", "聊天");
        item01.put("type", "9");
        item01.put("image", R.drawable.h_group_icon + "");
        if (messageinfo1 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item01.put("context", "暂时没有新的聊天~");
        } else {
            if (TextUtils.isEmpty(messageinfo1.getContent())) {
                item01.put("context", messageinfo1.getSenderName() + ": ");
            } else {
                item01.put("context", messageinfo1.getSenderName() + ": " + messageinfo1.getContent());
            }
            item01.put("unRead", messageinfo1.getUnreadcount() + "");
            item01.put("time", String.valueOf(messageinfo1.getDt()));
            if (messageinfo1.getAudios() != null && messageinfo1.getAudios().size() > 0) {
                item01.put("context", "[音频]");
            }
            if (messageinfo1.getImages() != null && messageinfo1.getImages().size() > 0) {
                item01.put("context", "[图片]");
            }
        }
        templist2.add(item01);

        try {
            mSendGroupsMsgBeanlist = msgDBHelper.queryChatMessageListForPublicAccount(22);
            if (mSendGroupsMsgBeanlist.size() > 0) {
                Collections.sort(mSendGroupsMsgBeanlist, new Comparator<SendGroupsMsgBean>() {
                    @Override
                    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                        if (lhs.getDt() > rhs.getDt())
                            return -1;
                        else if (lhs.getDt() < rhs.getDt())
                            return 1;
                        else
                            return 0;
                    }
                });
                mSendGroupsMsgBean = mSendGroupsMsgBeanlist.get(0);
            }
            Map<String, String> item02 = new HashMap<String, String>();
            SendGroupsMsgBean messageinfo = null;
            if (role.getUserType() == 1) {
                messageinfo = msgDBHelper.queryNewShouYe(4);
                item02.put("name", "短信");
            } else {
                messageinfo = msgDBHelper.queryNewShouYe(6);
                item02.put("name", "老师说");
            }
            item02.put("type", "5");
            if (messageinfo == null || "".equals(messageinfo.getContent()) || messageinfo.getContent() == null) {
                item02.put("context", "您还没有收到新短信~");
            } else {
                item02.put("context", messageinfo.getSenderName() + ":" + messageinfo.getContent());
            }
            if (messageinfo != null && role.getUserId() != 112 && role.getUserId() != -1) {
                item02.put("time", String.valueOf(messageinfo.getDt()));
                item02.put("unRead", messageinfo.getUnreadcount() + "");
            }
            item02.put("image", R.drawable.h_msg_icon + "");
            templist2.add(item02);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> item03 = new HashMap<String, String>();
        item03.put("type", "6");
        item03.put("image", R.drawable.h_public_accont_icon + "");
        if (mSendGroupsMsgBean == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item03.put("context", "暂时没有新文章~");
        } else {
            item03.put("time", String.valueOf(mSendGroupsMsgBean.getDt()));
            item03.put("context", mSendGroupsMsgBean.getContent());
            item03.put("unRead", String.valueOf(mSendGroupsMsgBeanlist.size()));
        }
        // The gz build puts its own label and icon on the public-account row, replacing the image
        // set a few lines earlier.
        item03.put("name", "资讯");
        item03.put("image", R.drawable.h_public_zixun_icon + "");
        templist2.add(item03);

        // 校园公告
        Map<String, String> item7 = new HashMap<String, String>();
        item7.put("name", "校园公告");
        item7.put("type", "7");
        item7.put("image", R.drawable.f_school_notice + "");
        SendGroupsMsgBean messageinfo4 = msgDBHelper.queryNewShouYe(9);
        if (messageinfo4 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item7.put("context", "暂时没有新公告~");
        } else {
            item7.put("time", messageinfo4.getDt() + "");
            item7.put("context", messageinfo4.getContent());
            item7.put("unRead", messageinfo4.getUnreadcount() + "");
        }
        templist2.add(item7);

        Map<String, String> item8 = new HashMap<String, String>();
        item8.put("name", "和校园新闻");
        item8.put("type", "10");
        SendGroupsMsgBean messageinfo5 = msgDBHelper.queryNewShouYe(10);
        if (messageinfo5 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item8.put("context", "暂时没有新新闻~");
        } else {
            item8.put("time", messageinfo5.getDt() + "");
            // The news row shows the record title, while the other rows show the content.
            item8.put("context", messageinfo5.getTitle());
            item8.put("unRead", messageinfo5.getUnreadcount() + "");
        }
        item8.put("image", R.drawable.xiaoyuan_news_bg + "");
        // For user ids 112 and -1 the news row is put at index 0 instead of being appended; the
        // sort at the end still runs over it.
        if (role.getUserId() != 112 && role.getUserId() != -1) {
            templist2.add(item8);
        } else {
            templist2.add(0, item8);
        }

        Map<String, String> item9 = new HashMap<String, String>();
        item9.put("name", "平安E校");
        item9.put("type", "11");
        SendGroupsMsgBean messageinfo6 = msgDBHelper.queryNewShouYe(11);
        if (messageinfo6 == null || role.getUserId() == 112 || role.getUserId() == -1) {
            item9.put("context", "暂时没有新考勤记录~");
        } else {
            item9.put("time", messageinfo6.getDt() + "");
            item9.put("context", messageinfo6.getContent());
            item9.put("unRead", messageinfo6.getUnreadcount() + "");
        }
        item9.put("image", R.drawable.h_public_pingan_icon + "");
        templist2.add(item9);

        Collections.sort(templist2, new MapComparator());
    }

    /**
     * 刷新数据。
     */
    final void upNewmsg() {
        // The adapter refresh and dialog close are posted with a 10 ms delay, so they run after
        // the message that called this one has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newAdapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        }, 10);
    }

    final void filtertemplist(List<Map<String, String>> templist) {
        List<Map<String, String>> templist3 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < templist.size(); i++) {
            if (!templist3.contains(templist.get(i))) {
                templist3.add(templist.get(i));
            }
        }
    }

    /**
     * 界面刷新用的handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 rebuilds rows (except in the cn.teltaren.xxt build), schedules the adapter
            // refresh and ends any pull spinner; message 2 only logs. The handler is created with
            // the activity on the main thread, so the timer and pool threads reach the views only
            // through it.
            if (msg.what == 1) {
                if (!pkName.equals("cn.teltaren.xxt")) {
                    initData3();
                }
                upNewmsg();
                pullListView.onRefreshComplete();
            } else if (msg.what == 2) {
                LogUtil.showLog("HuDongMsgActivity", "pullListView.onRefreshComplete()");

            }
        }
    };

    public void onEvent(Event.ItemListEvent event) {
    }

    public void onEventMainThread(Event.ItemListEvent event) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Another attempt to get the helper when onCreate's attempt left it null, before any
        // rebuild reads from it.
        if (null == msgDBHelper) {
            try {
                msgDBHelper = MsgDBHelper.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    final void updateAd() {
        // Ads are requested only for the teltaren.xxt.gz build.
        if (pkName.equals("teltaren.xxt.gz")) {
            loadAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == msgDBHelper) {
            try {
                msgDBHelper = MsgDBHelper.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every time the screen comes back, the rows are rebuilt and the spinner is ended.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        // After onCreate the timer already exists, so the first onResume schedules nothing; only
        // after onPause has cleared it does this block start a new 60-second poll, under the same
        // user and build conditions as onCreate.
        if (null == mTimer) {
            mTimer = new Timer();
            if (role != null) {
                if (role.getUserId() != 112) {
                    if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("teltaren.xxt.gz")) {
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                LogUtil.showLog("*******************4444444444", "定时器轮询获取消息");
                                handler.sendEmptyMessage(1);
                            }
                        }, 00, 60 * 1000);
                    }
                }
            }
        }
        // Picks up a hot-activity flag that was set while the screen was in the background.
        showRed();
    }

    private void loadAds() {
        // The reply is delivered to onGetResult through this activity as the callback.
        HomeRequestApi.getInstance().getFujianShouyeAds(this, 3, 0L, 1, this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.goto_contacts) {
            // The contacts shortcut follows the same free-user and gotoNolong checks as a row
            // click, then always opens the group contacts with formeIndex 1.
            if (UIUtil.isFreeUser()) {
                boolean issuccess = false;
                try {
                    issuccess = RoleOpenControlDBHelper.getInstance(mContext).findRole(BaseApplication.getRole().getJoinId());
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (issuccess) {
                    UIUtil.completeUi(HuDongMsgActivity.this);
                } else {
                    UIUtil.registerUi(HuDongMsgActivity.this);
                }
                return;
            } else {
                boolean isgoto = UIUtil.gotoNolong(mContext, role.getUserId());
                if (isgoto) {
                    return;
                }
            }
            Bundle mbundle = new Bundle();
            mbundle.putInt("formeIndex", 1);
            IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.GroupContactsActivityStr, mbundle);
        } else if (viewId == R.id.img_notice_framelayout) {
            // Tapping the image notice opens it in BrowserActivity through gotoWebView with its
            // URL, image, id and title.
            gotoWebView(ExtendHuoDongURL, ExtendHuoDongImage, ExtendHuoDongId + "", ExtendHuoDongTitle);
        } else if (viewId == R.id.img_notice_close_img) {
            // Closing either banner hides it and saves the notice as checked, so onGetResult
            // returns before showing that notice id again.
            img_notice_framelayout.setVisibility(View.GONE);
            updateExtendHuoDongBean();
        } else if (viewId == R.id.txt_notice_linear) {
            // The click is ignored until a URL has been built from a 10075 or 10084 reply.
            if (ExtendHuoDongURL == null || ExtendHuoDongURL.length() == 0) return;
            gotoBrowser(ExtendHuoDongURL, ExtendHuoDongId, ExtendHuoDongTitle);
        } else if (viewId == R.id.txt_notice_close_img) {
            txt_notice_linear.setVisibility(View.GONE);
            updateExtendHuoDongBean();
        }
    }

    private void updateExtendHuoDongBean() {
        // Marks the current notice as checked and writes it through insertExtendHuoDong; a
        // database failure is only printed, and the banner stays hidden for this session anyway.
        extendStoreHuoDongBean.setIsChecked(1);
        try {
            msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {


        }
    };

    // 监听消息界面上的工具列表
    public AdapterView.OnItemClickListener tools_grid_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

            switch (list.get(position).get("type")) { // 按工具的类型分派：家长的列表没有布置作业和发通知，位置与老师的不同
                case "0": // 布置作业
                    IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.HomeWorkListActivity,false);
                    break;
                case "7":  //发公告
                    if (pkName.equals("cn.teltaren.xxt")) {  //发通知
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.TeacherSchoolNoticeActivity,false);
                    } else {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.SendNoticePublishFragment,false);
                    }
                    break;
                case "2": //查课程或班级公告
                    if (pkName.equals("cn.teltaren.xxt")) {  //班级公告
                        Bundle bundle = new Bundle();
                        bundle.putInt("formeIndex", 1);
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.StudentNoticeCommentActivity,bundle, false);
                    } else {    //查课程
                        jump2CourseListH5();
                    }
                    break;
                case "5": //发起群聊
                    // Group chat opens only for teachers in the cn.teltaren.xxt build; in any
                    // other case the tap does nothing.
                    if (pkName.equals("cn.teltaren.xxt") && role.getUserType() == 1) {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.MessageCreateChatRoomActivity,false);
                    }
                    break;
                case "26":    //查考勤
                    // Attendance opens a student record screen (with index 4) for non-teachers and
                    // a teacher screen for teachers, but only in the cn.teltaren.xxt build.
                    if (pkName.equals("cn.teltaren.xxt")&&!(role.getUserType() == 1)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 4);
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.StudentAttendanceRecordActivity, bundle,false);
                    } else if (pkName.equals("cn.teltaren.xxt")) {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.TeacherAttendanceActivityStr, false);
                    }
                    break;
                case "4":  //看相册
                    IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.ClassAlbumActivityStr, false);
                    break;
                case "27":  //点击拨号
                    if (pkName.equals("cn.teltaren.xxt") && (role.getUserType() == 1)) {
                        IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.MakeCallPhoneNumberActivity,false);
                    }
                    break;
                case "30":  //热门活动
                    IntentProjectUtil.startActivityByActionName(HuDongMsgActivity.this, IntentStaticString.HuoDongListActivity, false);
                    break;
                default:
                    break;
            }
            // After any tap the cn.teltaren.xxt tools are rebuilt, which also notifies the adapter
            // and closes the progress dialog.
            if (pkName.equals("cn.teltaren.xxt")) {
                initToolsDataFj();
            }


        }
    };


    @Override
    public void onGetResult(String reqUrl, String message, JSONObject response, int actionId) {
        // The spinner is ended on every reply, including ones that are ignored below.
        pullListView.onRefreshComplete();
        try {


            // Only replies with actionId 0 and a cmd other than -1 are processed; a missing "cmd"
            // key throws a JSONException, which is caught at the end.
            if (actionId != 1) {
                if (null != response && response.getInt("cmd") != -1 && actionId == 0) {
                    int cmd = response.getInt("cmd");
                    // Detail items are appended to mpubliccountdetailslist, and the whole list is
                    // then saved; a save failure is only printed.
                    if (cmd == 10028) {
                        PublicCountDetailBean data = JsonUtil
                                .parseObject(response.toString(), PublicCountDetailBean.class);
                        if (null != data) {
                            if (data.getItems() != null) {
                                for (PublicCountDetailsList info : data.getItems()) {
                                    mpubliccountdetailslist.add(info);
                                }
                                try {
                                    ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(
                                            mpubliccountdetailslist);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (cmd == 10071) {
                        // The ad list is refilled only when the reply has at least one item, so an
                        // empty reply keeps the previous ads. Images go to flashView only for the
                        // three builds that assigned it.
                        HomeGuangGaoItem data = JsonUtil.parseObject(response.toString(), HomeGuangGaoItem.class);
                        if (null != data) {
                            if (data.getItems() != null && data.getItems().size() != 0) {
                                dataList2.clear();
                                ArrayList<GuangGaoBean> itmes = data.getItems();
                                List<GuangGaoBean> imageUrls = new ArrayList<>();
                                for (GuangGaoBean guangGaoBean : itmes) {
                                    dataList2.add(guangGaoBean);
                                    imageUrls.add(guangGaoBean);
                                }

                                if (dataList2.size() > 0) {

                                    if (pkName.equals("teltaren.xxt.gz")||pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
                                        List<String> imageUrls_heightpro = new ArrayList<>();
                                        for (int i = 0; i < dataList2.size(); i++) {

                                                imageUrls_heightpro.add(dataList2.get(i).getAdImage());

                                        }
                                        flashView.setImageUris(imageUrls_heightpro);
                                        flashView.setOnPageClickListener(new FlashView.OnPageClickListener() {
                                            @Override
                                            public void onPageClick(int i) {
                                                if (dataList2.get(i).getUrl() != null) {
                                                    // Ads marked needLogin 1 get city, user id, role
                                                    // type and session appended with "&", which relies
                                                    // on the ad URL already holding a query string.
                                                    if (dataList2.get(i).getNeedLogin() == 1) {
                                                        String url = dataList2.get(i).getUrl() + "&CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession();
                                                        // The ad's type string is passed through
                                                        // Integer.parseInt; a non-numeric value throws
                                                        // NumberFormatException, which the JSONException
                                                        // catch does not handle.
                                                        gotoBrowser(url, Integer.parseInt(dataList2.get(i).getType()), dataList2.get(i).getTitle());
                                                    } else {
                                                        gotoBrowser(dataList2.get(i).getUrl(), Integer.parseInt(dataList2.get(i).getType()), dataList2.get(i).getTitle());
                                                    }
                                                } else {
                                                    ToastUtil.showToast(mContext, "广告不存在");
                                                }
                                            }
                                        });

                                        flashView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else if (cmd == 10075) {
                        // Items are appended to extendHuoDongBeanList, and the notice shown is
                        // always element 0; user id and an unchecked flag are set on it before it
                        // is stored.
                        ExtendHuoDongItem data = JsonUtil.parseObject(response.toString(), ExtendHuoDongItem.class);
                        if (null != data) {
                            if (data.getItems() != null) {
                                for (ExtendHuoDongBean info : data.getItems()) {
                                    extendHuoDongBeanList.add(info);
                                }
                                if (extendHuoDongBeanList.size() > 0) {
                                    //只取第一条公告
                                    extendStoreHuoDongBean = extendHuoDongBeanList.get(0);
                                    extendStoreHuoDongBean.setUserId(role.getUserId());
                                    extendStoreHuoDongBean.setIsChecked(0);
                                    ExtendHuoDongId = Integer.parseInt(extendStoreHuoDongBean.getId());
                                    ExtendHuoDongTitle = extendStoreHuoDongBean.getTitle();
                                    realendTime = ExtendHuoDongTitle.length() > 10 ? ExtendHuoDongTitle.substring(10, ExtendHuoDongTitle.length() - 1) : null;
                                    extendHuoDongType = Integer.parseInt(extendStoreHuoDongBean.getType());
                                    int autoHide = extendStoreHuoDongBean.getAutoHide();
                                    URL = extendStoreHuoDongBean.getUrl();
                                    NeedLogin = extendStoreHuoDongBean.getNeedLogin();
                                    try {
                                        // The first time a notice id is seen for this user it is
                                        // inserted; if a stored copy is already checked, the
                                        // method returns, and no banner or URL is set up.
                                        ExtendHuoDongBean queryExtendHuoDongBean = msgDBHelper.queryExtendHuoDong(role.getUserId(), ExtendHuoDongId);
                                        if (queryExtendHuoDongBean != null) {
                                            if (queryExtendHuoDongBean.getIsChecked() == 1) {
                                                return;
                                            }
                                        } else msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Type 1 shows the title as HTML text, with centred white
                                    // 15-size text on a colour background for the gz build; type 2
                                    // loads the image through the shared Volley image loader; any
                                    // other type shows no banner.
                                    if (extendHuoDongType == 1) {
                                        if ("teltaren.xxt.gz".equals(pkName)){
                                            txt_notice_linear.setVisibility(View.VISIBLE);
                                            txt_notice_content.setText(Html.fromHtml(ExtendHuoDongTitle));
                                            txt_notice_linear.setBackgroundColor(getResources().getColor(R.color.gz_tiyan_background));
                                            txt_notice_content.setGravity(Gravity.CENTER);
                                            txt_notice_content.setTextColor(getResources().getColor(R.color.white));
                                            txt_notice_content.setTextSize(15);
                                        }else {
                                            txt_notice_linear.setVisibility(View.VISIBLE);
                                            txt_notice_content.setText(Html.fromHtml(ExtendHuoDongTitle));
                                        }
                                    } else if (extendHuoDongType == 2) {
                                        ExtendHuoDongImage = extendStoreHuoDongBean.getImage();
                                        img_notice_framelayout.setVisibility(View.VISIBLE);
                                        img_notice_networkimage.setImageUrl(ExtendHuoDongImage, RequestManager.getImageLoader());
                                    }
                                    // A URL containing "token" starts the cpLogin request, and its
                                    // 10084 reply builds ExtendHuoDongURL; otherwise needLogin 1
                                    // appends the user parameters now, and any other value uses
                                    // the URL as it is.
                                    if (URL != null && URL.length() > 0 && URL.contains("token")) {
                                        //调用登录接口
                                        cpLogin();
                                    } else if (NeedLogin == 1) {
                                        ExtendHuoDongURL = URL + "&CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone();
                                    } else {
                                        ExtendHuoDongURL = URL;
                                    }
                                    // autoHide is in seconds: a value of 5 hides both banners
                                    // after 5 * 1000 = 5000 ms and marks the notice checked; a
                                    // value of 0 keeps the banner until the user closes it.
                                    if(autoHide!=0){
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txt_notice_linear.setVisibility(View.GONE);
                                                img_notice_framelayout.setVisibility(View.GONE);
                                                updateExtendHuoDongBean();
                                            }
                                        },autoHide*1000);
                                    }

                                }
                            }
                        }
                    } else if (cmd == 10084) {
                        StudyCpAppLoginResponse data = JsonUtil.parseObject(response.toString(), StudyCpAppLoginResponse.class);
                        String token = data.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            if (NeedLogin == 1) {
                                // The URL is expected to end with "{token}". For example
                                // ".../a?t={token}" loses its last 7 characters, becomes
                                // ".../a?t=", and the token plus the user parameters are appended.
                                // An empty token leaves ExtendHuoDongURL unchanged.
                                ExtendHuoDongURL = URL.substring(0, URL.length() - TokenStr.length()) + token + "&CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone();
                            } else {
                                ExtendHuoDongURL = URL;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void cpLogin() {
        // Its reply is expected back in onGetResult as cmd 10084, where the token replaces the URL
        // placeholder.
        FoundRequestApi.getInstance().AppOnceEnter(this, "", this);
    }

    protected void gotoWebView(String url, String imageUrl, String id, String title) {
        // Opens the notice with type 2 and isOnly true, plus its image URL and title, all in one
        // Bundle.
        Intent intent = new Intent(this, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("title", title);
        bundle.putInt("type", 2);
        bundle.putBoolean("isOnly", true);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void gotoBrowser(String url, int type, String title) {
        // FLAG_ACTIVITY_NEW_TASK is added, and url, type and title go in as plain extras rather
        // than a Bundle.
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    final void sendBroadcastRed() {
        //发送广播并传播数据
        Intent intent = new Intent();
        intent.setAction("cn.teltaren.xxt.fj.redHudongGONE");
        UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    // 广播接受者。收到热门活动的广播后更新小红点显示
    public class RedCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.showLog("dgl", "进onReceive方法：接受广播，显示热门活动的小红点de ");
            // A true "hotAction" extra marks the dot and rebuilds the cn.teltaren.xxt tools at
            // once, which also notifies the grid adapter.
            String action = intent.getAction();
            if (action.equals("cn.teltaren.xxt.fj.schoolorHomeRed")) {
                if (intent.getBooleanExtra("hotAction", false)) {
                    red_unread = "has";
                    initToolsDataFj();
                }
            }
        }
    }

    XxtScrollLayout mScrollLayout;
    public MyHandler myHandler;
    private DataLoading dataLoad;

    /**
     * Handler是android通信的主要途径，其基本作用为接收和处理消息，故要启动handler的时候，
     * handler必须关联一个Looper。每个线程只能有一个Looper，但是可以有多个handler來共享。
     * Android系统初始时会为UI主线程創建一个Looper对象，如果在非UI线程需要用到handler，则需运行Looper.prepare()。
     */
    class MyHandler extends Handler {
        private HuDongMsgActivity mmContext;

        public MyHandler(Context context, int no) {
            // The context must be this activity, since it is cast; the pages it builds use it as
            // their context.
            mmContext = (HuDongMsgActivity) context;//注意此处
        }

        public MyHandler(Looper L) {
            super(L);
        }

        // 子类必须重写此方法，接受数据
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message carrying rmsg "1", as MyThread sends, builds pages.
            String rmsg = msg.getData().getString("rmsg");

            if ("1".equals(rmsg)) {

                // APP_PAGE_SIZE is a float, so the division keeps its fraction before ceil: 6
                // tools give 6 / 4.0 = 1.5, which becomes 2 pages, and 4 tools give exactly 1.
                int pageCount = (int) Math.ceil(list.size() / APP_PAGE_SIZE);


                for (int i = 0; i < pageCount; i++) {
                    GridView appPage = new GridView(mmContext);
                    appPage.setAdapter(new AppAdapter(mmContext, i, list));
                    appPage.setNumColumns(4);
                    appPage.setOnItemClickListener(listener);
                    mScrollLayout.addView(appPage);
                }

                // The page indicator and dataLoad are bound after the pages are added, so both see
                // the new child count; with a single page the indicator is hidden.
                pageControl = (PageControlView) findViewById(R.id.pageControl);
                pageControl.bindScrollViewGroup(mScrollLayout);
                dataLoad.bindScrollViewGroup(mScrollLayout);
                handler.sendEmptyMessage(2);

                if (pageCount == 1) {
                    pageControl.setVisibility(View.GONE);
                } else {
                    pageControl.setVisibility(View.VISIBLE);
                }
            }
        }


    }


    //该类实现Runnable，通过myHandler发送加载消息
    class MyThread implements Runnable {
        public void run() {
            // Posts the load request through myHandler, so the page building runs on the handler's
            // thread and not on this worker thread.
            Message ms = new Message();
            Bundle b = new Bundle();//存放数据
            b.putString("rmsg", "1");
            ms.setData(b);
            myHandler.sendMessage(ms);
        }
    }

    class DataLoading {

        private int count;

        public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
            // count is the number of pages when binding happens; reaching the last page starts a
            // load.
            this.count = scrollViewGroup.getChildCount();
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
                public void onScreenChange(int currentIndex) {
                    generatePageControl(currentIndex);
                }
            });
        }

        private void generatePageControl(int currentIndex) {
            // With count 3, moving to index 2 (the last page) starts a MyThread; any other index
            // does nothing.
            if (count == currentIndex + 1) {
                MyThread t = new MyThread();
                new Thread(t).start();
            }
        }


    }


    ArrayList<String> imageUrls;
    FlashView flashView;
    List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();

    ScrollView contentScrollView = null;

    public class MessageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new-message tip or a message database change triggers initdata, which rebuilds the
            // rows through message 1.
            if (ModuleBroadcastAction.MESSAGETIP.equals(action) || ModuleBroadcastAction.MESSAGEDBCHANGET.equals(action)) {
                LogUtil.showLog("xinw4", "receiver msg!");

                initdata();
            }
        }

    }

    /**
     * Filled by String.format in this order: user id, user type, school id, weekday, area code.
     * For example 5, 2, 9, 3 and "ab" give
     * "...list?userId=5&accountType=2&schoolId=9&weekDay=3&areaAbb=ab".
     */
    public static final String parentCourseString = "/mobile/pull/webapp/classcourse/list?userId=%d&accountType=%s"
            + "&schoolId=%d&weekDay=%d&areaAbb=%s";

    /**
     * Same as the parent path with the first class id between school id and weekday; each %d needs
     * an integer argument or format throws IllegalFormatConversionException.
     */
    public static final String teacherCourseString = "/mobile/pull/webapp/classcourse/list?userId=%d&accountType=%s"
            + "&schoolId=%d&classId=%d&weekDay=%d&areaAbb=%s";

    /**
     * Tool items as maps with name, type, image and optional unRead keys; created in onCreate and
     * bound to toolsAdapter, so the builders clear and refill this same instance.
     */
    List<Map<String, String>> list;

    private List<ExtendHuoDongBean> extendHuoDongBeanList = new ArrayList<ExtendHuoDongBean>();
    private int extendHuoDongType;
    /**
     * Kept as a float so that the page-count division in MyHandler rounds up instead of
     * truncating.
     */
    private static final float APP_PAGE_SIZE = 4.0f;
}
