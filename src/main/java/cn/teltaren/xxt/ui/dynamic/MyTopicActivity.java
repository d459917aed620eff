/*
 * Shows a list of topic rows whose circle id is 0. The rows are first loaded from the local
 * database. Then a page is fetched from the server, stored back in the database and merged into
 * the list. Pull-down asks for items relative to the list's first entry and pull-up relative to
 * its last. flagInt records which of the three loads is pending, so onGetResult knows whether to
 * replace, prepend or append. The search box filters database rows and turns pulling off while a
 * term is present. Tapping a row opens its detail screen, and the result that comes back removes
 * or replaces that row.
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
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.MyTopicAdapter;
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

import org.json.JSONObject;

public class MyTopicActivity extends XXTBaseActivity implements
		OnClickListener, OnItemClickListener,IApiCallBack {

	MyTopicAdapter adapter;

	PullToRefreshListView listview;
	private ListView lv;
	TextView tip;

	EditText searchEt;
	
	View headerView;
	/**
	 * -1 means the first load, 0 a pull-down and 1 a pull-up; it is set before getSchoolDynamic
	 * and read again in onGetResult when the reply arrives.
	 */
	int flagInt = -1;
	Context context;
	/**
	 * Backing list shared with the adapter. It is sorted newest dt first, so its first and last
	 * entries give the bounds sent with refresh requests.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying it.
	 */
	private static int DELETECODE = 100; 
	
	/**
	 * Row last tapped; onActivityResult finds it in linkedList again through remove and indexOf.
	 */
	CampusNews campusNews;
	private int pageSize = 15;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_topic_activity);
		context = this;
		initView();
		init();
		initOnItemClickListener();
		// flagInt is still -1 here, so this request starts from "0" and shows the progress dialog.
		getSchoolDynamic(1);
	}


	/**
	 * Fills the list from the local database and adds the search header, which is not tappable.
	 */
	private void init() {
		lv.addHeaderView(headerView, null, false);
		HomeschooleDBHelper db = null;
		Collection<CampusNews> campusNews = null;
		CampusList campusList=null;
		Collection<CampusNews> linkedArr = new ArrayList<CampusNews>();
		try {
			db = HomeschooleDBHelper.getInstance(context);
			campusList = db.queryCampusList();
			campusNews = db.queryCampusNews();
			for (CampusNews news : campusNews) {
				// Only circle id 0 rows belong in this list; onGetResult tags server items with 0
				// before storing them.
				if(news.getCircleId()==0){
					linkedArr.add(news);
				}
			}
			
			linkedList.clear();
			linkedList.addAll(linkedArr);
			adapter = new MyTopicAdapter(context, linkedList);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			// Both paths bind an adapter, so later notifyDataSetChanged calls have one even if the
			// database read fails.
			adapter = new MyTopicAdapter(context, linkedList);
			lv.setAdapter(adapter);
		}
		if(campusList!=null){
			tip.setText("今天有"+campusList.getCircleUsers()+"位老师、家长在讨论话题");
		}
		
	}

	/**
	 * @description 初始化点击事件监听
	 */
	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String updateTime = null;
				try {
					updateTime = new UpdatedTimeUtil(MyTopicActivity.this)
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label changes only when a time was saved by an earlier pull, so the first
				// pull keeps the default label.
				if (updateTime != null && !"".equals(updateTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + updateTime);
				}
				flagInt = 0;
				getSchoolDynamic(1);
				// Saves the time of this pull after the request is sent, so the next pull-down
				// shows it as the label.
				new UpdatedTimeUtil(MyTopicActivity.this)
				.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil
						.dateToString(DateUtil.getDate(Long.parseLong(System.currentTimeMillis()
								+ "")))));
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up passes resultType 2, while pull-down and the first load pass 1; the
				// value is forwarded unchanged to homeschooleList.
				flagInt = 1;
				getSchoolDynamic(2);
			}

		});
	}

	private void initView() {
		headerView = getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);
		 tip=(TextView) headerView.findViewById(R.id.tv_tip);
		tip.setVisibility(View.GONE);
		lv = listview.getRefreshableView();
		searchEt=(EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(Mode.BOTH);
		findViewById(R.id.btn_back).setOnClickListener(this);
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The search field gets the _n background while focused or holding text, and _s
				// only when unfocused and empty.
				if(!hasFocus){
					if(!"".equals(searchEt.getText().toString())){
						searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
					}else{
						searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
					}
				}else{
					searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
				}
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String content = s.toString();  
				
				List<CampusNews> arr = new ArrayList<CampusNews>();
				try {
					Collection<CampusNews> campusNews =null;
					// Empty text reloads every stored row instead of searching.
					if(!"".equals(content)){
						HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(context);
						campusNews = helper.searchCampusNews(content);
					}else{
						HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(context);
						campusNews = helper.queryCampusNews();
					}
					
					for (CampusNews news : campusNews) {
						if(news.getCircleId()==0){
							arr.add(news);
						}
					}
					linkedList.clear();
					linkedList.addAll(arr);
					// Orders newest dt first, e.g. dt 200 before 150, with equal dt ordered by
					// user name. Every dt must parse as a long.
					Collections.sort(linkedList, new Comparator<CampusNews>() {
						@Override
						public int compare(CampusNews lhs, CampusNews rhs) {
							if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs
									.getDt())) {
								return -1;
							} else if (Long.parseLong(lhs.getDt()) < Long
									.parseLong(rhs.getDt())) {
								return 1;
							} else {
								return lhs.getUserName().compareTo(rhs.getUserName());
							}
						}
					});
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Pulling is off while a term is present and goes back to both directions when the
				// field is cleared.
				if(!"".equals(content)){
					listview.setMode(Mode.DISABLED);
				}else{
					listview.setMode(Mode.BOTH);
				}
				
			}
		});
		
	}


	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		switch (adapter.getId()) {
		default:
			Intent intent=new Intent(this,SquareCommentDetailActivity.class);
			// The list's pull header and search header come first, so rows map to linkedList after
			// the header count. The tapped item is kept in campusNews so onActivityResult can find
			// it again.
			campusNews = linkedList.get(position - lv.getHeaderViewsCount());
			intent.putExtra("CampusNews", campusNews);
			startActivityForResult(intent, DELETECODE);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DELETECODE && resultCode == RESULT_OK){
			String flag = data.getStringExtra("flag");
			if(flag.equals("delete")){
				linkedList.remove(campusNews);
				adapter.notifyDataSetChanged();
			}else if("praise".equals(flag)){
				// Replaces the tapped row in place with the returned copy. For example, with index
				// 2 the new item goes to 2, pushing the old one to 3, which is then removed.
				int index = linkedList.indexOf(campusNews);
				CampusNews news = (CampusNews) data.getSerializableExtra("campusNews");
				linkedList.add(index, news);
				linkedList.remove(index+1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	final void getSchoolDynamic(int resultType) {
		// The first load always starts from "0".
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(MyTopicActivity.this, "正在加载列表数据，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleList(this, "0",
					pageSize, resultType, 0, 0,0, BaseApplication.getRole().getClassId(), this);

		} else if (flagInt == 0) {
			// Pull-down sends the dt of the first row, which is the newest because of the sort. An
			// empty list falls back to a request from "0" with a dialog.
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(this,
						linkedList.get(0).getDt(), pageSize, resultType, 0, 0,0,
						BaseApplication.getRole().getClassId(), this);

			} else {
				DialogUtil.showProgressDialog(MyTopicActivity.this, "获取我的话题列表中，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(this,
						"0", pageSize, resultType, 0, 0, 0,BaseApplication.getRole()
								.getClassId(), this);

			}

		} else if (flagInt == 1) {
			// Pull-up sends the dt of the last row. An empty list shows a toast and ends the
			// refresh without a request.
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(this,
						linkedList.get(linkedList.size() - 1).getDt(),pageSize,
						resultType, 0, 0, 0,BaseApplication.getRole().getClassId(), this);

			} else {
				Toast.makeText(this, "没有话题",
						Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}

		}
	}

	
	@Override
	public void onGetResult(String url, String error_msg, JSONObject response,
			int code) {
		//请求出错
		if (code == 1) {
			DialogUtil.closeProgressDialog();
			Toast.makeText(this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
		} else {
			Collection<CampusNews> arr=null;
			CampusList campusList=JsonUtil.parseObject(response.toString(), CampusList.class);
			// A reply that does not parse, or that has no items, returns here and skips the sort
			// and onRefreshComplete below.
			if(campusList==null||campusList.getItems()==null){
				return;
			}
			try {
				for (CampusNews news : campusList.getItems()) {
					// Tagging the items with circle id 0 before inserting them lets init and the
					// search box find them later.
					news.setCircleId(0);
				}
				HomeschooleDBHelper db = HomeschooleDBHelper.getInstance(context);
				db.insertCampusList(campusList);
				 arr = new ArrayList<CampusNews>();
				Collection<CampusNews> campusNews = db.queryCampusNews();
				for (CampusNews news : campusNews) {
					if(news.getCircleId()==0){
						arr.add(news);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Collection<CampusNews> psLists=campusList.getItems();
			// The first load replaces the list with just this page, binds a new adapter to the
			// pull view, and shows the no-data image only when the page is empty.
			if(flagInt==-1){
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				
				linkedList.addAll(campusList.getItems());
				adapter = new MyTopicAdapter(context, linkedList);
				listview.setAdapter(adapter);
				if(linkedList.size()>0){
					findViewById(R.id.iv_no_data).setVisibility(View.GONE);
				}else{
					findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
				}
			}
			if(flagInt == 0) {
				DialogUtil.closeProgressDialog();
				if (psLists.size() > 0) {
					Iterator<CampusNews> iterator = psLists.iterator();
					// Calling addFirst in iteration order reverses the page, e.g. A,B,C ends up as
					// C,B,A ahead of the old rows; the sort below restores dt order.
					for (int i = psLists.size() - 1; i >= 0; i--) {
						CampusNews campusNews = iterator.next();
						linkedList.addFirst(campusNews);
					}
				}
			} 
			// Pull-up results are appended after the existing rows.
			if (flagInt == 1) {
				if (psLists.size() > 0) {
					linkedList.addAll(psLists);
				}
			}
			
			tip.setText("今天有"+campusList.getCircleUsers()+"位老师、家长在讨论话题");
			adapter.notifyDataSetChanged();
			
		}
		// Runs for failed replies too, using the same ordering as the search box.
		Collections.sort(linkedList, new Comparator<CampusNews>() {
			@Override
			public int compare(CampusNews lhs, CampusNews rhs) {
				if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs
						.getDt())) {
					return -1;
				} else if (Long.parseLong(lhs.getDt()) < Long
						.parseLong(rhs.getDt())) {
					return 1;
				} else {
					return lhs.getUserName().compareTo(rhs.getUserName());
				}
			}
		});
		// Ends the pull indicator for whichever direction started this load.
		listview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back) {
			finish();
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Closes any progress dialog still open once the screen is no longer visible.
		DialogUtil.closeProgressDialog();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
