/*
 * Shows a news or notice page in a WebView, with a comment bar, a share action, an emoji pager,
 * and ways to hand pictures back to the page. onCreate reads the launch extras into fields, builds
 * the emoji grids through ChatPublicUtil, registers a local picture broadcast receiver, and loads
 * the start url. The WebViewClient turns qtapp: and gdxxt: links into app actions, such as picture
 * pickers, the camera, the class list and a greeting-card share. Results go back to the page as
 * JavaScript calls such as uploadImage, getPhotoUrls, getClasses and shareResult. Every network
 * reply with this activity as callback arrives in onGetResult, which tells them apart by isSendPic
 * and the result code.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.Base64;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 校园头条和通知公告详情
 *
 */
@SuppressLint("JavascriptInterface")
public class XiaoYuanNewsDetailsActivity extends XXTBaseActivity implements TextWatcher, OnClickListener, IApiCallBack {
    /**
     * Extra keys read in initView. TITLE, ID and TYPE are also used as extra names when the
     * favorite dialog is opened.
     */
    public static final String TITLE = "title";//标题
    public static final String URL = "url";//url
    public static final String ID = "id";//资讯id
    public static final String TYPE = "type";//类型
    public static final String MSGID = "msgId";//消息id
    public static final String IMAGEURL = "imageUrl";//图片url

    private ImageView back;
    ImageView share;
    private TextView title;
    private ImageView take_photo;//点击拍照
    private ImageView btnAddEmoji1;// 表情按钮
    private ImageView chat_btn_image;//点击图片
    LinearLayout image_layout;
    // webView
    WebView webView;
    ProgressBar progressbar;


    private Bundle bundle;
    Intent intent;
    /**
     * Besides the title bar, two fixed title values change behavior: on those pages, link clicks
     * are not counted and the back key finishes the activity at once.
     */
    String mTitle = null;//标题
    /**
     * The start page, loaded last in onCreate. It is the reference host for isSameHostAsStartPage
     * and is passed on to the share and comment-list screens. Inside shouldOverrideUrlLoading a
     * parameter with the same name hides this field.
     */
    String url = "";//资源
    String imageUrl = "";//截图url
    private String msgId = "";
    private int type = 1;//区分是校园头条还是通知公告
    int circletype = 0;//0：通知公告，1：校园头条
    private boolean isOnly = false;
    private EditText medittext;
    TextView   fabiaoview;
    TextView  pinlunview;
    private TextView   yuanwenview;
    private ListView lvPopupList;
    private ImageView butWriteTxtIcon;
    private ImageView btnAddPic2;
    private ImageView btnChatRecordIcon;
    private List<GridView> mLists;
    private ChatViewPagerAdapter adapter;
    private ArrayList<View> dots;
    RelativeLayout viewPager_Relativelayout;
    private ViewPager viewpager;
    /**
     * Comment count kept as text. It must hold a number when a comment reply arrives, because it
     * is parsed with Integer.parseInt there.
     */
    private String count;
    SelectPicPopupWindow menuWindow; // 自定义的弹出框
    private File mPicFile;
    private MyCenterReceiver centerReceiver;// 广播
    private String sendContent;
    /**
     * News id from the ID extra. It is sent with comments, with the popup share and to the comment
     * list.
     */
    String faverId;
    private String pagename;
    private SimpleAdapter popAdapter;
    private List<String> themeList;
    PopupWindow groupPopupWindow;
    File file;
    private ImageView mRecAudioDialogImg;
    String allClass = null;
    ChatMessage chatMessage;
    /**
     * Set to 0 by uploadImage(File) while a card image upload is pending, and back to -1 once its
     * reply is handled. onGetResult routes a reply to the upload branch only while the value is 0.
     */
    private int isSendPic = -1;// 标识是否上传图片
    /**
     * Holds the single uploaded card image. It is refilled on each upload reply and read by
     * axwShare and by the album upload.
     */
    List<Image> images = new ArrayList<Image>();
    /**
     * wish, classId and cardUrl come from the decoded send_wish payload. classId must be numeric
     * text, because it is parsed as an int for sharing and as a long for the album upload.
     */
    String wish;
    String classId;
    String cardUrl;
    /**
     * Name of the camera output file in the image cache directory. The RESULT_REQUEST_CODE result
     * falls back to decoding this file when no bitmap extra comes back.
     */
    static String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * OPEN_CAMERA and OPEN_ALBUM tag PreviewPopup results. RESULT_REQUEST_CODE is shared by the
     * system camera and the crop screen, so both results take the same branch.
     */
    private static final byte OPEN_CAMERA = 4;
    private static final byte OPEN_ALBUM = 3;
    private static final int RESULT_REQUEST_CODE = 2;
    PopupWindow pwMyPopWindow;
    private String possition;
    List<Map<String, String>> moreList = new ArrayList<Map<String, String>>();
    /**
     * Lowered to 0.8 in onCreate when the role has user type 1.
     */
    private float NUM_OF_VISIBLE_LIST_ROWS = 1.4f; // ListView一屏显示item行数
    private int oldPosition = 0;
    /**
     * Incremented for each intercepted link, except on the two fixed-title pages, and decremented
     * by both back paths.
     */
    int number = 0;// 记录回退次数
    /**
     * number1, oldPosition and possition are handed to ChatPublicUtil.initGridView and then read
     * back from it.
     */
    private int number1 = 0;
    /**
     * Set to true whenever picture picking starts from a page link or the photo popup.
     * MyCenterReceiver then calls the page's uploadImage with originals and thumbnails instead of
     * getPhotoUrls.
     */
    boolean qtType = false;// 标记是否有趣推进来的

