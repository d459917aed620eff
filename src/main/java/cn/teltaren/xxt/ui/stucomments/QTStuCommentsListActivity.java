/*
 * Shows a student-comments page from a bundled HTML asset in a WebView and supplies the page's
 * query parameters through a JavaScript bridge. initView binds the title and buttons, hides the
 * new-item button for user types 2 and 3 or two package names, and sets up the WebView with a
 * CallBack exposed as "android". loadDate then loads the page and fills the info map that the page
 * reads back through getParma. The page reports navigation through invokeNativeMethodByTag: it can
 * close the activity, or move to a second view, which sets pageIndex to 2. While pageIndex is 2,
 * the back button returns the page to its first view instead of finishing.
 */
package cn.teltaren.xxt.ui.stucomments;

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
public class QTStuCommentsListActivity extends XXTBaseActivity implements View.OnClickListener {

	/**
	 * 查询参数
	 */
	Map<String, String> info = new HashMap<String, String>();
	
	ImageView backBtn;
	ImageView newBtn;
	View newBtn_line;

	/**
	 * 1 while the page shows its first view; 2 after the page sends "/common/gotoSecondView".
	 * onClick uses it to choose between finishing and going back.
	 */
	int pageIndex;
	TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_class_notice_list);
		
		// initView must run first, because loadDate uses the webview and mWebClient that it
		// assigns.
		initView();
		
		loadDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 3 rebuilds the views and reloads the page; other
		// results go only to super.
		if (requestCode == 1 && resultCode == 3) {
			webview.freeMemory();
			initView();
			loadDate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	WebView webview;
	WebViewClient mWebClient;

	public void loadDate() {
		webview.loadUrl("file:///android_asset/stuComments/index.html");
		webview.setWebViewClient(mWebClient);
		info.put("ctx", "http://203.0.113.10:12123/mobile3/");

		// With no role, only "ctx" is set, so every other key the page asks for returns null.
		if (BaseApplication.getRole() != null) {
			info.put("schoolId", BaseApplication.getRole().getSchoolId() + "");
			info.put("areaAbb", BaseApplication.getRole().getAreaAbb());
			info.put("userId", BaseApplication.getRole().getUserId() + "");
			info.put("accountType", BaseApplication.getRole().getUserType() + "");
			info.put("userName", BaseApplication.getRole().getUsername());
			info.put("device", "android");
			info.put("page", "1");
			info.put("&pageSize", "10");
			// User type 1 gets a teacherId. Any other type gets type "2" and a studentId.
			if(BaseApplication.getRole().getUserType()==1){
				info.put("teacherId", BaseApplication.getRole().getUserId()+"");
			}else{
				info.put("type", "2");
				info.put("studentId", BaseApplication.getRole().getStudentId()+"");
			}
		}
	}

	private void initTile() {
		// A missing role falls to the second title, the same as any non-1 user type.
		if(BaseApplication.getRole() != null && BaseApplication.getRole().getUserType() == 1){
			title_text.setText("点评学生");
		}else{
			title_text.setText("教师点评");
		}
	}
	
	public void initView() {
		title_text = (TextView) findViewById(R.id.notice_top_bar);
		initTile();
		// Resetting here means a reload from onActivityResult starts on the first view again.
		pageIndex = 1;
		backBtn = (ImageView) findViewById(R.id.notice_btn_back);
		backBtn.setOnClickListener(this);
		newBtn = (ImageView) findViewById(R.id.notice_new_msg_btn);
		newBtn.setOnClickListener(this);
		newBtn_line = (View) findViewById(R.id.notice_new_msg_btn_line);
		
		if (BaseApplication.getRole() != null) {
			if(BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3){
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		
		if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
			newBtn.setVisibility(View.GONE);
			newBtn_line.setVisibility(View.GONE);
		}
		
		mWebClient = new MyWebClinet();
		webview = (WebView) findViewById(R.id.notice_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSavePassword(true);
		setting.setSupportZoom(false);
		setting.setUseWideViewPort(false);
		setting.setLoadWithOverviewMode(false);
		// The page calls getParma and invokeNativeMethodByTag on the object named "android". Only
		// methods marked @JavascriptInterface are reachable from the page.
		webview.addJavascriptInterface(new CallBack(),"android");
		webview.requestFocus();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.notice_btn_back) {
			// On the second view, back restores the first view rather than closing. The new-item
			// button is shown again only for user type 1.
			if (pageIndex == 1) {
				finish();
			} else {
				returnFistPage();

				if (BaseApplication.getRole().getUserType() == 1) {
					newBtn.setVisibility(View.VISIBLE);
					newBtn_line.setVisibility(View.VISIBLE);
				}
			}
		} else if (v.getId() == R.id.notice_new_msg_btn) {
		}

	}

	class CallBack {
		@JavascriptInterface
		public String getParma(String tag) {
			return info.get(tag);
		}

		@JavascriptInterface
		public void invokeNativeMethodByTag(String info) {
			if (info.equals("/Main/return")) {
				finish();
			} else if (info.equals("/notice/add")) {
			} else if(info.equals("/common/gotoSecondView")){//进入第二个页面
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

	public void returnFistPage() {
		pageIndex = 1;
		// Calls a function defined by the loaded page; it has no effect if the page does not
		// define it.
		webview.loadUrl("javascript:goBackToFirstView()");
		initTile();
	}
	

	private class MyWebClinet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Asset URLs stay in this WebView. Any other non-null URL goes to an external app
			// through ACTION_VIEW. Returning true in every case stops the WebView from loading it
			// itself.
			if (url != null && url.startsWith("file:///android_asset/")) {
				view.loadUrl(url);
				return true;
			}
			if (url != null) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// If no app can open the URL, the error is only logged and the page stays as
					// it is.
					e.printStackTrace();
				}
			}
			return true;
		}

	}
	
	@Override
	protected void onDestroy() {
		// Child views are removed and memory freed before destroy. The field is then nulled so the
		// destroyed WebView is no longer referenced.
		webview.removeAllViews();
		webview.freeMemory();
		webview.destroy();
		webview = null;
		super.onDestroy();
		System.gc();
	}
}
