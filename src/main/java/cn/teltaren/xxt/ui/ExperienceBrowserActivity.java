/*
 * Shows the page named by the "url" extra in a WebView. The back button and back key walk the page
 * history before leaving. The title bar and share button open a reused popup with two actions.
 * Collect sends a favorite request for the "id" extra; its reply is turned into handler message 1
 * or -1, which shows a success or failure toast. Share starts SharePopup with the id, title and
 * url.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 体验浏览器
 * @类名 ExperienceBrowserActivity.java
 */
public class ExperienceBrowserActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
    public static final String URL = "url";
	private WebView webView;
    private ImageView back, share;
    private TextView title;
    private EditText edittext;
    private ImageView commentlist;
    private Button send_comment;
    private ImageView imgLoadEmpty;
    private ListView listview;
    private List<String> themeList;
    private ProgressBar progressbar;
    PopupWindow groupPopupWindow;
    private LinearLayout titleLayout;
    String mTitle = "";
    /**
     * Overwritten in initView by the "url" extra, which is null when the extra is absent.
     */
    String url = "www.baidu.com";
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;
    private Bundle bundle;
    private WebChromeClient chromeClient = null;
    private int currentpage = 1;
    private int type;
    /**
     * Item id from the "id" extra, 0 when absent; used by both the collect request and the share
     * screen.
     */
    int id_2;
    String wish;
    String classId;
    String cardUrl;
    int circletype = 0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browser_experience_activity);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
         // Runs after initView so the WebView exists and url already holds the extra.
         webView.loadUrl(url);
            webView.getTitle();
    }
    
   
    
    @Override
    protected void onDestroy() {
    super.onDestroy();
        // The WebView is destroyed and the field set to null, so nothing may use webView after
        // onDestroy.
        webView.freeMemory();
        webView.destroy();
        webView = null;
    }
    
    @Override
	protected void onStop() {
		super.onStop();
	}
    
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
    	url=this.getIntent().getStringExtra(URL);
    	id_2=this.getIntent().getIntExtra("id", 0);
        themeList = new ArrayList<String>();
        themeList.add("分享");

        imgLoadEmpty = (ImageView) findViewById(R.id.img_load_empty);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.btn_share);
        share.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout2);
        titleLayout.setOnClickListener(this);
        
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on and file access off; the page may open windows from script, and zoom
        // and wide viewport are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);

        webView.requestFocus();
        // Starts the page at 80 percent scale.
        webView.setInitialScale(80);
        webView.setWebViewClient(new WebViewClient() {
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                try {
                    if (scheme.equalsIgnoreCase("http")
                            || scheme.equalsIgnoreCase("https")
                            || scheme.equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {// 返回
            // Steps back through page history first and leaves the activity only when there is
            // none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.btn_share) {// 分享
        	 showGroupPopupWindow(v);
        } else if (id == R.id.titleLayout2) {
        	showGroupPopupWindow(v);
        }
    }
    
    /** 点击分享并且弹出框 **/
    private void showGroupPopupWindow(View v) {
        // The popup and its two click listeners are created once and reused on later clicks.
        if (groupPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View mBackView = mLayoutInflater.inflate(R.layout.browser_popup, null);

            (mBackView.findViewById(R.id.fujian_shouye_shoucang_id)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                    // Dismisses the popup before the request; the handler and onGetResult dismiss
                    // it again on the reply.
                    collectRequest(id_2);
                }
            });

            (mBackView.findViewById(R.id.fujian_shouye_share_id)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                    Intent intent =new Intent(ExperienceBrowserActivity.this,SharePopup.class);
                    Bundle bundle =new Bundle();
                    // SharePopup gets fromType 3 with the id, the current title and the current
                    // url.
                    bundle.putInt("fromType", 3);
                    bundle.putInt("Id",id_2);
                    bundle.putString("title", mTitle);
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
//分享

            groupPopupWindow = new PopupWindow(mBackView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groupPopupWindow.setFocusable(true);
            groupPopupWindow.setOutsideTouchable(true);
            groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        }

        int popupWidth = v.getWidth();
        // With WRAP_CONTENT, getWidth() reports -2, so a 100 px anchor gives 50 - (-1) = 51, then
        // 41 after the -10 shift.
        int popupLeft = (popupWidth / 2) - (groupPopupWindow.getWidth() / 2);
        groupPopupWindow.showAsDropDown(v, popupLeft - 10, 0);
    }
    /**
     * Created on the main thread, so the toasts run there whichever thread onGetResult comes from.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // groupPopupWindow is not null here because collect can only be started from the
            // popup.
            DialogUtil.closeProgressDialog();
            groupPopupWindow.dismiss();
            if(msg.what==1){
               Toast.makeText(ExperienceBrowserActivity.this,"收藏成功" , Toast.LENGTH_LONG).show();
            }else if (msg.what==-1) {
                Toast.makeText(ExperienceBrowserActivity.this,"收藏失败" , Toast.LENGTH_LONG).show();
            }
            
        }
    };
    
    final void collectRequest(int i){
        DialogUtil.showProgressDialog(this, "正在收藏中...");
        // The 1 values are passed as given; i is the item id.
        HomeRequestApi.getInstance().getHomeFavorite(this, 1, i,1, 1,this);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, going back through page history first, so
        // super only sees other keys.
        if(keyCode==KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
             return true;
         } else if (keyCode==KeyEvent.KEYCODE_BACK) {
            onBackPressed();
             return true;
         }
         return super.onKeyDown(keyCode, event);
         
         
     }



	@Override
	public void onGetResult(String serverUrl, String cmd, JSONObject jsonObj,
			int errorcode) {
		// errorcode 1 means failure and sends -1 at once. Otherwise the "cmd" value decides: -1
		// fails, and 10072 succeeds only when errorcode is 0. Any other errorcode fails. Errorcode
		// 0 with another cmd sends nothing.
		if (errorcode!=1) {
            DialogUtil.closeProgressDialog();
            groupPopupWindow.dismiss();
            try {
                if(jsonObj.getInt("cmd")==-1){
                    handler.sendEmptyMessage(-1);   
                }else {
                    switch (errorcode) {
                    case 0:
                        switch (jsonObj.getInt("cmd")) {
                        case 10072:
                            handler.sendEmptyMessage(1);
                            break;
                        }
                        break;
                    default:
                        handler.sendEmptyMessage(-1);
                        break;
                    }
                }
            } catch (JSONException e) {
                // A reply without an integer "cmd" lands here and counts as a failure.
                handler.sendEmptyMessage(-1);
                e.printStackTrace();
            }
            
          }else {
              handler.sendEmptyMessage(-1);
        }
		
	}

   
}
