/*
 * Shows school notices as a bundled HTML page in a WebView, under a native bar with a back button
 * and a publish button. onCreate sets up the views and WebView, then loadDate loads the page and
 * fills info, which page scripts read through the "android" bridge. The script sets pageIndex to 2
 * when it opens its second view, and back either finishes on page 1 or asks the script to return.
 */
package cn.teltaren.xxt.ui.schoolnotice;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class QTSchoolNoticeListActivity extends XXTBaseActivity implements OnClickListener{
	ImageView backBtn;
	TextView title_text ;
	ImageView newBtn;
	View newBtn_line;
	/**
	 * Values the page reads through CallBack.getParma; a key that is not present yields null.
	 */
	Map<String,String> info = new HashMap<String,String>();
	WebViewClient mWebClient;
	/**
	 * 1 while the list shows and 2 after the page reports its second view; onClick reads it to
	 * choose between finishing and going back.
	 */
	int pageIndex;
	WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_class_notice_list);

		initView();//初始化控件
		loadDate();//初始化数据
	}
	

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only request 1 with result 3 rebuilds; initView resets pageIndex to 1 and makes a new
		 // client before loadDate reloads.
		 if(requestCode==1 && resultCode==3){
			 webview.freeMemory();
			 initView();
			 loadDate();
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * Role fields are added only when a role exists, so otherwise the page gets just ctx; calling
	 * it again overwrites the same keys.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadDate(){
		webview.loadUrl("file:///android_asset/notice_school/index.html");
		webview.setWebViewClient(mWebClient);
		
		info.put("ctx", "http://203.0.113.10:12123/mobile3/");
		if(BaseApplication.getRole()!=null){
			info.put("schoolId", BaseApplication.getRole().getSchoolId() + "");
			info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			info.put("userId", BaseApplication.getRole().getUserId()+"");
			info.put("accountType", BaseApplication.getRole().getUserType()+"");
			info.put("userName", BaseApplication.getRole().getUsername());
			info.put("device", "android");
		}
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressLint("JavascriptInterface") public void initView(){
	
		title_text = (TextView) this.findViewById(R.id.notice_top_bar);
		title_text.setText("学校公告");
		pageIndex = 1;
		
		backBtn = (ImageView) this.findViewById(R.id.notice_btn_back);
		backBtn.setOnClickListener(this);
		
		newBtn = (ImageView) this.findViewById(R.id.notice_new_msg_btn);
		newBtn.setOnClickListener(this);
		newBtn_line = this.findViewById(R.id.notice_new_msg_btn_line);
		//用户类型为2或3时隐藏发布按钮
		if(BaseApplication.getRole()!=null){
			if(BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3){
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		
		// For these two package names this replaces the check above: the button shows only for
		// user type 1 whose user id is not 112, so a type 1 user with id 112 still has it hidden.
		if(pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")){
			if(BaseApplication.getRole().getUserId() != 112){
				if(BaseApplication.getRole().getUserType()==1){
					newBtn.setVisibility(View.VISIBLE);
					newBtn_line.setVisibility(View.VISIBLE);
				}else{
					newBtn.setVisibility(View.GONE);
					newBtn_line.setVisibility(View.GONE);
				}
			}else{
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		
		mWebClient = new MyWebClinet();
		webview = (WebView) this.findViewById(R.id.notice_webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();

	
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSavePassword(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		webview.addJavascriptInterface(new CallBack(), "android"); //为JS脚本提供一个名"android"的接口，使其能与Android代码交互
		webview.requestFocus();
	}
	
	/**
	 * Bridge methods run on a WebView thread rather than the UI thread, so view changes go through
	 * runOnUiThread.
	 */
	class CallBack{
		 @JavascriptInterface
		 public String getParma(String key){
			return info.get(key);
		 }
		 
		 @JavascriptInterface
		 public void invokeNativeMethodByTag(String methodTag){
			 // "/notice/add" is accepted but does nothing, and any unknown tag is ignored.
			 if(methodTag.equals("/Main/return")){
				 finish();
			 }else if(methodTag.equals("/notice/add")){
				 
			 }else if(methodTag.equals("/common/gotoSecondView")){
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
	protected void  onDestroy(){
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview=null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.notice_btn_back){
			
			// On the second view, back restores the list and shows the publish button again only
			// for user type 1.
			if(pageIndex == 1){
				finish();
			}else{
				returnFistPage();
				
				if(BaseApplication.getRole().getUserType() == 1){
					newBtn.setVisibility(View.VISIBLE);
					newBtn_line.setVisibility(View.VISIBLE);
				}
			}
			
		}else if(v.getId() == R.id.notice_new_msg_btn){
			
		}
	}
	
	private class MyWebClinet extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the bundled pages and pages on the host of "ctx" load here, where the "android"
			// bridge is; any other link is handed to an outside app.
			Uri uri = Uri.parse(url);
			// The && binds before ||, so a URL stays here if it is a bundled asset or matches ctx
			// in both scheme and host:port; anything else goes to ACTION_VIEW, and with no handler
			// the trace is just printed.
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
			return true;
		}
	}
	
	public void returnFistPage(){
		pageIndex = 1;
		// pageIndex is reset first, so the next back press finishes the activity.
		webview.loadUrl("javascript:goBackToFirstView()");
		title_text.setText("学校公告");
	}
}
