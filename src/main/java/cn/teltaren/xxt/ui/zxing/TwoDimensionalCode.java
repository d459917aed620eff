/*
 * Shows a web page inside a title-less activity. onCreate reads the "code" intent extra and loads
 * it directly as a URL into a JavaScript-enabled WebView. initView must run first, since it binds
 * the title, back button and WebView and builds the two clients. MyWebClinet keeps navigation
 * inside the same WebView. loadDate decrypts the same extra with ThreeDES, parses the result into
 * TwoCode, shows its title and reloads the page when the type is "link". invokeNativeMethodByTag
 * and backPage keep pageIndex in step with the page's own view stack.
 */
package cn.teltaren.xxt.ui.zxing;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ThreeDES;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import settings.cn.qtone.xxt.R;

public class TwoDimensionalCode extends XXTBaseActivity implements View.OnClickListener{
	ImageView backBtn;
	TextView txt;

	WebView webview;
	WebChromeClient mChromeClient;
	WebViewClient  mWebClient;

	String resultStrEncode;
	String resultStrDecode;
	String url;

	Map<String, String> info = new HashMap<String, String>();
	TwoCode twoCode;

	private static final String TAG = TwoDimensionalCode.class.getName();

	int pageIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_two_dimensional_code);
		// The same extra serves as the URL loaded below and as the ciphertext loadDate decrypts.
		resultStrEncode = this.getIntent().getStringExtra("code");
		LogUtil.showLog("decode", "当中启用新Activity显示");
		LogUtil.showLog("decode", "************************************************************************************");
		LogUtil.showLog("decode", "传入字串\n" + resultStrEncode);
		LogUtil.showLog("decode", "************************************************************************************");
		// Must precede the WebView calls below, because webview and both clients are still null
		// until initView assigns them.
		initView();

		webview.loadUrl(resultStrEncode);
		webview.requestFocus();
		webview.setWebViewClient(mWebClient);
		webview.setWebChromeClient(mChromeClient);
	}

	/**
	 * A JsonSyntaxException closes the activity. Any other exception, such as a decryption
	 * failure, is only printed, and the screen stays as it was.
	 */
	public void loadDate() {
		String secretKey = new String(ThreeDES.keyBytes);
		try {
			resultStrDecode = ThreeDES.decryptThreeDESECB(resultStrEncode, secretKey);
			LogUtil.showLog("decode", "当中启用新Activity显示");
			LogUtil.showLog("decode", "************************************************************************************");
			LogUtil.showLog("decode", "传入字串\n" + resultStrDecode);
			LogUtil.showLog("decode", "************************************************************************************");
			twoCode = JsonUtil.parseObject(resultStrDecode, TwoCode.class);
			url = twoCode.getUrl();
			txt.setText(twoCode.getTitle());
			// A freshly decoded code always starts on page 1.
			pageIndex = 1;			
			// The null check comes first, so a missing type skips the reload. The match is
			// case-sensitive, so "Link" is not reloaded.
			if (twoCode.getType()!=null && twoCode.getType().equals("link")) {
				webview.loadUrl(resultStrEncode);
				webview.requestFocus();
				webview.setWebViewClient(mWebClient);
				webview.setWebChromeClient(mChromeClient);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		//Title
		txt = (TextView)findViewById(R.id.two_dimensional_code_title);
		backBtn = (ImageView)findViewById(R.id.two_dimensional_code_btn_back);
		backBtn.setOnClickListener(this);

		// Session cookies are cleared before the WebView is set up, so the page starts without
		// earlier session state.
		CookieManager.getInstance().removeSessionCookie();

		mWebClient = (new MyWebClinet());
		mChromeClient = (new MyWebChromeClient());
		webview = (WebView)findViewById(R.id.two_dimensional_code_webview);
		// backPage depends on this, since it runs goBackToPrevView inside the page.
		webview.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.two_dimensional_code_btn_back) {
			this.finish();
		}
	}

	public void invokeNativeMethodByTag(String tag){

		if (tag.equals("/Main/return")) {
			finish();
		}
		// The prefix is 23 characters long, so "/jjzy_tea/gotoNextView/3" sets pageIndex to 3. A
		// non-numeric suffix throws NumberFormatException.
		if (tag.startsWith("/jjzy_tea/gotoNextView/")) {
			pageIndex = Integer.parseInt(tag.substring(23));
		}
	}

	/**
	 * The page script handles the back step, and the counter only mirrors it. Nothing stops the
	 * counter from dropping below 1.
	 */
	public void backPage(){
		webview.loadUrl("javascript:goBackToPrevView()");
		pageIndex--;
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy. Nulling the field afterward means any
		// later use fails at once.
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;
		super.onDestroy();
		System.gc();
	}

	private class MyWebClinet extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	/**
	 * Filled from the decrypted JSON, with field names matching its keys: url, title, type and
	 * platform.
	 */
	public class TwoCode{
		String url;
		String title;
		String type;
		String platform;
		
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getPlatform() {
			return platform;
		}
		public void setPlatform(String platform) {
			this.platform = platform;
		}
	}
}
