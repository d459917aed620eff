/*
 * Shows a web page in a pull-to-refresh WebView after asking the server for the address to open,
 * using FoundRequestApi with a fixed app id. initView builds the views and WebView settings.
 * authenticationRequest shows a progress dialog and sends the request. onGetResult stores the
 * returned url and posts loadUrlRunnable to load it half a second later. MyWebClinet closes the
 * dialog when a page finishes or fails, records the finished address for pull-to-refresh, reloads
 * url when a blacklisted resource is requested, and routes link clicks. The fields url and
 * refreashUrl carry addresses between these callbacks.
 */
package cn.teltaren.xxt.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.url.UrlBlacklist;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshWebView;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import found.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注界面：鉴权后在可下拉刷新的WebView中加载返回的地址
 */
public class JxGuanZhuActivity extends XXTBaseActivity implements
        IApiCallBack {

    /**
     * Starts as the fixed title set in initView; onReceivedTitle then replaces it with the page
     * title, shortened to six characters.
     */
    private TextView mTitleBar;
    private PullToRefreshWebView pullToRefreshWeb;
    WebView mWebView;
    private WebSettings webSettings;
    private MyWebClinet mWebClient;
    private RelativeLayout back;//返回
    private TextView backClose;//退出
    /**
     * Same text as the bundle key BrowserActivity receives in shouldOverrideUrlLoading.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * Null until the first page finishes. After that, a pull-to-refresh reloads this address
     * instead of sending the authentication request again.
     */
    String refreashUrl;
    /**
     * Set in initView and sent with each authentication request.
     */
    private String appId = "";

    /**
     * Address from the last accepted authentication result. loadUrlRunnable loads it, and a
     * blacklisted resource request makes it load again.
     */
    String url = "";

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * shouldInterceptRequest's worker thread run on the main thread, where the WebView is used.
     */
    private Handler mLoadUrlHandler = new Handler();

    private Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            // mWebView is null after onDestroy, so a load that is still pending then is dropped.
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jx_guanzhu_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null afterwards is what loadUrlRunnable checks before loading.
        mWebView.freeMemory();
        mWebView.destroy();
        mWebView = null;
    }

    private void initView() {
        appId = "621";
        mTitleBar = (TextView) findViewById(R.id.title_bar);
        pullToRefreshWeb = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWeb);
        pullToRefreshWeb
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                        // Before any page has finished, a pull gets a new authenticated address
                        // instead of a reload.
                        if (refreashUrl != null) {
                            mWebView.loadUrl(refreashUrl);
                        } else {
                            authenticationRequest();
                        }
                    }
                });
        // The WebView inside the pull-to-refresh wrapper; every load and setting goes through this
        // instance.
        mWebView = pullToRefreshWeb.getRefreshableView();
        back = (RelativeLayout) findViewById(R.id.btn_back);
        backClose = (TextView) findViewById(R.id.btn_back_close);
        mTitleBar.setText("关注");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebClient = new MyWebClinet();
        // role has to be read before the user-type check below.
        role = BaseApplication.getRole();
        initWebView();
        // Starts the first load; the answer arrives in onGetResult.
        authenticationRequest();
        // Only user type 1 sees the back button; any other type has it hidden.
        if (role.getUserType() == 1) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        addListener();
    }

    private void initWebView() {
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The viewport and overview-mode settings are set false here and true further down; the
        // later calls win, so both end up on.
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        // Network images are not fetched until onPageFinished clears this flag.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setInitialScale(100);
        // Runs on every start; the interface is removed only on the API levels the helper checks
        // for.
        removeSearchBoxImpl();
    }

    private void addListener() {
        // mWebClient was created in initView before this call, so the client set here is never
        // null.
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog, which is closed in onPageFinished, or in onGetResult when nothing
     * is loaded. The result comes back through onGetResult.
     */
    final void authenticationRequest() {//验证没问题，拿到返回的url和参数，在web中显示
        DialogUtil.showProgressDialog(mContext, "正在加载...");
        FoundRequestApi.getInstance().HtmlOnceEndter(mContext, appId, this);
    }

    @Override
    public void onGetResult(String requestTag, String resultCode, JSONObject object, int requestTime) throws JSONException {
        // Only result code "10082" with a non-null body schedules a load; a failed request
        // (requestTime 1) or any other result closes the progress dialog.
        if (requestTime != 1 && object != null) {
            if (resultCode.equals("10082") && !object.isNull("url")) {
                // Nothing is loaded if "url" is missing; the progress dialog is closed below.
                url = object.getString("url");
                // Removing the pending post first leaves at most one scheduled load, and it uses
                // the latest url.
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                return;
            }
        }
        // Also stops the spinner of a pull-to-refresh that called authentication because no page
        // had finished yet.
        DialogUtil.closeProgressDialog();
        pullToRefreshWeb.onRefreshComplete();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean removeSearchBoxImpl() {
        if (hasHoneycomb()) {
            if (!hasJellyBeanMR1()) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Answers blacklisted resource requests, decides how every link is handled, and ends the
     * progress dialog and refresh spinner when a page finishes or fails.
     */
    private class MyWebClinet extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.showLog("xinw4", "shouldInterceptRequest url:" + url);
            WebResourceResponse resource = null;
            // A blacklisted resource gets an empty response and schedules a reload of url in 500
            // ms. Because the pending post is removed first, a burst of blacklisted requests gives
            // one reload, 500 ms after the last request.
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                resource = new WebResourceResponse(null,null,null);
            }
            else {
                // Any other request is left to the WebView's normal handling.
                resource = super.shouldInterceptRequest(view,url);
            }
            return resource;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            try {
                if (url != null && url.contains("qtapp://api/openwebview/")) {
                    // The substring is cut by the prefix length, so the payload is read correctly
                    // only when the URL starts with the prefix. The rest is Base64Custom-encoded
                    // JSON text.
                    String payload = url.substring("qtapp://api/openwebview/".length());
                    byte[] payloadBytes = payload.getBytes();
                    byte[] decoded = Base64Custom.decode(payloadBytes);//解码
                    String jsonText = new String(decoded);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    // getString throws when "title" is missing, which ends in the toast. A missing
                    // "url" opens nothing.
                    String title = jsonObject.getString("title");
                    Intent intent = new Intent(JxGuanZhuActivity.this, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    if (!jsonObject.isNull("url")) {
                        bundle.putString("url", jsonObject.getString("url"));
                        bundle.putString("title", title == null ? "" : title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    if (uri.getScheme().equalsIgnoreCase("http") ||
                            uri.getScheme().equalsIgnoreCase("https") ||
                            uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    }
                }
            } catch (Exception e) {
                // Any failure while decoding, parsing the JSON or reading the scheme ends here
                // with a toast, and the method still returns true.
                e.printStackTrace();
                ToastUtil.showToast(mContext, "数据异常！");
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page, including pages reached by links, becomes the target of the
            // next pull-to-refresh.
            refreashUrl = url;
            // From now on, the images blocked in initWebView are fetched.
            webSettings.setBlockNetworkImage(false);
            DialogUtil.closeProgressDialog();
            pullToRefreshWeb.onRefreshComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pullToRefreshWeb.onRefreshComplete();
            // A load error closes the progress dialog; a pull-to-refresh can try again.
            DialogUtil.closeProgressDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title longer than six characters is cut: a nine-character title keeps its first
            // six characters and gains "...". A title of six or fewer characters shows whole.
            super.onReceivedTitle(view, title);
            /**
             * 根据网页内容截取标题
             */
            mTitleBar.setText(title.length() > 6 ? title.substring(0, 6) + "..." : title);
        }

    }


}
