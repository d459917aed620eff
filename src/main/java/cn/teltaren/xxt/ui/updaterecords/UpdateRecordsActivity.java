/*
 * Shows the version update log as a web page in a WebView, fetched from the server address in the
 * shared config. onCreate sets up the views and then loads the page. The on-screen back button and
 * the system back key both step back through the WebView's history first, and close the activity
 * with a slide animation only when no earlier page is left. Page scripts can read values from a
 * string map through the interface registered as "android".
 */
package cn.teltaren.xxt.ui.updaterecords;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;

/**
 * @ClassName UpdateRecordsActivity.java
 * @Description 版本更新说明
 * 
 */
public class UpdateRecordsActivity extends XXTBaseActivity implements View.OnClickListener {

	private ImageView mBackBtn;
	private WebView webView;
	private WebViewClient webViewClient;
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_updaterecords);
		initView();
		loadData();
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		pageIndex = 1;
		mBackBtn = (ImageView) findViewById(R.id.updateRecords_btn_back);
		mBackBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.updateRecords_webview);
		// The client is only created here and is attached in loadData, so initView must run first.
		webViewClient = new MyWebViewClient();
	}

	private void loadData() {
		webView.loadUrl("http://"
				+ ShareData.getInstance().getConfigRead().getAddress()
				+ "/mobile/h5/version_log/index.html");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setDomStorageEnabled(true);
		// Page scripts reach CallBack as window.android.
		webView.addJavascriptInterface(new CallBack(), "android");
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
	}

	public void onClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {

			webView.goBack();

		} else {

			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy, and the field is nulled so it cannot be
		// reused.
		webView.removeAllViews();
		webView.freeMemory();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	public void returnFistPage() {
		pageIndex = 1;
		// Runs the page's own goBackToFirstView function after pageIndex is reset.
		webView.loadUrl("javascript:goBackToFirstView()"); // 返回js方法
	}

	/**
	 * 供网页调用的JS接口
	 */
	class CallBack {

		@JavascriptInterface
		public String getParma(String key) {
			// Returns null for a key that is not in info.
			return info.get(key);
		}

		@JavascriptInterface
		public void invokeNativeMethodByTag(String tag) {

		}
	}

	private HashMap<String, String> info = new HashMap<String, String>();

	private String Uri;

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view,
				KeyEvent event) {
			// Returning true leaves every key event to the activity instead of the WebView, so the
			// back key reaches onBackPressed.
			return true;
		}
	}

}
