/*
 * Shows a list of data-verification applications from the server and lets the user open one to
 * approve or refuse it. onCreate binds the views and calls loadData, which shows a progress dialog
 * and starts the request. The response arrives in onGetResult, which parses the items into mList
 * and either shows the no-data layout or binds mList to the adapter. Tapping a row sends that item
 * as JSON to the details screen for a result, and a RESULT_OK reply triggers loadData again, so
 * mList and adapter are reused across reloads.
 */
package cn.teltaren.xxt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.VerificationDataItemAdapter;
import cn.teltaren.xxt.bean.VerificationData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 资料验证申请列表
 * 
 */
public class ActivityVerificationData extends XXTBaseActivity implements IApiCallBack {
	private PullToRefreshListView mListview;
	/**
	 * Request code for the details screen; onActivityResult branches on resultCode alone.
	 */
	private final int REQUEST_OK_NO = 100;
	/**
	 * Replaced on each successful parse; keeps its previous value when a response has no items or
	 * parsing throws.
	 */
	private LinkedList<VerificationData> mList = null;
	private LinearLayout llNoData;
	private ImageView btnBack;
	/**
	 * Created on the first non-empty load, then reused through setNewData on later loads.
	 */
	VerificationDataItemAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verificationdata_layout);
		initView();
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull gestures are off, so the list refreshes only when the details screen returns
		// RESULT_OK.
		mListview.setMode(Mode.DISABLED);
		mListview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one, so position 1 reads adapter item 0.
				VerificationData data = adapter.getItem(position-1);
				Intent intent = new Intent(mContext, ActivityVerificationDataDetails.class);
				// The item travels as a JSON string that the details screen parses back; the
				// position is echoed back in its result intent.
				intent.putExtra("data", JsonUtil.toJSONString(data));
				intent.putExtra("position", position);
				ActivityVerificationData.this.startActivityForResult(intent, REQUEST_OK_NO);
			}
			
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		LoginRequestApi.getInstance().getVerificationData(mContext, this);
	}

	@Override
	public void onGetResult(String tag, String message, JSONObject result,
			int loadingState) throws JSONException {
		// Closed before any branch, so the dialog is dismissed on the no-network path too.
		DialogUtil.closeProgressDialog();
		// 网络未连接
		if (loadingState == 1) {
			ToastUtil.showToast(mContext, this.getResources().getString(R.string.toast_no_network));
			return;
		}
		// Only responses whose message equals this tag are parsed; any other message leaves the
		// list and views untouched.
		if (message.equals("100030")) {
			Type type = new TypeToken<LinkedList<VerificationData>>() {
			}.getType();
			Gson gson = new Gson();
			int state = -1;
			try {
				state = result.getInt("state");
				// A state other than 1 shows the server message and returns before the visibility
				// of the list or the no-data layout changes.
				if (state != 1) {
					ToastUtil.myToastShow(mContext, result.getString("msg"));
					return;
				}
				if (state == 1 && result.has("items")) {
					mList = gson.fromJson(result.get("items").toString(), type);
				} else {
					ToastUtil.showToast(mContext, result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or empty list hides the list view and shows the no-data layout instead.
			if (mList == null || mList.size()==0) {
				llNoData.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
			}else{
				if (mList == null||mList.size()==0) {
					llNoData.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				}
				if(adapter == null){
					adapter = new VerificationDataItemAdapter(mContext, mList);
					mListview.setAdapter(adapter);
				}else{
					adapter.setNewData(mList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
			case RESULT_OK :
				// Details returns RESULT_OK after either an approval or a refusal, and both cases
				// reload the whole list.
				DialogUtil.showProgressDialog(mContext, "正在刷新...");
				loadData();
				break;
		}
	}
}
