package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UrlBlacklist;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshWebView;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import homecircles.cn.teltaren.xxt.R;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JxCircleActivity extends XXTBaseActivity implements IApiCallBack {
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * initView overwrites this with "620", and every address request sends that value.
     */
    private String appId = "";
    /**
     * The last address returned by the server. loadUrlRunnable reads it when it runs, so it must
     * be assigned before the runnable is posted.
     */
    String url = "";
    /**
     * Chooses which page function MyCenterReceiver calls. When true, it calls uploadImage with
     * both lists; when false, it calls getPhotoUrls with the images list only. The camera link and
     * both photo menu choices set it to true.
     */
    boolean qtType = false;
    /**
     * Holds the single digit read from an uploadImageCamera link. If the parse fails, it keeps its
     * previous value, which starts at 0.
     */
    int picMaxCount = 0;
    /**
     * A new popup is built each time the upload link is followed. itemsOnClick dismisses it before
     * acting on the chosen button.
     */
    SelectPicPopupWindow menuWindow;
    private LinearLayout linearlayout;
    /**
     * 创建一个以当前时间为名称的文件
     **/
    String ImageFilePath;
    private MyWebClinet mWebClient;
    WebView mWebView;
    private WebSettings webSettings;
    private RelativeLayout back;
    private TextView backClose;
    private TextView mTitleBar;
    //  获取系统photo照片的 分享数据的请求
    private static final int RESULT_REQUEST_CODE = 2;
    private MyCenterReceiver centerReceiver;
    private IntentFilter intentFilter;
    private PullToRefreshWebView pullToRefreshWeb;
    /**
     * The address of the last page that finished loading. Pull-to-refresh reloads it, and falls
     * back to a new address request only while it is still null.
     */
    String refreashUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path. The activity can be recreated while the camera app is
        // in front, and onActivityResult needs this path to find the photo.
        if (savedInstanceState != null) {
            ImageFilePath = savedInstanceState.getString("ImageFilePath");
        }
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jx_circle_activity);
        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens, so
        // page inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", ImageFilePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its layout before destroy. The field is then set to null,
        // which the null checks in loadUrlRunnable and the upload callback rely on.
        mWebView.freeMemory();
        //把webview从布局中移除
        linearlayout.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();// WebView调用destroy
        mWebView=null;
        // Unregistering stops broadcasts from reaching onReceive, which calls mWebView without a
        // null check.
        UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
    }

    private void initView(){
        appId = "620";
        mTitleBar = (TextView) this.findViewById(R.id.title_bar);
        pullToRefreshWeb = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWeb);
        pullToRefreshWeb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                if(refreashUrl != null){
                    mWebView.loadUrl(refreashUrl);
                }else{
                    authenticationRequest();
                }
            }
        });

        // All loads go through the WebView held inside the pull-to-refresh wrapper.
        mWebView = pullToRefreshWeb.getRefreshableView();
        back = (RelativeLayout) findViewById(R.id.btn_back);
        backClose = (TextView) findViewById(R.id.btn_back_close);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        mTitleBar.setText("圈子");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebClient = new MyWebClinet();
        this.initWebView();
        this.initReceiver();
        // Only starts the request. The page itself loads later, from onGetResult.
        authenticationRequest();
        // role comes from the base class. Only user type 1 gets the back button.
        if (role.getUserType() == 1){
            back.setVisibility(View.VISIBLE);
        } else{
            back.setVisibility(View.GONE);
        }
        this.addListener();
    }

    private void addListener() {
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JxCircleActivity.this.finish();
            }
        });
    }
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            menuWindow.dismiss();
            // 隐藏弹出窗口

            int id=v.getId();
            // Both menu choices set qtType first, so the results they lead to are sent to
            // uploadImage with thumbnails.
            qtType = true;
            if(id== R.id.btn_take_photo){
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //创建一个以当前时间为名称的文件
                ImageFilePath = FileManager.getImageCachePath(mContext)
                        + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
                File mImageFile = new File(ImageFilePath);
                // 指定output
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                startActivityForResult(intent, RESULT_REQUEST_CODE);
            }
            else if(id== R.id.btn_pick_photo){
                //手机本地相册
                Bundle bundle = new Bundle();
                bundle.putString("formIdentify","JxCircleActivity");
                // Forwards the limit taken from the page's upload link.
                bundle.putInt("pictureMaxCount",picMaxCount);
                IntentProjectUtil.startActivityByActionName(JxCircleActivity.this, IntentStaticString.PickPictureActivityStr, bundle);
            }
        }
    };

    private void initWebView() {
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(true);
        // Wide viewport and overview mode are set again below, and the later true values are the
        // ones in effect.
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // Network images stay blocked until onPageFinished clears this flag, so the page text
        // appears before its pictures.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setInitialScale(100);
        removeSearchBoxImpl();
    }

    private void initReceiver() {
        // The receiver is registered on the local broadcast manager, so only broadcasts sent
        // inside this app reach it.
        intentFilter = new IntentFilter("com.xxt.axw.send.pic");
        intentFilter.addAction("cn.teltaren.xxt.guangodng.refreshwebview");
        centerReceiver = new MyCenterReceiver();
        UIUtil.getLocalBroadcastManager(JxCircleActivity.this).registerReceiver(centerReceiver,
                intentFilter);
    }

    final  void authenticationRequest(){
        // The dialog is closed by the failure branch of onGetResult, by onPageFinished or by
        // onReceivedError.
        DialogUtil.showProgressDialog(mContext, "正在加载...");
        FoundRequestApi.getInstance().HtmlOnceEndter(mContext, appId, JxCircleActivity.this);
    }

    @Override
    public void onGetResult(String mark, String result, JSONObject data, int code) throws JSONException {
        // Any of these ends the attempt: code 1, no data, a result other than "10082", or no url
        // key. The dialog and the refresh spinner are both stopped, so neither is left spinning.
        if(code == 1 || data == null || !result.equals("10082") || data.isNull("url")){
            DialogUtil.closeProgressDialog();
            pullToRefreshWeb.onRefreshComplete();
            return;
        }
        url = data.getString("url");
        // Removing the pending runnable first keeps only one load queued. Several answers within
        // 500 ms collapse into a single load of the newest url.
        mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
        mLoadUrlHandler.postDelayed(loadUrlRunnable,500);

    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    // Removes the searchBoxJavaBridge_ JavaScript interface on API 11-16.
    private boolean removeSearchBoxImpl() {
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles longer than six characters are cut. For example, "ABCDEFGH" becomes
            // "ABCDEF...", while a title of exactly six characters is shown unchanged.
            if (title.length() > 6) {
                title = title.substring(0, 6) + "...";
            }
            mTitleBar.setText(title);
        }
    }

    private class MyWebClinet extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            LogUtil.showLog("xinw4","shouldInterceptRequest url:"+url);
            // This runs off the main thread. A matching sub-request gets an empty response, and a
            // reload of the server-given url, not the current page, is queued on mLoadUrlHandler.
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable,500);
                return new WebResourceResponse(null, null, null);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The scheme test below calls getScheme, which returns null for text without a scheme.
            // Such a link then ends in the catch block's toast.
            final Uri uri = Uri.parse(url);
            try {
                // The text after the prefix's length is decoded with Base64Custom and parsed as
                // JSON. Only its url key is used, and nothing opens when that key is null.
                if (url != null && url.contains("qtapp://api/openwebview/")) {
                    String urlinfo = "qtapp://api/openwebview/";
                    url = url.substring(urlinfo.length());
                    byte[] encoded = url.getBytes();
                    byte[] decoded = Base64Custom.decode(encoded);
                    String jsonText = new String(decoded);
                    JSONObject json = new JSONObject(jsonText);
                    Intent intent = new Intent(JxCircleActivity.this,
                            BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    if (!json.isNull("url")) {
                        String webviewUrl = json.getString("url");
                        bundle.putString("url", webviewUrl);
                        bundle.putString("from", "JxCircle");
                        bundle.putString("title", "");
                        // NEW_TASK lets BrowserActivity start as a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (url != null && url.contains("qtapp://api/uploadImageCamera/")) {
                    String urlinfo = "qtapp://api/uploadImageCamera/";
                    // Only one character after the prefix is read. For example,
                    // ".../uploadImageCamera/9" gives 9, while "12" gives 1. A link that ends at
                    // the prefix throws an index error, which the outer catch turns into a toast.
                    String maxCountText = url.substring(urlinfo.length(),urlinfo.length()+1);
                    try {
                        picMaxCount = Integer.parseInt(maxCountText);
                    } catch (NumberFormatException e) {
                    }
                    // The keyboard is hidden before the popup appears at the bottom of
                    // linearlayout.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        mWebView.requestFocus();
                    }
                    menuWindow = new SelectPicPopupWindow(JxCircleActivity.this, itemsOnClick);
                    //显示窗口
                    menuWindow.showAtLocation(linearlayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,  0); //设置layout在PopupWindow中显示的位置
                } else if (uri.getScheme().equalsIgnoreCase("http")
                        || uri.getScheme().equalsIgnoreCase("https")
                        || uri.getScheme().equalsIgnoreCase("ftp")) {
                    // Ordinary web links load in this same WebView instead of an external browser.
                    view.loadUrl(url);
                } else if (url != null && url.contains("qtapp://api/camera")) {
                    // Does the same as the menu's camera choice, including setting qtType.
                    qtType = true;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //创建一个以当前时间为名称的文件
                    ImageFilePath = FileManager.getImageCachePath(mContext)
                            + File.separator + DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
                    File mImageFile = new File(ImageFilePath);
                    // 指定output
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                    startActivityForResult(intent, RESULT_REQUEST_CODE);
                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showToast(mContext,"数据异常！");
            }
            // Every link is reported as handled, so the WebView never navigates on its own, and
            // schemes matching no branch are ignored.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stored for pull-to-refresh.
            refreashUrl = url;
            // Releases the image block set in initWebView.
            webSettings.setBlockNetworkImage(false);
            DialogUtil.closeProgressDialog();
            pullToRefreshWeb.onRefreshComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // An error stops the spinner and the dialog, just as a finished page does.
            pullToRefreshWeb.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The Handler is created on the thread that builds the activity, so the runnable runs on the
     * main thread even when shouldInterceptRequest posts it.
     */
    private Handler mLoadUrlHandler = new Handler();
    private Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            // A load may still be pending after onDestroy has set the field to null.
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        }
    };

    public class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.xxt.axw.send.pic".equals(intent.getAction())) {


                // Both extras are placed unquoted into the script, so they must already be
                // JavaScript literals such as JSON arrays. For example, ["a.jpg"] and ["t.jpg"]
                // produce javascript:uploadImage(["a.jpg"],["t.jpg"]).
                String images = intent.getStringExtra("images");
                String thumImages = intent.getStringExtra("thumImages");
                if(qtType){
                    mWebView.loadUrl("javascript:uploadImage(" + images + "," + thumImages + ")");
                }else {
                    mWebView.loadUrl("javascript:getPhotoUrls(" + images + ")");
                }

            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns early, so nothing is uploaded.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            //相机的回调
            case RESULT_REQUEST_CODE://上传到网页上的图片
                // Relies on ImageFilePath, which onCreate restores if the activity was recreated
                // during capture.
                File fileimage = new File(ImageFilePath);
                String areaUrl = "";
                // The upload host comes from the configured address. The upload path depends on
                // pkName: the first four names select mobile3/pull/upload/album, the next two
                // select mobile/pull/V2t/upload/album, and any other or null value keeps
                // mobile/pull/upload/albumpic.
                areaUrl = "http://" + ShareData.getInstance().getConfigRead().getAddress();
                String baseUrl = "";
                baseUrl = "mobile/pull/upload/albumpic";
                if(pkName !=null && (pkName.equals("cn.teltaren.xxt")||pkName.equals("com.kuaike.app")||
                        pkName.equals("cn.teltaren.xxt.hebei")||pkName.equals("cn.ixmera.xxt.shandong")))
                {
                    baseUrl = "mobile3/pull/upload/album";
                }else if  (pkName !=null && (pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")))
                {
                    baseUrl = "mobile/pull/V2t/upload/album";
                }
                ImageSendRequestApi.getInstance().imageSendMobileForGd(this,areaUrl, baseUrl, role.getAreaAbb(), "" + role.getUserId(), "" + (role.getUserType()), fileimage, new IApiCallBack() {

                    @Override
                    public void onGetResult(String mark, String result,
                                            JSONObject data, int code) {
                        try {
                            // Code 1 is treated as failure, and the page is not told.
                            if (code == 1) {

                            } else {
                                // A cmd of 0 means success. The original and thumb addresses are
                                // each wrapped in a one-element JSON array. For example, "o.jpg"
                                // and "t.jpg" produce javascript:uploadImage(["o.jpg"],["t.jpg"]).
                                int message = data.getInt("cmd");
                                if (message == 0) {
                                    JSONObject dataJson = data;
                                    String small_picture_addresses = dataJson.getString("thumb");
                                    String file_addresses = dataJson.getString("original");
                                    String images = new JSONArray().put(file_addresses).toString();
                                    String thumImages = new JSONArray().put(small_picture_addresses).toString();
                                    // The upload finishes later and may finish after onDestroy has
                                    // set the field to null.
                                    if (mWebView != null) {//文件上传
                                        mWebView.loadUrl("javascript:uploadImage(" + images + "," + thumImages + ")");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
