/*
 * Shows a web page in a pull-to-refresh WebView after asking the server for the address to open,
 * using FoundRequestApi with its own app id. initView sets up the views and WebView.
 * authenticationRequest shows a progress dialog and sends the request. onGetResult keeps the
 * returned url and posts loadUrlRunnable to load it half a second later. MyWebClinet records each
 * finished page for pull-to-refresh, reloads url when a blacklisted resource is requested, and
 * routes link clicks. A load error re-runs authentication once, guarded by reauthenticatedOnError,
 * which a pull-to-refresh resets.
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

public class JxStudyActivity extends XXTBaseActivity implements IApiCallBack {
    /**
     * Starts as the fixed title set in initView; page titles, shortened to six characters, replace
     * it later.
     */
    private TextView mTitleBar;
    private PullToRefreshWebView pullToRefreshWeb;
    WebView mWebView;
    private WebSettings webSettings;
    private MyWebClinet mWebClient;
    /**
     * Same text as the bundle key passed to BrowserActivity for a qtapp link.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    private RelativeLayout back;//返回
    private TextView backClose;//退出
    /**
     * Null until a page finishes. A pull-to-refresh reloads this address when it is set and
     * authenticates again otherwise.
     */
    String refreashUrl;
    /**
     * Set in initView and sent with each authentication request.
     */
    private String appId = "";

    /**
     * Set once a load error has triggered authentication again; cleared by a pull-to-refresh.
     */
    private boolean reauthenticatedOnError = false;

    /**
     * Written by onGetResult and read by loadUrlRunnable, both directly and when a blacklisted
     * resource triggers a reload.
     */
    String url = "";

    /**
     * Built with the activity on the main thread, so loads posted from shouldInterceptRequest's
     * worker thread run on the main thread.
     */
    private Handler mLoadUrlHandler = new Handler();

    private Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            // Skips a delayed load that arrives after onDestroy has set the field to null.
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be called before setContentView, because window features cannot be requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jx_study_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.freeMemory();
        mWebView.destroy();
        // Setting the field to null lets the pending runnable see that the activity is gone.
        mWebView = null;
    }

    private void initView() {
        appId = "622";
        mTitleBar = (TextView) findViewById(R.id.title_bar);
        pullToRefreshWeb = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWeb);
        pullToRefreshWeb
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                        // A pull gives load errors another chance to re-authenticate.
                        reauthenticatedOnError = false;
                        if (refreashUrl != null) {
                            mWebView.loadUrl(refreashUrl);
                        } else {
                            authenticationRequest();
                        }
                    }
                });
        // The WebView that the pull-to-refresh wrapper holds; every later call uses it.
        mWebView = pullToRefreshWeb.getRefreshableView();
        back = (RelativeLayout) findViewById(R.id.btn_back);
        backClose = (TextView) findViewById(R.id.btn_back_close);
        mTitleBar.setText("学习");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebClient = new MyWebClinet();
        initWebView();
        // First request; onGetResult decides whether anything loads.
        authenticationRequest();
        // Only user type 1 gets a visible back button.
        if (role.getUserType() == 1) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        addListener();
    }

    private void addListener() {
        // mWebClient is assigned in initView before this runs.
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        // Overview mode is set false and then true a few lines down; the later call wins.
        webSettings.setLoadWithOverviewMode(false);
        // Images wait until onPageFinished clears this flag.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.requestFocus();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setInitialScale(100);
        // Acts only on the API levels that removeSearchBoxImpl checks for.
        removeSearchBoxImpl();
    }


    final void authenticationRequest() {//验证没问题，拿到返回的url和参数，在web中显示
        DialogUtil.showProgressDialog(mContext, "正在加载...");
        FoundRequestApi.getInstance().HtmlOnceEndter(mContext, appId, this);
    }

    @Override
    public void onGetResult(String requestTag, String resultCode, JSONObject object, int requestTime) throws JSONException {
        // Only code "10082" with a body and a "url" schedules a load; a failed request
        // (requestTime 1) or any other result closes the progress dialog.
        if (requestTime != 1 && object != null) {
            if (resultCode.equals("10082") && !object.isNull("url")) {
                url = object.getString("url");
                // Removing the pending post first keeps only one load scheduled, and it uses the
                // newest url.
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                return;
            }
        }
        // Also ends the spinner of a pull-to-refresh that re-authenticated before any page had
        // finished.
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

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles over six characters keep six and gain "...", so a ten-character title shows
            // six characters plus "...".
            super.onReceivedTitle(view, title);
            /**
             * 根据网页内容截取标题
             */
            mTitleBar.setText(title.length() > 6 ? title.substring(0, 6) + "..." : title);
        }

    }

    /**
     * Handles blacklisted resources, link routing, page completion and load errors. A load error
     * can call authenticationRequest once.
     */
    private class MyWebClinet extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.showLog("xinw4", "shouldInterceptRequest url:" + url);
            WebResourceResponse resource = null;
            // A blacklisted resource gets an empty response, and url is reloaded 500 ms after the
            // last such request, because each new hit removes the pending post.
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500);
                resource = new WebResourceResponse(null,null,null);
            }
            else {
                resource = super.shouldInterceptRequest(view,url);
            }
            return resource;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            try {
                if (url != null && url.contains("qtapp://api/openwebview/")) {
                    // Cutting by the prefix length gives the right payload only when the URL
                    // starts with the prefix. The payload is Base64Custom-encoded JSON text.
                    String payload = url.substring("qtapp://api/openwebview/".length());
                    byte[] payloadBytes = payload.getBytes();
                    byte[] decoded = Base64Custom.decode(payloadBytes);//解码
                    String jsonText = new String(decoded);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    // A missing "title" throws and ends in the toast; a missing "url" means
                    // nothing is opened.
                    String title = jsonObject.getString("title");
                    Intent intent = new Intent(JxStudyActivity.this, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    if (!jsonObject.isNull("url")) {
                        bundle.putString("url", jsonObject.getString("url"));
                        bundle.putString("title", title == null ? "" : title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    if(uri.getScheme().equalsIgnoreCase("http") ||
                            uri.getScheme().equalsIgnoreCase("https") ||
                            uri.getScheme().equalsIgnoreCase("ftp")){
                        view.loadUrl(url);
                    }
                }
            } catch (Exception e) {
                // Decoding, JSON or scheme failures all end here as a toast; true is still
                // returned.
                e.printStackTrace();
                ToastUtil.showToast(mContext, "数据异常！");
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page becomes the next pull-to-refresh target, so later pulls skip
            // authentication.
            refreashUrl = url;
            // Lets images through once a page has finished.
            webSettings.setBlockNetworkImage(false);
            DialogUtil.closeProgressDialog();
            // Closes the dialog from authenticationRequest and any pull-to-refresh spinner.
            pullToRefreshWeb.onRefreshComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pullToRefreshWeb.onRefreshComplete();
            // The first load error re-runs authentication; later ones only close the dialog until
            // the next pull-to-refresh.
            if (!reauthenticatedOnError) {
                reauthenticatedOnError = true;
                // Shows the progress dialog again and asks for a fresh address; a second error
                // before the next pull only closes the dialog.
                authenticationRequest();
            } else {
                DialogUtil.closeProgressDialog();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
