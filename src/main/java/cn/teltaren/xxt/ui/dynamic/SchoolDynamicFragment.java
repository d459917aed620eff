/*
 * Shows a paged, pull-to-refresh list of campus news items. Items cached by HomeschooleDBHelper
 * fill the list first; then HomeschooleRequestApi fetches pages, and onGetResult merges each
 * response into linkedList, which the adapter renders. flagInt is the mode shared by the request
 * and the response: -1 is the first load with a progress dialog, 0 replaces the list, and 1
 * appends the next page. Pull gestures, a local broadcast, resume and a delayed runnable set the
 * mode and call getSchoolDynamic. Text typed in the header search field refilters the cached items
 * without a request.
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
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONObject;

public class SchoolDynamicFragment extends XXTBaseFragment
		implements
			OnItemClickListener, IApiCallBack {

	PullToRefreshListView listview;
	SchoolDynamicAdapter adapter;
	EditText searchEt;
	CampusNews campusNews;
	View headerView;

	private Context context;
	TextView tip;

	/**
	 * Read by both getSchoolDynamic and onGetResult, so it must be set before each request and
	 * left unchanged until the response arrives. Nothing in onGetResult changes it, so it stays -1
	 * after the first load until the delayed runnable or another trigger sets it.
	 */
	int flagInt = -1;
	/**
	 * The one list behind the adapter. Every refresh, search, append and result edit mutates this
	 * instance in place, so the adapter always sees the current contents.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize = 15;
	private ListView lv;
	private ImageView noDataImg;
	private LinearLayout llDynamicEmpty;// 广东版空数据视图
	private String pageName = "";
	private static int DELETECODE = 100;
	private MyBroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	/**
	 * Static, so the value outlives this instance. The runnable sets it to 0, which makes the next
	 * onResume refresh at once before resetting it to -1.
	 */
	public static int isRefreshData = -1;
	/**
	 * Created in onCreateView on the main looper, so it must exist before onResume posts the
	 * runnable.
	 */
	private Handler handler;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		initBroadcastReceiver();
		// A resume that follows a run of the runnable reloads at once, in addition to the delayed
		// reload below.
		if(isRefreshData == 0) {
			flagInt = 0;
			getSchoolDynamic(1);
		}
		isRefreshData = -1;
		// A reload runs 300 ms after every resume. onPause removes this callback, so it does not
		// fire after the fragment has paused.
		handler.postDelayed(runnable,300);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removing the callback and the receiver here mirrors onResume, which registers a fresh
		// receiver and posts the runnable on every resume.
		handler.removeCallbacks(runnable);
		if(broadcastReceiver != null){
			UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.school_dynamic, null);
		context = rootView.getContext();
		handler = new Handler(Looper.getMainLooper());
		initView(rootView);
		init();
		initOnItemClickListener();
		// Runs with flagInt still -1, so this first request shows the progress dialog and rebuilds
		// the adapter when it answers.
		getSchoolDynamic(1);
		return rootView;
	}

	/**
	 * Turns the next load into a replacing refresh (flagInt 0) and marks isRefreshData so that a
	 * later resume refreshes without waiting.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.showLog("[app]", "延迟加载");
			isRefreshData = 0;
			flagInt = 0;
			getSchoolDynamic(1);
		}
	};
	/**
	 * Adds the search header and shows cached news before any network reply. An adapter is always
	 * set, even when the database query throws, so later calls to notifyDataSetChanged have a
	 * target.
	 */
	private void init() {
		lv.addHeaderView(headerView);
		Collection<CampusNews> newslist = new ArrayList<CampusNews>();
		CampusList cl = null;
		try {
			HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(context);
			cl = helper.queryCampusList();
			Collection<CampusNews> campuses = helper.queryCampusNews();
			// Only items whose circle id is 1 are kept, the same filter that the search uses.
			for (CampusNews ns : campuses) {
				if (ns.getCircleId() == 1) {
					newslist.add(ns);
				}
			}

			linkedList.clear();
			linkedList.addAll(newslist);
			// The adapter's third argument is 2 only for the cn.teltaren.xxt package name and 1 for
			// every other package.
			if("cn.teltaren.xxt".equals(pageName)){
				adapter = new SchoolDynamicAdapter(context, linkedList,2);
			}else{
				adapter = new SchoolDynamicAdapter(context, linkedList,1);
			}
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			if("cn.teltaren.xxt".equals(pageName)){
				adapter = new SchoolDynamicAdapter(context, linkedList,2);
			}else{
				adapter = new SchoolDynamicAdapter(context, linkedList,1);
			}
			lv.setAdapter(adapter);
		}

		// The tip appears only when a cached campus list exists; otherwise it keeps its layout
		// visibility until a response sets its text.
		if (cl != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + cl.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String updateTime = null;
				try {
					UpdatedTimeUtil updateTimeUtil = new UpdatedTimeUtil(
							getActivity());
					updateTime = updateTimeUtil.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null or empty stored time leaves the previous label in place.
				if (updateTime != null && !"".equals(updateTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + updateTime);
				}
				flagInt = 0;
				getSchoolDynamic(1);

				// The current time is saved after the request is sent, so the next pull shows the
				// time of this pull.
				UpdatedTimeUtil util = new UpdatedTimeUtil(getActivity());
				util.saveUpdateTime(
						DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(System
								.currentTimeMillis() + "")))));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Load type 2 with flagInt 1 asks for the page after the last item shown.
				flagInt = 1;
				getSchoolDynamic(2);
			}

		});
	}

	private void initView(View rootView) {
		// pageName drives the adapter mode and the empty-view choice, while getSchoolDynamic
		// checks the running package name instead.
		pageName = ShareData.getInstance().getConfigRead().getPkName();
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.search_edit, null);
		listview = (PullToRefreshListView) rootView
				.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		llDynamicEmpty = (LinearLayout) rootView.findViewById(R.id.llDynamicEmpty);
		lv = listview.getRefreshableView();
		noDataImg = (ImageView) rootView.findViewById(R.id.iv_show);
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(Mode.BOTH);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The field uses background search_et_bg_n while it has focus or holds text, and
				// search_et_bg_s only when it is empty and unfocused.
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
				String str = s.toString();
				Collection<CampusNews> newslist = new ArrayList<CampusNews>();
				try {
					Collection<CampusNews> campuses;
					// A non-empty query searches the cache; an empty one restores every cached
					// item, so clearing the field undoes the search.
					if (!"".equals(str)) {
						campuses = HomeschooleDBHelper.getInstance(
								getActivity()).searchCampusNews(str);
					} else {
						campuses = HomeschooleDBHelper.getInstance(
								getActivity()).queryCampusNews();
					}
					for (CampusNews ns : campuses) {
						if (ns.getCircleId() == 1) {
							newslist.add(ns);
						}
					}
					linkedList.clear();
					linkedList.addAll(newslist);
					// Newest first by the numeric dt. For example, dt "200" sorts before "100",
					// and two items with equal dt are ordered by user name.
					Collections.sort(linkedList,
							new Comparator<CampusNews>() {

								@Override
								public int compare(CampusNews lhs,
										CampusNews rhs) {
									// 按时间倒序，时间相同时按用户名排序
									return Long.parseLong(lhs.getDt()) > Long
											.parseLong(rhs.getDt()) ? -1
											: Long.parseLong(lhs.getDt()) < Long
													.parseLong(rhs.getDt()) ? 1
													: lhs.getUserName()
															.compareTo(
																	rhs.getUserName());
								}
							});

					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Pulling is disabled while a query is shown, so a network refresh cannot
				// overwrite the filtered results.
				if (!"".equals(str)) {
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
		// The extra holds the tapped item, and the same object is kept in campusNews so the result
		// can find it again in linkedList.
		Intent goDetailIntent = new Intent(getActivity(),
				CommentDetailActivity.class);
		// The list's pull header and the search header added in init come first, so rows map to
		// linkedList after the header count.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());
		goDetailIntent.putExtra("CampusNews", campusNews);
		startActivityForResult(goDetailIntent, DELETECODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result counts only when it is RESULT_OK, and "flag" then chooses the case; other
		// request codes are ignored.
		if (requestCode == DELETECODE) {
			if (getActivity().RESULT_OK == resultCode) {
				String detailFlag = data.getStringExtra("flag");
				int commentCount = data.getIntExtra("count", 0);
				// 删除动态后，及时从列表中移除
				if (detailFlag.equals("delete")) {
					// Removal depends on campusNews still being in the list; if a refresh has
					// replaced the list since the tap, nothing changes.
					if(linkedList.contains(campusNews)){
						linkedList.remove(campusNews);
						adapter.notifyDataSetChanged();
					}
				} else {
					// In praise mode the detail screen returns its own copy of the item, which
					// takes the old item's place with the new comment count.
					if ("praise".equals(detailFlag)) {
						int index = linkedList.indexOf(campusNews);
						CampusNews returnedNews = (CampusNews) data
								.getSerializableExtra("campusNews");
						returnedNews.setCommentCount(commentCount);
						if (index >= 0) {
							// Inserting and then removing index + 1 replaces the item in place. At
							// index 3, the new item goes to 3, the old one shifts to 4 and is
							// removed.
							linkedList.add(index, returnedNews);
							linkedList.remove(index + 1);
							adapter.notifyDataSetChanged();
						}
					} else {
						// In the other mode the same object is updated, and the insert and remove
						// put it back at its own index.
						int index = linkedList.indexOf(campusNews);
						campusNews.setCommentCount(commentCount);
						if (index >= 0) {
							linkedList.add(index, campusNews);
							linkedList.remove(index + 1);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * Both branches send the same request except for the sixth argument, 2 for the guangdong
	 * package and 1 for any other. A first page uses cursor "0"; the next page uses the dt of the
	 * last item in the list.
	 */
	final void getSchoolDynamic(int loadType) {
		if(getActivity().getPackageName().equals("cn.teltaren.xxt.guangdong")){
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi
				.getInstance()
				.homeschooleList(		 
						getActivity(),
						"0",
						pageSize,
						loadType,
						0,
						2,
						0,
						BaseApplication.getRole().getClassId(),
						this);

			} else if (flagInt == 0 ) {
				HomeschooleRequestApi
				.getInstance()
				.homeschooleList(		 
					getActivity(),
						"0",
						pageSize,
						loadType,
						0,
						2,
						0,
						BaseApplication.getRole().getClassId(),
						this);

			} else if ( flagInt == 1) {
				// On an empty list there is no cursor, so no request is sent; the pull gesture is
				// ended here because onGetResult will not run.
				if (linkedList.size() > 0) {
					HomeschooleRequestApi
					.getInstance()
					.homeschooleList(		 
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize,
							loadType,
							0,
							2,
							0,
							BaseApplication.getRole().getClassId(),
							this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		}else {
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi
				.getInstance()
				.homeschooleList(		 
						getActivity(),
						"0",
						pageSize,
						loadType,
						0,
						1,
						0,
						BaseApplication.getRole().getClassId(),
						this);

			} else if (flagInt ==0 ) {
				HomeschooleRequestApi
				.getInstance()
				.homeschooleList(		 
						getActivity(),
						"0",
						pageSize,
						loadType,
						0,
						1,
						0,
						BaseApplication.getRole().getClassId(),
						this);

			} else if ( flagInt == 1) {
				if (linkedList.size() > 0) {
					HomeschooleRequestApi
					.getInstance()
					.homeschooleList(		 
							getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(),
							pageSize,
							loadType,
							0,
							1,
							0,
							BaseApplication.getRole().getClassId(),
							this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onGetResult(String apiName, String tag, JSONObject response,
			int what) {
		// A value of 1 in what is treated as a failed call, which shows only a toast. Any other
		// value is parsed as a campus list.
		if(what != 1){
			CampusList campusList = JsonUtil.parseObject(
					response.toString(), CampusList.class);
			// When the body cannot be parsed, the pull gesture and the progress dialog are ended
			// before returning.
			if(campusList==null||campusList.getItems()==null){ 
				listview.onRefreshComplete();
				DialogUtil.closeProgressDialog();
				return;
			}
				Collection<CampusNews> newslist = campusList.getItems();
				Collection<CampusNews> ritems = new ArrayList<CampusNews>();
				/**过滤掉状态为2的动态**/
				for(CampusNews item:newslist){
					// Items with status 2 are collected first and then removed in one step, so the
					// loop does not change the collection it is iterating.
					if(item.getStatus()==2){
						ritems.add(item);
					}
				}
				newslist.removeAll(ritems);
				// The first load builds a new adapter and closes the dialog. The empty view
				// depends on pageName: for guangdong the whole list is hidden behind
				// llDynamicEmpty; otherwise only noDataImg is toggled.
				if (flagInt == -1) {
					//关闭菊花
					DialogUtil.closeProgressDialog();
					linkedList.clear();
					linkedList.addAll(campusList.getItems());
					if("cn.teltaren.xxt".equals(pageName)){
						adapter = new SchoolDynamicAdapter(context, linkedList,2);
					}else{
						adapter = new SchoolDynamicAdapter(context, linkedList,1);
					}
					lv.setAdapter(adapter);
					if (linkedList.size() <= 0) {
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}else {
							noDataImg.setVisibility(View.VISIBLE);
						}
					} else {
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}else {
							noDataImg.setVisibility(View.GONE);
						}
					}
				}

				// A refresh replaces the contents and keeps the current adapter, which may be null
				// if init has not run.
				if (flagInt == 0) {
					linkedList.clear();
					linkedList.addAll(newslist);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (linkedList.size() <= 0) {
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}else {
							noDataImg.setVisibility(View.VISIBLE);
						}
					} else {
						if("cn.teltaren.xxt.guangdong".equals(pageName)){
							llDynamicEmpty.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}else {
							noDataImg.setVisibility(View.GONE);
						}
					}
				}

				// An append adds only the filtered page. An empty page leaves the list unchanged,
				// and the sort below still runs.
				if (flagInt == 1) {
					if (newslist.size() > 0) {
						linkedList.addAll(newslist);
					}
				}
				// Uses the user count from this response, which updates the text set in init from
				// the cache.
				tip.setText("今天有" + campusList.getCircleUsers()
						+ "位老师、家长在讨论话题");
				// Ensures an adapter exists even when no earlier step created one.
				if (adapter == null) {
					if("cn.teltaren.xxt".equals(pageName)){
						adapter = new SchoolDynamicAdapter(context, linkedList,2);
					}else{
						adapter = new SchoolDynamicAdapter(context, linkedList,1);
					}
					lv.setAdapter(adapter);
				}

				adapter.notifyDataSetChanged();
		}else{
			ToastUtil.showToast(context, "网络连接出错，请重试...");
		}
		// Every answer, including a failed one, resorts the list newest first with ties ordered by
		// user name, except when pageName is cn.teltaren.xxt.
		if(!"cn.teltaren.xxt".equals(pageName)){
			Collections.sort(linkedList,
					new Comparator<CampusNews>() {

						@Override
						public int compare(CampusNews lhs,
								CampusNews rhs) {
							// 按时间倒序，时间相同时按用户名排序
							return Long
									.parseLong(lhs
											.getDt()) > Long
									.parseLong(rhs
											.getDt()) ? -1
									: Long.parseLong(lhs
											.getDt()) < Long
											.parseLong(rhs
													.getDt()) ? 1
											: lhs.getUserName()
													.compareTo(
															rhs.getUserName());
						}
					});
		 }
		// Ends both the pull gesture and the progress dialog on success and on failure alike.
		listview.onRefreshComplete();
		DialogUtil.closeProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//注册广播，学校动态刷新
	private void initBroadcastReceiver() {
		// A new receiver is made on each call; onPause unregisters the latest one, so calls must
		// alternate with onPause.
		intentFilter = new IntentFilter("com.update.dyamic");
		broadcastReceiver = new MyBroadcastReceiver();
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the replacing mode before loading, so the broadcast clears the list and reloads
			// the first page.
			if(intent.getAction().equals("com.update.dyamic")){
				flagInt = 0;
				getSchoolDynamic(1);
			}
		}
	}
}
