/*
 * Shows the newest topics of one square circle in a pull-to-refresh list with a search header. The
 * views built in onCreateView are used by the delayed request from onResume and by the onGetResult
 * callback. The shared flagInt field is set by onResume and the pull listeners before each
 * getSchoolDynamic call, and it tells onGetResult whether to replace the list (0 or -1) or append
 * to it (1). linkedList backs the static adapter, so list edits are made to it and then the
 * adapter is notified. Search text refills the list from the local database, and the detail screen
 * opened by a tap reports deletes, likes and comment counts back through onActivityResult.
 */
package cn.teltaren.xxt.ui.circle.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.NewSquareAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广场--最新
 */
public class NewFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener, IApiCallBack {
    
    public NewFragment(){
    }
    
    /**
     * Keeps the circle whose id is sent with each list request and whose following flag gates item
     * taps and is passed to the adapter.
     */
    public NewFragment(SquareBean bean) {
		super();
		this.bean = bean;
	}

	private SquareBean bean = null;
    View headerView;
    
    PullToRefreshListView listview;
    private ListView lv;
    /**
     * Backing list shared with the adapter: it is replaced on a reload, appended to on load-more,
     * and refilled from the database while searching.
     */
    LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
    EditText searchEt;
    TextView tip;
    View view;
    /**
     * Request mode read by getSchoolDynamic and onGetResult: -1 before any load, 0 for a reload
     * from the top, 1 for loading more after the last item.
     */
    int flagInt = -1;
    private int pageSize = 15;
    /**
     * Static, so this reference is shared by every instance of the fragment; onGetResult rebuilds
     * it when it is null or lv has no adapter.
     */
    public static NewSquareAdapter adapter;
    
    private Context context;
    
    
    public static int isRefreshData = -1;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    
    
