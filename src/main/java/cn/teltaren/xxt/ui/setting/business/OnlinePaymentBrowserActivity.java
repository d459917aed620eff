package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class OnlinePaymentBrowserActivity extends XXTBaseActivity implements View.OnClickListener{

	private WebView mWebView = null;

	private String url = null;

	/**
	 * Set by the WebView client on the pay link and never cleared, so once true it stays true for
	 * the rest of this screen.
	 */
	boolean isPayResultPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_payment_browser);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_back_close).setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.webview);

		init();

		url = getIntent().getStringExtra("url");

		// A missing or empty extra leaves the WebView blank.
		if(!StringUtil.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	private void init(){
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient(){

			/**
			 * 有网页打开的时候就会调用
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")
						|| uri.getScheme().equalsIgnoreCase("ftp")) {
					view.loadUrl(url);
				} else if (url!=null &&(url.contains("qtapp://api/pay"))) {
					isPayResultPage = true;
				}

				// Returning true for every link means the WebView never loads a link by itself, so
				// links of any other scheme, the pay link included, are not opened.
				return true;
			}

		});
	}

	/**
	 * The device back key takes the same path as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		onBackBtClick();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back) {
			onBackBtClick();
		} else if(v.getId() == R.id.btn_back_close) {
			// Close goes to the business list only after the pay link, and it finishes in both
			// cases.
			if(isPayResultPage) {
				Intent intentFood = new Intent(this, BusinessExpandListActivityGz.class);
				intentFood.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentFood);
			}
			finish();
		} 
	}
	
	private void onBackBtClick() {
		if(isPayResultPage) {
			Intent intentFood = new Intent(this, BusinessExpandListActivityGz.class);
			intentFood.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentFood);

			finish();
			return ;
		}
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}else{
			finish();
		}
	}
}
