/*
 * Shows school news items in a pull-to-refresh list that has a search header. When the view is
 * built, linkedList is filled from the local database, and then a server request is sent through
 * HomeschooleRequestApi with this fragment as the callback. onGetResult merges the reply into
 * linkedList according to flagInt: -1 for the first load, 0 for a refresh, 1 for loading more. The
 * search box rebuilds linkedList from local results, and a tapped row opens a detail screen whose
 * result removes or replaces that row. The adapter, the search, the server callback and the click
 * handlers all share linkedList.
 */
package cn.teltaren.xxt.ui.dynamic.jx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.JxSchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.dynamic.CommentDetailActivity;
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

/**
 * 校内动态
 */
public class JxSchoolDynamicTypeFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener, IApiCallBack{
	/**
	 * The pull-to-refresh wrapper; lv is the ListView inside it, and the header, adapter and
	 * clicks are attached to lv.
	 */
	PullToRefreshListView listview;
	EditText searchEt;
	TextView tip;
	private Context context;
	JxSchoolDynamicAdapter adapter;
	View headerView;
	private ListView lv;
	/**
	 * The adapter's backing list. It is always changed in place with clear and addAll, so an
	 * adapter built earlier still sees new contents.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize = 15;
	/**加载更多的标志**/
	int flagInt = -1;
	private String pageName = "";
	
	public static int isRefreshData = -1;
	private int circleId;
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	private static int DELETECODE = 100;
	/**
	 * The last tapped item. onActivityResult uses it to find the row to remove or replace.
	 */
	CampusNews campusNews;
	/**
	 * The system recreates the fragment through the empty constructor; circleId is kept in the
	 * arguments and read back in onCreate.
	 */
	public JxSchoolDynamicTypeFragment(){}

