/*
 * Shows a pull-to-refresh list of questionnaires loaded through HomeRequestApi. Tapping an item
 * with status 1 opens its URL in BrowserActivity, with the user's role and session appended as
 * query parameters. Every fetch goes through initData. Before each call, the pull listeners set
 * refreshFlag and the dt cursor. onGetResult then reads the same refreshFlag to decide whether to
 * clear, prepend or append. Coming back from the browser always triggers a full reload from dt 0.
 * Failed requests show a toast and the empty view.
 */
package cn.teltaren.xxt.ui.questionnaire;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.QuestionnaireListAdapter;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireList;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class QuestionnaireListActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack{
	private ImageView backImg;
	private Button rewardRecordBtn;
	private LinearLayout llQuestionnaireEmpty;
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	QuestionnaireListAdapter adapter;
	/**
	 * Gates the progress dialog so it appears only on the first full load. Nothing in this class
	 * sets it back to 0, so later full reloads, such as after the browser returns, run without the
	 * dialog.
	 */
	private int loadNum = 0;
	// -1: full reload, 1: pull down (newer items), 2: pull up (older items)
	int refreshFlag = -1;
	private int pageSize = 10;
	/**
	 * Timestamp cursor sent with every request. It is 0 when there is no anchor item, as on the
	 * first load or when the adapter is empty.
	 */
	long dt = 0;
	
	private static final int GOTODETAIL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.questionnaire_list);
		initView();
		initData();
	}
	
	private void initView(){
		backImg = (ImageView)findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		
		rewardRecordBtn = (Button) findViewById(R.id.questionnaire_reward_record_btn);
		rewardRecordBtn.setOnClickListener(this);
		
		llQuestionnaireEmpty = (LinearLayout) findViewById(R.id.llQuestionnaireEmpty);
		llQuestionnaireEmpty = (LinearLayout) findViewById(R.id.llQuestionnaireEmpty);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.questionnaire_listview);
		// Enables both pull directions, and each direction gets its own callback below.
		pullListView.setMode(Mode.BOTH);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 2;
				// Older items are requested relative to the last row's dt. If the list is empty,
				// dt falls back to 0.
				dt = adapter.getLastItem() != null ? adapter.getLastItem().getDt() : 0;
				initData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 1;
				// Newer items are requested relative to the first row's dt.
				dt = adapter.getFirstItem() != null ? adapter.getFirstItem().getDt() : 0;
				initData();
			}
		});
		listView = pullListView.getRefreshableView();
		adapter = new QuestionnaireListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not an adapter row in this ListView, so row n maps to adapter item
				// n - 1. For example, tapping row 3 opens item 2.
				if(position > 0){
					QuestionnaireBean qb = adapter.getItem(position - 1);
					if(qb != null && qb.getUrl() != null && !"".equals(qb.getUrl())){
						// Only status 1 items respond to a tap; taps on any other status do
						// nothing.
						if(qb.getStatus() == 1){
							Intent intent = new Intent(getApplicationContext(),BrowserActivity.class);
							// The query string begins with "?" and is appended to the stored URL
							// as is. The role field is inherited from the base activity.
							String questionUrl = qb.getUrl() 
								+ "?CityId=" + role.getAreaAbb() 
								+ "&UserId=" + role.getUserId() 
								+ "&RoleType=" + role.getUserType() 
								+ "&Session=" + BaseApplication.getSession()
								+ "&status=" +qb.getStatus();
							
							intent.putExtra("url", questionUrl);
							// Started for a result so onActivityResult can reload the list once
							// the browser closes, whatever result code it returns.
							startActivityForResult(intent, GOTODETAIL);
						}
					}
				}
			}
		});
		
		
		
	}
	
	final void initData() {
		if (refreshFlag == -1 && loadNum == 0) {
			DialogUtil.showProgressDialog(this, "数据加载中……");
			loadNum = 1;
		}
		// A full reload (-1) is sent as type 1, the same request type as a pull-down, but with
		// whatever dt is current.
		HomeRequestApi.getInstance().getQuestionnaireList(this,this, dt, (refreshFlag >= 0 ? refreshFlag : 1),pageSize);
	}
	
	@Override
	public void onGetResult(String method, String result, JSONObject jo,int status) {
		try {
			// Both spinners are closed before anything else, so every path stops them, including
			// parse errors caught below.
			pullListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			// A status of 1 or a missing JSON body counts as failure. The empty view is shown even
			// if the list already holds items.
			if (status == 1 || jo == null) {
				UIUtil.showToast(mContext, "请求失败!");
				llQuestionnaireEmpty.setVisibility(View.VISIBLE);
			} else {
				// Only responses carrying this result code touch the list; any other code leaves
				// the adapter unchanged.
				if("100712".equals(result)){
					QuestionnaireList list = JsonUtil.parseObject(jo.toString(), QuestionnaireList.class);
					List<QuestionnaireBean> questionnaires = list.getItems();
					// The branch follows the flag set by whichever action started the request.
					if (refreshFlag == -1) {
						adapter.clear();
						if (questionnaires != null && questionnaires.size() > 0) {
							adapter.appendToList(questionnaires);
						}
					} else if (refreshFlag == 1) {
						adapter.appendToTopList(questionnaires);
					} else if (refreshFlag == 2) {
						if (questionnaires != null && questionnaires.size() > 0) {
							adapter.appendToList(questionnaires);
						}
					}
					// Visibility follows the merged count, so a pull that returns nothing still
					// keeps the existing rows visible.
					if(adapter.getCount() > 0){
						llQuestionnaireEmpty.setVisibility(View.GONE);
					}else{
						llQuestionnaireEmpty.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any exception, for example from parsing, is only logged. The spinners were already
			// closed above.
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (id == R.id.questionnaire_reward_record_btn) {
			Intent intent = new Intent(this, RewardRecordListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case GOTODETAIL:
			// Resetting the flag to -1 and dt to 0 makes onGetResult clear the adapter before
			// refilling it.
			refreshFlag = -1;
			dt = 0;
			initData();
			break;
		default:
			break;
		}
		
	}
	
}