    @Override
	public void onResume() {
		super.onResume();
			// Each resume reloads from the top: flagInt 0 makes getSchoolDynamic send cursor "0"
			// and makes onGetResult replace linkedList. The request runs on this thread's queue
			// 100 ms later.
			flagInt = 0;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getSchoolDynamic(1);
				}
			},100);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.interest_circle_new, null);
    	// Kept for the adapter and the progress dialog, which are used after this method returns.
    	context = view.getContext();
    	initView(view);
    	initOnItemClickListener();
    	return view;
    }

    
	/**
	 * Fills the list from the local database: cached news with circle id 4 become linkedList, and
	 * the stored circle-user count fills the header tip. If the database throws, an adapter is
	 * still set over whatever linkedList already holds, so lv gets one either way.
	 */
	private void init() {
		lv.addHeaderView(headerView);
		List<CampusNews> tempList = new ArrayList<CampusNews>();
		CampusList campusList = null;
		try {
			HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(context);
			campusList = helper.queryCampusList();
			List<CampusNews> queryCampusNewses = helper.queryCampusNews();
			for(CampusNews news : queryCampusNewses) {
				if(news.getCircleId() == 4) {
					tempList.add(news);
				}
			}
			linkedList.clear();
			linkedList.addAll(tempList);
			adapter = new NewSquareAdapter(context, linkedList);
			// The no-argument constructor leaves bean null, so following is only set when bean
			// exists, here and in the other adapter setups.
			if (bean != null) adapter.setFollowing(bean.getFollowing());
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			adapter = new NewSquareAdapter(context, linkedList);
			if (bean != null) adapter.setFollowing(bean.getFollowing());
			lv.setAdapter(adapter);
		}
		
		if (null != campusList) {
			tip.setText("今天有"+ campusList.getCircleUsers()+"位老师、家长在讨论话题");
		}
	}
    
    
	/**
	 * Taps open topic details; pull down reloads page 1 from the top, and pull up asks for page 2
	 * after the last loaded item.
	 */
	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String updateTimeStr = null;
                try {
                    UpdatedTimeUtil utu = new UpdatedTimeUtil(getActivity());
                    updateTimeStr = utu.getUpdateTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The label shows the time saved by the previous pull, because the new time is
                // stored only after the request below is sent; a null or empty saved value leaves
                // the label as it is.
                if (null != updateTimeStr && !"".equals(updateTimeStr)) {
                    listview.setLastUpdatedLabel("最近刷新时间:" + updateTimeStr);
                }
                flagInt = 0;
                getSchoolDynamic(1);
                // 更新刷新时间
                UpdatedTimeUtil utu = new UpdatedTimeUtil(getActivity());
                // The current time in milliseconds is turned into a date string, then into the
                // display format that the next pull-down shows.
                long nowTime = System.currentTimeMillis();
                String str = DateUtil.dateToString(DateUtil.getDate(Long.parseLong(nowTime
                        + "")));
                utu.saveUpdateTime(DateUtil.getDynamicFormateDate(str));
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more always sends page 2, with the last item's dt as the cursor.
                flagInt = 1;
                getSchoolDynamic(2);
            }
        });
	}
    
    private void initView(View view) {
        // The search box and the tip live in a separate header layout, so their views are found in
        // headerView rather than in the fragment view.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.search_edit, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.school_dynamic_listview);
        tip = (TextView) headerView.findViewById(R.id.tv_tip);
        // The tip stays hidden; later code only changes its text.
        tip.setVisibility(View.GONE);
        lv = listview.getRefreshableView();
        searchEt = (EditText) headerView.findViewById(R.id.et_search);
        // BOTH enables pull-down reload and pull-up load-more; the search watcher turns this off
        // while the box holds text.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unfocused and empty gets the _s background; focused, or holding text, gets _n.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();
                List<CampusNews> tempList = new ArrayList<CampusNews>();
                List<CampusNews> queryCampusNewses = null;
                try {
                    
                    // Non-empty text runs a database search and empty text restores every cached
                    // item. Either way only items with circle id 1 are kept, and linkedList is
                    // refilled in place, so the adapter only needs a notify.
                    if (!"".equals(searchText)) {
                        HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(getActivity());
                        queryCampusNewses = helper.searchCampusNews(searchText);
                    } else {
                        HomeschooleDBHelper helper = HomeschooleDBHelper.getInstance(getActivity());
                        queryCampusNewses = helper.queryCampusNews();
                    }
                    for (CampusNews news : queryCampusNewses) {
                        if (news.getCircleId() == 1) {
                            tempList.add(news);
                        }
                    }
                    linkedList.clear();
                    linkedList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Pulling is disabled while search text is present, so a reload or load-more does
                // not replace the filtered results; clearing the text enables both directions
                // again.
                if (!"".equals(searchText)) {
                    listview.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }
    
    CampusNews campusNews;
    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    private static int DELETECODE = 100;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    	if(bean != null && bean.getFollowing() == 1) {
    		parent.getId();
            Intent intent = new Intent(getActivity(), SquareCommentDetailActivity.class);
            // The list's pull header is its first row, so adapter positions are shifted by one;
            // position 1 maps to linkedList index 0. The header itself is not tappable.
            campusNews = linkedList.get(position - 1);
            // The tapped item is kept in campusNews so onActivityResult can locate it in
            // linkedList when the detail screen returns.
            intent.putExtra("CampusNews", campusNews);
            startActivityForResult(intent, DELETECODE);
    	}else {
    		ToastUtil.showToast(getActivity(), "请关注该圈子");
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DELETECODE) {
            if (resultCode == getActivity().RESULT_OK) {
                // Falls back to the item's current comment count when the result carries no count.
                int commentCount = data.getIntExtra("count", campusNews.getCommentCount());
                String flag = data.getStringExtra("flag");
                // The result's flag chooses the update: delete drops the item, praise swaps in the
                // returned copy, and any other value only updates the comment count.
                if (flag.equals("delete")) {
                    linkedList.remove(campusNews);
                    adapter.notifyDataSetChanged();
                } else if ("praise".equals(flag)) {
                    // 点赞，更新点赞数据
                    int curSelected = linkedList.indexOf(campusNews);
                    CampusNews temNews = (CampusNews) data.getSerializableExtra("campusNews");
                    try {
                        // Insert then remove replaces in place: with [A,B,C] and B at index 1, add
                        // gives [A,B',B,C] and remove(2) gives [A,B',C]. If the item is no longer
                        // listed, indexOf gives -1, add throws, and the empty catch leaves the
                        // list unchanged.
                        linkedList.add(curSelected, temNews);
                        linkedList.remove(curSelected + 1);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    int curSelected = linkedList.indexOf(campusNews);
                    // The same object is reinserted at its own index and the old reference one
                    // place later is removed, so the order is kept and the new count shows after
                    // the notify.
                    campusNews.setCommentCount(commentCount);
                    linkedList.add(curSelected, campusNews);
                    linkedList.remove(curSelected + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        
    }
    /**
     * Sends one list request whose cursor depends on flagInt: -1 and 0 both ask from "0" (a full
     * reload), and 1 asks from the dt of the last loaded item so the server returns older items
     * after it. With bean null the circle id sent is 0. The progress dialog is shown before any
     * branch, and the flagInt == 1 branch with an empty list never calls the API, so that branch
     * closes the dialog itself.
     */
    final void getSchoolDynamic(int pageNum) {
        // Shown in every mode; onGetResult closes it when the response arrives.
        DialogUtil.showProgressDialog(context, "正在查询最新话题，请稍候...");
        if (flagInt == -1) {
        	if(bean != null) {
        		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pageNum, 1, 4, (int)bean.getId(), BaseApplication.getRole().getClassId(), this);
        	}else {
        		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pageNum, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
        	}
        } else if (flagInt == 0) {
        	if(bean != null) {
        		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pageNum, 1, 4, (int)bean.getId(), BaseApplication.getRole().getClassId(), this);
        	}else {
        		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pageNum, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
        	}
        } else if (flagInt == 1) {
            if (linkedList.size() > 0) {
            	if(bean != null) {
            		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), linkedList.get(linkedList.size() - 1).getDt(),
                            pageSize, pageNum, 1, 4, (int)bean.getId(), BaseApplication.getRole().getClassId(), this);
            	}else {
            		HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), linkedList.get(linkedList.size() - 1).getDt(),
                            pageSize, pageNum, 1, 4, 0, BaseApplication.getRole().getClassId(), this);
            	}
            } else {
                Toast.makeText(getActivity(), "没有话题", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
                listview.onRefreshComplete();
            }
        }
    }
    
    @Override
    public void onGetResult(String api, String result, JSONObject json, int errorCode) {
        // The dialog and the pull indicator are reset for both success and failure before the
        // result is read.
        DialogUtil.closeProgressDialog();
        listview.onRefreshComplete();
        // An errorCode of 1, or a missing json, is handled as a failed request.
        if (errorCode != 1 && json != null) {
            CampusList list = JsonUtil.parseObject(json.toString(), CampusList.class);
            if (null != list && null != list.getItems()) {
            	Collection<CampusNews> allList = list.getItems();
            	Collection<CampusNews> temp = new ArrayList<CampusNews>();
            	// Items with status 2 are collected first and removed afterwards, so allList is
            	// not changed while it is being iterated.
            	for(CampusNews news : allList) {
            		if(news.getStatus() == 2) {
            			temp.add(news);
            		}
            	}
            	allList.removeAll(temp);
                // Only the -1 path builds a new adapter. The 0 and 1 paths reuse the existing one,
                // and fall back to creating it below when it is still null or set on another view.
                if (flagInt == -1) {
                    linkedList.clear();
                    // This path reads list.getItems() again, while the 0 and 1 paths use allList.
                    linkedList.addAll(list.getItems());
                    adapter = new NewSquareAdapter(context, linkedList);
                    if (bean != null) adapter.setFollowing(bean.getFollowing());
                    lv.setAdapter(adapter);
                    if (linkedList.size() > 0) {
                        // iv_no_data is shown only when a full reload leaves the list empty.
                        view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                    }
                }
                if (flagInt == 0) {
                    linkedList.clear();
                    linkedList.addAll(allList);
                    if (linkedList.size() > 0) {
                        view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
                    }
                }
                if (flagInt == 1) {
                    // Load-more appends; an empty page leaves the list as it is.
                    if (allList.size() > 0) {
                        linkedList.addAll(allList);
                    }
                }
                // The header tip shows this response's circle-user count: today N teachers and
                // parents are discussing topics.
                tip.setText("今天有"+ list.getCircleUsers()+"位老师、家长在讨论话题");
                // With no adapter yet, or none on lv, linkedList is reset to this page's filtered
                // items and a new adapter is attached. On a load-more, that drops the earlier
                // items.
                if (null == adapter || lv.getAdapter() == null) {
                    linkedList.clear();
                    linkedList.addAll(allList);
                    adapter = new NewSquareAdapter(context, linkedList);
                    if (bean != null) adapter.setFollowing(bean.getFollowing());
                    lv.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null activity means the fragment is detached, so the toast is skipped and only a
            // log line is written.
            if (getActivity() == null) {
                LogUtil.showLog(getTag(), "null point.....");
            } else {
                Toast.makeText(getActivity(), "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
