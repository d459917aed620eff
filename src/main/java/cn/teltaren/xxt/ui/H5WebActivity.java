/*
 * Hosts a WebView that renders an HTML header template from the app's assets, with JavaScript
 * enabled and a bridge object named "android". The WebViewClient catches links instead of loading
 * them and passes image links to actionClickImage. initView configures the view and then calls
 * initVar, which measures the screen and loads the template. onDestroy frees and destroys the
 * WebView.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class H5WebActivity extends XXTBaseActivity implements View.OnClickListener, View.OnTouchListener, IApiCallBack{
	
	
	private WebView mWebView;
	private String url;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();

	}
	
	private void initView(){
		
		mWebView = (WebView)findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptinterface through the global name "android". Only methods
		// marked @JavascriptInterface are exposed to them.
		mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView on the loaded page. A URL
				// containing ".jpg" or ".JPG" after its first character is also handed to
				// actionClickImage.
				if(url.indexOf(".JPG") >0 ||url.indexOf(".jpg")>0 ){
					actionClickImage(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}

		});
		mWebView.setBackgroundColor(0xffECF1F2);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		// 关闭缩放控件
		webSettings.setBuiltInZoomControls(false);
		mWebView.setOnTouchListener(this);

		// 默认不去自适应
		webSettings.setUseWideViewPort(false);

		initVar();
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

	
	
	@Override
	public void onGetResult(String requestUrl, String resultCode, JSONObject data, int flag) {

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	final void actionClickImage(String imageUrl){
		
	}
	
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 16;
	
	private String mHtmlTemplate;
	private int mScreenWidth;
	private int mMaxWidth;
	
	protected void initVar() {

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE );
		// Widths are in density-independent units. A 1080-pixel screen at density 3 gives
		// mScreenWidth 360 and mMaxWidth (1080 - 40) / 3 = 346. mMaxWidth is raised to 300 when it
		// comes out smaller.
		mScreenWidth = (int) (wm.getDefaultDisplay().getWidth() / getResources().getDisplayMetrics().density);
		mMaxWidth = (int) ((wm.getDefaultDisplay().getWidth() - 40) / getResources().getDisplayMetrics().density);
		if (mMaxWidth < 300) {
			mMaxWidth = 300;
		}
		
		try {
			 InputStream inputStream = getAssets().open("photoAlbum/article_details_header.html");
			// The bytes are decoded with the platform default charset. If opening or reading the
			// asset throws, the exception is dropped and mHtmlTemplate keeps its earlier value.
			mHtmlTemplate = new String(IS2ByteArray(inputStream));
		} catch (Exception e) {
		}
		mWebView.loadDataWithBaseURL("", mHtmlTemplate, "text/html", "UTF-8", null);
	}

	/**
	 * Copies the whole stream into memory in chunks of up to 16 KB until read returns -1. The
	 * stream is left open for the caller.
	 */
	public static byte[] IS2ByteArray(InputStream inputStream) throws IOException {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];

		int count;
		while ((count = inputStream.read(bytes)) != -1) {
			outputStream.write(bytes, 0, count);
		}
		return outputStream.toByteArray();
	}
	
	
	public class JavaScriptinterface {

		private Context context;

		public JavaScriptinterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void showToast(String toast,String imgurl) {
		}
		@JavascriptInterface
		public void showPm(String userId) {
		}
		@JavascriptInterface
		public void showUserPage(String fromUserUrl,String userId,String role) {
		}
	}
	 
	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		// The view is released after super.onDestroy and the field is nulled, so nothing in this
		// class may use mWebView afterwards.
		mWebView.freeMemory();
		mWebView.destroy();
		mWebView = null;
	 }

	 @Override
	 protected void onStop() {
		 super.onStop();
	 }
}
