/*
 * Lists the signed-in user's services in a single list, loaded through
 * FoundRequestApi.BusinessList with the id from role. initView must run before initData, because
 * the reply fills the adapter created there. Each later return to the screen reloads through the
 * handler.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.adapter.BusinessListFJAdapter;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessListActivityFJ extends XXTBaseActivity {

	private ImageView back;
	private ListView listview;
	BusinessListFJAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_list_fj_activity);
		initView();
		initData();
	}

	/**
	 * The reload is posted rather than run inside onRestart, and the message's what value is
	 * ignored.
	 */
	private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		initData();
    	};
    };
	@Override
	protected void onRestart() {
		super.onRestart();
		handler.sendEmptyMessage(1);
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		back = (ImageView) findViewById(R.id.business_fj_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so that closing uses the slide-right animations
				// instead of the default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		listview = (ListView)findViewById(R.id.business_fj_listview);
		adapter = new BusinessListFJAdapter(BusinessListActivityFJ.this);
		listview.setAdapter(adapter);
	}
	
	/**
	 * The dialog is closed by the callback whatever the result. Only enmuID 0 with a parsed bean
	 * and non-null items replaces the adapter's rows; in every other case the old rows stay and no
	 * message is shown.
	 */
	final void initData() {
		showDialog("正在加载中...");
		FoundRequestApi.getInstance().BusinessList(this, String.valueOf(role.getUserId()), new IApiCallBack() {
			
			@Override
			public void onGetResult(String moudle, String action, JSONObject json,int enmuID) {
			    closeDialog();
				if (enmuID == 0) {
					BusinessListBean businessListBean=JsonUtil.parseObject(json.toString(), BusinessListBean.class);
					if(businessListBean!=null && businessListBean.getItems()!=null){
						adapter.clear();
						adapter.appendToList(businessListBean.getItems());
						adapter.notifyDataSetChanged();
					}
				}  	
			}
		});
	}
}
