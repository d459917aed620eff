/*
 * Shows the user's answered questions in a pull-to-refresh list, ten rows per page, and opens the
 * detail screen for a tapped row. initdata and pull-down call getCustomQuestionList with
 * PULL_REFRESH, which resets pageId to 1; pull-up uses PUSH_MORE, which raises pageId first. The
 * action is kept in refreshAction so that onGetResult knows whether to clear the adapter and
 * linkedList before adding the rows whose isAnswer is 1.
 */
package cn.teltaren.xxt.ui.customservice.GZ;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.GZMyCustomQuestionBean;
import cn.teltaren.xxt.bean.GZMyCustomQuestionListBean;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.customservice.adapter.GZMyCustomQuestionMsgAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 自定义问题-回复
 */
public class GZCustomQuestionMsgActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private TextView mTitleTv;
	private ImageView back;
	private PullToRefreshListView mRefreshListView;
	private ListView pullListView;
	private static final int PULL_REFRESH = 1;
	private static final int PUSH_MORE = 2;
	/**
	 * Collects every kept row across all pages loaded so far and is emptied when a pull-down
	 * result arrives.
	 */
	private ArrayList<GZMyCustomQuestionListBean> linkedList = new ArrayList<GZMyCustomQuestionListBean>();
	GZMyCustomQuestionMsgAdapter adapter;
	private final int pageSize = 10;
	private int pageId = 1;
	/**
	 * Stays -1 until the first request and is set on each request, so onGetResult reads the action
	 * of the most recent call.
	 */
	private int refreshAction = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gzcustom_question_msg);
		initview();
		initdata();
	}

	private void initview() {

		back = (ImageView) findViewById(R.id.custom_question_list_btn_back);
		mTitleTv = (TextView) findViewById(R.id.custom_question_list_title);
		back.setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.custom_question_list);
		// BOTH turns on pull-down refresh and pull-up load-more.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCustomQuestionList(PULL_REFRESH);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCustomQuestionList(PUSH_MORE);

			}
		});
		pullListView = mRefreshListView.getRefreshableView();
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				GZMyCustomQuestionListBean question = adapter.getItem(position-1);
				// Rows with any other isAnswer value ignore taps; onGetResult already keeps only
				// rows with 1.
				if (question.getIsAnswer()==1) {
					Bundle bundle = new Bundle();
					bundle.putInt("questionType", 2);
					bundle.putInt("questionId", question.getId());
					IntentProjectUtil.startActivityByActionName(GZCustomQuestionMsgActivity.this, IntentStaticString.GZCustomQuestionDetailsActivity, bundle);
				}
			}
		});
		adapter = new GZMyCustomQuestionMsgAdapter(this);
		// linkedList is still empty here, so the adapter starts with no rows.
		adapter.appendToList(linkedList);
		pullListView.setAdapter(adapter);
       
		mTitleTv.setText("消息");
	} 

	private void initdata() {
		getCustomQuestionList(PULL_REFRESH);

	}

	final void getCustomQuestionList(int action) {
		showDialog("正在查询列表，请稍候...");
		// The progress dialog can be dismissed by the user while the request is in flight.
		DialogUtil.setDialogCancelable(true);
		if (action == PULL_REFRESH) {
			// A refresh always restarts paging, so the next pull-up asks for page 2.
			pageId = 1;
			refreshAction = PULL_REFRESH;
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> pagemap = new HashMap<String, Object>();
			pagemap.put("pageId", pageId);
			pagemap.put("pageSize", pageSize);
            map.put("page", pagemap);
            // The request asks for answered questions, and onGetResult checks isAnswer again on
            // each returned row.
            map.put("isAnswer", 1);
			SettingApi.getInstance().getMyQuestions(this,
					map, this);
		} else if (action == PUSH_MORE) {
			refreshAction = PUSH_MORE;
			// pageId is raised before the request is built, so successive pull-ups after a refresh
			// ask for pages 2, 3, 4 and so on.
			pageId++;
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> pagemap = new HashMap<String, Object>();
			pagemap.put("pageId", pageId);
			pagemap.put("pageSize", pageSize);
			map.put("page", pagemap);
			map.put("isAnswer", 1);
			SettingApi.getInstance().getMyQuestions(this,
					map, this);
		}
	}

	@Override
	public void onGetResult(String classType, String tipMessage,
			JSONObject strJSON, int resultCode) {
		if (mRefreshListView != null) {
			// The refresh indicator is stopped for every result, failures included, so the list
			// never stays stuck in its loading state.
			mRefreshListView.onRefreshComplete();
		}
		closeDialog();
		// A resultCode of 1 or a null response shows the request-failed toast and leaves the list
		// as it was.
		if (resultCode != 1 && strJSON != null) {
			try {
				// Both state 1 and cmd 11002 are required; if either key is missing, getInt throws
				// the JSONException caught below and nothing is updated.
				if (strJSON.getInt("state") == 1 && strJSON.getInt("cmd") == 11002) {
					GZMyCustomQuestionBean myQuestionListData = JsonUtil.parseObject(strJSON.toString(), GZMyCustomQuestionBean.class);
					ArrayList<GZMyCustomQuestionListBean> pageRows = new ArrayList<GZMyCustomQuestionListBean>();
					if (refreshAction == PULL_REFRESH) {
						// Only a pull-down replaces the content; a pull-up result is added below
						// the existing rows.
						adapter.clear();
						linkedList.clear();

					}
					if ((myQuestionListData != null
							&& myQuestionListData.getList() != null && myQuestionListData
							.getList().size() > 0)
							) {
						for (GZMyCustomQuestionListBean question : myQuestionListData.getList()) {
							if (question.getIsAnswer()==1) {
								linkedList.add(question);
								pageRows.add(question);
							}
						}
					}
					// linkedList holds every kept row; the adapter receives only this page's rows.
					adapter.appendToList(pageRows);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showToast(this, R.string.toast_request_fail);

		}
	
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.custom_question_list_btn_back) {
			// Back is the only click this listener handles.
			this.onBackPressed();
		}

	}

}
