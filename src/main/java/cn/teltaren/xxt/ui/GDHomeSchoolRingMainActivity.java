/*
 * Builds a pull-to-refresh list of circle entries from several server replies and sends each tap
 * to a native screen, an installed companion app or the in-app browser. Loading is chained through
 * the one onGetResult callback: a class-circle reply (cmd 100412) requests the study circles
 * (80001), which requests the growth helpers (80004), which appends a final "more" entry. The
 * guangdong package starts the chain at 80001, and guests start there too but skip the helper
 * step. Each CircleItem carries a type from 1 to 4 that picks both its row and its tap action. A
 * tap stores type and POSITION in fields, which are read again when the cp login reply (10084)
 * arrives.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CircleAdapter;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.CircleMessage;
import cn.teltaren.xxt.bean.CircleMessageResponse;
import cn.teltaren.xxt.bean.CircleResponse;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperBean;
import cn.teltaren.xxt.bean.homeschool.GrowthHelperResponse;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.getrequest.GetRequstApi;
import cn.teltaren.xxt.http.homeschoole.HomeschoolMessageApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.HIndPopupWindow;

import com.chinaMobile.MobileAgent;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家校圈主页：班圈、学习圈、成长助手列表
 */
public class GDHomeSchoolRingMainActivity extends XXTBaseActivity implements IApiCallBack {

    /**
     * Holds every row shown; onGetResult rebuilds it on each refresh, and the tap handlers index
     * its getList() with POSITION.
     */
    CircleAdapter adapter;
    private ListView listview;
    private PullToRefreshListView pulllistview;
    Context mContext;
    private ImageView empty;
    private TextView moreCircle;
    /**
     * Default study-circle endpoint; initData replaces it with any value stored under "url".
     */
    private String urlBase = "http://share.istudy.com.cn/circle/myCircleListXXTPro.do";
    /**
     * Endpoint for the guest request; initData reads it from the same "url" key as urlBase.
     */
    private String noLoginUrl = "http://share.istudy.com.cn/circle/myCircleListXXTPro.do";
    private SharedPreferences sp;
    /**
     * roleScope, cityCode, grades and xxtId are the query values for cmd 80001; loadDataForStudy
     * refreshes them from the role when one exists.
     */
    private int roleScope = 0;
    private String cityCode = "";
    View popu_view;
    private BaseApplication application;
    private String pageName;
    private String grades = "";
    private int xxtId = 0;
    Role role;
    /**
     * helpCpId, helpUrl and helpTitle are set by gotoHelpActivity and read again in the 10084
     * branch when type is 3.
     */
    private String helpCpId;
    private String helpUrl;
    private String helpTitle;
    /**
     * Adapter index of the last tapped row, which is the list position minus one; the 10084 branch
     * uses it to find the tapped study circle.
     */
    int POSITION = 0;
    /**
     * Item type of the last tap, or 4 after the "more" button; it decides what the 10084 reply
     * opens.
     */
    int type;
    /**
     * Token from the latest cp login reply; it is passed to the companion app or appended to the
     * helper URL.
     */
    private String token;
    private String studyUrl;
    /**
     * Package and launch activity names passed to IntentUtil when the installed companion app is
     * started.
     */
    private String studyPakageName = "com.istudy.school.add";
    private String studyStartActivity = "com.istudy.activity.XXTLuanch";

    // 班圈
    private List<CircleItem> classList = new ArrayList<CircleItem>();
    // 学习圈
    private List<CircleItem> studyList = new ArrayList<CircleItem>();
    // 成长助手
    private List<CircleItem> helpList = new ArrayList<CircleItem>();

