/*
 * Shows photo album pages from the app's assets in a WebView. Two tabs choose between an album
 * list and recent photos, and the title bar switches between the tab buttons and a plain title.
 * bar_index selects the tab, and pageIndex records whether the page has opened a second view
 * through invokeNativeMethodByTag, which the back button then undoes. initView resets both indexes
 * to 1 and binds the views, so it must run before loadDate, which registers the script bridge,
 * loads the tab's page and fills the info map read through getParma.
 */
package cn.teltaren.xxt.ui.photoalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class QTAlbumListActivity extends XXTBaseActivity implements View.OnClickListener{


	ImageView backBtn;
	TextView newBtn;
	
	TextView title_text,list_btn,lately_btn;
	LinearLayout title_text_bar,title_button_bar;
	View rightLine;
	
	
	int pageIndex;
	int bar_index;
	
	WebView webview;

	WebViewClient mWebClient;
	Map<String,String>info = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_album_list);
		initView();
		loadDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When request 1 returns result 3, the current tab reloads. When request 2 returns result
		// 3, initView first resets both indexes, so the album list tab loads.
		if(requestCode==1 && resultCode==3){
			webview.freeMemory();
			loadDate();
		}else if(requestCode==2 && resultCode==3){
			webview.freeMemory();
			initView();
			loadDate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	public void loadDate(){
		
		// The interface is registered before loadUrl because an added interface becomes visible to
		// script only after the next page load.
		webview.addJavascriptInterface(new CallBack(), "android");
		// Only values 1 and 2 load a page; any other bar_index leaves the current page in place.
		if(bar_index == 1 ){
			webview.loadUrl("file:///android_asset/photoAlbum/albumList.html");
		}else if(bar_index == 2 ){
			webview.loadUrl("file:///android_asset/photoAlbum/recentPhotos.html");
			
		}
		webview.requestFocus();

		
		webview.setWebViewClient(mWebClient);
		
		
		info.put("ctx", "http://203.0.113.10:12123/mobile3/");
		
		// These calls require BaseApplication.getRole() to be non-null.
		info.put("schoolId", BaseApplication.getRole().getSchoolId()+"");
		info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
		info.put("userId", BaseApplication.getRole().getUserId()+"");
		info.put("accountType", BaseApplication.getRole().getUserType()+"");
		info.put("userName", BaseApplication.getRole().getUsername());
		info.put("device","android");
	}


	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		
		pageIndex = 1;
		bar_index = 1;
		
		title_text_bar = (LinearLayout) findViewById(R.id.photo_album_title_text_bar);
		
		title_text = (TextView)findViewById(R.id.photo_album_title_text);

		
		backBtn = (ImageView)findViewById(R.id.photo_album_btn_back);
		backBtn.setOnClickListener(this);
		
		newBtn = (TextView) findViewById(R.id.photo_album_new_album);
		newBtn.setText("新建");
		newBtn.setOnClickListener(this);
		rightLine = findViewById(R.id.photo_album_right_line);
		
		
		list_btn =(TextView) findViewById(R.id.photo_album_top_list);
		list_btn.setOnClickListener(this);
		lately_btn =(TextView) findViewById(R.id.photo_album_top_lately);
		lately_btn.setOnClickListener(this);
		
		title_button_bar = (LinearLayout) findViewById(R.id.photo_album_title_button_bar);
		title_button_bar.setVisibility(View.VISIBLE);
		title_text_bar.setVisibility(View.GONE);
		
		
		mWebClient = new MyWebClinet();

		webview = (WebView) findViewById(R.id.photo_album_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		
		// User types 2 and 3 start without the right-hand button and its divider.
		if(BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3){
			newBtn.setVisibility(View.GONE);
			rightLine.setVisibility(View.GONE);
		}
        
        
	}



	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.photo_album_btn_back) {
			
			// On page 1, back closes the activity. On page 2, it asks the script for the first
			// view and restores the tab bar, showing the button again only for user type 1, with
			// the label that matches the current tab.
			if(pageIndex == 1)
				finish();
			else if(pageIndex == 2){
				returnFistPage();
				title_button_bar.setVisibility(View.VISIBLE);
				title_text_bar.setVisibility(View.GONE);
				if(BaseApplication.getRole().getUserType() == 1){
					newBtn.setVisibility(View.VISIBLE);
					rightLine.setVisibility(View.VISIBLE);
					
					if(bar_index == 1){
						newBtn.setText("新建");
					}else if(bar_index == 2){
						newBtn.setText("传照片");
					}
					
				}
			}
			
		}else if (arg0.getId() == R.id.photo_album_top_list) {
			
			// Clicking the active tab does nothing. Switching tabs sets bar_index, swaps the bar
			// background and label, then reloads.
			if(bar_index == 1)
				return;
			else {
				bar_index = 1;
				title_button_bar.setBackgroundResource(R.drawable.album_button_left);
				newBtn.setText("新建");
				loadDate();
			}
		} else if(arg0.getId() == R.id.photo_album_top_lately) {
			
			if(bar_index == 2)
				return;
			else {
				bar_index = 2;
				title_button_bar.setBackgroundResource(R.drawable.album_button_right);
				newBtn.setText("传照片");
				loadDate();
			}
			
		} else if(arg0.getId() == R.id.photo_album_new_album) {

			if(bar_index == 1){
				if(pageIndex == 1){
					
					
					
				}else if(pageIndex == 2){
					
				}
			}else if(bar_index == 2){
				
			}
			
		}

	}

	public void returnFistPage(){
		pageIndex = 1;
		webview.loadUrl("javascript:goBackToFirstView()");
	}
	
	

	
	@Override
	protected void onDestroy() {

		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;
		super.onDestroy();
		
		System.gc();
	}

	
	class CallBack {

		@JavascriptInterface
		public void invokeNativeMethodByTag(String type) {//跳转第二界面type
			if(type.equals("/Main/return")){
				finish();
			}else if(type.startsWith("/photoAlbum/gotoSecondView|")){
				
				pageIndex = 2;
				final String titleStr = type.substring(27);
				// The bridge call arrives off the UI thread, so the title bar changes are posted
				// to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						title_button_bar.setVisibility(View.GONE);
						title_text_bar.setVisibility(View.VISIBLE);
						
						if(BaseApplication.getRole().getUserType() != 2 && BaseApplication.getRole().getUserType() != 3){
							newBtn.setVisibility(View.VISIBLE);
							rightLine.setVisibility(View.VISIBLE);
						}
						
						newBtn.setText("传照片");
						title_text.setText(titleStr);
					}
				});
				
			}else if(type.startsWith("/browseBigPhoto/url:")){
				
				
				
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
					e.printStackTrace();
				}
			}
			return true;
		}

		private boolean isLocalPage(String url) {
			return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
		}
	}
	
}
