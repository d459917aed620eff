/*
 * Shows the user's replies in a pull-to-refresh list backed by a LinkedList and
 * SchoolDynamicAdapter, with pages fetched through HomeschooleRequestApi and cached in
 * HomeschooleDBHelper. flagInt records whether the pending request is the first load, a pull-down
 * or a pull-up. getSchoolDynamic picks the dt anchor from flagInt, and onGetResult uses it to
 * replace, prepend or append the returned items before sorting newest first. Typing in the search
 * header replaces the rows with local database matches and disables pulling until the field is
 * cleared. Tapping a row opens SquareCommentDetailActivity for a result, and a returned delete or
 * praise flag removes or replaces that row.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.circle.square.SquareCommentDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复界面
 *
 */
public class MyReplyActivity extends XXTBaseActivity
        implements OnClickListener, OnItemClickListener,IApiCallBack {
	/**
	 * Pull-to-refresh wrapper; lv is its inner ListView, which holds the search header and the
	 * rows.
	 */
	PullToRefreshListView listview;
	private ListView lv;
	SchoolDynamicAdapter adapter;
	/**
	 * Rows shown by the adapter, kept newest first by dt; both the network callback and the search
	 * watcher rewrite this list in place and then notify the adapter.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize = 15;
	/**
	 * Row last opened in the detail screen, kept so onActivityResult can locate it with remove and
	 * indexOf, which match by CampusNews equals.
	 */
	CampusNews clickedNews;
	// -1: 首次加载, 0: 下拉刷新, 1: 上拉加载
	int flagInt = -1;
	Context context;
	EditText searchEt;
	View headerView;
	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying it
	 * together with RESULT_OK.
	 */
	private static int DELETECODE = 100;
	private int type = 0;
	/**
	 * Circle sent with each list request; fromtype 1 selects 9, and any other value leaves 6.
	 */
	private int circleId = 6;
	TextView tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_reply_activity);
		context = this;
		initView();
		initOnItemClickListener();
		// Read before the first request because getSchoolDynamic sends circleId.
		type = getIntent().getIntExtra("fromtype", 0);
		if (type == 1) {
			circleId = 9;
		} else if (type == 2) {
			circleId = 6;
		}
		// flagInt is still -1 here, so this is the first load, with a progress dialog and anchor
		// "0".
		getSchoolDynamic(1);
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 获得更新时间
				String formatDate = null;
				try {
					formatDate = new UpdatedTimeUtil(MyReplyActivity.this)
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The stored time is saved after the request is sent, so the label shows when the
				// previous pull-down started.
				if (formatDate != null && !"".equals(formatDate)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + formatDate);
				}
				// Set before the request so getSchoolDynamic anchors on the newest row and
				// onGetResult prepends the results.
				flagInt = 0;
				getSchoolDynamic(1);
				new UpdatedTimeUtil(MyReplyActivity.this) // 保存更新的时间
						.saveUpdateTime(DateUtil
								.getDynamicFormateDate(DateUtil
										.dateToString(DateUtil.getDate(Long
												.parseLong(System
														.currentTimeMillis()
														+ "")))));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Page 2 is always requested; the anchor is the oldest row's dt, chosen in
				// getSchoolDynamic.
				flagInt = 1;
				getSchoolDynamic(2);

			}
		});
	}

	private void initView() {

		headerView = getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);
		tip=(TextView)headerView.findViewById(R.id.tv_tip);
		tip.setVisibility(View.GONE);
		lv = listview.getRefreshableView();
		// The header is added as not selectable and shifts row positions, which onItemClick
		// subtracts.
		lv.addHeaderView(headerView, null, false);
		adapter = new SchoolDynamicAdapter(context, linkedList, 1);
		lv.setAdapter(adapter);
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		// BOTH enables pull-down and pull-up; the search watcher switches to DISABLED while the
		// field has text.
		listview.setMode(Mode.BOTH);

		findViewById(R.id.btn_back).setOnClickListener(this);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves an empty field it gets the search_et_bg_s background; in every
				// other case it gets search_et_bg_n.
				if (!hasFocus) {
					if (!"".equals(searchEt.getText().toString())) {
						searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
					} else {
						searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
					}
				} else {
					searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
				}
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Search reads only the local cache: non-empty text queries matching rows, and
				// empty text reloads every cached row, so clearing the field restores the cached
				// list.
				String inputString = s.toString();
				List<CampusNews> temp = new ArrayList<CampusNews>();
				try {
					List<CampusNews> list;
					if (!"".equals(inputString)) {
						list = HomeschooleDBHelper.getInstance(context)
								.searchCampusNews(
                                        inputString);
					} else {
						list = HomeschooleDBHelper.getInstance(context)
								.queryCampusNews();
					}
					for (CampusNews campusNews : list) {
						// Only circle id 6 is kept because onGetResult stamps 6 on every fetched
						// item before caching, whatever circleId was requested.
						if (campusNews.getCircleId() == 6) {
							temp.add(campusNews);
						}
					}
					linkedList.clear();
					linkedList.addAll(temp);
					// Newest first by dt, with ties broken by userName; dt must parse as a long,
					// or the sort throws NumberFormatException. Example: dt 200 against 100 gives
					// -1, so 200 comes first.
					Collections.sort(linkedList, new Comparator<CampusNews>() {
                        @Override
                        public int compare(CampusNews o1, CampusNews o2) {
                            return Long.parseLong(o1.getDt()) > Long
                                    .parseLong(o2.getDt()) ? -1 : Long
                                    .parseLong(o1.getDt()) < Long.parseLong(o2
                                    .getDt()) ? 1 : o1.getUserName()
                                    .compareTo(o2.getUserName());
                        }
                    });
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// While text is present pulling is disabled, so network pages are not merged into
				// filtered rows.
				if (!"".equals(inputString)) {

					listview.setMode(Mode.DISABLED);

				} else {
					listview.setMode(Mode.BOTH);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getId();
		Intent intent = new Intent(this, SquareCommentDetailActivity.class);
		// The list's pull header and search header come first, so rows map to linkedList after
		// the header count.
		clickedNews = linkedList.get(position - lv.getHeaderViewsCount());
		LogUtil.showLog("MYReplyAcitvity", "1   campusNews123: " + clickedNews);
		intent.putExtra("CampusNews", clickedNews);
		// The detail screen's answer arrives in onActivityResult under DELETECODE.
		startActivityForResult(intent, DELETECODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE && resultCode == RESULT_OK) {
			// Expects a "flag" extra of "delete" or "praise"; any other value changes nothing.
			String flag = data.getStringExtra("flag");
			if (flag.equals("delete")) {
				linkedList.remove(clickedNews);
				adapter.notifyDataSetChanged();
			} else if ("praise".equals(flag)) {

				int index = linkedList.indexOf(clickedNews);
				CampusNews returnedNews = (CampusNews) data
						.getSerializableExtra("campusNews");
				LogUtil.showLog("MYReplyAcitvity", "index :" + index + ",c:"
						+ returnedNews);
				// Replaces the clicked item in place with the updated copy: insert at index shifts
				// the old one to index + 1, which is then removed. If clickedNews is no longer
				// in the list, index is -1 and add throws.
				linkedList.add(index, returnedNews);
				linkedList.remove(index + 1);
				adapter.notifyDataSetChanged();
			}
		}

	}


	/**
	 * 按当前刷新状态请求列表
	 * 
	 * @param pageIndex 页码
	 */
	final void getSchoolDynamic(int pageIndex) {
		// First load always sends anchor "0" and shows a cancelable progress dialog.
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(MyReplyActivity.this, "正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, pageIndex, 0, circleId, 0, BaseApplication.getRole().getClassId(), MyReplyActivity.this);
		} else if (flagInt == 0) {
			// Pull-down anchors on index 0, the newest row, since the list is kept newest first;
			// with no rows it repeats the first-load request with a dialog.
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(this,
						linkedList.get(0).getDt(), pageSize, pageIndex, 0,
						circleId, 0, BaseApplication.getRole().getClassId(), this);
			} else {
				DialogUtil.showProgressDialog(MyReplyActivity.this,
						"获取回复我的列表中，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(this, "0",
						pageSize, pageIndex, 0, circleId, 0, BaseApplication.getRole()
								.getClassId(), this);
			}
		} else if (flagInt == 1) {
			// Pull-up anchors on the last, oldest row; with no rows nothing is sent, so the
			// refresh is ended here because no callback will follow.
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						this,
						linkedList.get(linkedList.size() - 1).getDt(),
						pageSize, pageIndex, 0, circleId, 0, BaseApplication
								.getRole().getClassId(), this);
			} else {
				Toast.makeText(this, "没有回复", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}
		}

	}

	@Override
	public void onGetResult(String url, String flag, JSONObject data,int requestType) {

		// Closed for every outcome, including pull requests that never opened a dialog.
		DialogUtil.closeProgressDialog();
		// requestType 1 is handled like a null body, as a network failure.
		if (requestType == 1|| data == null) {
			Toast.makeText(MyReplyActivity.this, "网络连接出错，请重试...",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The server msg is shown on every parsed reply, and a state other than 1 stops
				// here; if state or msg is missing, the JSONException is ignored and parsing goes
				// on.
				int state = data.getInt("state");
				String msg = data.getString("msg");
				ToastUtil.showToast(MyReplyActivity.this, msg);
				if (state != 1) {
					listview.onRefreshComplete();
					return;
				}
			} catch (JSONException e) {
			}
			CampusList campusList = JsonUtil.parseObject(data.toString(),
					CampusList.class);
			// A reply without items ends the refresh and leaves the rows unchanged.
			if (campusList == null || campusList.getItems() == null) {
				listview.onRefreshComplete();
				return;
			}
			try {
				for (CampusNews cNews : campusList.getItems()) {
					// Every item gets circle id 6 before caching so the search watcher's filter
					// finds it; cache errors are only printed and the list is still updated.
					cNews.setCircleId(6);
				}
				HomeschooleDBHelper dbHelper = HomeschooleDBHelper
						.getInstance(context);
				dbHelper.insertCampusList(campusList);
				List<CampusNews> temp = new ArrayList<CampusNews>();
				List<CampusNews> list = dbHelper.queryCampusNews();
				for (CampusNews campusNews : list) {
					if (campusNews.getCircleId() == 6) {
						temp.add(campusNews);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			// The list is updated from the response items themselves, not from the cache.
			Collection<CampusNews> temp = campusList.getItems();

			// First load replaces all rows and shows the no-data image when the reply held none.
			if (flagInt == -1) {
				linkedList.clear();
				linkedList.addAll(campusList.getItems());
				// The adapter is set again on the first load; later refreshes reuse it. A refresh
				// result arriving before the first load succeeded uses the one set in initView.
				adapter = new SchoolDynamicAdapter(context, linkedList, 1);
				lv.setAdapter(adapter);
				if (linkedList.size() > 0) {
					findViewById(R.id.iv_no_data).setVisibility(View.GONE);
				} else {
					findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
				}
			}

			// Each item is pushed to the front in iteration order, so items [a, b, c] end up as c,
			// b, a ahead of the old rows; the sort below restores newest-first order.
			if (flagInt == 0 && temp.size() > 0) {
				Iterator<CampusNews> iterator = temp.iterator();

				for (int i = temp.size() - 1; i >= 0; i--) {
					linkedList.addFirst(iterator.next());
				}
			}
			// Older rows from a pull-up are appended at the end.
			if (flagInt == 1 && temp.size() > 0) {
				linkedList.addAll(temp);
			}
			// The count comes from this reply's circleUsers.
			tip.setText("今天有"+campusList.getCircleUsers()+"位老师、家长在讨论话题");
			adapter.notifyDataSetChanged();
		}
		// Runs after the error toast and after a successful merge, but not after the early
		// returns; the ordering matches the search watcher's.
		Collections.sort(linkedList, new Comparator<CampusNews>() {
			public int compare(CampusNews o1, CampusNews o2) {

				return Long.parseLong(o1.getDt()) > Long.parseLong(o2.getDt()) ? -1
						: Long.parseLong(o1.getDt()) < Long.parseLong(o2.getDt()) ? 1
								: o1.getUserName().compareTo(o2.getUserName());

			}
		});
		// Ends the pull animation for every path that reaches here.
		listview.onRefreshComplete();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btn_back) {
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any progress dialog still open when the activity stops.
		DialogUtil.closeProgressDialog();
	}
}
