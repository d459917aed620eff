package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.file.FileUtils;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UrlBlacklist;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.ImageBean;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import com.c.b;
import com.c.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener and also the default IApiCallBack for every request
 * started with this as the callback; onGetResult tells those responses apart first by the
 * isSendPic state and then by api code.
 */
public class BrowserActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String URL = "url";
    /**
     * Both the camera capture and the crop intent use this request code, so both results arrive in
     * the same branch of onActivityResult.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    private static String IMAGE_FILE_NAME = "faceImage.jpg";
    public static final String FROM = "from";
    public static final String TYPE = "type";
    public static final String IMAGEURL = "imageUrl";
    public static final String MSGID = "msgId";
    public static final String ID = "id";
    public static final int FILE_TYPE_IMG = 1;
    /**
     * Read from the ID extra and sent on as "Id" when sharing from the more menu or the group
     * popup.
     */
    private int faverId;
    String mTitle = "";
    String mDesc = "";
    String url = "";
    String imageUrl = "";
    private String msgId = "";
    /**
     * A value of 2 (from the TYPE extra) shows either the share icon or the more button in the
     * title bar; any other value hides both.
     */
    private int type = 1;
    private int ishidetitlebar = 0;
    WebView webView;
    RelativeLayout titleLayout;
    private TextView title;
    private RelativeLayout back;
    private TextView backReturn;
    private TextView backClose;
    private TextView refreshview;
    private TextView duihuanjilu;
    TextView btnH5_one;
    TextView btnH5_two;
    private ImageView more;
    ImageView share;
    ImageView colse_webview;
    Intent intent;
    private Bundle bundle;
    SharedPreferences aixuewangurl;
    /**
     * Comes from the "fromType" extra, where 0 means absent and 1 enables the close button. The
     * userinfo bridge call can also set it to 4, and then back, close and onResume take the
     * relaunch and user-info paths.
     */
    int fromType;
    ProgressBar progressbar;
    PopupWindow mPopupWindow;
    PopupWindow groupPopupWindow;
    int circletype = 0;
    private RelativeLayout rl_webview_container;
    private String url2;

    WebSettings webSettings;
    private boolean isOnly = false;
    SelectPicPopupWindow menuWindow;
    String classId;
    String wish;
    File file;
    /**
     * Holds the single uploaded card image. onGetResult fills it after the first upload, and the
     * 10042 branch reads element 0 from it to build the album photo.
     */
    List<Image> images = new ArrayList<Image>();
    String cardUrl;
    String allClass = null;
    private int isSendPic = -1;// -1默认状态 0上传图片状态
    /**
     * Target file of the pending camera or crop output. onSaveInstanceState saves it and onCreate
     * restores it, so the path survives if the activity is recreated while the camera app is in
     * front.
     */
    String ImageFilePath;
    /**
     * Set by the token bridge call. onPageFinished uses it once to fetch a login token, then
     * clears it to null so later page loads do not request again.
     */
    String appid;// 应用id
    /**
     * Records the last finished page whose URL matched the share index prefixes; the refresh
     * button reloads exactly this URL.
     */
    String shuaxinurl;
    /**
     * Filled by the userinfo bridge call and read by getAppUserInfo to report whether that app is
     * installed.
     */
    String packageName;
    /**
     * Stored by the xiaoyuanjia bridge call. The token branch appends the login token to it to
     * build the intent it launches, so the page must send xiaoyuanjia before token.
     */
    String xiaoyuanjia;
    /**
     * Holds the prompt's default text, or "" when it is null, so the OK handler can tell whether
     * the user changed the value.
     */
    String content;

    private MyCenterReceiver centerReceiver;// 广播接收
    private IntentFilter intentFilter;// 意图
    private List<String> themeList;
    AlertDialog alertDialog;
    private String pagename;// 应用包名
    /**
     * Labels for the more popup. The clicked view's Integer tag is used as a position in this
     * list, so "share" must stay at 0 and the favorite entry at 1.
     */
    private List<String> mMoreList = new ArrayList<String>();
    private int number = 0;
    /**
     * Chooses which JavaScript callback the receiver uses for picked images. The code here only
     * ever sets it to true, so once any image bridge call has run, results go to uploadImage
     * instead of getPhotoUrls.
     */
    boolean qtType = false;
    private boolean ishideback = false;
    private boolean isguanzhu = false;// 是否关注
    private int apptokencount = -1;
    /**
     * Last login response parsed from AppOnceEnter. It is shared by the token branch, the
     * onPageFinished token request and the 10084 branch of onGetResult.
     */
    FoundCpAppLoginResponse mFoundCpAppLoginResponse = null;
    private int isguanzhuenter = 0;
    String from = "";
    ChatMessage chatMessage;// 收藏信息
    /**
     * Parsed from the single character after an upload prefix; a value of 0 stops the camera/album
     * popup from opening.
     */
    int picMaxCount = 0;// 图片张数

    // 全屏时视频加载view
    private WebChromeClient.CustomViewCallback myCallback = null;
    /**
     * Non-null while a fullscreen custom view replaces webView in its parent; onHideCustomView
     * uses it to put the WebView back.
     */
    private View myView = null;

    /**
     * Built while the activity is constructed on the main thread, so every message is handled on
     * the UI thread. Codes: 1 and -1 report favorite results; 3 carries a downloaded card bitmap;
     * 4 starts the share once the card image has uploaded; 7 closes the keyboard; 8 carries a
     * saved image path; 9 and 10 report download and save failures.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                groupPopupWindow.dismiss();
                Toast.makeText(BrowserActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
            } else if (msg.what == -1) {
                Toast.makeText(BrowserActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            } else if (msg.what == 3 && msg.obj != null) {
                // The card bitmap is written to external storage and the File is kept in the
                // field, so the 100510 branch of onGetResult can delete it after the share
                // succeeds.
                String path = saveBitmap((Bitmap) msg.obj);
                file = new File(path);
                uploadImage(file);
            } else if (msg.what == 4) {
                // Second step of the card share: posts the wish text, the class id parsed from the
                // send_wish payload, and the images list filled in onGetResult. A classId that is
                // not a number throws NumberFormatException here.
                HomeschooleRequestApi.getInstance().axwShare(BrowserActivity.this, wish, 2, 1, Integer.parseInt(classId), 0, 0, images, null, 0,
                        BrowserActivity.this);
                LogUtil.showLog("BrowserActivity", "上传班级Id:" + Integer.parseInt(classId));
            } else if (msg.what == 6) {
            }

            else if (msg.what == 7) {
                // Reached when the JavaScript prompt dialog returns a value that differs from its
                // default.
                closeKeyBroad();
            } else if (msg.what == 8) {
                DialogUtil.closeProgressDialog();
                String url = (String) msg.obj;
                Toast.makeText(mContext, "保存图片成功，路径为：" + url, Toast.LENGTH_LONG).show();// 显示Toast消息
                // 保存图片后发送广播通知更新数据库
                Uri uri = Uri.fromFile(new File(url));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // Media-scanner broadcast for the saved file, so the gallery can index the image
                // without a rescan.
                sendBroadcast(intent);
            } else if (msg.what == 9) {
                DialogUtil.closeProgressDialog();
                // Message 9 comes from loadImage when the URL stream could not be opened or
                // decoded.
                ToastUtil.showToast(mContext, "图片下载失败！");// 显示Toast消息
            } else if (msg.what == 10) {
                DialogUtil.closeProgressDialog();
                // Message 10 comes from loadImage when the decoded bitmap could not be written to
                // the cache path.
                ToastUtil.showToast(mContext, "图片保存失败！");// 显示Toast消息
            }
        }

    };
    /**
     * Bound to the main thread, so the delayed reload posted from shouldInterceptRequest (which
     * WebView calls off the UI thread) runs loadUrl on the UI thread.
     */
    Handler mLoadUrlHandler = new Handler();
    Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            // webView is set to null in onDestroy, so a reload still pending after destruction
            // does nothing, and an empty url is never loaded.
            if (webView != null && url != null && !url.equals("")) {
                webView.loadUrl(url);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera path saved in onSaveInstanceState before any result can come
        // back through onActivityResult.
        if (savedInstanceState != null) {
            ImageFilePath = savedInstanceState.getString("ImageFilePath");
        }
        // requestWindowFeature must come before setContentView; calling it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browser_activity);
        intent = getIntent();
        chatMessage = (ChatMessage) intent.getSerializableExtra("chatMsg");
        // Resize mode shrinks the WebView when the keyboard opens, so page inputs stay visible;
        // the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        allClass = intent.getStringExtra("allClass");

        pagename = getPackageName();

        aixuewangurl = getSharedPreferences("aixuewangurl.xml", Context.MODE_PRIVATE);
        // Order matters: initView reads the extras and configures the WebView; initData fills
        // mMoreList, and initPopupWindow builds its rows from that list, so initData must run
        // first.
        initView();
        initReceiver();
        initData();
        initPopupWindow();

        // For this one package name, session cookies are removed before the first load, so the
        // page starts without session cookies left by earlier WebView screens.
        if ("teltaren.xxt.gz".equals(pkName)) {
            try {

                CookieSyncManager.createInstance(this);
                CookieManager.getInstance().removeSessionCookie();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first load happens only after the WebViewClient and WebChromeClient are attached, so
        // blacklist interception and the progress handling apply from the very first request.
        webView.loadUrl(url);
    }

    /**
     * 初始化指定数据
     */
    private void initData() {
        // Cleared first so a repeated call does not add the labels twice and shift the positions.
        mMoreList.clear();
        mMoreList.add("分享");
        if ("cn.teltaren.xxt.guangdong".equals(pagename)) {
            // The favorite entry exists only for user types 2 and 3 under this package, so
            // position 1 in the popup appears only for those users.
            if (role.getUserType() == 2 || role.getUserType() == 3) {
                mMoreList.add("收藏到成长树");
            }
        }

    }

    private void initPopupWindow() {
        mPopupWindow = PopupWindowUtil.createPopupView(mContext, pkName, mMoreList, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                    // The level filter returns false to block the action; the popup has already
                    // been dismissed by then, so a blocked user just sees it close.
                    if (!UserLevelFilterUtil.userLevelFilterGD2to4(BrowserActivity.this, role)) {
                        return;
                    }
                }

                int index = (Integer) v.getTag();

                if (index == 0) {
                    // Position 0 shares the page: the activity's title, description, URL and image
                    // are passed to SharePopup with fromType 3.
                    Intent intent = new Intent(BrowserActivity.this, SharePopup.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromType", 3);
                    bundle.putInt("Id", faverId);
                    bundle.putString(BrowserActivity.TITLE, mTitle);
                    bundle.putString("content", mDesc);
                    bundle.putString(BrowserActivity.URL, url);
                    bundle.putString(BrowserActivity.IMAGEURL, imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if (index == 1) {
                    Intent intent = new Intent(BrowserActivity.this, FavoriteDialogActivity.class);
                    // Position 1 relies on the chatMessage passed in the "chatMsg" extra; its id
                    // and content become the favorite entry of type 5.
                    intent.putExtra("id", String.valueOf(chatMessage.getMsgId()));
                    intent.putExtra("type", 5);
                    intent.putExtra("title", "");
                    intent.putExtra("content", chatMessage.getContent());
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        // Each extra is read only when its key is present, so an absent key leaves the field's
        // initial value. MSGID arrives as an int and is stored as its decimal string.
        bundle = intent.getExtras();
        if (bundle.containsKey(TITLE)) {
            mTitle = bundle.getString(TITLE);
        }
        if (bundle.containsKey(DESC)) {
            mDesc = bundle.getString(DESC);
        }
        if (bundle.containsKey(URL)) {
            url = bundle.getString(URL);
        }
        if (bundle.containsKey(FROM)) {
            from = bundle.getString(FROM);
        }
        if (bundle.containsKey(TYPE)) {
            type = bundle.getInt(TYPE);
        }
        if (bundle.containsKey(MSGID)) {
            msgId = String.valueOf(bundle.getInt(MSGID));
        }
        if (bundle.containsKey(ID)) {
            faverId = bundle.getInt(ID);
        }
        if (bundle.containsKey("isOnly")) {
            isOnly = bundle.getBoolean("isOnly");
        }
        if (bundle.containsKey(IMAGEURL)) {
            imageUrl = bundle.getString(IMAGEURL);
        }

        if (bundle.containsKey("url2")) {
            url2 = bundle.getString("url2");
        }
        if (bundle.containsKey("ishidetitlebar")) {
            ishidetitlebar = bundle.getInt("ishidetitlebar");
        }

        if (bundle.containsKey("ishideback")) {
            ishideback = bundle.getBoolean("ishideback");
        }

        if (bundle.containsKey("isguanzhu")) {
            isguanzhu = bundle.getBoolean("isguanzhu");
        }
        // A one-item theme list with only the share label.
        themeList = new ArrayList<String>();
        themeList.add("分享");

        rl_webview_container = (RelativeLayout) findViewById(R.id.rl_webview_container);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);

        // File downloads triggered by the page are handed to APKDownloadService. The raw
        // Content-Disposition header is passed as the apk name, and the WebView itself does not
        // download.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(BrowserActivity.this, APKDownloadService.class);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("apkName", contentDisposition);
                startService(intent);
            }
        });
        back = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        refreshview = (TextView) findViewById(R.id.btn_shuaxin_id);

        // The refresh button appears only in isguanzhu mode; it reloads shuaxinurl, which
        // onPageFinished records.
        if (isguanzhu) {
            refreshview.setVisibility(View.VISIBLE);
        } else {
            refreshview.setVisibility(View.GONE);
        }

        refreshview.setOnClickListener(this);

        backReturn = (TextView) findViewById(R.id.btn_back_return);

        backClose = (TextView) findViewById(R.id.btn_back_close);
        backClose.setOnClickListener(this);

        // For this package only the close button shows. Otherwise, in isguanzhu mode under the
        // guangdong package name, users other than type 1 see neither back nor close, which
        // matches onBackBtClick refusing to leave in that same case.
        if (pkName.equals("cn.teltaren.xxt")) {
            back.setVisibility(View.GONE);
            backClose.setVisibility(View.VISIBLE);
        } else {

            if (isguanzhu && "cn.teltaren.xxt.guangdong".equals(pagename) && role.getUserType() != 1) {
                backClose.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
            } else {
                backClose.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
            }

        }

        // Applied after the rules above, so the ishideback extra always hides the back button
        // whatever they chose.
        if (ishideback) {
            back.setVisibility(View.GONE);
        }

        title = (TextView) findViewById(R.id.title);

        // Titles longer than 8 characters become their first 6 plus "...". For example, a
        // 10-character title shows 6 characters and an ellipsis, while a 7- or 8-character title
        // shows in full.
        if (!TextUtils.isEmpty(mTitle)) {
            boolean moreThanLimit = mTitle.length() > 8;
            title.setText(moreThanLimit ? mTitle.substring(0, 6) + "..." : mTitle);
        }

        // For lucky-draw URLs, mTitle is replaced by the description after the title view is set.
        // The visible title stays the original, but shares and the exchange-title check below use
        // the description.
        if (url.contains("activity/luckyDraw")) {
            mTitle = mDesc;
        }

        more = (ImageView) findViewById(R.id.btn_more);
        share = (ImageView) findViewById(R.id.btn_share);
        more.setOnClickListener(this);
        share.setOnClickListener(this);

        duihuanjilu = (TextView) findViewById(R.id.btn_duihuan_jilu_id);
        duihuanjilu.setOnClickListener(this);

        // The exchange-record button shows only for the two exchange page titles; tapping it opens
        // url2 in a new browser screen.
        if (!TextUtils.isEmpty(mTitle) && (mTitle.equals("积分兑换") || mTitle.equals("金豆兑换"))) {

            duihuanjilu.setVisibility(View.VISIBLE);
        }

        // With type 2, isOnly picks the direct share icon; otherwise the more popup is offered.
        if (type == 2) {
            if (isOnly) {
                share.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
            } else {
                more.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
            }
        } else {
            more.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLayout.setOnClickListener(this);
        if (bundle != null) {
            // getInt returns 0 when "fromType" is absent. The close button is wired only for
            // fromType 1, and it is hidden when the URL contains "growtree".
            fromType = bundle.getInt("fromType");
            if (fromType == 1) {
                colse_webview = (ImageView) findViewById(R.id.colse_webview);
                colse_webview.setOnClickListener(this);
                if (url.contains("growtree")) {
                    colse_webview.setVisibility(View.GONE);
                }
            }
        }
        btnH5_one = (TextView) findViewById(R.id.btn_h5_1_id);
        btnH5_two = (TextView) findViewById(R.id.btn_h5_2_id);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        // JavaScript, file access and script-opened windows are all enabled, because the bridge
        // and the page callbacks depend on page scripts running.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // Network images stay blocked until onPageFinished clears this flag, so text and layout
        // render before images load.
        webSettings.setBlockNetworkImage(true);

        // These calls override the false values set just above, so the page ends up with a wide
        // viewport and overview mode on.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 其他细节操作
        if (pkName.equals("teltaren.xxt.gz")) {

        } else {

            // For every other package, the app cache goes in the private "netCache" directory,
            // capped at 1024 * 1024 * 5 = 5,242,880 bytes, and DOM storage and the web database
            // (in the private "databases" directory) are enabled.
            String appCachePath = mContext.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
            webSettings.setAppCacheEnabled(true);

            webSettings.setAppCachePath(appCachePath);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);

            String databasepath = mContext.getDir("databases", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasepath);
        }

        // An initial scale of 100 shows the page at 100 percent rather than letting the WebView
        // pick a fit-to-width scale.
        webView.setInitialScale(100);
        // Must run before the page loads, so the interface is gone before any script runs.
        removeSearchBoxImpl();
        webView.setWebChromeClient(new MyWebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.showLog("xinw4", "shouldInterceptRequest url:" + url);
                WebResourceResponse response;
                if (UrlBlacklist.isInUrlBlacklist(url)) {
                    mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                    mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                    response = new WebResourceResponse(null, null, null);
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }

                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every intercepted navigation shows the title bar again, even if onReceivedTitle
                // hid it for a page without a title.
                titleLayout.setVisibility(View.VISIBLE);

                Uri uri = Uri.parse(url);


                try {

                    // For this package, the text after the first "subjectId=" is passed whole to
                    // gzTopicDetail, with this activity as the callback; for "...?subjectId=42" it
                    // is "42".
                    if (url != null && "teltaren.xxt.gz".equals(pkName) && url.contains("subjectId=")) {

                        String subjectId = url.split("subjectId=")[1];
                        HomeschooleRequestApi.getInstance().gzTopicDetail(BrowserActivity.this, subjectId, BrowserActivity.this);

                    } else if (url != null && url.contains("qtapp://api/getClasses")) {
                        // Fetches the class list and passes the raw response JSON, unchanged, to
                        // the page's getClasses function.
                        DialogUtil.showProgressDialog(getApplicationContext(), "正在获取班级数据");
                        SettingApi.getInstance().getClassList(BrowserActivity.this, new IApiCallBack() {

                            @Override
                            public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {
                                DialogUtil.closeProgressDialog();
                                if (webView != null) {
                                    webView.loadUrl("javascript:getClasses(" + response.toString() + ")");
                                }
                            }
                        });
                    } else if (url != null && url.contains("qtapp://api/uploadImageCamera/")) {
                        String prefix = "qtapp://api/uploadImageCamera/";
                        int index = prefix.length();
                        String _picMaxCount = url.substring(index, index + 1);
                        try {
                            picMaxCount = Integer.parseInt(_picMaxCount);
                        } catch (NumberFormatException e) {
                        }
                        if (picMaxCount == 0) {
                            Toast.makeText(BrowserActivity.this, "已经达到图片最大张数", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // The keyboard is hidden before the popup opens, using the window token of
                        // the currently focused view, and focus then goes back to the WebView.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            webView.requestFocus();
                        }
                        menuWindow = new SelectPicPopupWindow(BrowserActivity.this, itemsOnClick);
                        // The popup is anchored to the share icon only to reach its window; the
                        // gravity places it at the bottom centre of the screen.
                        menuWindow.showAtLocation(share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    } else if (url != null && url.contains("qtapp://api/uploadImage/")) {
                        // Unlike the camera variant, this opens the picture picker at once with
                        // the parsed maximum; the selection comes back through the
                        // "com.xxt.axw.send.pic" broadcast handled in MyCenterReceiver.
                        qtType = true;
                        String prefix = "qtapp://api/uploadImage/";
                        int index = prefix.length();
                        String _picMaxCount = url.substring(index, index + 1);
                        try {
                            picMaxCount = Integer.parseInt(_picMaxCount);
                        } catch (NumberFormatException e) {
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("formIdentify", "BrowserActivity");
                        bundle.putInt("pictureMaxCount", picMaxCount);
                        
                        IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
                    } else if (url != null && url.contains("qtapp://api/camera")) {
                        qtType = true;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes to a timestamped file in the image cache, and the path is
                        // stored in a field because onActivityResult needs it to upload the
                        // result.
                        ImageFilePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageFilePath)));
                        startActivityForResult(intent, RESULT_REQUEST_CODE);

                    } else if (uri.getScheme().equalsIgnoreCase("http")) {
                        view.loadUrl(url);
                    } else if (uri.getScheme().equalsIgnoreCase("https")) {
                        view.loadUrl(url);
                    } else if (uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    } else if (uri.getScheme().equalsIgnoreCase("gdxxt")) {
                        // Exact URL match: opens the picker with no bundle, so no count limit or
                        // form identifier is passed.
                        if ("gdxxt://api/choose_album".equals(url)) {
                            IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.PickPictureActivityStr);
                        } else if (url.contains("gdxxt://api/send_wish")) {
                            // The payload is Base64 JSON with cardUrl, wish and classId. The card
                            // image is fetched on a new thread because the network is not allowed
                            // on the main thread, and message 3 sends the bitmap back. A failure
                            // is only printed, so the share chain simply stops.
                            String prexStr = "gdxxt://api/send_wish/";
                            String tempString = url.substring(prexStr.length());
                            byte[] buffer = tempString.getBytes();
                            byte[] data = Base64Custom.decode(buffer);
                            String s = new String(data);
                            JSONObject json = new JSONObject(s);
                            cardUrl = json.getString("cardUrl");
                            wish = json.getString("wish");
                            classId = json.getString("classId");
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(cardUrl).openStream());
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
                            IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.HomeSchooleRingActivityStr);
                        }

                    } else if (url.contains("qtapp://api/alert")) {
                        // Shows the decoded title and msg in a dialog with one OK button; the
                        // dialog is kept in alertDialog so the button can dismiss it.
                        String prexStr = "qtapp://api/alert/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);
                        String title = json.getString("title");
                        String msg = json.getString("msg");

                        alertDialog = new AlertDialog.Builder(BrowserActivity.this).setTitle(title).setMessage(msg)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();

                                    }
                                }).create();
                        alertDialog.show();
                    } else if (url.contains("qtapp://api/share")) {
                        String prexStr = "qtapp://api/share/";
                        String tempString = url.substring(prexStr.length());
                        String extValue = tempString.substring(2);
                        String scene = tempString.substring(0, 1);

                        byte[] buffer = extValue.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);
                        String text = json.getString("text");
                        String title = "";
                        try {
                            title = json.getString("title");
                        } catch (Exception e) {
                        }
                        String link = json.getString("link");
                        if (link.contains("http")) {

                        } else {
                            link = "http://" + json.getString("link");
                        }
                        String image = "";
                        if (json.has("image") && !TextUtils.isEmpty(json.getString("image"))) {
                            image = json.getString("image");
                        }
                        // Only scenes 0 to 6 open SharePopup, with the scene passed along; any
                        // other scene opens nothing.
                        if (scene.equals("2") || scene.equals("0") || scene.equals("1") || scene.equals("3") || scene.equals("4") || scene.equals("5")
                                || scene.equals("6")) {
                            Intent intent = new Intent(BrowserActivity.this, SharePopup.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("fromType", 3);
                            bundle.putString("content", text);
                            bundle.putString(BrowserActivity.TITLE, title);
                            bundle.putString(BrowserActivity.IMAGEURL, image);
                            bundle.putString(BrowserActivity.URL, link);
                            bundle.putString("scene", scene);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        // For scenes 2 and 3, success is reported to the page as soon as
                        // SharePopup is started, before the share itself has finished.
                        if (scene.equals("2") || scene.equals("3")) {
                            webView.loadUrl("javascript:shareSuccessed(1)");
                        }
                    } else if (url.contains("qtapp://api/nav")) {
                        // The payload is a Base64 JSON array with up to two {text, action} items,
                        // which become the two title-bar buttons. The action is stored as the
                        // button's tag, and onClick later calls it as a JavaScript function.
                        String prexStr = "qtapp://api/nav/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONArray json = new JSONArray(s);

                        // An empty array hides both buttons. With one item, the first button shows
                        // and the second is hidden; items after the second are ignored.
                        if (json == null || json.length() == 0) {
                            btnH5_one.setVisibility(View.GONE);
                            btnH5_two.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject item = json.getJSONObject(i);
                            if (i == 0) {
                                String text = item.getString("text");
                                String action = item.getString("action");

                                btnH5_one.setText(text);
                                btnH5_one.setTag(action);
                                btnH5_two.setVisibility(View.GONE);
                                btnH5_one.setVisibility(View.VISIBLE);
                                btnH5_one.setOnClickListener(BrowserActivity.this);
                            } else if (i == 1) {
                                String text = item.getString("text");
                                String action = item.getString("action");

                                btnH5_two.setText(text);
                                btnH5_two.setTag(action);
                                btnH5_two.setVisibility(View.VISIBLE);
                                btnH5_two.setOnClickListener(BrowserActivity.this);

                            }

                        }
                    } else if (url.contains("qtapp://api/image/save")) {
                        // The decoded payload is the image URL itself. loadImage fetches and saves
                        // it, and Handler messages 8, 9 or 10 close the progress dialog opened
                        // here.
                        String prexStr = "qtapp://api/image/save/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        DialogUtil.showProgressDialog(mContext, "正在下载图片，请稍候。。。");
                        loadImage(s);

                    } else if (url != null && url.contains("qtapp://api/close")) {
                        finish();
                    } else if (url != null && url.contains("qtapp://api/appinfo")) {
                        // The decoded action names a page function, which is called with an object
                        // holding appVersion, for example action "onInfo" gives
                        // javascript:onInfo({appVersion:'<version name>'}).
                        String prexStr = "qtapp://api/appinfo/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);
                        String action = json.getString("action");
                        String str = "javascript:" + action + "({appVersion:'" + BaseApplication.getBaseApplication().getVersionName() + "'})";
                        webView.loadUrl(str);
                    } else if (url != null && url.contains("qtapp://api/userinfo/")) {
                        String prexStr = "qtapp://api/userinfo/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);
                        packageName = json.getString("packageName");

                        // When packageName equals this fixed scheme string and the user id is 112,
                        // the login screen opens with fromType 4 instead of a reply. fromType 4
                        // later makes onResume send the user info after the role is reloaded.
                        if (packageName != null && packageName.equals("your://aikexue") && role.getUserId() == 112) {
                            fromType = 4;
                            Intent it = new Intent();
                            it.putExtra("fromType", fromType);
                            it.setAction("sdLoginActivity");
                            it.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(it);
                            return true;
                        } else {
                            getAppUserInfo();
                        }
                    } else if (url != null && url.contains("qtapp://api/call/")) {
                        // The decoded JSON's type string picks a native screen. 1 opens a detail
                        // by id ext; 2, 4, 5, 8 and 9 go to GdHuDongMsgToolsListener with fixed
                        // codes; 3 depends on the package and user; 6 opens a favorite; 7 opens
                        // group chat; 10 opens the class circle; and 11 opens an interest topic.
                        String prexStr = "qtapp://api/call/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);
                        String type = json.getString("type");
                        if (type.equals("1")) {
                            String ext = json.getString("ext");
                            IntentProjectUtil.startActivityByActionNameStringValue(BrowserActivity.this, "GuangdongFoundDetailActivity", "id",ext);
                            
                        } else if (type.equals("2")) {
                            GdHuDongMsgToolsListener.mStartActivity(mContext, role, 10);
                        } else if (type.equals("3")) {
                            // Under the guangdong package this goes through tool code 5; elsewhere
                            // it opens the homework list, but only for user ids other than 112.
                            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                                GdHuDongMsgToolsListener.mStartActivity(mContext, role, 5);
                            } else  if(role.getUserId() != 112){
                                IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.HomeworkListActivityStr);
                            }
                        } else if (type.equals("4")) {
                            GdHuDongMsgToolsListener.mStartActivity(mContext, role, 41);
                        } else if (type.equals("5")) {

                            GdHuDongMsgToolsListener.mStartActivity(mContext, role, 15);
                        } else if (type.equals("6")) {
                            // Type 6 builds a favorite of type 2 with id "0" and whatever title,
                            // content and url the payload has. The images are not put in the
                            // intent; they are handed over through the static
                            // Contacts_Utils.mimagelist.
                            Intent intent = new Intent(BrowserActivity.this, FavoriteDialogActivity.class);
                            intent.putExtra("id", "0");
                            intent.putExtra("type", 2);
                            if (json.has("title")) {
                                intent.putExtra("title", json.getString("title"));
                            }
                            if (json.has("content")) {
                                intent.putExtra("content", json.getString("content"));
                            }
                            if (json.has("url")) {
                                intent.putExtra("url", json.getString("url"));
                            }
                            JSONArray jsonArray = null;
                            if (json.has("images")) {
                                jsonArray = json.getJSONArray("images");
                            }

                            if (jsonArray != null) {
                                List<Image> mImageList = new ArrayList<Image>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.optJSONObject(i);
                                    Image image = new Image();
                                    if (item.has("original")) {
                                        image.setOriginal(item.getString("original"));
                                    }
                                    if (item.has("thumb")) {
                                        image.setThumb(item.getString("thumb"));
                                    }
                                    mImageList.add(image);
                                }
                                Contacts_Utils.mimagelist = mImageList;
                            }
                            startActivity(intent);
                        } else if (type.equals("7")) {
                            // ext is itself a JSON string. Group chat opens with openType only
                            // when that value is "1", and an empty ext opens it with "". A
                            // non-empty ext whose openType is anything else opens nothing.
                            String ext = json.getString("ext");
                            if (ext != null && !ext.equals("")) {
                                JSONObject jsonObject = new JSONObject(ext);
                                String openType = jsonObject.getString("openType");
                                if (openType != "" && openType != null && openType.equals("1")) {
                                    IntentUtil.initQunLiao(mContext, role, openType);
                                }
                            } else {
                                IntentUtil.initQunLiao(mContext, role, "");
                            }

                        } else if (type.equals("8")) {
                            GdHuDongMsgToolsListener.mStartActivity(mContext, role, 4);
                        } else if (type.equals("9")) {
                            GdHuDongMsgToolsListener.mStartActivity(mContext, role, 16);
                        } else if (type.equals("10")) {
                        	IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.HomeSchooleRingActivityStr);
                        } else if (type.equals("11")) {
                            String ext = json.getString("ext");
                            // ext is parsed into a SquareBean and passed as the serializable
                            // "bean" extra.
                            SquareBean squareBean = JsonUtil.parseObject(ext, SquareBean.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("bean", squareBean);
                            IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.FJCircleInterestTopicActivityStr, mBundle);
                        }
                    } else if (url != null && url.contains("qtapp://api/token/")) {
                        String prexStr = "qtapp://api/token/";
                        int index = prexStr.length();
                        // The app id is everything after the prefix. The AppOnceEnter callback
                        // launches the intent parsed from xiaoyuanjia plus the returned token, and
                        // any parse or launch failure is only printed.
                        appid = url.substring(index);
                        FoundRequestApi.getInstance().AppOnceEnter(BrowserActivity.this, appid, new IApiCallBack() {

                            @Override
                            public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {
                                try {
                                    mFoundCpAppLoginResponse = JsonUtil.parseObject(response.toString(), FoundCpAppLoginResponse.class);
                                    try {

                                        Intent in = parseBrowsableIntent(xiaoyuanjia + mFoundCpAppLoginResponse.gettoken());

                                        startActivity(in);
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else if (url != null && url.contains("xiaoyuan://www.portal.example")) {
                    } else if (url != null && url.contains("qtapp://api/openwebview/")) {
                        String prexStr = "qtapp://api/openwebview/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);

                        String title = json.getString("title");
                        Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
                        Bundle bundle = new Bundle();
                        String urlTemp;
                        // A non-null url opens a new browser screen of type 1 in a new task;
                        // otherwise schemeUrl is parsed with parseBrowsableIntent and started. If
                        // neither is present, nothing opens.
                        if (!json.isNull("url")) {
                            urlTemp = json.getString("url");
                            bundle.putString(BrowserActivity.URL, urlTemp);
                            bundle.putInt(BrowserActivity.TYPE, 1);
                            bundle.putString(BrowserActivity.TITLE, title == null ? "" : title);
                            bundle.putBoolean("ishideshard", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (!json.isNull("schemeUrl")) {
                            Intent i = parseBrowsableIntent(json.getString("schemeUrl"));
                            startActivity(i);
                        }

                    } else if (url != null && url.contains("qtapp://api/xiaoyuanjia/")) {
                        // Stores the decoded url as the prefix for the later token launch, then
                        // calls the page's openXiaoYuanApp function.
                        String prexStr = "qtapp://api/xiaoyuanjia/";
                        String tempString = url.substring(prexStr.length());

                        byte[] buffer = tempString.getBytes();
                        byte[] data = Base64Custom.decode(buffer);
                        String s = new String(data);
                        JSONObject json = new JSONObject(s);

                        String title = json.getString("url");
                        xiaoyuanjia = title;

                        webView.loadUrl("javascript:openXiaoYuanApp()");
                    } else if (url != null && url.contains("tel:")) {
                        // Dials only when the URL starts with "tel:". This branch is reached only
                        // because "tel" is none of the schemes tested above.
                        if (url.indexOf("tel:") == 0) {
                            dialPhoneNumber(url);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "数据异常！");
                }

                LogUtil.showLog("xinw4", "shouldOverrideUrlLoading url:" + url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reverses the effect of onPageStarted: network images are unblocked and the
                // WebView shown again.
                super.onPageFinished(view, url);

                webSettings.setBlockNetworkImage(false);
                if (webView != null) {
                    progressbar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // The allClass extra string is inserted straight into the call, so it must
                    // already be a JavaScript literal; if it is absent, the page receives null.
                    if (url.contains("2015card")) {
                        webView.loadUrl("javascript:getClasses(" + allClass + ");");
                    }
                    // The stored "url" preference, or its default, and two fixed prefixes identify
                    // the share index page; a match is recorded so the refresh button can reload
                    // it.
                    if (url.contains(aixuewangurl.getString("url", "http://share.portal.example/infomation/xxt/index.html"))
                            || url.contains("http://203.0.113.10:11002/share/infomation/xxt/")
                            || url.contains("http://share.portal.example/infomation/xxt/")) {
                        shuaxinurl = url;

                        // Runs only while a token bridge call has left appid set. The callback
                        // clears appid on the UI thread and passes the token to getAppToken as a
                        // quoted string.
                        if (appid != null && !appid.equals("")) {
                            FoundRequestApi.getInstance().AppOnceEnter(BrowserActivity.this, appid, new IApiCallBack() {

                                @Override
                                public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {
                                    try {
                                        mFoundCpAppLoginResponse = JsonUtil.parseObject(response.toString(), FoundCpAppLoginResponse.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            appid = null;

                                            if (webView != null && mFoundCpAppLoginResponse != null) {
                                                webView.loadUrl("javascript:getAppToken('" + mFoundCpAppLoginResponse.gettoken() + "')");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the WebView is made invisible and the progress bar is shown;
                // onPageFinished switches them back.
                if (webView != null) {
                    progressbar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The file name is the URL's file name without its extension, or "xxt_" plus the current time
     * when that is empty. Opening or decoding the stream sends message 9, a failed save sends 10,
     * and success sends 8 with the cached path.
     */
    final void loadImage(final String url) {
        // 下载网络图片
        b.a().b(new c("BrowserLoadImageTask") {

            @Override
            public void doTask(Object param) {
                String filename = FileUtils.getFileNameNoFormat(url);
                if (filename == null || filename.equals("")) {
                    filename = "xxt_" + DateUtil.getCurrentTime();
                }
                Bitmap bitmap = null;
                String path = "";
                try {
                    bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                    path = FileManager.getImageCachePath(BrowserActivity.this) + File.separator + filename + ".jpg";
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(9);
                    return;
                }

                try {
                    ImageUtil.saveBitmapToFile(bitmap, path);
                    Message msg = handler.obtainMessage(8);
                    msg.obj = path;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);
                }
            }

        });
    }

    /**
     * 为弹出窗口实现监听类
     */
    OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before either action, and both actions set qtType so the
            // broadcast result goes to the page's uploadImage.
            menuWindow.dismiss();

            // 拍照
            int id = v.getId();
            qtType = true;
            if (id == R.id.btn_take_photo) {

                // Same capture flow as the camera bridge call: a timestamped cache path is stored
                // in ImageFilePath for onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ImageFilePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageFilePath)));
                startActivityForResult(intent, RESULT_REQUEST_CODE);

            }
            // 相册选择图片
            else if (id == R.id.btn_pick_photo) {

            	// Passes the maximum parsed by the bridge call and the "from" extra as "jxcircle".
            	Bundle bundle = new Bundle();
                bundle.putString("formIdentify", "BrowserActivity");
                bundle.putInt("pictureMaxCount", picMaxCount);
                bundle.putString("jxcircle", from);
                IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
            }

        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.colse_webview) {
            finish();

        } else if (id == R.id.btn_back) {
            onBackBtClick();
        } else if (id == R.id.btn_back_close) {
            // With fromType 4, the main screen is finished and started again through the
            // "sdMainActivity" action before this screen goes back.
            if (fromType == 4) {
                XXTBaseActivity.finish("cn.teltaren.xxt.ui.MainActivity");
                Intent itnet = new Intent();
                itnet.setAction("sdMainActivity");
                itnet.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(itnet);
            }
            onBackPressed();
        } else if (id == R.id.btn_more) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // Toggles the more popup below the share icon, shifted 160 pixels left and 8 down.
                mPopupWindow.showAsDropDown(findViewById(R.id.btn_share), -160, 8);
            }
        } else if (id == R.id.btn_share) {
            // Users blocked by the level filter get no share screen.
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            Intent intent = new Intent(BrowserActivity.this, SharePopup.class);

            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 3);
            bundle.putString(BrowserActivity.TITLE, mTitle);
            bundle.putString("content", mDesc);
            // Lucky-draw pages share the app download page under the configured server address
            // instead of the draw URL.
            if (url.contains("activity/luckyDraw")) {
                String commonDownUrl = "http://" + ShareData.getInstance().getConfigRead().getAddress() + "/mobile3/introduction/download.html";
                bundle.putString(BrowserActivity.URL, commonDownUrl);
            } else {
                bundle.putString(BrowserActivity.URL, url);
            }
            bundle.putString(BrowserActivity.IMAGEURL, imageUrl);
            // For this package, lottery URLs also pass the extValue "45" to SharePopup.
            if ("teltaren.xxt.gz".equals(pkName) && url.contains("action=lottery_2016")) {
                bundle.putString("extValue", "45");
            }
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (id == R.id.titleLayout2) {

        } else if (id == R.id.btn_duihuan_jilu_id) {
            // Opens url2 in a new browser screen titled with the exchange-record label and closes
            // this one, so back does not return to the exchange page.
            Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
            intent.putExtra("url", url2);
            intent.putExtra("type", 1);
            intent.putExtra("title", "我的兑换");
            intent.putExtra("ishideshard", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.btn_h5_1_id) {
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            // The tag holds the action name from the nav bridge call. For an action "next", this
            // runs javascript:next().
            webView.loadUrl("javascript:" + btnH5_one.getTag() + "()");
        } else if (id == R.id.btn_h5_2_id) {
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                    return;
                }
            }
            webView.loadUrl("javascript:" + btnH5_two.getTag() + "()");
        } else if (id == R.id.btn_shuaxin_id) {
            // Does nothing until onPageFinished has recorded a share index URL.
            if (shuaxinurl != null) {
                webView.loadUrl(shuaxinurl);
            }

        }
    }

    /**
     * 弹出群组下拉
     */
    private void showGroupPopupWindow(View view) {

        // Built once and reused on later calls, so the listeners and layout are created only the
        // first time.
        if (groupPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = mLayoutInflater.inflate(R.layout.browser_popup, null);
            TextView shanchu = (TextView) menuView.findViewById(R.id.fujian_shouye_shoucang_id);
            // This entry only dismisses the popup; the handler's message 1 path is what dismisses
            // it after a favorite succeeds.
            shanchu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                }
            });

            TextView share = (TextView) menuView.findViewById(R.id.fujian_shouye_share_id);
            share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }

                    Intent intent = new Intent(BrowserActivity.this, SharePopup.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("fromType", 3);
                    bundle.putInt("Id", faverId);
                    bundle.putString(BrowserActivity.TITLE, mTitle);
                    bundle.putString(BrowserActivity.URL, url);
                    bundle.putString(BrowserActivity.IMAGEURL, imageUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            // Focusable and outside-touchable, with a background drawable set, so a touch outside
            // the popup dismisses it.
            groupPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groupPopupWindow.setFocusable(true);
            groupPopupWindow.setOutsideTouchable(true);
            groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Centers the popup under the anchor and shifts it 10 pixels left. For an anchor 200 wide
        // and a popup width of 80, the offset is 100 - 40 - 10 = 50.
        int xOffSet = view.getWidth() / 2 - groupPopupWindow.getWidth() / 2;
        groupPopupWindow.showAsDropDown(view, xOffSet - 10, 0);
    }

    final void closeKeyBroad() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard state rather than forcing it closed;
                // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly from being hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void uploadImage(File file) {
        // Setting isSendPic to 0 before the request makes onGetResult treat the next response as
        // this image upload instead of dispatching by api code.
        isSendPic = 0;

        ImageSendRequestApi.getInstance().imageSendMobile(this, "jxq", role.getAreaAbb(), role.getUserId() + "",
                role.getUserType() + "", file, this);
    }

    public String saveBitmap(Bitmap bm) {
        // The file name is a timestamp down to milliseconds (pattern yyyyMMddHHmmssSSS) in the xxt
        // folder of external storage, so quick repeated saves get different names.
        File tmpFile = new File(Environment.getExternalStorageDirectory().getPath() + "/xxt/", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + ".jpg");
        try {
            if (tmpFile.exists()) {
                // An existing file is deleted and the FileOutputStream below creates it again.
                // Otherwise missing parent folders are made and the empty file is created first.
                tmpFile.delete();
            } else {
                File fileUrl = tmpFile.getParentFile();
                if (fileUrl != null && !fileUrl.exists()) {
                    fileUrl.mkdirs();
                }
                tmpFile.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(tmpFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The path is returned even when writing failed, so the caller may upload an empty or
        // missing file.
        return tmpFile.getPath();
    }

    private void initReceiver() {
        // Listens on the app-local broadcast manager for picked-image results and for refresh
        // requests; onDestroy unregisters the receiver.
        intentFilter = new IntentFilter("com.xxt.axw.send.pic");
        intentFilter.addAction("cn.teltaren.xxt.guangodng.refreshwebview");
        centerReceiver = new MyCenterReceiver();
        UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber 电话号码
     */
    public void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call. It starts
        // only when some activity can handle it, so devices without a dialer do nothing.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 本地保存图片
     */
    public File saveMyBitmap(Bitmap mBitmap) {
        // The name is a timestamp to the second with a .jpg extension, while the content is
        // compressed as PNG at quality 100. Two saves in the same second use the same path.
        String fileName = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
        String path = FileManager.getImageCachePath(mContext) + File.separator + fileName;
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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
     * 裁剪头像
     */
    public void startPhotoZoom(Uri uri) {

        // The URI's string form is decoded as a file path. Images smaller than 60 pixels in either
        // dimension are refused with a toast, and the check is skipped when decoding returns null.
        String photoPath = uri.toString();
        Bitmap bit = BitmapFactory.decodeFile(photoPath);
        if (bit != null) {
            int height = bit.getHeight();
            int width = bit.getWidth();
            if (height < 60 || width < 60) {
                ToastUtil.showToast(getApplicationContext(), "图片宽带或者高度太小，请重新选择！");
                return;
            }
        }

        // Asks the system crop activity for a 1:1 crop scaled to 320 by 320, with the data
        // returned and also written to a new timestamped ImageFilePath. The shared request code
        // sends the result to the same upload branch.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        ImageFilePath = FileManager.getImageCachePath(mContext) + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageFilePath)));
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or crop uploads nothing, and ImageFilePath keeps the unused path.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == RESULT_REQUEST_CODE) {

            // When opened from the JxCircle flow, the compressed image goes to a fixed upload
            // endpoint. The response's "original" is sent as both the thumb and original arrays.
            if (from.equals("JxCircle")) {
                try {
                    File file = BitmapUtils.compressedImage(mContext, ImageFilePath);
                    ImageSendRequestApi.getInstance().imageSendMobileForGd(BrowserActivity.this, "http://203.0.113.20:8089/Upload/index.php", file,
                            new IApiCallBack() {

                                @Override
                                public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {

                                    // An erroCode of 1 is treated as failure; any other value is
                                    // read as a successful response.
                                    if (erroCode != 1) {
                                        try {
                                            String original = response.getString("original");
                                            String thumb = original;
                                            // Both arguments are one-element JSON array literals
                                            // built as text: an original of "a.jpg" becomes
                                            // ["a.jpg"], and the page receives
                                            // uploadImage(["a.jpg"],["a.jpg"]).
                                            String thumbStr = "[\"" + thumb + "\"]";
                                            String original2 = "[\"" + original + "\"]";
                                            if (webView != null) {
                                                webView.loadUrl("javascript:uploadImage(" + thumbStr + "," + original2 + ")");
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    File file;
                    // When extras are present (the crop returns its data), the file at
                    // ImageFilePath is uploaded as it is; a plain camera capture is compressed
                    // first.
                    if (data != null && data.getExtras() != null) {
                        file = new File(ImageFilePath);
                    } else {
                        file = BitmapUtils.compressedImage(mContext, ImageFilePath);
                    }

                    // The upload path defaults to "mobile/pull/upload/albumpic". One group of
                    // package names switches to "mobile3/pull/upload/album" and another to
                    // "mobile/pull/V2t/upload/album"; the host comes from the configured server
                    // address.
                    String url = "http://" + ShareData.getInstance().getConfigRead().getAddress();
                    String apiMethod = "mobile/pull/upload/albumpic";
                    if (pkName != null && (pkName.equals("cn.teltaren.xxt") || pkName.equals("com.kuaike.app")
                            || pkName.equals("cn.teltaren.xxt.hebei") || pkName.equals("cn.ixmera.xxt.shandong"))) {
                        apiMethod = "mobile3/pull/upload/album";
                    } else if (pkName != null && (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher"))) {
                        apiMethod = "mobile/pull/V2t/upload/album";
                    }

                    ImageSendRequestApi.getInstance().imageSendMobileForGd(BrowserActivity.this, url, apiMethod, role.getAreaAbb(), role.getUserId() + "",
                            role.getUserType() + "", file, new IApiCallBack() {

                                @Override
                                public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {
                                    try {

                                        if (erroCode != 1) {
                                            // cmd 0 marks a successful upload; the returned thumb
                                            // and original are then passed to the page's
                                            // uploadImage as one-element arrays.
                                            if (response.getInt("cmd") == 0) {
                                                String thumb = response.getString("thumb");
                                                String original = response.getString("original");
                                                String thumbStr = "[\"" + thumb + "\"]";
                                                String original2 = "[\"" + original + "\"]";
                                                if (webView != null) {
                                                    webView.loadUrl("javascript:uploadImage(" + thumbStr + "," + original2 + ")");
                                                }

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when onBackBtClick returns true. When it finishes the
        // activity and returns false, the key still goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (onBackBtClick()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes back in WebView history when possible. Otherwise, in isguanzhu mode under the guangdong
     * package name, users other than type 1 stay on the page (true is returned, nothing happens).
     * Everyone else finishes the screen, first relaunching the main screen when fromType is 4.
     */
    private boolean onBackBtClick() {

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (isguanzhu && "cn.teltaren.xxt.guangdong".equals(pagename) && role.getUserType() != 1) {
                return true;
            } else {
                if (fromType == 4) {
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui.MainActivity");
                    Intent itnet = new Intent();
                    itnet.setAction("sdMainActivity");
                    itnet.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(itnet);
                }

                this.finish();
            }

        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the fromType 4 login screen returns, the role is reloaded and the user info sent
        // to the page again, except for user id 112.
        if (fromType == 4) {

            role = BaseApplication.getRole();
            if (role.getUserId() != 112) {
                getAppUserInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path across recreation; onCreate reads it back.
        outState.putString("ImageFilePath", ImageFilePath);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before destroy, and the field is set to null
        // so callbacks that check for null skip their work. The receiver is then unregistered, so
        // no broadcast reaches the destroyed WebView.
        super.onDestroy();
        if (webView != null) {
            webView.freeMemory();
            rl_webview_container.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;

        }
        UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 广播接收
     */
    public class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.xxt.axw.send.pic".equals(action)) {
                String images = intent.getStringExtra("images");
                String thumImages = intent.getStringExtra("thumImages");
                // After any image bridge call the page receives uploadImage(images, thumImages);
                // before that, the result goes to getPhotoUrls with the images only.
                if (qtType) {
                    webView.loadUrl("javascript:uploadImage(" + images + "," + thumImages + ")");
                } else {
                    webView.loadUrl("javascript:getPhotoUrls(" + images + ")");
                }

            } else if ("cn.teltaren.xxt.guangodng.refreshwebview".equals(action)) {
                // A refresh reloads the original url from the extras, not the current page, and
                // resets back-button visibility from ishideback.
                webView.loadUrl(url);
                if (ishideback) {
                    back.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onGetResult(String tag, String apiCode, JSONObject response, int erroCode) {
        // The image-upload state takes priority over the api code. A response that cannot be
        // parsed resets the state and stops the card share. A good one stores the single image and
        // continues with message 4.
        if (isSendPic == 0) {
            ImageBean imgbean = null;
            try {
                imgbean = JsonUtil.parseObject(response.toString(), ImageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imgbean == null) {
                isSendPic = -1;
                return;
            }

            Image img = new Image();
            img.setOriginal(imgbean.getOriginal());
            img.setThumb(imgbean.getThumb());
            images.clear();
            images.add(img);

            handler.sendEmptyMessage(4);
            isSendPic = -1;

        } else if (apiCode.equals("10042")) {

            Photos pos = new Photos();
            pos.setOriginal(images.get(0).getOriginal());
            pos.setThumb(images.get(0).getThumb());
            pos.setDesc(wish);
            List<Photos> photos = new ArrayList<Photos>();
            photos.add(pos);
            int id = (int) BaseApplication.getRole().getStudentId();
            if (role.getUserType() == 1) {
                id = 0;
            }

            // The guangdong package uses an uploadPhotos overload that also takes the class id as
            // a string.
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                ClassAlbumRequestApi.getInstance().uploadPhotos(this, Long.parseLong(classId), classId, photos, id, 2, 0, this);
            } else {
                ClassAlbumRequestApi.getInstance().uploadPhotos(this, Long.parseLong(classId), photos, id, 2, 0, this);
            }

        } else if (apiCode.equals("100510")) {
            // Deletes the temporary card file kept from saveBitmap, then tells the page the share
            // succeeded through shareResult(1).
            if (file != null) {
                file.delete();
            }
            if (webView != null) {
                webView.loadUrl("javascript:shareResult(1)");
            }
            UIUtil.showToast(mContext, "分享成功");
        }

        else if (apiCode.equals("10084")) {
        	// Parses a login response and passes its token to the page's getAppToken on the UI
        	// thread.
        	try {
				mFoundCpAppLoginResponse = JsonUtil.parseObject(response.toString(), FoundCpAppLoginResponse.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
            mFoundCpAppLoginResponse.gettoken();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:getAppToken(" + mFoundCpAppLoginResponse.gettoken().toString() + ")");
                    }

                }
            });

        } else if (apiCode.equals("100419")) {
            // The "dogPanelListItemBean" object is parsed into an ExpertTopic and passed as the
            // serializable "bean" extra to the expert detail screen.
            try {
                JSONObject mdata = response.getJSONObject("dogPanelListItemBean");
                LogUtil.showLog("100419", "response===" + response.toString());
                ExpertTopic exportTopic = JsonUtil.parseObject(mdata.toString(), ExpertTopic.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("bean", exportTopic);
                IntentProjectUtil.startActivityByActionName(BrowserActivity.this, IntentStaticString.ExportDetailActivityStr, mBundle);
            } catch (Exception e) {
            	e.printStackTrace();

            }
        }
    }

    /**
     * Handles page titles, fullscreen video and native dialogs for JavaScript alert and prompt.
     */
    class MyWebChromeClient extends WebChromeClient {

        private MyWebChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title == null) {
                titleLayout.setVisibility(View.GONE);
            } else {

                if (!title.equals("")) {
                    titleLayout.setVisibility(View.VISIBLE);
                    boolean moreThanLimit = title.length() > 6;
                    BrowserActivity.this.title.setText(moreThanLimit ? title.substring(0, 6) + "..." : title);
                }

            }
        }

        /**
         * Both overloads match the signatures older WebView versions call for file inputs; here
         * they take no action.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Puts the WebView back in the parent that held the fullscreen view, then tells the
            // page the custom view is hidden.
            if (myView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) myView.getParent();
            if (parent != null) {
                parent.removeView(myView);
                parent.addView(webView);
            }
            myView = null;
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
        }

        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert cannot be cancelled, so the only way out is OK, which confirms the
            // JsResult and lets the page script continue.
            new AlertDialog.Builder(BrowserActivity.this).setTitle(view.getTitle()).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

            return true;
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

            LayoutInflater factory = LayoutInflater.from(BrowserActivity.this);
            final View dialogView = factory.inflate(R.layout.prompt_dialog, null);
            ((EditText) dialogView.findViewById(R.id.prompt_input_field)).setText(defaultValue);
            // The default value is remembered so the OK handler can tell whether the user edited
            // the text.
            if (defaultValue == null) {
                content = "";
            } else {
                content = defaultValue;
            }

            alertDialog = new AlertDialog.Builder(BrowserActivity.this).setView(dialogView).setTitle(view.getTitle())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = ((EditText) dialogView.findViewById(R.id.prompt_input_field)).getText().toString();
                            // The typed value goes back to the page. An edited value also sends
                            // message 7, which closes the keyboard.
                            result.confirm(value);
                            if (!content.equals(value)) {
                                Message msg = new Message();
                                msg.what = 7;
                                handler.sendMessage(msg);
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Both the cancel button and dismissing the dialog cancel the
                            // JsPromptResult, so the page script is never left waiting.
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).setIcon(R.drawable.ic_launcher).create();
            alertDialog.show();
            return true;
        }
    }

    @SuppressWarnings("unused")
    private void cpLogin2(String token) {
        FoundRequestApi.getInstance().AppOnceEnter(this, token, this);
    }

    private Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        // Parses an intent: URI, adds the BROWSABLE category, and clears the component and (from
        // API 15) the selector. The target is then resolved from the intent's action, data and
        // categories, not from a class named in the string.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (android.os.Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
        return intent;
    }

    private boolean removeSearchBoxImpl() {
        boolean removed = false;
        // Only on API 11 to 16 is the searchBoxJavaBridge_ JavaScript interface that WebView
        // registers there removed; it returns whether removal happened.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            removed = true;
        }
        return removed;
    }

    private boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        // 17 is the JELLY_BEAN_MR1 API level.
        return android.os.Build.VERSION.SDK_INT >= 17;
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // True only for MEDIA_MOUNTED; a read-only mount or a missing card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    final void getAppUserInfo() {

        // Reports whether packageName from the last userinfo bridge call is installed, as 1 or 0
        // in isInstalledApp.
        boolean isInstalledApp = IntentUtil.haveInstallApp2(mContext, packageName);
        try {
            int isFlag = 0;
            if (isInstalledApp) {
                isFlag = 1;
            }
            JSONObject jsonObject = new JSONObject();

            // With a join id other than -1, cityId is fixed to "gz"; otherwise it is the role's
            // area abbreviation. All other fields are the same in both branches and are sent as
            // strings.
            if (BaseApplication.getRole().getJoinId() != -1) {
                jsonObject.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));
                jsonObject.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
                jsonObject.put("cityId", "gz");
                jsonObject.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
                jsonObject.put("school", String.valueOf(BaseApplication.getRole().getSchoolId()));
                jsonObject.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
                jsonObject.put("isInstalledApp", isFlag);
            } else {
                jsonObject.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));
                jsonObject.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
                jsonObject.put("cityId", String.valueOf(BaseApplication.getRole().getAreaAbb()));
                jsonObject.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
                jsonObject.put("school", String.valueOf(BaseApplication.getRole().getSchoolId()));
                jsonObject.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
                jsonObject.put("isInstalledApp", isFlag);
            }

            // The JSON object is inserted as a literal argument of the page's getAppUserInfo
            // function; any failure building it is only logged.
            webView.loadUrl("javascript:getAppUserInfo(" + jsonObject.toString() + ")");
        } catch (Exception e) {
            LogUtil.showLog(BrowserActivity.class.getName(), e.toString());
        }

    }
}
