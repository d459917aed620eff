/*
 * Shows a class's campus news in a pull-to-refresh list, with a search header above it. On view
 * creation it first fills linkedList from the local database, keeping items whose circleId is 1.
 * It then asks HomeschooleRequestApi for the newest page and passes itself as the callback.
 * flagInt, which is set by pull-down, pull-up, the broadcast receiver and onResume, chooses both
 * the request cursor and how onGetResult merges the reply. Search text filters database rows in
 * place. Tapping a row opens CommentDetailActivity, and its result removes or replaces the opened
 * entry.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GDSchoolDynamicFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener, IApiCallBack {
	/**
	 * Merge mode for the next request and reply: -1 shows the progress dialog and rebuilds the
	 * adapter, 0 replaces the list with the newest page, and 1 appends the page after the last
	 * row. Nothing here sets it back to -1.
	 */
	int flagInt = -1;
	SchoolDynamicAdapter adapter;
	/**
	 * The list handed to each SchoolDynamicAdapter built here. It is changed in place, so each
	 * change is followed by notifyDataSetChanged.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	/**
	 * Rows asked for in each request.
	 */
	private int pageSize = 15;
	private Context context;
	private String pageName = "";
	private ListView lv;
	private ImageView noDataImg;
	PullToRefreshListView listview;
	EditText searchEt;
	private LinearLayout llDynamicEmpty;
	/**
	 * Read in onResume, where 0 triggers a refresh of the newest page. It is then reset to -1, so
	 * a later resume does not refresh again unless it is set to 0 once more.
	 */
	public static int isRefreshData = -1;
	TextView tip;
	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private static int DELETECODE = 100;
	/**
	 * Entry opened by the last row tap, located again by equality when the result comes back.
	 */
	CampusNews campusNews;
	View headerView;
	private IntentFilter intentFilter;
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * Sent with every list request.
	 */
	private int classId;
	
	public GDSchoolDynamicFragment(){}


	public GDSchoolDynamicFragment(int classId) {
		super();
		this.classId = classId;
		// Kept in the arguments, so a fragment the system recreates through the empty constructor
		// reads it back in onCreate.
		Bundle args = new Bundle();
		args.putInt("classId", classId);
		setArguments(args);
	}


	/**
	 * Created in initView, which onCreateView reaches before onResume posts to it.
	 */
	private Handler mHandler;
	/**
	 * Deferred reload posted from onResume and removed in onPause. It reuses whatever flagInt is
	 * current, so with -1 it shows and requests again, then closes the dialog at once.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getSchoolDynamic(1);
			DialogUtil.closeProgressDialog();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			classId = getArguments().getInt("classId");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers a fresh receiver on each resume. onPause unregisters it, so broadcasts reload
		// the list only while the fragment is resumed.
		initBroadcastReceiver();
		// With 0 this requests now, and the runnable posted below requests again with the same
		// flagInt 300 ms later.
		if (GDSchoolDynamicFragment.isRefreshData == 0) {
			flagInt = 0;
			getSchoolDynamic(1);
		}
		GDSchoolDynamicFragment.isRefreshData = -1;
		LogUtil.showLog("[app]", "延迟加载");
		mHandler.postDelayed(runnable, 300);// 延迟加载
	}

	@Override
	public void onPause() {
		super.onPause();
		// The reload posted in onResume is posted again on the next resume.
		mHandler.removeCallbacks(runnable);
		if (broadcastReceiver != null) {
			UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(
					broadcastReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_dynamic, null);
		context = view.getContext();
		// Order matters: initView creates the views and mHandler, init shows cached database rows
		// and sets the adapter, and only then does the network request (flagInt -1) open the
		// dialog.
		initView(view);
		init();
		initOnItemClickListener();
		getSchoolDynamic(1);
		return view;
	}

	private void init() {
		// Added before setAdapter, which older ListView versions require. It also shifts row
		// positions, as handled in onItemClick.
		lv.addHeaderView(headerView);
		List<CampusNews> sendingItem = new ArrayList<CampusNews>();
		CampusList camp = null;
		try {
			HomeschooleDBHelper db = HomeschooleDBHelper.getInstance(context);
			camp = db.queryCampusList();
			List<CampusNews> dynamics = db.queryCampusNews();
			for (CampusNews cs : dynamics) {
				// Only circle 1 entries are listed, the same rule the search filter uses.
				if (cs.getCircleId() == 1) {
					sendingItem.add(cs);
				}

			}
			linkedList.clear();
			linkedList.addAll(sendingItem);
			// The third adapter argument is 2 for the package "cn.teltaren.xxt" and 1 for every other
			// package.
			if ("cn.teltaren.xxt".equals(pageName)) {
				adapter = new SchoolDynamicAdapter(context, linkedList, 2);
			} else {
				adapter = new SchoolDynamicAdapter(context, linkedList, 1);

			}

			lv.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
			if ("cn.teltaren.xxt".equals(pageName)) {
				adapter = new SchoolDynamicAdapter(context, linkedList, 2);
			} else {
				adapter = new SchoolDynamicAdapter(context, linkedList, 1);

			}

			lv.setAdapter(adapter);
		}
		// camp stays null when the database query failed, and the tip then keeps its layout state.
		if (camp != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + camp.getCircleUsers() + "位老师、家长在讨论话题");
		}

	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String lastupdateTime = null;
				try {
					lastupdateTime = new UpdatedTimeUtil(getActivity())
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label shows the time saved by the previous pull-down. The current time is
				// saved after the request is sent, ready for the next pull.
				if (!(lastupdateTime == null || "".equals(lastupdateTime))) {
					listview.setLastUpdatedLabel("最近刷新时间:"
							+ lastupdateTime);
				}
				flagInt = 0;
				getSchoolDynamic(1);
				new UpdatedTimeUtil(getActivity())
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
				// Pull-up sends type 2 and pages from the dt of the last row.
				flagInt = 1;
				getSchoolDynamic(2);
			}

		});
	}

	private void initView(View view) {
		mHandler = new Handler(Looper.getMainLooper());
		// Config package name, compared with fixed package strings to pick the adapter's third
		// argument and the empty-state views.
		pageName = ShareData.getInstance().getConfigRead().getPkName();
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_edit, null);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		llDynamicEmpty = (LinearLayout) view.findViewById(R.id.llDynamicEmpty);
		lv = listview.getRefreshableView();
		noDataImg = (ImageView) view.findViewById(R.id.iv_show);
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		// BOTH enables pull-down refresh and pull-up paging.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Background rule: focused uses _n, unfocused with text uses _n, and unfocused and
				// empty uses _s.
				if (!hasFocus) { // 没有获得焦点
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
				String filterStr = s.toString();
				List<CampusNews> news = new ArrayList<CampusNews>();
				try {
					List<CampusNews> dbSearch;
					// Empty text reloads every cached row, and any other text runs the database
					// search.
					if (!"".equals(filterStr)) {
						dbSearch = HomeschooleDBHelper.getInstance(
								GDSchoolDynamicFragment.this.getActivity())
								.searchCampusNews(filterStr);
					} else {
						dbSearch = HomeschooleDBHelper.getInstance(
								GDSchoolDynamicFragment.this.getActivity())
								.queryCampusNews();
					}
					for (CampusNews camp : dbSearch) {
						if (camp.getCircleId() == 1) {
							news.add(camp);
						}
					}
					linkedList.clear();
					linkedList.addAll(news);
					// Same ordering as the comparator field. Every dt must parse as a long. For
					// example, dt 200 sorts before dt 100, and equal dts order by userName
					// ascending.
					Collections.sort(linkedList, new Comparator<CampusNews>() {

						@Override
						public int compare(CampusNews lhs, CampusNews rhs) {
							if (Long.parseLong(lhs.getDt()) > Long
									.parseLong(rhs.getDt())) {
								return -1;
							} else if (Long.parseLong(lhs.getDt()) < Long
									.parseLong(rhs.getDt())) {
								return 1;
							}
							return (lhs.getUserName()
									.compareTo(rhs.getUserName()));

						}

					});
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Pulling is disabled while a filter is typed, and both modes come back once the
				// text is cleared.
				if (!"".equals(filterStr)) {
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {

					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getId();
		Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
		// The list's pull header and the search header added in init come first, so rows map to
		// linkedList after the header count. campusNews is kept so that onActivityResult can find
		// the item that was opened.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());// 因为listView添加头View的缘故
		intent.putExtra("CampusNews", campusNews);
		startActivityForResult(intent, DELETECODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE) {
			getActivity();
			// For RESULT_OK, data must carry a non-null "flag" extra, because flag.equals is
			// called on it.
			switch (resultCode) {
			case Activity.RESULT_OK:
				String flag = data.getStringExtra("flag");
				int count = data.getIntExtra("count", 0);
				// "delete" drops the opened entry. "praise" swaps in the returned "campusNews"
				// extra with the new count. Any other flag writes the count onto the held entry.
				if (flag.equals("delete")) {
					if (linkedList.contains(campusNews)) {
						linkedList.remove(campusNews);
						adapter.notifyDataSetChanged();
					}
				} else if("praise".equals(flag)){
					int index = linkedList.indexOf(campusNews);
					CampusNews camp = (CampusNews) data.getSerializableExtra("campusNews");
					camp.setCommentCount(count);
					if(index >= 0){
						// In-place replacement: inserting at index pushes the old entry to
						// index+1, which is then removed. For example, at index 3 the new item
						// lands at 3 and the old one is removed from 4.
						linkedList.add(index, camp);
						linkedList.remove(index+1);
						adapter.notifyDataSetChanged();
					}
					
				} else {
					int index = linkedList.indexOf(campusNews);
					campusNews.setCommentCount(count);
					if(index >= 0){
						linkedList.add(index, campusNews);
						linkedList.remove(index+1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case Activity.RESULT_CANCELED:
				break;

			}

		}

	}

	/**
	 * 调用网络请求获取校园列表数据
	 * 
	 * @param type
	 */
	final void getSchoolDynamic(int type) {
		// Only the "cn.teltaren.xxt.guangdong" package sends 2 in the sixth request argument, and
		// every other package sends 1. The dt cursor of "0" requests the newest page.
		if (getActivity().getPackageName().equals("cn.teltaren.xxt.guangdong")) {
			if (flagInt == -1) {
				DialogUtil
						.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, type, 0, 2, 0,classId, this);
			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, type, 0, 2, 0,classId, this);
			} else if (flagInt == 1) {
				// Paging needs at least one row for its cursor. With none, it shows a toast and
				// ends the pull without a request.
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize, type, 0, 2, 0,classId, this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT)
							.show();
					listview.onRefreshComplete();
				}
			}
		} else {
			if (flagInt == -1) {
				DialogUtil
						.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, type, 0, 1, 0,classId, this);
			} else if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						getActivity(), "0", pageSize, type, 0, 1, 0,classId, this);
			} else if (flagInt == 1) {
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize, type, 0, 1, 0,classId, this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT)
							.show();
					listview.onRefreshComplete();
				}
			}
		}

	}

	/**
	 * Newest first by numeric dt, with userName breaking ties. It is applied after every callback,
	 * except in the "cn.teltaren.xxt" package.
	 */
	Comparator<CampusNews> comparator = new Comparator<CampusNews>() {

		@Override
		public int compare(CampusNews lhs, CampusNews rhs) {
			if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt())) {
				return -1;
			} else if (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt())) {
				return 1;
			}
			return (lhs.getUserName().compareTo(rhs.getUserName()));
		}
	};

	@Override
	public void onGetResult(String requertCode, String msg, JSONObject json,
			int status) {
		// Any status other than 1 is parsed as a reply. Status 1 only shows the network error
		// toast.
		if (status != 1) {// 操作成功

			DialogUtil.closeProgressDialog();
			CampusList campusList = JsonUtil.parseObject(json.toString(),
					CampusList.class);
			// Unparsable or item-less replies end the pull and return early, which also skips the
			// sort at the end.
			if (campusList == null || campusList.getItems() == null) {
				listview.onRefreshComplete();
				return;
			}
			

				Collection<CampusNews> items = campusList.getItems();
				Collection<CampusNews> cancelItems = new ArrayList<CampusNews>();
				for (CampusNews tempItem : items) {
					// Entries with status 2 are dropped before merging.
					if (tempItem.getStatus() == 2) {

						cancelItems.add(tempItem);
					}
				}
				items.removeAll(cancelItems);
				// -1 also replaces the adapter, so lv is given a new one bound to linkedList.
				if (flagInt == -1) {
					DialogUtil.closeProgressDialog();
					linkedList.clear();
					linkedList.addAll(campusList.getItems());
					if ("cn.teltaren.xxt".equals(pageName)) {
						adapter = new SchoolDynamicAdapter(context, linkedList, 2);
					} else {
						adapter = new SchoolDynamicAdapter(context, linkedList,
								1);
					}

					lv.setAdapter(adapter);
					
					// The "cn.teltaren.xxt.guangdong" package hides the whole list behind
					// llDynamicEmpty when there are no items, while other packages only show
					// noDataImg.
					if(linkedList.size()<=0){
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}else{
							noDataImg.setVisibility(View.VISIBLE);
						}
					}else{
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}else{
							noDataImg.setVisibility(View.GONE);
						}
					}
				}

				// A refresh swaps in the reply but keeps the existing adapter.
				if (flagInt == 0) {
					linkedList.clear();
					linkedList.addAll(items);
					adapter.notifyDataSetChanged();
					if(linkedList.size()<=0){
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}else{
							noDataImg.setVisibility(View.VISIBLE);
						}
					}else{
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}else{
							noDataImg.setVisibility(View.GONE);
						}
					}
				}
				if (flagInt == 1) {
					// Paging appends the reply after existing rows with no duplicate check. The
					// sort below then reorders them.
					if (items.size() > 0) {

						linkedList.addAll(items);

					}
				}
				// Only the text changes here. Visibility was set in init, and only when the
				// database held a CampusList.
				tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");

				// Covers a reply that arrives with no adapter yet, building one over linkedList.
				if (adapter == null) {

					if ("cn.teltaren.xxt".equals(pageName)) {
						adapter = new SchoolDynamicAdapter(context, linkedList,
								2);
					} else {
						adapter = new SchoolDynamicAdapter(context, linkedList,
								1);
					}
					lv.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			
		} else {
			ToastUtil.showToast(context, "网络连接出错，请重试...");
		}

		// Runs on both the success path and the error toast path.
		if (!"cn.teltaren.xxt".equals(pageName)) {
			Collections.sort(linkedList, comparator);
		}

		// Ends the pull indicator for both pull-down and pull-up.
		listview.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 注册本地广播
	 */
	private void initBroadcastReceiver() {
		// Action matched again in MyBroadcastReceiver.
		intentFilter = new IntentFilter("com.update.dyamic");
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(
				broadcastReceiver, intentFilter);
	}

	 /**
	  * On a "com.update.dyamic" broadcast, it reloads the newest page in replace mode (flagInt 0)
	  * without the progress dialog.
	  */
	 public class MyBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.update.dyamic")) {
					flagInt = 0;
					getSchoolDynamic(1);
				}
			}

		}

}
