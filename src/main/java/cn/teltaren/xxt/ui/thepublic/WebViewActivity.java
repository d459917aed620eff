/*
 * Opens the page whose address and title come from the "publicBean" extra inside an in-app
 * WebView. Links load in the same view, and a progress bar follows loading and hides when it
 * completes. JavaScript is on, and page script can call clickOnAndroid on the object registered as
 * "demo", which runs the page's wave() function back on the UI thread. The back key steps through
 * the page history before it closes the screen with RESULT_OK.
 */
package cn.teltaren.xxt.ui.thepublic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import msg.cn.qtone.xxt.R;

public class WebViewActivity extends XXTBaseActivity implements OnClickListener{

	private ImageView back;
	ProgressBar pb;
	private AlwaysMarqueeTextView topTitle;
	WebView webView;
	
	SendGroupsMsgBean msg = null;
	/**
	 * The Handler is created with the activity on the main thread, so posts to it run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();

	@Override
	@SuppressLint("JavascriptInterface") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		webView = (WebView) findViewById(R.id.webView1);
		msg = (SendGroupsMsgBean) getIntent().getSerializableExtra("publicBean");
		topTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_top_title);
		topTitle.setText(msg.getTitle());
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {  
    		 @Override  
    		       public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        		        view.loadUrl(url);  
        		        return true;  
        		       }  
		  });
        webView.setWebChromeClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);  
        
        webView.addJavascriptInterface(new Object()  
        {  
	           @JavascriptInterface  
	            public void clickOnAndroid() {  
	                // Calls from page script arrive off the main thread, so the loadUrl call is
	                // posted to mHandler to run on the UI thread, where WebView must be used.
	                mHandler.post(new Runnable() {  
		                    public void run() {  
			                        webView.loadUrl("javascript:wave()");  
			                    }  
		                });  
			 }  
	        }, "demo");  
        // The load starts only after the clients and the script object are set, so the first page
        // already reports progress and can reach "demo".
        webView.loadUrl(msg.getUrl());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {// 返回键退回

			webView.goBack();// 退回上一页面
		} else {
			setResult(RESULT_OK);
			finish();// 关闭当前页面
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * This is a WebChromeClient despite its name, used only to show load progress.
	 */
	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Progress runs from 0 to 100, and the bar is hidden once the page reports 100.
			if(newProgress==100){
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
