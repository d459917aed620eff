/*
 * Shows a pull-to-refresh list of reward records loaded through HomeRequestApi, using the same
 * flow as the questionnaire list. The pull listeners set refreshFlag and the dt cursor, initData
 * sends the request, and onGetResult uses the same flag to clear, prepend or append. Each received
 * page is sorted newest first by dt before it is merged. Rows have no click handling. Both the
 * back layout and the close text finish the screen.
 */
package cn.teltaren.xxt.ui.questionnaire;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.RewardRecordListAdapter;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordBean;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordList;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class RewardRecordListActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack{
	private RelativeLayout backImg;
	private TextView closeBtn;
	
	private LinearLayout llRewardRecordEmpty;
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	RewardRecordListAdapter adapter;
	/**
	 * Shows the progress dialog only on the first full load. Nothing here sets it back to 0.
	 */
	private int loadNum = 0;
	// -1: full reload, 1: pull down (newer items), 2: pull up (older items)
	int refreshFlag = -1;
	private int pageSize = 10;
	long dt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.questionnaire_reward_record_list);
		initView();
		initData();
	}
	
	private void initView(){
		// Here the btn_back id belongs to a RelativeLayout, so it is cast to that type rather than
		// to an image.
		backImg = (RelativeLayout)findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		
		closeBtn = (TextView) findViewById(R.id.btn_back_close);
		closeBtn.setOnClickListener(this);
		
		llRewardRecordEmpty = (LinearLayout) findViewById(R.id.llRewardRecordEmpty);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.questionnaire_record_listview);
		pullListView.setMode(Mode.BOTH);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 2;
				// Older records are anchored at the last row's dt. With an empty list, dt is 0.
				dt = adapter.getLastItem() != null ? adapter.getLastItem().getDt() : 0;
				initData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 1;
				// Newer records are anchored at the first row's dt.
				dt = adapter.getFirstItem() != null ? adapter.getFirstItem().getDt() : 0;
				initData();
			}
		});
		listView = pullListView.getRefreshableView();
		adapter = new RewardRecordListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	final void initData() {
		if (refreshFlag == -1 && loadNum == 0) {
			DialogUtil.showProgressDialog(this, "数据加载中……");
			loadNum = 1;
		}
		// A full reload (-1) is sent as type 1.
		HomeRequestApi.getInstance().getRewardRecordList(this,this, dt, (refreshFlag >= 0 ? refreshFlag : 1),pageSize);
	}
	
	@Override
	public void onGetResult(String method, String result, JSONObject jo,int status) {
		try {
			// Spinners are closed first so that every path, including a caught exception, stops
			// them.
			pullListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			// A failed request shows the empty view even if records are already listed.
			if (status == 1 || jo == null) {
				llRewardRecordEmpty.setVisibility(View.VISIBLE);
				UIUtil.showToast(mContext, "请求失败!");
			} else {
				// Only this result code updates the list; any other leaves it as it was.
				if("100713".equals(result)){
					RewardRecordList list = JsonUtil.parseObject(jo.toString(), RewardRecordList.class);
					List<RewardRecordBean> records = list.getItems();
					if(records != null){
						// Sorting applies only within the page just received. How pages line up
						// with each other depends on the dt cursor used for the request.
						Collections.sort(records, new DateComparator());
					}
					
					if (refreshFlag == -1) {
						adapter.clear();
						if (records != null && records.size() > 0) {
							adapter.appendToList(records);
						}
					} else if (refreshFlag == 1) {
						// Empty or null pages are skipped, so a pull with no new data changes
						// nothing.
						if (records != null && records.size() > 0) {
							adapter.appendToTopList(records);
						}
					} else if (refreshFlag == 2) {
						if (records != null && records.size() > 0) {
							adapter.appendToList(records);
						}
					}
					// The empty view tracks the merged count, not the size of the latest page.
					if(adapter.getCount() > 0){
						llRewardRecordEmpty.setVisibility(View.GONE);
					}else{
						llRewardRecordEmpty.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
	
				}
			}
		} catch (Exception e) {
			// Exceptions are only logged; the spinners are already closed.
			e.printStackTrace();
		}
	}
	
	// Orders records newest first by dt
	private class DateComparator implements Comparator<RewardRecordBean>{

		@Override
		public int compare(RewardRecordBean lhs, RewardRecordBean rhs) {
			if(lhs.getDt() < rhs.getDt()){
				return 1;
			}else{
				return -1;
			}
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both back controls take the same path: back navigation plus the slide-right animation.
		if (id == R.id.btn_back || id == R.id.btn_back_close) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