	/**
	 * Stores circleId in the arguments as well as the field, so onCreate restores it after the
	 * system recreates the fragment.
	 */
	public JxSchoolDynamicTypeFragment(int circleId){
		this.circleId=circleId;
		Bundle args = new Bundle();
		args.putInt("circleId", circleId);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			circleId = getArguments().getInt("circleId");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so a first display sends both the flagInt -1 request
		// from onCreateView and this flagInt 0 refresh; each later resume refreshes again.
		flagInt = 0;
		getSchoolDynamic(1);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_dynamic, null);
		context = view.getContext();
		initView(view);
		init();
		initOnItemClickListener();
		// flagInt is still -1 here, so this first request shows the progress dialog.
		getSchoolDynamic(1);
		return view;
	}
	
	
	/**
	 * 加载动态列表
	 */
	private void init() {
		// Adding the header shifts list positions by one more, which onItemClick offsets with the
		// header count.
		lv.addHeaderView(headerView);
		Collection<CampusNews> csl = new ArrayList<CampusNews>();
		CampusList cl = null;
		try {
			// Only cached items with circle id 1 are kept, whatever circleId this fragment was
			// given.
			HomeschooleDBHelper hdbh = HomeschooleDBHelper.getInstance(context);
			cl = hdbh.queryCampusList();
			List<CampusNews> csns = hdbh.queryCampusNews();
			for (CampusNews cn : csns) {
				if (cn.getCircleId() == 1) {// 学校CircleId=1,1表示学校动态中
					csl.add(cn);
				}
			}
			linkedList.clear();
			linkedList.addAll(csl);
			// The adapter takes mode 2 for the one package name checked here and mode 1 for every
			// other package.
			if (("cn.teltaren.xxt").equals(pageName)) {
				adapter = new JxSchoolDynamicAdapter(context, linkedList, 2);
			} else {
				adapter = new JxSchoolDynamicAdapter(context, linkedList, 1);
			}
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			if (("cn.teltaren.xxt").equals(pageName)) {
				adapter = new JxSchoolDynamicAdapter(context, linkedList, 2);
			} else {
				adapter = new JxSchoolDynamicAdapter(context, linkedList, 1);
			}
			lv.setAdapter(adapter);
		}

		// The tip is shown only when a cached CampusList exists; otherwise it keeps its layout
		// state until a server reply sets the text.
		if (cl != null) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + cl.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}
	
	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The saved time is read before the new time is saved below, so the label shows
				// when the previous refresh happened.
				String date = null;
				try {
					UpdatedTimeUtil updatedTime = new UpdatedTimeUtil(getActivity());
					date = updatedTime.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(date != null && !"".equals(date)){
					listview.setLastUpdatedLabel("最近刷新时间:"+date);
				}
				
				flagInt = 0;
				getSchoolDynamic(1);
				
				UpdatedTimeUtil updatedTime = new UpdatedTimeUtil(getActivity());
				updatedTime.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(System
						.currentTimeMillis()))));
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多
				// flagInt 1 makes getSchoolDynamic page from the last item's dt instead of from
				// "0".
				flagInt = 1;
				getSchoolDynamic(2);
			}
		});
	}

	private void initView(View view) {
		pageName = ShareData.getInstance().getConfigRead().getPkName();
		headerView = getActivity().getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		lv = listview.getRefreshableView();
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		// BOTH turns on pull-down refresh and pull-up load more; the search watcher below switches
		// this off and back on.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		//搜索框监听
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// The search field uses search_et_bg_s only when it has lost focus and is empty;
            	// in every other case it uses search_et_bg_n.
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
				String searchKey = s.toString();
				Collection<CampusNews> csl_search = new ArrayList<CampusNews>();
				try {
					List<CampusNews> csns = null;
					// An empty key reloads the whole cached list, which restores the unfiltered
					// view once the search text is cleared.
					if(!"".equals(searchKey)) {
					    csns = HomeschooleDBHelper.getInstance(JxSchoolDynamicTypeFragment.this.getActivity()).searchCampusNews(searchKey);
					}else {
						csns = HomeschooleDBHelper.getInstance(JxSchoolDynamicTypeFragment.this.getActivity()).queryCampusNews();
					}
					
				    for (CampusNews cn : csns) {
				    	if(cn.getCircleId()==1) {//学校CircleId=1,1表示学校动态中
				    		csl_search.add(cn);
				    	}
				    }
				    
				    linkedList.clear();
					linkedList.addAll(csl_search);
					// Sorts newest first by dt read as a long, with ties ordered by user name. For
					// example, dt 200 comes before dt 100, and at equal dt "Ann" comes before
					// "Bo".
					Collections.sort(linkedList, new Comparator<CampusNews>() {
						@Override
						public int compare(CampusNews c1, CampusNews c2) {
							if(Long.parseLong(c1.getDt())>Long.parseLong(c2.getDt())){
								return -1;
							}else if(Long.parseLong(c1.getDt())<Long.parseLong(c2.getDt())){
								return 1;
							}else{
								return c1.getUserName().compareTo(c2.getUserName());
							}
						}
					});
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// While a key is entered, pulling is disabled, so no refresh or page load mixes
				// server data into the filtered list.
				if(!"".equals(searchKey)){
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				}else {
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
		// The list's pull header and the search header come first, so rows map to linkedList after
		// the header count.
		campusNews = linkedList.get(position - lv.getHeaderViewsCount());
		Intent intent_comment;
		// JxCommentDetailActivity opens only for type 4 items under the three package names
		// checked here; every other case opens CommentDetailActivity.
		if ("com.kuaike.app".equals(BaseApplication.getConfig().getPkName())&& campusNews.getType()==4) {
			intent_comment = new Intent(getActivity(), JxCommentDetailActivity.class);
	    } else if ("cn.ixmera.xxt.shandong".equals(BaseApplication.getConfig().getPkName()) && campusNews.getType() == 4) {
			intent_comment = new Intent(getActivity(), JxCommentDetailActivity.class);
	    } else if ("cn.teltaren.xxt.hebei".equals(BaseApplication.getConfig().getPkName()) && campusNews.getType() == 4) {
			intent_comment = new Intent(getActivity(), JxCommentDetailActivity.class);
	    } else {
			intent_comment = new Intent(getActivity(), CommentDetailActivity.class);
	    }
		intent_comment.putExtra("CampusNews", campusNews);
		// The detail screen reports back through onActivityResult with DELETECODE, which tells
		// this fragment how to update the tapped row.
		startActivityForResult(intent_comment, DELETECODE);
		
	}
	
	/**
	 * 动态详情返回后更新界面（删除或更新评论数）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE) {
			Activity activity = getActivity();
            if(resultCode == activity.RESULT_OK) {
            	// The reply must carry a non-null "flag". "delete" removes the tapped item;
            	// "praise" swaps in the returned "campusNews" with the new count; any other flag
            	// sets the count on the tapped item itself.
            	String flag = data.getStringExtra("flag");
	    		int count = data.getIntExtra("count", 0);
	    		if(flag.equals("delete")) {
	    			if(linkedList.contains(campusNews)){
	    				linkedList.remove(campusNews);
	    				adapter.notifyDataSetChanged();
	    			}
	    		}else {
	    			if("praise".equals(flag)){
	    				int index_indexOf = linkedList.indexOf(campusNews);
	    				CampusNews cNews = (CampusNews) data.getSerializableExtra("campusNews");
	    				cNews.setCommentCount(count);
	    				// An index of 0 or more means the tapped item is still listed. Adding at
	    				// that index and then removing index + 1 puts the new object in the old
	    				// one's place: with [A,B,C] and B at index 1, the list becomes [A,N,B,C]
	    				// and then [A,N,C].
	    				if((index_indexOf) >= 0 &&linkedList.size() >= (index_indexOf + 1)) {
	    					linkedList.add(index_indexOf, cNews);
	    					linkedList.remove(index_indexOf + 1);
	    					adapter.notifyDataSetChanged();
	    				}
	    			}else {
	    				int index_indexOf = linkedList.indexOf(campusNews);
	    				campusNews.setCommentCount(count);
	        			if((index_indexOf) >= 0 &&linkedList.size() >= (index_indexOf + 1)) {
	        				// The same object is inserted and its old slot removed, so the order
	        				// stays the same: [A,B,C] becomes [A,B,B,C] and then [A,B,C]. The
	        				// count is already set on the object, and notify redraws it.
	        				linkedList.add(index_indexOf, campusNews);
	        				linkedList.remove(index_indexOf + 1);
	        				adapter.notifyDataSetChanged();
	        			}
	    			}
	    		}
            }
        }
	}
	
	

	/**
	 * 获取动态列表
	 */
	 final void getSchoolDynamic(int flag) {
		// Both package branches send the same requests for each flagInt value.
		if (getActivity().getPackageName().equals("cn.teltaren.xxt.guangdong")) {
			if (flagInt == -1) {// 第一次加载进度条
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				// The first load starts from cursor "0", asks for pageSize items for circleId and
				// the current role's class, and sends the result to onGetResult.
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, flag, 0,
						circleId, 0, BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 0) {// 首次动态获取  下拉刷新操作
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, flag, 0, circleId,
						0, BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 1) {// 加载更多
				// Loading more passes the last item's dt as the cursor. On an empty list, the
				// toast appears and the pull ends without any request.
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(), pageSize, flag, 0, circleId, 0,
							BaseApplication.getRole().getClassId(), this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		}else {
			if (flagInt == -1) {// 第一次加载进度条
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, flag, 0,
						circleId, 0, BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 0) {// 首次动态获取  下拉刷新操作
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, flag, 0, circleId,
						0, BaseApplication.getRole().getClassId(), this);
			} else if (flagInt == 1) {// 加载更多
				if (linkedList.size() > 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
							linkedList.get(linkedList.size() - 1).getDt(), pageSize, flag, 0, circleId, 0,
							BaseApplication.getRole().getClassId(), this);
				} else {
					Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		}
		
	}

	@Override
	public void onGetResult(String serviceIdentifier, String msg, JSONObject object, int tailflag) {
		// On failure or a null object, only a toast is shown here; the dialog close, the sort and
		// onRefreshComplete below still run.
		if (tailflag == 1 || object == null) {//tailflag=1表示联网失败;
			ToastUtil.showToast(context, "网络连接出错，请重试...");
		} else {
			CampusList cl = JsonUtil.parseObject(object.toString(), CampusList.class);
			// An unparsable or itemless reply closes the progress dialog and ends the pull refresh
			// before returning.
			if (cl == null || cl.getItems() == null) {
				DialogUtil.closeProgressDialog();
				listview.onRefreshComplete();
				return;
			}
			//家校动态数据转列表过滤
			Collection<CampusNews> item = cl.getItems();
			Collection<CampusNews> filterItems = new ArrayList<CampusNews>();
			for(CampusNews cn:item){
				// Items with status 2 are removed from the parsed collection itself, so
				// cl.getItems() used below is already filtered.
				if(cn.getStatus() ==2){
					filterItems.add(cn);
				}
			}
			//家校动态数据列表过滤
			item.removeAll(filterItems);
			// Nothing in this method changes flagInt, so it stays -1 until onResume or a pull
			// resets it. Until then each reply replaces the list and binds a new adapter.
			if (flagInt == -1) {// 第一次加载进度条
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(cl.getItems());
				if (("cn.teltaren.xxt").equals(pageName)) {
					adapter = new JxSchoolDynamicAdapter(context, linkedList, 2);
				} else {
					adapter = new JxSchoolDynamicAdapter(context, linkedList, 1);
				}
				lv.setAdapter(adapter);
			}

			// A refresh replaces the whole list with the first page of the reply.
			if (flagInt == 0) {// 首次动态获取  下拉刷新操作
				linkedList.clear();
				linkedList.addAll(item);
			}
			// Loading more appends the reply after the existing items, which keeps the dt cursor
			// for the next page at the end of the list.
			if (flagInt == 1) {// 加载更多
				if (item.size() > 0) {
					linkedList.addAll(item);
				}
			}

			tip.setText("今天有" + cl.getCircleUsers() + "位老师、家长在讨论话题");

			// This guard covers a reply that arrives when init has not bound an adapter, so
			// notifyDataSetChanged below always has an adapter to call.
			if (adapter == null) {
				if (("cn.teltaren.xxt").equals(pageName)) {
					adapter = new JxSchoolDynamicAdapter(context, linkedList, 2);
				} else {
					adapter = new JxSchoolDynamicAdapter(context, linkedList, 1);
				}
				lv.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		// The dialog is closed on every path, including the failure branch above.
		DialogUtil.closeProgressDialog();
		// Server order is kept only for the "cn.teltaren.xxt" package; others are sorted newest first
		// after notifyDataSetChanged, so the display updates on the next change.
		if(!("cn.teltaren.xxt").equals(pageName)){
			Collections.sort(linkedList, new Comparator<CampusNews>() {
				@Override
				public int compare(CampusNews c1, CampusNews c2) {
					
					if(Long.parseLong(c1.getDt())>Long.parseLong(c2.getDt())){
						return -1;
					}else if(Long.parseLong(c1.getDt())<Long.parseLong(c2.getDt())){
						return 1;
					}else{
						return c1.getUserName().compareTo(c2.getUserName());
					}
				}
			});
		}
		// Ends the pull animation for the failure path and for every success path that gets this
		// far.
		listview.onRefreshComplete();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
