/*
 * Shows an online-service page bundled in the app's assets inside a WebView, and lets the page's
 * script call back through an object registered as "android". initView binds the views and
 * configures the WebView, and it must run before loadDate, which loads the page, installs the link
 * handler and fills the info map that the page reads through getParma. pageIndex decides whether
 * the back button closes the activity or asks the page's script to return to its first view.
 */
package cn.teltaren.xxt.ui.online;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class QTOnlineActivity extends XXTBaseActivity implements View.OnClickListener{


	ImageView backBtn;
	ImageView newBtn;
	
	TextView title_text;
	View newBtn_line;
	LinearLayout mWebParentLL;
	
	int pageIndex;
	
	WebView webview;

	WebViewClient mWebClient;
	/**
	 * Values served to the page by getParma; a key that is absent comes back as null.
	 */
	Map<String,String>info = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_online_layout);
		initView();
		loadDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 returning result code 3 rebuilds the views and reloads the page;
		// every other result goes straight to the superclass.
		if(requestCode==1 && resultCode==3){
			webview.freeMemory();
			initView();
			loadDate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	public void loadDate(){
		webview.loadUrl("file:///android_asset/olwords/index.html");

		webview.setWebViewClient(mWebClient);
		
		
		// One particular package gets a fixed ctx, while every other build forms ctx from the
		// configured server address.
		if(BaseApplication.getAppContext().getPackageName().equals("cn.teltaren.xxt.android.teacher")){
			info.put("ctx", "http://203.0.113.10:12123/mobile3/");
		}else{
			info.put("ctx", "http://"+ ShareData.getInstance().getConfigRead().getAddress()+"/mobile3/");
		}
		
		// With no role, only ctx is set, so the page gets null for each user field.
		if(BaseApplication.getRole()!=null){
			info.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
			info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			info.put("userId", BaseApplication.getRole().getUserId()+"");
			info.put("accountType", BaseApplication.getRole().getUserType()+"");
			info.put("userName", BaseApplication.getRole().getUsername());
			info.put("device","android");
		}

		LogUtil.showLog("url", info.get("ctx")+
				 info.get("schoolId")+"/"+
				 info.get("areaAbb")+"/"+
				 info.get("userId")+"/"+
				 info.get("accountType")+"/"+
				 info.get("userName")+"/"+
				 info.get("device")
 
				 );
	}


	public void initView() {
		
		title_text = (TextView)findViewById(R.id.notice_top_bar);

		title_text.setText("在线客服");
		pageIndex = 1;
		backBtn = (ImageView)findViewById(R.id.notice_btn_back);
		backBtn.setOnClickListener(this);
		
		newBtn = (ImageView)findViewById(R.id.notice_new_msg_btn);
		newBtn.setOnClickListener(this);
		newBtn_line = findViewById(R.id.notice_new_msg_btn_line);
		
		mWebParentLL = (LinearLayout)findViewById(R.id.ll_webviewparent);
		
		mWebClient = new MyWebClinet();

		webview = (WebView) findViewById(R.id.notice_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();
		
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSavePassword(true);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setLoadWithOverviewMode(false);
        
        // The bridge is registered here, before loadDate loads the page, so it is already in place
        // when the page starts.
        webview.addJavascriptInterface(new CallBack(), "android");
        webview.requestFocus();
        
	}



	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.notice_btn_back) {
			
			// On page 1 the activity closes; any other index asks the script to go back and resets
			// the title.
			if(pageIndex == 1)
				finish();
			else
				returnFistPage();
			
		}else if (arg0.getId() == R.id.notice_new_msg_btn) {
			
			
			Intent intent = new Intent(getApplicationContext(),BrowserActivity.class );
			// The query parameters are read from role, not from the info map.
			intent.putExtra("url", URLHelper.ROOT_URL + "/mobile/h5/online_customer_service/index.html?" + "areaAbb=" + role.getAreaAbb() + "&userId=" + role.getUserId() + "&accountType=" + role.getUserType() + "&schoolId=" + role.getSchoolId());
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 1);
			bundle.putString("from", "online");
			intent.putExtras(bundle);
			startActivity(intent);
		} 

	}

	public void returnFistPage(){
		pageIndex = 1;
		webview.loadUrl("javascript:goBackToFirstView()");

		title_text.setText("在线客服");
	}
	
	
	public void addMsg(){
		pageIndex = 1;
		webview.loadUrl("javascript:addMsg()");

		title_text.setText("在线客服");
	}
	
	/**
	 * The page's script calls these methods through the name android on a thread other than the UI
	 * thread, so any view work has to be posted with runOnUiThread.
	 */
	class CallBack {
		@JavascriptInterface
		public void invokeNativeMethodByTag(String type) {//跳转第二界面type
			if(type.equals("/Main/return")){
				finish();
			}else if(type.equals("/notice/add")){
			}else if(type.equals("/common/gotoSecondView")){
				// This is the only tag that sets pageIndex to 2, which changes what the back
				// button does.
				pageIndex = 2;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {


					}
				});
			}
		}
		
		@JavascriptInterface
		public String getParma(String param){//获取url：   ctx,schoolId,areaAbb,userId,accountType,userName,device
			return info.get(param); 
		}

	}
	
	
	private class MyWebClinet extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isLocalPage(url)) {
				view.loadUrl(url);
			} else if (url != null) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					LogUtil.showLog("url", "cannot open " + url);
				}
			}
			return true;
		}

		private boolean isLocalPage(String url) {
			return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// The WebView is detached from its parent before destroy so the destroyed view leaves the
		// layout; the field is cleared afterwards.
		mWebParentLL.removeView(webview);
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;
		super.onDestroy();
		
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		loadDate();
	}
	
}
