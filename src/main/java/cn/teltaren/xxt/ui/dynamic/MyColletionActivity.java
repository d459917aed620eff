/*
 * Shows the user's collected campus news (circle id 5) as a pull-to-refresh list with a search box
 * in its header. The screen first fills `linkedList` from `HomeschooleDBHelper`, then `onResume`
 * calls `getSchoolDynamic`, which asks `HomeschooleRequestApi` for items using a timestamp chosen
 * by `flagInt`. The answer comes back in `onGetResult`, which stores the items, merges them into
 * `linkedList` by mode, sorts newest first and notifies the adapter. Typing in the search box
 * refilters the cached database rows instead. Opening a row starts the detail screen, whose delete
 * or praise result is applied to the remembered row.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.Activity;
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

import org.json.JSONObject;

public class MyColletionActivity extends XXTBaseActivity implements OnClickListener,OnItemClickListener, IApiCallBack{
	PullToRefreshListView listview;
	Context context;
	SchoolDynamicAdapter adapter;
	private ListView lv;
	View headerView;
	TextView tip;
	/**
	 * Request mode shared by `getSchoolDynamic` and `onGetResult`: -1 is the first load (replace
	 * the list), 0 is pull-down (newer items) and 1 is pull-up (older items); `onGetResult` reads
	 * it again to decide how to merge the response.
	 */
	int flagInt=-1;
	EditText searchEt;
	/**
	 * Row last opened by `onItemClick`, kept so `onActivityResult` can find the same object in
	 * `linkedList`.
	 */
	CampusNews campusNews;
	private static int DELETECODE=100;
	/**
	 * Backing list handed to `SchoolDynamicAdapter`; it is changed in place and the adapter is
	 * told with `notifyDataSetChanged`.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize=15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_collect_activity);
		context=MyColletionActivity.this;
		// `initView` must run first because `init` and `initOnItemClickListener` use `lv`,
		// `headerView`, `tip` and `listview`, which it assigns.
		initView();
		init();
		initOnItemClickListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the detail screen, and uses whatever
		// mode `flagInt` holds at that moment; it only does a full reload while `flagInt` is still
		// -1.
		getSchoolDynamic(1);
	}

	private void init()
	{
		// The header is added before any adapter is set and is passed as not selectable, so row
		// positions are offset by the header count.
		lv.addHeaderView(headerView, null, false);
		Collection<CampusNews> addAll = new ArrayList<CampusNews>();
		CampusList campusList=null;
		try {
			HomeschooleDBHelper dbHelper = HomeschooleDBHelper.getInstance(context);
			campusList = dbHelper.queryCampusList();
			Collection<CampusNews> items = dbHelper.queryCampusNews();
			for (CampusNews campusNews : items) {
				// Only circle id 5 rows are shown; `onGetResult` tags server items with 5 before
				// storing them, so they pass this filter later.
				if (campusNews.getCircleId() == 5) {
					addAll.add(campusNews);
				}
			}
			linkedList.clear();
			linkedList.addAll(addAll);
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			adapter = new SchoolDynamicAdapter(context, linkedList,1);
			lv.setAdapter(adapter);
		}
		if (campusList!=null) {
			tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The stored time is read before the new one is saved, so the label shows the
				// previous refresh time.
				String time=null;
				try {
					UpdatedTimeUtil updatedTimeUtil=new UpdatedTimeUtil(MyColletionActivity.this);
					time=updatedTimeUtil.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (time!=null&&!"".equals(time)) {
					listview.setLastUpdatedLabel("最近刷新时间:"+time);
				}
				// Set before the request so that both `getSchoolDynamic` and `onGetResult` treat
				// this as a pull-down.
				flagInt=0;
				getSchoolDynamic(1);
				UpdatedTimeUtil updatedTimeUtil=new UpdatedTimeUtil(MyColletionActivity.this);
				// Saves the current time, formatted by `DateUtil`, for the next pull-down label.
				updatedTimeUtil.saveUpdateTime(
						DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(""+System.currentTimeMillis()))))
						);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up mode passes 2 as the refresh argument and asks for items older than the
				// last row.
				flagInt=1;
				getSchoolDynamic(2);
			}
		});
	}

	private void initView()
	{
		headerView=getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) findViewById(R.id.school_dynamic_listview);
		tip= (TextView) headerView.findViewById(R.id.tv_tip);
		tip.setVisibility(View.GONE);
		lv = listview.getRefreshableView();
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		listview.setMode(Mode.BOTH);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		// While focused, or when it holds text, the box uses the `_n` background; only an empty,
		// unfocused box gets `_s`.
		searchEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(!"".equals(searchEt.getText().toString())){
						searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
					}
					else{
						searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
					}
				}
				else{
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
					// Non-empty text searches the cached rows and empty text reloads every cached
					// row; either way only circle id 5 rows are kept and then sorted.
					String sequence=s.toString();
				
					Collection<CampusNews> addAll = new ArrayList<CampusNews>();
					List<CampusNews> items = null;			
					try {
						if(!"".equals(sequence))
							items = HomeschooleDBHelper.getInstance(context).searchCampusNews(sequence);
						else
							items = HomeschooleDBHelper.getInstance(context).queryCampusNews();
						for (CampusNews campusNews : items) {
							if (campusNews.getCircleId() == 5) {
								addAll.add(campusNews);
							}
						}	
					linkedList.clear();
					linkedList.addAll(addAll);
					// Newest first by the numeric `dt`, for example "200" before "150"; equal
					// times fall back to ascending user name. `dt` must parse as a long, and a
					// `NumberFormatException` here is not caught by the `SQLException` handler.
					Collections.sort(linkedList, new Comparator<CampusNews>() {
						@Override
						public int compare(CampusNews l, CampusNews r) {
							long left=Long.parseLong(l.getDt());
							long right=Long.parseLong(r.getDt());
							if (left > right) {
								return -1;
							} else if (left < right) {
								return 1;
							} else {
								return l.getUserName().compareTo(r.getUserName());
							}
						}
					});
					adapter.notifyDataSetChanged();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Pull gestures are turned off while the box has text and turned back on in
					// both directions once it is empty.
					if(!"".equals(sequence)){
						listview.setMode(Mode.DISABLED);
					}else{
						listview.setMode(Mode.BOTH);
					}
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int viewId = parent.getId();
		Intent intent = new Intent(this, SquareCommentDetailActivity.class);
		// The list's pull header and search header come first, so rows map to linkedList after
		// the header count.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());
		intent.putExtra("CampusNews", campusNews);
		this.startActivityForResult(intent, DELETECODE);
	}
	
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a `RESULT_OK` answer to the detail request is handled: "delete" removes the
		// remembered row, and "praise" swaps in the updated item the detail screen returned.
		if (requestCode == DELETECODE && resultCode == Activity.RESULT_OK) {
			 String flag = data.getStringExtra("flag");
			if (flag.equals("delete")) {
				linkedList.remove(campusNews);
				adapter.notifyDataSetChanged();
			} else if("praise".equals(flag)){
				int indexOf = linkedList.indexOf(campusNews);
				CampusNews newdata = (CampusNews) data.getSerializableExtra("campusNews");
				if (indexOf != -1) {
					// Inserting at the index and then removing index+1 replaces the row in place;
					// for example, at index 3 the new item goes to 3, the old one shifts to 4 and
					// is removed.
					linkedList.add(indexOf, newdata);
					linkedList.remove(indexOf + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	 /**
	  * 获取动态
	  * @param isRefresh
	  */
	final void getSchoolDynamic(int isRefresh) {
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(MyColletionActivity.this, "正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, isRefresh, 0, 5, 0,BaseApplication.getRole().getClassId(), this);
		}else if (flagInt == 0) {
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(
						this, linkedList.get(0).getDt(), pageSize,isRefresh, 0, 5, 0,BaseApplication.getRole().getClassId(),this);
			} else {
				DialogUtil.showProgressDialog(MyColletionActivity.this, "获取收藏列表中，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, isRefresh, 0, 5, 0,BaseApplication.getRole().getClassId(), this);
			}
		} else if (flagInt == 1) {
			if (linkedList.size() > 0) {
				HomeschooleRequestApi.getInstance().homeschooleList(this,linkedList.get(linkedList.size() - 1).getDt(),pageSize,
								isRefresh, 0, 5, 0,BaseApplication.getRole().getClassId(),this);
			} else {
				Toast.makeText(MyColletionActivity.this, "没有话题", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}
		}

	}

	 
	 
	 
	@Override
	public void onGetResult(String methodName, String systemTime,
			JSONObject data, int resultCode) {
		// Any result code other than 1 is treated as data; code 1 closes the progress dialog and
		// shows a network error toast.
		if(resultCode!=1){
			CampusList datalist = JsonUtil.parseObject(data.toString(),
					CampusList.class);
			// An unparsable response or one without items ends the dialog and the refresh and
			// returns before the sort.
			if(datalist==null||datalist.getItems()==null){
				DialogUtil.closeProgressDialog();
				listview.onRefreshComplete();
				return;
			}
			try {
				Collection<CampusNews> addAll = new ArrayList<CampusNews>();
				Collection<CampusNews> itemsall = datalist.getItems();
				// Tags every response item with circle id 5 before it is inserted, so later
				// database reads keep it.
				for (CampusNews item : itemsall) {
					item.setCircleId(5);
				}
			HomeschooleDBHelper dbHelper = HomeschooleDBHelper.getInstance(context);
			dbHelper.insertCampusList(datalist);
			Collection<CampusNews> items = dbHelper.queryCampusNews();
			
			for (CampusNews item : items) {
				if (item.getCircleId() == 5) {
					addAll.add(item);
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			// Merging below uses the response items themselves, not the rows read back from the
			// database.
			Collection<CampusNews> items = datalist.getItems();
			// On the first load the list is replaced, a new adapter is attached, and the
			// empty-state image is shown only when no rows came back.
			if(flagInt==-1){
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(datalist.getItems());
				adapter = new SchoolDynamicAdapter(MyColletionActivity.this, linkedList,1);
				listview.setAdapter(adapter);
				if (linkedList.size()>0) {
					findViewById(R.id.iv_no_data).setVisibility(View.GONE);
				}
				else {
					findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
				}
			}
			// In pull-down mode the dialog is closed and response items are added at the head of
			// the list; the sort that follows sets the final order.
			if(flagInt==0){
				DialogUtil.closeProgressDialog();
				if(items.size()>0){
					for(Iterator<CampusNews> iterator=items.iterator(); iterator.hasNext();){
						for(int i=items.size()-1;i>=0;i--){
							linkedList.addFirst(iterator.next());
						}
					}
				}
			}
			// In pull-up mode the older items are appended to the end of the list.
			if(flagInt==1){
				if(items.size()>0){
						linkedList.addAll(items);
			    }
			}
			tip.setText("今天有" + datalist.getCircleUsers() + "位老师、家长在讨论话题");
			adapter.notifyDataSetChanged();
		} else {
			DialogUtil.closeProgressDialog();
			Toast.makeText(MyColletionActivity.this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
		}
		// Same order as the search sort; it runs on both the data path and the error path, but not
		// after the early return above.
		Collections.sort(linkedList, new Comparator<CampusNews>() {
			@Override
			public int compare(CampusNews l, CampusNews r) {
				long left=Long.parseLong(l.getDt());
				long right=Long.parseLong(r.getDt());
				if (left > right) {
					return -1;
				} else if (left < right) {
					return 1;
				} else {
					return l.getUserName().compareTo(r.getUserName());
				}
			}
		});
		// Ends the pull animation for whichever direction started the request.
		listview.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and it closes the screen.
		if (v.getId() == R.id.btn_back) {
			finish();
		} 
	}
}
