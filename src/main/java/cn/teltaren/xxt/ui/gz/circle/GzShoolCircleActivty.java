/*
 * Shows one circle's posts (circle id 1) in a pull-to-refresh list that can be paged from both
 * ends. The title comes from the launching intent's "title" extra. onCreate builds the views and
 * the adapter, then loads the first page. The shared pullType field tells getDynamicList which
 * cursor to send and tells DynamicCallBack whether to replace or extend the list. Results from the
 * create-topic and detail screens update the list, and the number of topics created is handed back
 * to the caller when the screen closes.
 */
package cn.teltaren.xxt.ui.gz.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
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
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.GZSchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 校园圈
 * 
 */
public class GzShoolCircleActivty extends XXTBaseActivity {
	/**
	 * Sent both to the adapter and to every request and screen launched from here, so all of them
	 * refer to the same circle.
	 */
	int circleId = 1;
	private PullToRefreshListView pullToRefreshListView;
	private boolean isFirst = true;
	GZSchoolDynamicAdapter gzSchoolDynamicAdapter;
	private ListView listView;
	/**
	 * Request codes that onActivityResult uses to tell a detail-screen return from a create-topic
	 * return.
	 */
	static int DELETECODE = 100;
	static int SENDCODE = 101;
	private TextView title;
	private ImageView rightIv;
	String titleStr;
	private Display screenDesplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_school_circle_activity);
		screenDesplay = this.getWindowManager().getDefaultDisplay();
		// initView must run before init, because init writes to title, rightIv and listView, which
		// stay null until initView has looked them up.
		initView();
		init();
		initOnClickListener();
		getDynamicList();
	}

	/**
	 * Page size for every list request; pull-up pages use the last loaded item as their cursor.
	 */
	private int pageSize = 15;

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("title")) {
			titleStr = bundle.getString("title");
		}
		title.setText(titleStr);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(R.drawable.create_topic_icon);
		gzSchoolDynamicAdapter = new GZSchoolDynamicAdapter(this, circleId,
				false, screenDesplay);
		gzSchoolDynamicAdapter.setDetailTitle(titleStr);
		listView.setAdapter(gzSchoolDynamicAdapter);
	}

	private void initOnClickListener() {
		rightIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("circleId", circleId);
				IntentProjectUtil.startActivityByActionNameForResult(
						GzShoolCircleActivty.this,
						IntentStaticString.GzCreateTopicActivityStr, SENDCODE,
						bundle);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list view's positions sit one above the adapter's indices here, so tapped
				// position 1 reads adapter item 0.
				campusNews = (CampusNews) gzSchoolDynamicAdapter
						.getItem(position - 1);
				if (campusNews == null) {
					return;
				}
				// circleId 为 -99999 的条目不进入详情
				if (campusNews.getCircleId() == -99999) {
					return;
				}
				// Attaches a circle descriptor with id 1 and the screen title to the post, so the
				// detail screen gets the circle's name along with the post.
				SquareBean bean = new SquareBean();
				bean.setId(1l);
				bean.setName(titleStr);
				campusNews.setTopicCircle(bean);
				Intent intent = new Intent(GzShoolCircleActivty.this,
						TopicDetailActivity.class);
				intent.putExtra("circleId", circleId);
				intent.putExtra("bean", campusNews);
				startActivityForResult(intent, DELETECODE);
			}
		});
	}

	CampusNews campusNews;

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.school_cirlce_listview);
		// BOTH turns on the pull-down and the pull-up gestures, which map to pullType 1 and 2
		// below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		title = (TextView) findViewById(R.id.gz_my_circle_middle_tv);
		rightIv = (ImageView) findViewById(R.id.gz_my_circle_right_iv);
		listView = pullToRefreshListView.getRefreshableView();

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pullType = 1;
						getDynamicList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pullType = 2;
						getDynamicList();
					}
				});

	}

	/**
	 * 0 is the initial load, 1 is pull-down (reload from the newest), 2 is pull-up (append older
	 * items). It is read again when the response arrives, so a new pull changes how an earlier
	 * reply is merged.
	 */
	int pullType = 0;

	/**
	 * 设置返回结果
	 */
	private void setResultForBack() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("addCount", addCount);
		intent.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void back(View v) {
		setResultForBack();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultForBack();
			this.finish();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private int addCount = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SENDCODE) {
				// Each successful post counts once and triggers a full reload, so the new topic
				// shows at the top.
				addCount++;
				pullType = 1;
				getDynamicList();
			} else if (requestCode == DELETECODE) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					CampusNews campusNews = null;
					if (bundle.containsKey("bean")) {
						campusNews = (CampusNews) bundle.getSerializable("bean");
					}
					if (campusNews == null) {
						return;
					}
					// The detail screen returns "type" 2 with the edited post, which replaces the
					// item with the same id in place.
					if (type == 2) {
						// 编辑
						List<CampusNews> campusList = gzSchoolDynamicAdapter
								.getList();
						for (int i = 0; i < campusList.size(); i++) {
							if (campusList.get(i).getId() == campusNews.getId()) {
								gzSchoolDynamicAdapter.getList().set(i,
										campusNews);
								gzSchoolDynamicAdapter.notifyDataSetChanged();
								break;
							}
						}
					} else if (type == 1) {
						// 删除
						for (CampusNews news : gzSchoolDynamicAdapter.getList()) {
							if (news.getId() == campusNews.getId()) {
								gzSchoolDynamicAdapter.getList().remove(news);
								gzSchoolDynamicAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 动态列表
	 */
	final void getDynamicList() {
		// The defaults "0" and 0 ask for the newest page; only pull-up replaces them with the last
		// item's cursor.
		String dts = "0";
		long lastUpdateTime = 0;
		if (isFirst && pullType == 0) {
			// 第一次进入时
			DialogUtil.showProgressDialog(this, "加载中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		} else {
			if (pullType == 1) {
				// 下拉刷新

			} else if (pullType == 2) {
				// 上啦刷新
				if (gzSchoolDynamicAdapter.isEmpty()
						|| gzSchoolDynamicAdapter.getLastItem() == null) {
					UIUtil.showToast(this, "没有数据");
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				dts = gzSchoolDynamicAdapter.getLastItem().getDt();
				lastUpdateTime = gzSchoolDynamicAdapter.getLastItem()
						.getLastUpdateTime();
			}

		}

		// The fifth argument passes pullType through, and the four literal zeros are passed
		// unchanged to the request API.
		HomeschooleRequestApi.getInstance().gzHomeschooleList(this, dts,
				lastUpdateTime, pageSize, pullType, 0, circleId, 0, 0, 0,
				new DynamicCallBack());
	}

	/**
	 * Handles every list response. It closes the progress dialog, drops items whose status is 2,
	 * then merges the rest as pullType says.
	 */
	class DynamicCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String requestUrl, String errorCode,
				JSONObject response, int status) {
			DialogUtil.closeProgressDialog();
			// status 1 or a missing body counts as a network failure. The list is only redrawn,
			// with its current contents kept.
			if (status == 1 || response == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				GzShoolCircleActivty.this.gzSchoolDynamicAdapter
						.notifyDataSetChanged();
			} else {
				CampusList items = JsonUtil.parseObject(response.toString(),
						CampusList.class);
				if (items == null || items.getItems() == null) {
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter
							.notifyDataSetChanged();
					GzShoolCircleActivty.this.pullToRefreshListView
							.onRefreshComplete();
					return;
				}
				Collection<CampusNews> mList = items.getItems();
				List<CampusNews> templist = new ArrayList<CampusNews>();
				// Items with status 2 are first collected and then removed with removeAll, so the
				// collection is never changed while it is being iterated.
				for (CampusNews temp : mList) {
					if (temp.getStatus() == 2) {
						templist.add(temp);
					}
				}
				mList.removeAll(templist);
				templist.clear();

				List<CampusNews> courses = new ArrayList<CampusNews>();
				courses.addAll(mList);
				// Types 0 and 1 both clear the adapter before adding the new page, while type 2
				// adds it after the current items.
				if (pullType == 0) {
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter.clear();
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter
							.appendToList(courses);
				} else if (pullType == 1) {
					// 下拉刷新
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter.clear();
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter
							.appendToList(courses);
				} else if (pullType == 2) {
					// 上啦刷新
					GzShoolCircleActivty.this.gzSchoolDynamicAdapter
							.appendToList(courses);
				}
				GzShoolCircleActivty.this.gzSchoolDynamicAdapter
						.notifyDataSetChanged();
			}
			// Runs on both the failure path and the success path, so the pull indicator is always
			// closed once a reply arrives.
			pullToRefreshListView.onRefreshComplete();

		}

	}
}
