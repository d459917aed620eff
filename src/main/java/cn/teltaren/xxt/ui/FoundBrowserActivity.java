/*
 * Hosts a web page for a discovery app in two steps. First an auth request through FoundRequestApi
 * returns a url, then the WebView loads that url. The progress dialog opened in enter is closed
 * either by the WebViewClient when the page finishes or by onGetResult on failure. Pull-to-refresh
 * reloads the current page, or repeats the auth request if nothing has loaded yet.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshWebView;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import found.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现里的网页应用：参数 id（应用 id）、name（标题）、可选 appId。先用 10082 认证，再在网页中打开返回的 url
 * （与 JxStudyActivity 的流程相同，共用其布局）。
 */
public class FoundBrowserActivity extends XXTBaseActivity implements IApiCallBack {
	private PullToRefreshWebView pullToRefreshWeb;
	private WebView mWebView;
	private String id;
	private String appId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx_study_activity);
		Bundle bundle = getIntent().getExtras();
		// The extras are read without a null check, so the activity must be started with a bundle.
		id = bundle.getString("id");
		appId = bundle.getString("appId");
		((TextView) findViewById(R.id.title_bar)).setText(bundle.getString("name"));
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.btn_back).setOnClickListener(close);
		findViewById(R.id.btn_back_close).setOnClickListener(close);
		pullToRefreshWeb = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWeb);
		mWebView = pullToRefreshWeb.getRefreshableView();
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript stays on for the loaded page, while access to local files is off.
		settings.setAllowFileAccess(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				DialogUtil.closeProgressDialog();
				pullToRefreshWeb.onRefreshComplete();
			}
		});
		pullToRefreshWeb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// getUrl stays null until a url has been loaded, which only happens after a
				// successful auth reply. Until then, a refresh repeats the request instead of
				// reloading.
				if (mWebView.getUrl() != null) {
					mWebView.reload();
				} else {
					enter();
				}
			}
		});
		enter();
	}

	private void enter() {
		DialogUtil.showProgressDialog(this, "正在加载...");
		// An empty or missing appId selects the request overload that takes no appId.
		if (TextUtils.isEmpty(appId)) {
			FoundRequestApi.getInstance().HtmlOnceEndter(this, id, this);
		} else {
			FoundRequestApi.getInstance().HtmlOnceEndter(this, id, appId, this);
		}
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject result, int code) throws JSONException {
		// code 1 或 cmd -1 为失败
		if (code != 1 && result != null && result.optInt("cmd") != -1 && "10082".equals(cmd)
				&& !TextUtils.isEmpty(result.optString("url"))) {
			// This load runs only when every check holds: a result arrived, the reply belongs to
			// cmd 10082, and it carries a non-empty "url". For example, code 0 with cmd "10082"
			// and a url loads the page, while the same reply for any other cmd shows the failure
			// toast.
			mWebView.loadUrl(result.getString("url"));
		} else {
			DialogUtil.closeProgressDialog();
			// On failure onPageFinished never fires, so the pull-to-refresh spinner has to be
			// ended here as well.
			pullToRefreshWeb.onRefreshComplete();
			ToastUtil.showToast(this, "加载失败，请稍后重试");
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