    // 学习圈更多
    private List<CircleItem> studyMoreCircleList = new ArrayList<CircleItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_school_circle_activity_main);
        mContext = this;
        // Must run before any load call, because the load methods read urlBase and noLoginUrl.
        initData();// 初始化sharedpreferce数据
        this.application = (BaseApplication) this.getApplicationContext();
        this.pageName = getPackageName();
        // The role is cached once here; every later branch reads this copy, except the teacher
        // check in the click listener, which asks BaseApplication again.
        role = BaseApplication.getRole();
        initView();
        // 判断是否是游客
        if (role != null && role.getIsFreeUser() == 1) {
            // Guests get only the study-circle list and the "more" entry, with no class circle and
            // no helpers.
            loadDataForNoLoginStudy(); // 加载游客数据
        } else {
            // The guangdong package begins at the study circles; other packages begin at the class
            // circle, whose reply then requests the study circles.
            if ("cn.teltaren.xxt.guangdong".equals(getPackageName()))
                loadDataForStudy();
            else {
                loadDataLocal();
            }
        }
        // The hint popup and the back button are shown only in the guangdong package and only for
        // user type 1, which the click listener treats as a teacher.
        if ("cn.teltaren.xxt.guangdong".equals(this.pageName) && role != null && role.getUserType() == 1) {
            firstShowPopWindow();
            findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both URLs read the same "url" key, so one stored value replaces both endpoints.
     */
    private void initData() {
        sp = getSharedPreferences("quanzirul.xml", MODE_PRIVATE);
        urlBase = sp.getString("url", urlBase);
        noLoginUrl = sp.getString("url", noLoginUrl);
        LogUtil.showLog("URL", urlBase);
    }

    private void firstShowPopWindow() {
        popu_view = findViewById(R.id.popu_view);
        // Posting defers the work until onCreate has returned, so the popup is anchored to
        // popu_view after the layout is set up.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                SharedPreferences preference = PreferenceManager
                        .getDefaultSharedPreferences(mContext);
                // The key joins version name, user id and user type, so the hint shows once per
                // version for each account and role; version "2.1", user 5, type 1 give
                // "HomeSchoolFirstShow2.151".
                String key = "HomeSchoolFirstShow" + ((BaseApplication) getApplicationContext()).getVersionName()
                        + role.getUserId()+role.getUserType();
                boolean isFirstShowInCurrentVersion = preference.getBoolean(key, true);
                // The flag is cleared before the popup is shown, so the hint does not come back
                // even if showing it fails.
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean(key, false);
                editor.commit();
                if (isFirstShowInCurrentVersion) {
                    new HIndPopupWindow(mContext,role.getUserType(),2).showAsDropDown(popu_view);
                }
            }
        });
    }

    private void initView() {
        pulllistview = (PullToRefreshListView) findViewById(R.id.teacher_listview);
        // Only pull-down is enabled, which is why onPullUpToRefresh stays empty.
        pulllistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Repeats the start choice made in onCreate, so a pull restarts the same request chain
            // from its first step.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否是游客
                if (role != null && role.getIsFreeUser() == 1) {
                    loadDataForNoLoginStudy(); // 加载游客数据
                } else {
                    if ("cn.teltaren.xxt.guangdong".equals(getPackageName()))
                        loadDataForStudy();
                    else {
                        loadDataLocal();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listview = pulllistview.getRefreshableView();
        adapter = new CircleAdapter(mContext);
        listview.setAdapter(adapter);
        // The listener field is assigned at declaration, so it already exists when initView runs
        // from onCreate.
        listview.setOnItemClickListener(listener);
        moreCircle = (TextView) findViewById(R.id.home_school_circle_more_circle);
        moreCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Installed study app: sign in through cp 21 with type 4. Otherwise the H5
                // page opens.
                if (IntentUtil.haveInstallApp(GDHomeSchoolRingMainActivity.this, "com.istudy.school.add")) {
                    // 调用校园家程序
                    type = 4;
                    // Setting type to 4 before the login makes the 10084 reply open the companion
                    // app's "more" page.
                    cpLogin("21");
                } else {
                    // H5直接访问
                    if (role != null) {
                        // The H5 page gets the area, grade, user type and user id from the role;
                        // with no role the tap does nothing.
                        String url = "http://share.istudy.com.cn/webviewH5/gd/circle/more-circle.html?cityCode="
                                + role.getAreaAbb()
                                + "&grades=" + role.getGradebank()
                                + "&roleScope=" + role.getUserType() + "&xxtId=" + role.getUserId()
                                + "";
                        gotoBrowser(url, 1, "校园家");
                    }
                }

            }
        });

        this.empty = (ImageView) findViewById(R.id.imgCircleEmpty);
    }

    /**
     * Reads the helper's cp id, URL and title from the tapped row; the 80004 branch stored the cp
     * id with setDesc.
     */
    final void gotoHelpActivity(int position) {
        helpCpId = ((CircleItem) adapter.getList().get(position)).getDesc();
        helpUrl = ((CircleItem) adapter.getList().get(position)).getMinisite();
        helpTitle = ((CircleItem) adapter.getList().get(position)).getCircleName();
        // With no cp id the helper URL opens straight away; otherwise cpLogin runs and the 10084
        // reply opens helpUrl with the token added.
        if (TextUtils.isEmpty(helpCpId)) {
            gotoBrowser(helpUrl, 1, helpTitle);
        } else {
            cpLogin(helpCpId);
        }
    }

    /**
     * 进入跳转至校园家界面
     *
     * @param position
     */
    final void gotoStudyActivity(int position) {
        // The companion app is used only when it is installed, a role exists and the user id is
        // not 112; every other case opens the circle's page in the browser.
        if (IntentUtil.haveInstallApp(this, "com.istudy.school.add") && role != null && role.getUserId() != 112) {
            // The server statistics call runs only in the guangdong package, while CountUtil
            // records the event in every package.
            if ("cn.teltaren.xxt.guangdong".equals(pageName))
                sendMessage("circle_app_xiaoyuan_plus", "2", 1, "2", "1");// 统计使用
            CountUtil.onEvent(mContext, "circle_app_xiaoyuan_plus");

            cpLogin("21");
        } else {

            if ("cn.teltaren.xxt.guangdong".equals(pageName))
                sendMessage("circle_h5_xiaoyuan_plus", "2", 1, "2", "1");// 统计使用
            CountUtil.onEvent(mContext, "circle_h5_xiaoyuan_plus");

            // 访问网络
            studyUrl = ((CircleItem) adapter.getList().get(position)).getMinisite() + "&msgType=circle";

            gotoBrowser(studyUrl, 1, ((CircleItem) adapter.getList().get(position)).getCircleName());
        }

    }

    /**
     * 浏览器跳转
     *
     * @param url
     * @param type
     * @param title
     */
    final void gotoBrowser(String url, int type, String title) {
        // Every browser page opens through this method; url, type and title travel as extras, and
        // the activity is started with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Sends a statistics event; the boolean argument is true only when there is no role, and both
     * callbacks ignore the reply.
     */
    @Override
    protected void sendMessage(String eventId, String extra, int num, String extra2, String extra3) {
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, StatisticsActivity.tid, extra,
                    "1", eventId,
                    num, extra2, extra3, new IApiCallBack() {

                        @Override
                        public void onGetResult(String tag, String cmd, JSONObject result,
                                                int status) {

                        }

                    });

        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, StatisticsActivity.tid, extra, "1", eventId, num, extra2,
                    extra3, new IApiCallBack() {

                        @Override
                        public void onGetResult(String tag, String cmd, JSONObject result,
                                                int status) {

                        }

                    });
        }

    }

    /**
     * 学习圈接口处理
     */
    final void loadDataForStudy() {
        // With no role, the current field values are sent.
        if (role != null) {
            roleScope = role.getUserType();
            cityCode = role.getAreaAbb();
            xxtId = role.getUserId();
            grades = role.getGradebank();
        }
        // The reply comes back through onGetResult as cmd 80001, the same branch the guest request
        // uses.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("roleScope", roleScope);
        param.put("cityCode", cityCode);
        param.put("grades", grades);
        param.put("xxtId", xxtId);
        param.put("cmd", "80001");
        DialogUtil.showProgressDialog(mContext, "获取数据中，请稍候...");
        GetRequstApi.getInstance().getQequest(GDHomeSchoolRingMainActivity.this, urlBase, param, this);
    }

    /**
     * 班圈接口处理
     */
    final void loadDataLocal() {
        // Requests the class circle; its reply reaches onGetResult as cmd 100412, the first step
        // of the non-guest chain.
        showDialog("数据加载中……");
        HomeschooleRequestApi.getInstance().getCircleMessage(mContext, 1, "0", this);
    }

    /**
     * Shows a dialog and asks for a login token for the given cp id; the reply is handled in the
     * 10084 branch using the stored type.
     */
    final void cpLogin(String cpId) {
        showDialog("授权登陆中……");
        FoundRequestApi.getInstance().AppOnceEnter(mContext, cpId, this);
    }

    /**
     * Requests growth helpers, whose reply is cmd 80004; with no role it sends an empty area and
     * grade and -1 for user id and type.
     */
    private void loadDataForHelp() {
        if (role != null) {
            HomeschoolMessageApi.getInstance().growthHelperApi(mContext, role.getAreaAbb(), role.getUserId(),
                    role.getUserType(), "gd", role.getGradebank(), this);
        } else {
            HomeschoolMessageApi.getInstance().growthHelperApi(mContext, "", -1, -1, "gd", "", this);
        }
    }

    /**
     * Appends a single type 4 "more" row after the rows already in the adapter, since the adapter
     * is not cleared here.
     */
    private void loadDataForStudyMoreCircle() {
        if (studyMoreCircleList != null) {
            studyMoreCircleList.clear();
        }
        CircleItem item = new CircleItem();
        item.setType(4);
        studyMoreCircleList.add(item);
        adapter.appendToList(studyMoreCircleList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 游客数据加载
     */
    final void loadDataForNoLoginStudy() {
        // The guest request sends only the cmd, to noLoginUrl, so its reply takes the same 80001
        // branch as a logged-in request.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("cmd", "80001");
        showDialog("数据加载中……");
        GetRequstApi.getInstance().getQequest(GDHomeSchoolRingMainActivity.this, noLoginUrl, param, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the analytics agent, paired with the onResume call below.
        MobileAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume(this);
    }

    /**
     * The one callback for every request this activity makes with itself as listener; it
     * dispatches on cmd and continues the loading chain.
     */
    @Override
    public void onGetResult(String tag, String cmd, JSONObject result, int status) {
        try {
            // The dialog and the pull spinner are closed on every reply, before the status is
            // checked, so a failed request still ends the refresh.
            closeDialog();
            pulllistview.onRefreshComplete();
            if (status == 0 && result != null) {
                empty.setVisibility(View.GONE);
                // Class-circle reply: builds at most one summary row of type 1.
                if ("100412".equals(cmd)) {
                    if (classList != null) {
                        classList.clear();
                    }
                    CircleMessageResponse response = JsonUtil.parseObject(result.toString(),
                            CircleMessageResponse.class);
                    List<CircleMessage> list = response.getItems();
                    if (response != null && list != null && list.size() >= 1) {
                        for (CircleMessage circleMessage : list) {
                            String content = circleMessage.getContent();
                            int userCount = circleMessage.getUserCount();
                            int comments = circleMessage.getCommentCount();
                            List<String> users = circleMessage.getUsers();
                            List<User> userList = new ArrayList<User>();
                            if (users != null && users.size() > 0) {
                                for (String user : users) {
                                    User us = new User();
                                    us.setImageUrl(user);
                                    userList.add(us);
                                }
                            }
                            // Only the first message becomes a row; with 3 messages the first adds
                            // an item and the second pass breaks because classList has size 1.
                            if (classList.size() > 0) {
                                break;
                            }
                            CircleItem item = new CircleItem();
                            item.setType(1);
                            item.setCircleName("班圈");
                            item.setCircleId("");
                            item.setNewReplayTitle(content);
                            item.setUserCount(userCount);
                            item.setPostCount(comments);
                            item.setImageUrl("1");
                            item.setUsers(userList);
                            classList.add(item);
                        }
                        // The adapter is cleared here so each refresh starts again from the class
                        // row.
                        adapter.clear();
                        adapter.appendToList(classList);
                        adapter.notifyDataSetChanged();
                        loadDataForStudy();
                    } else {
                        // Even an empty class-circle reply moves on to the study circles, so the
                        // chain never stops at this step.
                        loadDataForStudy();
                    }
                } else if ("80001".equals(cmd)) {
                    if (studyList != null) {
                        studyList.clear();
                    }
                    CircleResponse response = JsonUtil.parseObject(result.toString(),
                            CircleResponse.class);
                    List<CircleItem> list = response.getMyCircleList();
                    if (response != null && list != null && list.size() >= 1) {
                        for (CircleItem circleItem : list) {
                            String circleName = circleItem.getCircleName();
                            String circleId = circleItem.getCircleId();
                            String newReplayTitle = circleItem.getNewReplayTitle();
                            String minisite = circleItem.getMinisite();
                            int userCount = circleItem.getUserCount();
                            int postCount = circleItem.getPostCount();
                            String imageUrl = circleItem.getImageUrl();
                            List<User> users = circleItem.getUsers();

                            CircleItem item = new CircleItem();
                            item.setType(2);
                            item.setCircleName(circleName);
                            item.setCircleId(circleId);
                            item.setNewReplayTitle(newReplayTitle);
                            item.setMinisite(minisite);
                            item.setUserCount(userCount);
                            item.setPostCount(postCount);
                            item.setImageUrl(imageUrl);

                            item.setUsers(users);

                            studyList.add(item);
                        }
                        // The adapter is rebuilt with classList first, so the class row stays
                        // above the study circles after every refresh.
                        adapter.clear();
                        adapter.appendToList(classList);
                        adapter.appendToList(studyList);
                        adapter.notifyDataSetChanged();
                        // Guests go straight to the "more" row; other users request the helpers,
                        // whose branch adds that row.
                        if (role != null && role.getIsFreeUser() == 1) {
                            loadDataForStudyMoreCircle();
                        } else{
                            loadDataForHelp();
                        }
                    } else {
                        // With an empty study list, a non-guest still moves on to the helpers, but
                        // a guest gets no "more" row.
                        if (role != null && role.getIsFreeUser() != 1){
                            loadDataForHelp();
                        }
                    }
                } else if ("80004".equals(cmd)) {
                    if (helpList != null) {
                        helpList.clear();
                    }
                    GrowthHelperResponse response = JsonUtil.parseObject(result.toString(),
                            GrowthHelperResponse.class);
                    List<GrowthHelperBean> list = response.getItems();
                    if (response != null && list != null && list.size() >= 1) {
                        for (GrowthHelperBean growthHelperBean : list) {
                            String id = growthHelperBean.getCircleId();
                            String title = growthHelperBean.getTitle();
                            String content = growthHelperBean.getContent();
                            int userCount = growthHelperBean.getUserCount();
                            int commentCount = growthHelperBean.getCommentCount();
                            String circleImageUrl = growthHelperBean.getCircleImageUrl();
                            String url = growthHelperBean.getUrl();
                            String cpId = growthHelperBean.getCpId();
                            List<String> users = growthHelperBean.getUsers();
                            List<User> userList = new ArrayList<User>();
                            if (users != null && users.size() > 0) {
                                for (String user : users) {
                                    User us = new User();
                                    us.setImageUrl(user);
                                    userList.add(us);
                                }
                            }
                            // The loop breaks once helpList holds more than 2 items, so at most 3
                            // helpers are shown; with 5 helpers, items 1 to 3 are added and the
                            // 4th pass breaks at size 3.
                            if (helpList.size() > 2) {
                                break;
                            }
                            CircleItem item = new CircleItem();
                            item.setType(3);
                            item.setCircleName(title);
                            item.setCircleId(id);
                            item.setNewReplayTitle(content);
                            item.setUserCount(userCount);
                            item.setPostCount(commentCount);
                            item.setImageUrl(circleImageUrl);
                            item.setDesc(cpId);
                            item.setMinisite(url);
                            item.setUsers(userList);
                            helpList.add(item);
                        }
                        // Helpers are appended without clearing, so they follow the class and
                        // study rows that are already listed.
                        adapter.appendToList(helpList);
                        adapter.notifyDataSetChanged();
                        // An empty adapter shows the empty image and gets no "more" row; otherwise
                        // the "more" row is appended last.
                        if (adapter.getCount() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            empty.setVisibility(View.GONE);
                            loadDataForStudyMoreCircle();
                        }

                    } else {
                        // An empty helper reply still ends the chain with the "more" row.
                        loadDataForStudyMoreCircle();
                    }
                } else if ("10084".equals(cmd)) {
                    StudyCpAppLoginResponse r = JsonUtil.parseObject(result.toString(),
                            StudyCpAppLoginResponse.class);
                    // A token comes from the cpLogin request. The target depends on the type
                    // stored by the last tap: 2 opens the study app at the tapped circle, 3 opens
                    // the helper URL with the token added, and 4 opens the study app's "more"
                    // page. Any other type gets no action here.
                    token = r.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        if (type == 2) {// 学习圈
                            // POSITION is the adapter index saved by the last tap, so the app
                            // opens at the circle id of that row.
                            CircleItem item = (CircleItem) adapter.getList().get(POSITION);
                            IntentUtil.startAPPType8(mContext,
                                    studyPakageName,
                                    studyStartActivity,
                                    1, token, item.getCircleId());
                        } else if (type == 3) {// 成长助手
                            // The token is appended as an extra "&token=" parameter to the helper
                            // URL saved by gotoHelpActivity.
                            String returnUrl = helpUrl;
                            returnUrl += "&token=" + token;
                            gotoBrowser(returnUrl, 1, helpTitle);
                        } else if (type == 4) {// 更多圈子
                            IntentUtil.startAPP(mContext, studyPakageName, studyStartActivity,
                                    token, "101");
                        }
                    }
                } else if ("50005".equals(cmd)) {
                }
            } else {
                // On failure, the empty image and the toast appear only when nothing is listed, so
                // a failed refresh keeps the rows already shown.
                if (adapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    UIUtil.showToast(GDHomeSchoolRingMainActivity.this,
                            "请求失败,请重新刷新试下!");
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or building rows is printed and swallowed, which leaves
            // the list as it was at that moment.
            e.printStackTrace();
        }

    }

    /**
     * Routes a tap by the item's type: 1 opens the class circle, 2 a study circle, 3 a helper and
     * 4 the "more" page.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is shifted down by one to get the adapter index; tapping list
            // position 1 selects adapter item 0.
            POSITION = position - 1;
            // The type is kept in a field because a later 10084 reply reads it to decide what to
            // open.
            type = ((CircleItem) adapter.getList().get(POSITION)).getType();
            if (type == 1) {
                // 判断是否是老师
                if (BaseApplication.getRole().getUserType() == 1) {
                    getClassesForTeache();
                } else {
                    Intent intent = new Intent(mContext, HomeSchooleRingActivity.class);
                    intent.putExtra("themeIndex", 0);
                    intent.putExtra("isTeacher", false);
                    intent.putExtra("themeName", "班圈");
                    startActivity(intent);
                }
            } else if (type == 2) {
                gotoStudyActivity(POSITION);
            } else if (type == 3) {
                gotoHelpActivity(POSITION);
            } else if (type == 4) {
                // Same choice as the "more" button; type is already 4 from the tapped item, so the
                // 10084 reply opens the "more" page.
                if (IntentUtil.haveInstallApp(GDHomeSchoolRingMainActivity.this, "com.istudy.school.add")) {
                    cpLogin("21");
                } else {
                    // H5直接访问
                    if (role != null) {
                        String url = "http://share.istudy.com.cn/webviewH5/gd/circle/more-circle.html?cityCode="
                                + role.getAreaAbb()
                                + "&grades=" + role.getGradebank()
                                + "&roleScope=" + role.getUserType() + "&xxtId=" + role.getUserId()
                                + "";
                        gotoBrowser(url, 1, "校园家");
                    }
                }
            }
        }
    };

    /**
     * 教师班圈获取班级
     */
    final void getClassesForTeache() {
        // Uses its own callback, so this reply never reaches the activity's onGetResult chain.
        DialogUtil.showProgressDialog(mContext, "获取班级列表中,请稍候...");
        SettingApi.getInstance().getClassList(this, new IApiCallBack() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGetResult(String tag, String cmd, JSONObject result, int status) {
                DialogUtil.closeProgressDialog();
                if (status == 0 && result != null) {
                    try {
                        // A state of 1 means success; the parsed class list is passed to the class
                        // circle screen, and any other state shows the server's msg text.
                        if (result.getInt("state") == 1) {
                            ClassList mClassList = JsonUtil.parseObject(result.toString(),
                                    ClassList.class);

                            Intent intent = new Intent(mContext, HomeSchooleRingActivity.class);
                            intent.putExtra("themeIndex", 0);
                            intent.putExtra("themeName", "班圈");
                            intent.putExtra("isTeacher", true);
                            intent.putExtra("TeachClasses", mClassList);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(mContext, result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero status or a null result shows a generic network error toast and
                    // opens no screen.
                    ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                }

            }
        });

    }
}
