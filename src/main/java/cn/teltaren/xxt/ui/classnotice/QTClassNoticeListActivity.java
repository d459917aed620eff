/*
 * Hosts a local HTML notice page in a WebView and connects it to native code. onResume, and a
 * result code 3 for request 1, run initView and then loadDate. loadDate opens the asset page and
 * fills the info map, which the page reads back through the object exposed as "android". The page
 * reports that it moved to its second view through invokeNativeMethodByTag, which sets pageIndex.
 * The back button uses pageIndex to either finish or send the page back to its first view. Links
 * outside the assets and the configured server host are handed to other apps.
 */
package cn.teltaren.xxt.ui.classnotice;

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

import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import html5.cn.qtone.xxt.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class QTClassNoticeListActivity extends XXTBaseActivity implements View.OnClickListener {
	ImageView backBtn;
	ImageView newBtn;
	View newBtn_line;
	WebView webview;
	TextView title_text;
	/**
	 * 1 while the page shows its first view. It becomes 2 when the page reports the second view.
	 */
	int pageIndex;
	/**
	 * Key/value pairs the page script fetches through getParma. Keys never put here come back as
	 * null.
	 */
	Map<String, String> info = new HashMap<String, String>();
	WebViewClient mWebClient;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qt_class_notice_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 returning result 3 triggers a rebuild, in the same order onResume uses.
		if (requestCode == 1) {
			if (resultCode == 3) {
				webview.freeMemory();
				initView();
				loadDate();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadDate() {
		webview.loadUrl("file:///android_asset/notice/index.html");
		webview.setWebViewClient(mWebClient);
		info.put("ctx", "http://" + BaseApplication.getShareData().getConfigRead().getAddress() + "/mobile3/");
		if (BaseApplication.getRole() != null) {
			info.put("schoolId", role.getSchoolId() + "");
			info.put("areaAbb", role.getAreaAbb());
			info.put("userId", role.getUserId() + "");
			info.put("accountType", role.getUserType() + "");
			info.put("userName", role.getUsername());
			info.put("device", "android");
		}
	}

	public void initView() {
		title_text = (TextView) findViewById(R.id.notice_top_bar);
		title_text.setText("班级公告");
		pageIndex = 1;
		backBtn = (ImageView) findViewById(R.id.notice_btn_back);
		backBtn.setOnClickListener(this);
		newBtn = (ImageView) findViewById(R.id.notice_new_msg_btn);
		newBtn.setOnClickListener(this);
		newBtn_line = findViewById(R.id.notice_new_msg_btn_line);
		// User types 2 and 3 lose the new-notice button here. The package check below can still
		// change this.
		if (BaseApplication.getRole() != null) {
			if (BaseApplication.getRole().getUserType() == 2 || BaseApplication.getRole().getUserType() == 3) {
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		// For these package names this block overrides the hiding above: only user type 1 sees the
		// button, and user id 112 never does. It only applies when a role is set.
		if(BaseApplication.getRole() != null && (pkName.equals("cn.teltaren.xxt")||pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher"))){
			// user 112 never gets the new-notice button
			if(BaseApplication.getRole().getUserId()!=112){
				if (BaseApplication.getRole().getUserType() == 1) {
					newBtn.setVisibility(View.VISIBLE);
					newBtn_line.setVisibility(View.VISIBLE);
				} else {
					newBtn.setVisibility(View.GONE);
					newBtn_line.setVisibility(View.GONE);
				}
			}else{
				newBtn.setVisibility(View.GONE);
				newBtn_line.setVisibility(View.GONE);
			}
		}
		
		
		// Created here so that loadDate can install it on the WebView.
		mWebClient = new MyWebClinet();
		webview = (WebView) findViewById(R.id.notice_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();
		
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSavePassword(true);
		ws.setSupportZoom(false);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(false);
		
		
		// The CallBack instance becomes the global "android" object in the page's JavaScript.
		webview.addJavascriptInterface(new CallBack(), "android");
		webview.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.notice_btn_back) {
			// On the first view, back leaves the activity. Otherwise the page is told to return,
			// and the new-notice button comes back only for user type 1.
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
			Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
			// The target URL carries the role's area, user id (as teacherId) and school id.
			// fromType 1 is passed as an extra.
			intent.putExtra("url", URLHelper.ROOT_URL + "/mobile3/activity/notice/classNotice.html?area=" + role.getAreaAbb() + "&teacherId=" + role.getUserId() + "&schoolId=" + role.getSchoolId());
			Bundle b = new Bundle();
			b.putInt("fromType",1);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	public void returnFistPage() {
		pageIndex = 1;
		// Runs the page's own goBackToFirstView function. pageIndex and the title are reset
		// natively, without waiting for the page.
		webview.loadUrl("javascript:goBackToFirstView()");
		title_text.setText("班级公告");
	}

	@Override
	protected void onDestroy() {
		// Children are removed and memory released before destroy. The field is then nulled so
		// nothing keeps the dead WebView.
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
		// Views, listeners, WebView settings and the page are rebuilt on every resume, not just
		// once after creation.
		initView();
		loadDate();
	}

	class CallBack {
		@JavascriptInterface
		public void invokeNativeMethodByTag(String tag) {
			if (tag.equals("/Main/return")) {
				finish();
			} else if (tag.equals("/common/gotoSecondView")) {// 表示进入到二级界面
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

		@JavascriptInterface
		public String getParma(String parm) {
			return info.get(parm);
		}
	}

	private boolean isNoticePage(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String authority = uri.getAuthority();
		String address = BaseApplication.getShareData().getConfigRead().getAddress();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& authority != null && address != null && authority.equalsIgnoreCase(address);
	}

	private class MyWebClinet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// In-app pages load in this WebView. Any other link goes to ACTION_VIEW, and returning
			// true stops the WebView from loading it. If no app can open it, the exception is
			// swallowed and nothing opens.
			if (isNoticePage(url)) {
				view.loadUrl(url);
				return false;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no application can open this link
			}
			return true;
		}
	}
}
