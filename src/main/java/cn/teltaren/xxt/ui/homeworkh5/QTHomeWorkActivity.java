/*
 * Shows a bundled HTML homework page in a WebView and gives it the current role's data through a
 * JavaScript bridge named "android". initView wires the views, the WebView settings and the
 * bridge, then loadDate starts the page load and fills the info map that the page reads through
 * getParma. The page reports navigation through invokeNativeMethodByTag, which sets pageIndex, and
 * the back button uses pageIndex to choose between closing and asking the page to go back. A
 * result of 3 for request 1 rebuilds this whole setup.
 */
package cn.teltaren.xxt.ui.homeworkh5;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.teltaren.xxt.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class QTHomeWorkActivity extends XXTBaseActivity implements View.OnClickListener{

	WebViewClient mWebClient;
	WebView webview;
	
	TextView title_text;
	int pageIndex;
	ImageView backBtn,newBtn;
	View newBtn_line;
	
	/**
	 * Values the page asks for by key; getParma returns null for any key that was never put here.
	 */
	Map<String,String> info = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_homework_layout);
		
		initView();
		loadDate();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 3 on request 1 rebuilds; a fresh client and bridge object are made and the
		// page is loaded again.
		if(resultCode == 3 && requestCode == 1){
			webview.freeMemory();
			initView();
			loadDate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadDate(){
		
		// loadUrl only queues the load, so the map below is filled before the page's script can
		// ask for values.
		webview.loadUrl("file:///android_asset/homework/index.html");
		webview.setWebViewClient(mWebClient);
		info.put("ctx", "http://203.0.113.43:12123/mobile3/");
		// Without a role only "ctx" is set, so the page gets null for every other key.
		if(BaseApplication.getRole()!=null){
			info.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
			info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			info.put("userId", BaseApplication.getRole().getUserId()+"");
			info.put("accountType", BaseApplication.getRole().getUserType()+"");
			info.put("userName", BaseApplication.getRole().getUsername());
			info.put("device", "android");
		}
	}
	
	public void initView(){
		title_text = (TextView) findViewById(R.id.notice_top_bar);
		title_text.setText("布置作业");
		// 1 is the page's first view and 2 its second view, set when the page sends
		// "/common/gotoSecondView".
		pageIndex = 1;
		
		backBtn = (ImageView) findViewById(R.id.notice_btn_back);
		backBtn.setOnClickListener(this);
		newBtn = (ImageView) findViewById(R.id.notice_new_msg_btn);
		newBtn.setOnClickListener(this);
		newBtn_line = findViewById(R.id.notice_new_msg_btn_line);
		if(BaseApplication.getRole()!=null){
			// User types 2 and 3 never get the new button, since the back handler shows it again
			// only for type 1.
			if(BaseApplication.getRole().getUserType()==2||BaseApplication.getRole().getUserType()==3){
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		mWebClient = new MyWebClinet();
		
		
		webview = (WebView) findViewById(R.id.notice_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(false);   
		webSettings.setUseWideViewPort(false);  
		webSettings.setLoadWithOverviewMode(false); 
	    webview.addJavascriptInterface(new CallBack(), "android"); 
	    webview.requestFocus();
	}
	
	
	class CallBack{
		
		@JavascriptInterface
		public String getParma(String key){
			
			return info.get(key);
		}
		
		/**
		 * Bridge calls arrive off the UI thread, so view changes go through runOnUiThread;
		 * "/notice/add" and unknown tags do nothing.
		 */
		@JavascriptInterface
		public void invokeNativeMethodByTag(String tag){
			if(tag.equals("/Main/return")){
				QTHomeWorkActivity.this.finish();
			}else if(tag.equals("/notice/add")){
				
			}else if(tag.equals("/common/gotoSecondView")){
				pageIndex = 2;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						newBtn.setVisibility(View.GONE);
						newBtn_line.setVisibility(View.GONE);
					}
				});
			}
			
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.notice_btn_back){
			// On the second view, back sends the page to its first view instead of closing the
			// screen.
			if(pageIndex == 1){
				finish();
			}else{
				returnFistPage();
				if(BaseApplication.getRole().getUserType()==1){
					newBtn.setVisibility(View.VISIBLE);
					newBtn_line.setVisibility(View.VISIBLE);
				}
				
			}
		}else if(v.getId() == R.id.notice_new_msg_btn){
		}
	}
	
	public void returnFistPage(){
		pageIndex = 1;
		webview.loadUrl("javascript:goBackToFirstView()");
		title_text.setText("班级公告");
	}

	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the field is cleared and before the superclass teardown.
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;
		super.onDestroy();
		System.gc();
	}
	
	private class MyWebClinet extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the bundled pages and pages on the host of "ctx" load here, where the "android"
			// bridge is; any other link is handed to an outside app.
			Uri uri = Uri.parse(url);
			Uri ctx = Uri.parse(info.get("ctx"));
			if (url.startsWith("file:///android_asset/") || ctx.getScheme().equalsIgnoreCase(uri.getScheme())
					&& ctx.getAuthority().equalsIgnoreCase(uri.getAuthority())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Returning true stops the WebView's own load, since allowed links were already loaded
			// above.
			return true;
		}
	}
	
}
