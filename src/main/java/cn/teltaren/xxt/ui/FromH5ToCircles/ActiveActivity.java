package cn.teltaren.xxt.ui.FromH5ToCircles;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends XXTBaseActivity implements
		View.OnClickListener {

	private WebView webView;
	Bundle bundle;
	private WebViewClient webViewClient;
	@SuppressWarnings("unused")
	private TextView title_top_bar;
	/**
	 * Holds the keys the page reads through getParma: role fields turned into strings, plus device
	 * "android". An unknown key yields null.
	 */
	private HashMap<String, String> info = new HashMap<String, String>();
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while JavaScript bridge calls
	 * read it on a WebView background thread.
	 */
	private volatile String currentPageUrl;

	private static boolean isLocalAssetPage(String url) {
		return url != null && url.startsWith("file:///android_asset/")
				&& !url.contains("..");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_fromh5tocircles);
		bundle = getIntent().getExtras();
		initView();
		loadData();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.active_webview);
		webViewClient = new MyWebViewClient();
	}

	private void loadData() {

		webView.loadUrl("file:///android_asset/olwords/index1.html");
		
		info.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
		info.put("school", BaseApplication.getRole().getSchoolName());
		info.put("classID", BaseApplication.getRole().getClassId()+"");
		info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
		info.put("role", BaseApplication.getRole().getUserType()+"");
		info.put("grades", BaseApplication.getRole().getGradebank());
		info.put("userId", BaseApplication.getRole().getUserId()+"");
		info.put("device", "android");
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new CallBack(), "android");
		webView.requestFocus();
		webView.setWebViewClient(webViewClient);
	}

	@Override
	public void onClick(View v) {

			finish();

	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	

	@Override
	protected void onDestroy() {
		webView.removeAllViews();
        webView.freeMemory();
        webView.destroy();
        webView = null;
		super.onDestroy();
	}
	
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing the qtapp marker is handled natively, and every other URL is
			// reloaded in this same view. Returning true in both cases keeps the WebView from
			// loading the URL itself.
			if (url != null && url.contains("qtapp://api/call/")) {

				// 解码回调内容，然后进入家校圈
				String webstr = "";
				byte[] data = null;
				webstr = url.startsWith("qtapp://api/call/content") ? url.substring("qtapp://api/call/content".length()) : "";
				data = Base64Custom.decode(webstr.getBytes());
				String androidstr = new String(data);
				
				try {
					new JSONObject(androidstr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				IntentProjectUtil.startActivityByActionName(
								ActiveActivity.this,
								IntentStaticString.HomeSchooleRingActivityStr);

			}

			else {
				view.loadUrl(url);
			}

			return true;
		}

		
	}

	/**
	 * web网页回调安卓方法
	 * 
	 */
	class CallBack {

		@JavascriptInterface
		public void invokeNativeMethodByTag(String json) {
			
		}

		@JavascriptInterface
		public String getParma(String key) {

			// Pages that do not come from the app's assets get null for every key.
			if (!isLocalAssetPage(currentPageUrl)) {
				return null;
			}
			return info.get(key);
		}

	}



}