    /**
     * 弹窗监听
     */
    OnClickListener itemsOnClick = new OnClickListener() {

        // The popup is dismissed before acting. The camera branch gives no EXTRA_OUTPUT, so the
        // capture returns a bitmap in the "data" extra to onActivityResult. The pick branch tags
        // the picker with type "qt", and its result comes back later as the picture broadcast.
        public void onClick(View v) {
            menuWindow.dismiss();
            int id = v.getId();
            qtType = true;// 选择图片从有趣推过来的
            if (id == R.id.btn_take_photo) {
                // 拍照
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, RESULT_REQUEST_CODE);
            } else if (id == R.id.btn_pick_photo) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "qt");
                IntentProjectUtil.startActivityByActionName(XiaoYuanNewsDetailsActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
            }
        }

    };

    /**
     * Order matters here. ChatPublicUtil must fill medittext and mLists before initView attaches
     * the text watcher and builds the pager adapter. iniData must fill moreList before
     * iniPopupWindow sizes the popup from its length. loadUrl comes last, so the WebViewClient
     * already intercepts the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xiaoyuan_news_details_layout);

        if (role != null && role.getUserType() == 1) {
            NUM_OF_VISIBLE_LIST_ROWS = 0.8f;
        }

        // 获取app实例
        BaseApplication baseapp = (BaseApplication) getApplication();
        // The role is replaced with the application's current role. iniData, comments and uploads
        // read it after this point.
        role = baseapp.getRole();

        intent = getIntent();
        // Read only by the favorite entry of the more-menu, which uses its message id and content.
        chatMessage = (ChatMessage) intent.getSerializableExtra("chatMsg");
        // Keeps the keyboard hidden on entry and resizes the window, so the comment bar stays
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // JSON text passed to the page's getClasses when a page whose url contains "2015card"
        // finishes loading. When the extra is absent, the page receives null.
        allClass = intent.getStringExtra("allClass");
        pagename = getPackageName();

        medittext = (EditText) findViewById(R.id.chat_edit2);
        ChatPublicUtil chatPublicUtil = new ChatPublicUtil();
        // Java passes these values by value, so the grid setup cannot change the fields directly.
        // The getters below copy its results back into this activity.
        chatPublicUtil.initGridView(this, medittext, mLists, number1, oldPosition, possition);
        medittext = chatPublicUtil.getEditText();
        mLists = chatPublicUtil.getmLists();
        number1 = chatPublicUtil.getNumber();
        oldPosition = chatPublicUtil.getOldPosition();
        possition = chatPublicUtil.getPossition();

        // 初始化广播
        initReceiver();
        //初始化
        initView();
        //加载数据
        iniData();
        //初始化弹窗
        iniPopupWindow();

        //开始加载webview资源
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is set to null after destroy, so nothing in this activity may touch it after
        // this point.
        webView.freeMemory();
        webView.destroy();
        webView = null;
        // Removes the receiver from the same local broadcast manager that initReceiver registered
        // it with.
        if (centerReceiver != null)
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
                    centerReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 加载数据
     */
    private void iniData() {
        // Clearing first keeps repeated calls from adding entries twice. The entry's index decides
        // its action in iniPopupWindow: index 0 is always share, and index 1 is added only for one
        // package name with user type 2 or 3.
        moreList.clear();
        Map<String, String> map = new HashMap<String, String>();
        map.put("share_key", "分享");
        moreList.add(map);
        if ("cn.teltaren.xxt.guangdong".equals(pagename)
                && (role.getUserType() == 2 || role.getUserType() == 3)) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("share_key", "收藏到成长树");
            moreList.add(map1);
        }
    }

    /**
     * 初始化弹窗
     */
    @SuppressLint("NewApi")
    private void iniPopupWindow() {
        // Builds the more-menu popup from moreList. Its height is computed from the list length,
        // so iniData must run first.
        View menuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_detail_popupwindow, null);
        lvPopupList = (ListView) menuView.findViewById(R.id.lv_popup_list);
        pwMyPopWindow = new PopupWindow(menuView);
        pwMyPopWindow.setFocusable(true);
        popAdapter = new SimpleAdapter(this, moreList, R.layout.list_item_popupwindow, new String[]{"share_key"}, new int[]{R.id.tv_list_item});
        lvPopupList.setAdapter(popAdapter);
        lvPopupList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                pwMyPopWindow.dismiss();
                // Position 0 shares with the news id. Position 1 exists only when iniData added
                // it, and it opens FavoriteDialogActivity with type 5 and the chat message's id
                // and content.
                if (position == 0) {
                    Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, SharePopup.class);
                    Bundle b = new Bundle();
                    b.putInt("fromType", 3);
                    b.putString("Id", faverId);
                    b.putString("title", mTitle);
                    b.putString("url", url);
                    b.putString("imageUrl", imageUrl);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, FavoriteDialogActivity.class);
                    intent.putExtra(ID, String.valueOf(chatMessage.getMsgId()));
                    intent.putExtra(TYPE, 5);
                    intent.putExtra(TITLE, "");
                    intent.putExtra("content", chatMessage.getContent());
                    startActivity(intent);
                }
            }

        });
        // Measuring with zero specs gives the natural size. The height is one measured row times
        // the entry count, so two entries with a 50px row give a 100px window.
        lvPopupList.measure(0, 0);
        pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
        pwMyPopWindow.setHeight(lvPopupList.getMeasuredHeight() * moreList.size());
        // The background depends on pkName. Other package names get no background drawable.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow_gd));
        } else if (pkName.equals("cn.teltaren.xxt")) {
            pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
        }
        pwMyPopWindow.setOutsideTouchable(true);
    }

    //初始化视图
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // getExtras is used without a null check, so this screen must always be started with
        // extras. Each key below is read only when present, so absent keys keep the field
        // defaults.
        bundle = intent.getExtras();
        if (bundle.containsKey(TITLE)) {
            mTitle = bundle.getString(TITLE);
        }
        if (bundle.containsKey(URL)) {
            url = bundle.getString(URL);
        }
        if (bundle.containsKey(TYPE)) {
            type = bundle.getInt(TYPE);
        }
        if (bundle.containsKey(MSGID)) {
            // The message id arrives as an int extra and is stored as text.
            msgId = String.valueOf(bundle.getInt(MSGID));
        }
        if (bundle.containsKey(ID)) {
            faverId = bundle.getString(ID);
        }
        if (bundle.containsKey("count")) {
            count = bundle.getString("count");
        }
        if (bundle.containsKey("isOnly")) {
            isOnly = bundle.getBoolean("isOnly");
        }
        if (bundle.containsKey("imageUrl")) {
            imageUrl = bundle.getString("imageUrl");
        }


        themeList = new ArrayList<String>();
        themeList.add("分享");

        //progressbar
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        //webView
        webView = (WebView) findViewById(R.id.webview);
        //为webView设置一个DownloadListener，调用service服务进行下载
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Any download started by the page goes to APKDownloadService. The
                // Content-Disposition header value is passed as the apk name.
                Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, APKDownloadService.class);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("apkName", contentDisposition);
                startService(intent);
            }
        });
        //标题栏
        back = (ImageView) findViewById(R.id.back_image);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        //设置标题
        if (mTitle != null) {
            // Titles over 10 characters show their first 8 characters plus "...": a 12-character
            // title shows 8 characters and the ellipsis, while a 10-character title shows in full.
            title.setText(mTitle.length() > 10
                    ? mTitle.substring(0, 8) + "..." : mTitle);
        }

        //右上角添加 分享逻辑
        share = (ImageView) findViewById(R.id.btn_share);
        share.setOnClickListener(this);
        share.setVisibility(View.VISIBLE);


        fabiaoview = (TextView) findViewById(R.id.news_details_fabiao_button_id);
        pinlunview = (TextView) findViewById(R.id.news_details_pinlun_button_id);
        yuanwenview = (TextView) findViewById(R.id.news_details_pinlun_yuanwen_id);

        fabiaoview.setOnClickListener(this);
        pinlunview.setOnClickListener(this);
        yuanwenview.setOnClickListener(this);
        // Shows the count extra. When the extra is absent, count is null and the button shows no
        // text.
        pinlunview.setText(count);


        // image_layout is the picture-button row and viewPager_Relativelayout is the emoji pager.
        // Touch handlers switch these and the comment-count and send buttons between visible and
        // gone.
        image_layout = (LinearLayout) findViewById(R.id.image_layout2);
        viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout2);
        viewpager = (ViewPager) findViewById(R.id.viewpager2);

        medittext.addTextChangedListener(this);

        adapter = new ChatViewPagerAdapter(this, mLists);
        // Four page-indicator dots, switched by MyOnPageChanger as the emoji pages change,
        // starting from oldPosition.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.dot_02));
        dots.add(findViewById(R.id.dot_12));
        dots.add(findViewById(R.id.dot_22));
        dots.add(findViewById(R.id.dot_32));
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));

        // When the finger lifts in the comment box, the keyboard and emoji pager close, the
        // picture row toggles, and the comment-count button is swapped for the send button.
        // Returning false lets the EditText still take focus and place the cursor.
        medittext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 隐藏键盘
                    KeyboardUtility.closeKeyboard(XiaoYuanNewsDetailsActivity.this);
                    // 隐藏表情
                    viewPager_Relativelayout.setVisibility(View.GONE);
                    if (image_layout.getVisibility() == View.VISIBLE) {
                        image_layout.setVisibility(View.GONE);
                    } else {
                        image_layout.setVisibility(View.VISIBLE);
                    }

                    if (pinlunview.getVisibility() == View.VISIBLE) {
                        pinlunview.setVisibility(View.GONE);

                        fabiaoview.setVisibility(View.VISIBLE);

                    }
                }


                return false;
            }
        });

        btnAddEmoji1 = (ImageView) findViewById(R.id.btn_chat_add_emoji2);
        btnAddEmoji1.setOnClickListener(this);
        chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image2);
        chat_btn_image.setOnClickListener(this);
        take_photo = (ImageView) findViewById(R.id.take_photo2);
        take_photo.setOnClickListener(this);


        // JavaScript must be on, because the page receives every result through JavaScript calls.
        // The wide viewport with overview mode fits the page to the screen width. The app cache
        // sits in the private netCache directory and is capped at 5 * 1024 * 1024 = 5,242,880
        // bytes. DOM storage and databases use the private databases directory.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启javascript
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许javascript打开一个窗口
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String appCacheDir = mContext.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String dbPath = mContext.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webView.setInitialScale(100);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself. http, https and ftp
            // links are reloaded here with view.loadUrl, and every other scheme is treated as an
            // app command or ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The two fixed-title pages finish on the back key instead of walking history, so
                // their link clicks are not counted.
                if (!"功能介绍".equals(mTitle) && !"在线客服".equals(mTitle)) {
                    number++;
                }

                // A url without a scheme gives a null scheme. The equalsIgnoreCase call below then
                // throws, the catch logs it, and the link is ignored.
                Uri uri = Uri.parse(url);
                // qtapp commands run only when the page now shown has the same host as the start
                // url. If the start page is on host A and the current page on host B, the link is
                // swallowed.
                if (url != null && url.startsWith("qtapp:") && !isSameHostAsStartPage(view)) {
                    return true;
                }
                try {

                    // Shows a progress dialog, requests the class list, and passes the JSON reply
                    // to the page's getClasses function.
                    if (url != null && url.contains("qtapp://api/getClasses")) {
                        DialogUtil.showProgressDialog(XiaoYuanNewsDetailsActivity.this.getApplicationContext(), "正在获取班级数据");
                        SettingApi.getInstance().getClassList(XiaoYuanNewsDetailsActivity.this, new IApiCallBack() {
                            @Override
                            public void onGetResult(String requestId, String resultCode, JSONObject resultMessage, int CurrentDataType) {
                                DialogUtil.closeProgressDialog();
                                webView.loadUrl("javascript:getClasses(" + resultMessage.toString() + ")");

                            }
                        });

                    } else if (url != null && url.contains("qtapp://api/uploadImageCamera/")) {
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only while the input method is active, and focus
                        // goes back to the page. The photo source popup is then shown at the
                        // bottom of the window that holds the share button.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            webView.requestFocus();
                        }
                        //实例化SelectPicPopupWindow
                        menuWindow = new SelectPicPopupWindow(XiaoYuanNewsDetailsActivity.this, itemsOnClick);
                        //显示窗口
                        menuWindow.showAtLocation(share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    } else if (url != null && url.contains("qtapp://api/uploadImage/")) {
                        // Opens the picture picker for up to 3 pictures. The chosen pictures come
                        // back through the local broadcast handled by MyCenterReceiver.
                        qtType = true;// 选择图片从有趣推过来的
                        Bundle bundle = new Bundle();
                        bundle.putString("formIdentify", "BrowserActivity");
                        bundle.putInt("pictureMaxCount", 3);
                        IntentProjectUtil.startActivityByActionName(XiaoYuanNewsDetailsActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
                    } else if (url != null && url.contains("qtapp://api/camera")) {
                        qtType = true;// 选择图片从有趣推过来的
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getImageCachePath(mContext), IMAGE_FILE_NAME)));
                        startActivityForResult(cameraIntent, RESULT_REQUEST_CODE);
                    } else {
                        if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp")) {
                            view.loadUrl(url);
                        } else if (uri.getScheme().equalsIgnoreCase("gdxxt")) {
                            // gdxxt commands: choose_album must match exactly, send_wish is
                            // matched by substring, and class_circle must match exactly. Any other
                            // gdxxt link, or any other scheme, does nothing.
                            if ("gdxxt://api/choose_album".equals(url)) {
                                IntentProjectUtil.startActivityByActionName(XiaoYuanNewsDetailsActivity.this, IntentStaticString.PickPictureActivityStr);
                            } else if (url.contains("gdxxt://api/send_wish")) {
                                // The text after the last '/' is web-safe Base64 of a JSON object
                                // with cardUrl, wish and classId. If a key is missing, getString
                                // throws, the catch below logs it, and no download starts.
                                String recordIndex = url.substring(url.lastIndexOf("/") + 1);
                                byte[] ds = recordIndex.getBytes();
                                byte[] bt = Base64.decodeWebSafe(ds);
                                recordIndex = new String(bt);
                                JSONObject jsonObject = new JSONObject(recordIndex);
                                cardUrl = jsonObject.getString("cardUrl");
                                wish = jsonObject.getString("wish");
                                classId = jsonObject.getString("classId");
                                // The card image is fetched off the main thread, because network
                                // access is not allowed there. The bitmap reaches the main thread
                                // as handler message 3.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            URL url2 = new URL(cardUrl);
                                            //生成图片对象
                                            Bitmap bitmap = BitmapFactory.decodeStream(url2.openStream());
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = bitmap;
                                            handler.sendMessage(msg);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else if ("gdxxt://api/class_circle".equals(url)) {
                                IntentProjectUtil.startActivityByActionName(XiaoYuanNewsDetailsActivity.this, IntentStaticString.HomeSchooleRingActivityStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            // Hides the progress bar and shows the page. Card pages, those whose url contains
            // "2015card", then receive allClass through getClasses.
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                progressbar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (url.contains("2015card")) {
                    webView.loadUrl("javascript:getClasses(" + allClass + ");");
                }
            };

            // The page is hidden while it loads and the progress bar shows instead, until
            // onPageFinished reverses both.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressbar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            };

        });
        // Any touch on the page closes the keyboard and the input panels and brings back the
        // comment-count button. Returning false lets the page still receive the touch.
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                KeyboardUtility.closeKeyboard(XiaoYuanNewsDetailsActivity.this);
                // 隐藏表情
                viewPager_Relativelayout.setVisibility(View.GONE);
                image_layout.setVisibility(View.GONE);
                pinlunview.setVisibility(View.VISIBLE);
                fabiaoview.setVisibility(View.GONE);
                return false;
            }
        });
        webView.setOnClickListener(this);
    }

    /**
     * Back walks the web history before it closes the screen. The slide-out transition is applied
     * in both cases.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_image) {
            number--;
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (id == R.id.btn_share) {
            Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, SharePopup.class);
            Bundle b = new Bundle();
            b.putInt("fromType", 3);
            b.putString("title", mTitle);
            b.putString("url", url);
            b.putString("imageUrl", imageUrl);
            intent.putExtras(b);
            startActivity(intent);
        } else if (id == R.id.news_details_fabiao_button_id) {
            // 隐藏键盘
            KeyboardUtility.closeKeyboard(XiaoYuanNewsDetailsActivity.this);
            // 隐藏表情
            viewPager_Relativelayout.setVisibility(View.GONE);
            image_layout.setVisibility(View.GONE);
            pinlunview.setVisibility(View.VISIBLE);
            fabiaoview.setVisibility(View.GONE);
            // When UIUtil.gotoNolong returns true for this user id, nothing is posted and the
            // typed text is kept.
            if (UIUtil.gotoNolong(mContext, role.getUserId())) {
                return;
            } else {
                // PinlunProcess reads the text before it is cleared, so these two calls must keep
                // this order.
                PinlunProcess();
                medittext.setText("");
            }

        } else if (id == R.id.news_details_pinlun_button_id) {
            // Opens the comment list with type "1", the title, the count and the news id.
            String type = "1";
            gotoPinlunActivity(type, mTitle, count, faverId);
        } else if (id == R.id.btn_chat_add_emoji2) {
            // 隐藏键盘
            KeyboardUtility.closeKeyboard(XiaoYuanNewsDetailsActivity.this);
            // 显示表情
            image_layout.setVisibility(View.GONE);
            viewPager_Relativelayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.chat_btn_image2) {
            // PreviewPopup returns an "imagePath" extra, handled in onActivityResult under
            // OPEN_ALBUM or OPEN_CAMERA.
            Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, PreviewPopup.class);
            intent.putExtra("openMethod", "album");
            startActivityForResult(intent, OPEN_ALBUM);
        } else if (id == R.id.take_photo2) {
            Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, PreviewPopup.class);
            intent.putExtra("openMethod", "camera");
            startActivityForResult(intent, OPEN_CAMERA);
        } else if (id == R.id.webview) {
        }
    }

    //发表评论
    private void PinlunProcess() {
        // The trimmed text is checked, but the raw text is sent: "   " is rejected, while " hi "
        // is sent with its spaces. The reply reaches onGetResult with a result code ending in
        // "10079".
        String topic = medittext.getText().toString().trim();
        if (topic != null && topic.length() != 0) {// 评论不为空
            HomeRequestApi.getInstance().NewsComment(this, this, faverId, medittext.getText().toString());
        } else {
            UIUtil.showToast(mContext, "评论内容不能为空");
        }
    }

    //当前页面是否与初始页面同一主机
    private boolean isSameHostAsStartPage(WebView view) {
        // Compares the host of the page shown now with the host of the start url, ignoring case.
        // It returns false when either url is null or the current url has no host.
        String current = view.getUrl();
        if (current == null || url == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    //跳转到评论列表
    private void gotoPinlunActivity(String type, String title, String count, String id) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing comment-list instance to the front
        // instead of stacking a new one.
        Intent intent = new Intent(mContext, XiaoYuanNewsCommentListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("count", count);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    //弹窗
    private void showGroupPopupWindow(View v) {
        // The popup is built on first use and reused afterwards. Both listeners dismiss it first,
        // and the share entry then opens SharePopup with the news id.
        if (null == groupPopupWindow) {
            View groupPopupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.browser_popup, null);

            ((TextView) groupPopupView.findViewById(R.id.fujian_shouye_shoucang_id)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                }
            });

            ((TextView) groupPopupView.findViewById(R.id.fujian_shouye_share_id)).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                    Intent intent = new Intent(XiaoYuanNewsDetailsActivity.this, SharePopup.class);
                    Bundle b = new Bundle();
                    b.putInt("fromType", 3);
                    b.putString("Id", faverId);
                    b.putString("title", mTitle);
                    b.putString("url", url);
                    b.putString("imageUrl", imageUrl);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            groupPopupWindow = new PopupWindow(groupPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groupPopupWindow.setFocusable(true);
            groupPopupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the window.
            groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        int xOffset = v.getWidth() / 2 - groupPopupWindow.getWidth() / 2;
        groupPopupWindow.showAsDropDown(v, xOffset - 10, 0);

    }

    /**
     * isSendPic is set to 0 before the request, so onGetResult treats the next reply as this
     * upload's result. The file is sent under "jxq" with the role's area, user id and user type.
     */
    private void uploadImage(File picFile) {
        isSendPic = 0;
        ImageSendRequestApi.getInstance().imageSendMobile(this, "jxq",
                role.getAreaAbb(), role.getUserId() + "",
                role.getUserType() + "", picFile, this);
    }

    private void uploadImage(Bitmap bitmap) {
    }

    /**
     * Writes a JPEG at quality 100 into an xxt folder on external storage, named with a 17-digit
     * timestamp down to milliseconds. Write errors are only logged, so the path is returned even
     * when nothing was written.
     */
    public String saveBitmap(Bitmap bm) {

        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/xxt/", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg");
        try {
            // An existing file is deleted and then recreated by FileOutputStream. Otherwise the
            // missing parent folders are created first.
            if (f.exists()) {
                f.delete();
            } else {
                File p = f.getParentFile();
                if (p != null && !p.exists()) {
                    p.mkdirs();
                }
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getPath();
    }

    // 发送图片广播
    public class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the picture action. The images and thumImages extras are JSON text
            // placed as-is into the script: qtType true calls uploadImage(images, thumbs),
            // otherwise getPhotoUrls(images) is called.
            if ("com.xxt.axw.send.pic".equals(intent.getAction())) {
                String imagesJsonStr = intent.getStringExtra("images");
                String imageThumJsonStr = intent.getStringExtra("thumImages");
                if (qtType) {
                    webView.loadUrl("javascript:uploadImage(" + imagesJsonStr
                            + "," + imageThumJsonStr + ")");
                } else {
                    webView.loadUrl("javascript:getPhotoUrls(" + imagesJsonStr + ")");
                }
            }
        }

    }


    /**
     * Registered with the local broadcast manager, so only senders in this app's process reach it.
     * onDestroy unregisters it.
     */
    private void initReceiver() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("com.xxt.axw.send.pic");
        centerReceiver = new MyCenterReceiver();
        UIUtil.getLocalBroadcastManager(this).registerReceiver(
                centerReceiver, intentFilter);
    }


    /**
     * 保存方法
     * @param bitmap
     * @return
     */
    public File saveMyBitmap(Bitmap bitmap) {
        // Names the file with DateUtil's timestamp and saves it into the image cache as PNG. PNG
        // is lossless, so the quality value of 100 has no effect. Errors are only logged and the
        // File is returned either way.
        String sa = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
        String dirPath = FileManager.getImageCachePath(mContext) + File.separator + sa;
        File f = new File(dirPath);
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 检查图片尺寸后启动系统裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // The uri text is decoded as a file path. If decoding fails, the size check is skipped and
        // cropping still starts. An image under 60px on either side is rejected: a 50x200 image
        // gets the toast and no crop.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());

        if (bitmap != null) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            if (h < 60 || w < 60) {
                ToastUtil.showToast(getApplicationContext(), "图片宽带或者高度太小，请重新选择！");
                return;
            }
        }
        // Asks for a square crop scaled to 320x320, returned as a "data" bitmap under
        // RESULT_REQUEST_CODE, the same branch as a camera capture.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored whatever the request code.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == OPEN_CAMERA || requestCode == OPEN_ALBUM) {// 从相机或相册返回
                String filePath = null;
                // Without data the user sees the cancel toast, and mPicFile keeps whatever file it
                // held before.
                if (data != null) {
                    filePath = data.getStringExtra("imagePath");
                    mPicFile = new File(filePath);
                } else {
                    Toast.makeText(this, "您取消了添加图片", Toast.LENGTH_LONG).show();
                }
                if (mPicFile != null && mPicFile.exists()) {
                    Bitmap bitmap = null;

                    // Decodes a sampled bitmap bounded near 400x600 to limit memory use.
                    bitmap = ImageUtil.decodeSampledBitmapFromFile(filePath, 400, 600);
                    if (bitmap != null) {
                        uploadImage(bitmap);
                    } else {
                        Toast.makeText(this, "添加图片失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == RESULT_REQUEST_CODE) {
                // Uses the "data" bitmap from the crop or the camera. When there are no extras, it
                // decodes the camera file in the cache instead. Extras without "data" give a null
                // bitmap, and then nothing is uploaded.
                Bundle extras = data != null ? data.getExtras() : null;
                Bitmap bm = extras != null ? (Bitmap) extras.getParcelable("data")
                        : ImageUtil.decodeSampledBitmapFromFile(new File(FileManager.getImageCachePath(mContext), IMAGE_FILE_NAME).getPath(), 400, 600);
                if (bm != null) {
                    File picPath = saveMyBitmap(bm);
                    String ImageUploadUrl = "http://" + ShareData.getInstance().getConfigRead().getAddress();
                    ImageSendRequestApi.getInstance().imageSendMobileForGd(this, ImageUploadUrl, "mobile/pull/upload/albumpic", role.getAreaAbb(), role.getUserId() + "",
                            role.getUserType() + "", picPath, new IApiCallBack() {

                                @Override
                                public void onGetResult(String requestId, String resultCode, JSONObject resultMessage, int currentDataType) {
                                    try {
                                        // A data type of 1 skips the reply. For cmd 0, the
                                        // original and thumb urls are each wrapped in a
                                        // one-element JSON array and passed to the page in the
                                        // same order the receiver uses.
                                        if (currentDataType != 1) {
                                            int cmd = resultMessage.getInt("cmd");
                                            if (cmd == 0) {// 返回成功

                                                String imagesJsonStr = "[\"" + resultMessage.getString("thumb") + "\"]";
                                                String imageOriJsonStr = "[\"" + resultMessage.getString("original") + "\"]";
                                                webView.loadUrl("javascript:uploadImage(" + imageOriJsonStr
                                                        + "," + imagesJsonStr + ")");

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the two fixed-title pages the back key finishes at once. Elsewhere it steps back in
        // web history and consumes the key, or, at the first page, calls onBackPressed and still
        // falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ("功能介绍".equals(mTitle) || "在线客服".equals(mTitle)) {
                finish();
            } else {
                number--;
                if (webView.canGoBack()) {
                    webView.goBack();

                    return true;
                } else {
                    onBackPressed();

                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The TextWatcher methods are empty. The watcher is attached to the comment box in initView.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    /**
     * While isSendPic is 0, the reply is a card upload result. It is parsed into an ImageBean,
     * stored as the only entry of images, and message 4 is posted to start the share; then the
     * flag is reset. All other replies are told apart by result code.
     */
    @Override
    public void onGetResult(String requestId, String resultCode, JSONObject resultMessage, int CurrentDataType) {
        if (isSendPic == 0) {
            ImageBean imageBean = null;
            try {
                imageBean = JsonUtil.parseObject(resultMessage.toString(),
                        ImageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Image image = new Image();
            image.setOriginal(imageBean.getOriginal());
            image.setThumb(imageBean.getThumb());
            images.clear();
            images.add(image);
            handler.sendEmptyMessage(4);
            isSendPic = -1;
        } else {
            // "10042" uploads the card to the class album with the wish as its description.
            if (resultCode.equals("10042")) {
                Photos photos = new Photos();
                photos.setOriginal(images.get(0).getOriginal());
                photos.setThumb(images.get(0).getThumb());
                photos.setDesc(wish);
                List<Photos> plist = new ArrayList<Photos>();
                plist.add(photos);
                // The student id is narrowed from long to int, and user type 1 always sends 0.
                int studentId = (int) BaseApplication.getRole().getStudentId();
                if (role.getUserType() == 1) {
                    studentId = 0;
                }
                // The package name picks which uploadPhotos overload is called. The first one also
                // takes classId as text.
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    ClassAlbumRequestApi.getInstance().uploadPhotos(this,
                            Long.parseLong(classId), classId, plist, studentId, 2, 0, this);
                } else {
                    ClassAlbumRequestApi.getInstance().uploadPhotos(this,
                            Long.parseLong(classId), plist, studentId, 2, 0, this);
                }
            } else if (resultCode.equals("100510")) {
                // "100510" deletes the saved card file, reports 1 to the page's shareResult, and
                // shows a toast.
                if (file != null) {
                    file.delete();
                }
                webView.loadUrl("javascript:shareResult(1)");
                UIUtil.showToast(mContext, "分享成功");
            } else if (resultCode.endsWith("10079")) {
                if (CurrentDataType != 1) {
                    Toast.makeText(this, "评论成功！", Toast.LENGTH_LONG).show();
                    // A count of "5" becomes "6" and is shown on the comment-count button.
                    count = String.valueOf(Integer.parseInt(count) + 1);
                    pinlunview.setText(count);
                } else {
                    Toast.makeText(this, "评论失败！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so the messages from the download
     * thread run here on the UI thread. Messages 1 and -1 show favorite results, and 1 also
     * dismisses groupPopupWindow.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                groupPopupWindow.dismiss();
                Toast.makeText(XiaoYuanNewsDetailsActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
            } else if (what == -1) {
                Toast.makeText(XiaoYuanNewsDetailsActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            } else if (what == 3) {// 贺卡图片下载完成，保存后上传
                Bitmap bm = (Bitmap) msg.obj;
                String p = saveBitmap(bm);
                file = new File(p);
                uploadImage(file);
            } else if (what == 4) {// 上传成功之后回调
                // Shares the uploaded card and the wish to the class parsed from classId. The
                // reply returns to onGetResult.
                HomeschooleRequestApi.getInstance().axwShare(XiaoYuanNewsDetailsActivity.this,
                        wish, 2, 1, Integer.parseInt(classId), 0, 0L, images, null, 0, XiaoYuanNewsDetailsActivity.this);
                LogUtil.showLog("XiaoYuanNewsDetailsActivity", "上传班级Id:" + Integer.parseInt(classId));
            } else if (what == 6) {
            }
        }
    };

}
