/*
 * Shows a pull-to-refresh list of hot topics for one circle and keeps it in step with the detail
 * screen. onCreateView builds the adapter and starts the first load. Pulls and refreshData call
 * getHot, which chooses the request from flagInt, and onGetResult filters the response and then
 * replaces or appends the adapter's rows. flagInt is -1 until the first response, 0 for a reload
 * of page 1 and 1 for loading the next page. Rows open TopicDetailActivity for a result, and
 * onActivityResult applies the returned edit or removal to the adapter's list, or updates the
 * topic circle of matching rows.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.GZSchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GZHotToicHotFragment extends XXTBaseFragment implements IApiCallBack{
	PullToRefreshListView listview;
	private Display screenDesplay;
	private Role role;
	/**
	 * Circle id sent with every list request and passed to both the adapter and the detail screen.
	 */
	int circleId = 4;
	private int pageSize=10;
	/**
	 * Request mode shared by getHot and onGetResult: -1 means first load with a progress dialog, 0
	 * means replace from page 1, 1 means append the next page.
	 */
	int flagInt=-1;
	private ListView lv;
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	GZSchoolDynamicAdapter hotAdapter;
	private Context mContext;
	/**
	 * Request code for the detail screen; onActivityResult uses it to recognise edits and
	 * deletions.
	 */
	static int DELETECODE=100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gz_newest_fragment, null);
		screenDesplay = getActivity().getWindowManager().getDefaultDisplay();
		role = BaseApplication.getRole();
		// mContext must be set before initView, because the adapter is built with it there.
		mContext = view.getContext();
		initView(view);
		initOnItemClickListener();
		getHot(1);
		return view;
	}
	
	private void initView(View view){
		listview = (PullToRefreshListView) view.findViewById(R.id.newest_listview);
	    listview.setMode(PullToRefreshBase.Mode.BOTH);
	    lv = listview.getRefreshableView();
	    hotAdapter = new GZSchoolDynamicAdapter(mContext,
				circleId, true, screenDesplay);
		hotAdapter.setFragment(this);
		lv.setAdapter(hotAdapter);
	}
	private void initOnItemClickListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is one less than the list position, so position 1 opens the
				// first row.
				CampusNews bean = hotAdapter.getItem(position - 1);
				// Rows whose circle id equals this value are not opened.
				if (bean != null && bean.getCircleId() != -99999) {
					Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("bean", bean);
					// Started for a result, so the detail screen's change comes back through
					// onActivityResult.
					startActivityForResult(intent, DELETECODE);

				}
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the time saved by the previous pull, and the current time is
				// saved after sending, ready for the next pull. A failed read is printed and
				// leaves the label unchanged.
				String upTime = null;
				try {
					UpdatedTimeUtil updatedTimeUtil = new UpdatedTimeUtil(
							getActivity());
					upTime = updatedTimeUtil.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (upTime != null && !"".equals(upTime)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + upTime);
				}
				flagInt = 0;
				getHot(1);
		        new UpdatedTimeUtil(getActivity()).saveUpdateTime(
						DateUtil.getDynamicFormateDate(DateUtil.dateToString(
								DateUtil.getDate(Long.parseLong(""+System.currentTimeMillis())))));
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				flagInt = 1;
				getHot(2);
			}
		});
	}
	/**
	 * Only reloads once the first response has moved flagInt off -1.
	 */
	public void refreshData(){
		if(flagInt>-1){
			flagInt = 0;
			getHot(1);
		}
	}
	/**
	 *  获取热门话题列表
	 */
	final void getHot(int Page) {
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
			DialogUtil.setDialogCancelable(true);
			
			HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(),"0",0,pageSize, Page, 2, circleId, 0, 0, 0, this);
			
		} else if (flagInt == 0) {
			HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(),"0",0,pageSize, Page, 2, circleId, 0, 0, 0, this);
		} else if (flagInt == 1) {
			// Load more sends the last row's dt, lastUpdateTime and id as its cursor. If there is
			// no last row, or its id is 0 or less, no request is sent and the pull-up animation
			// just closes.
			int Id = 0;
            long sort=0;
			String dt = "0";
			if (hotAdapter != null
					&& hotAdapter.getLastItem() != null) {
				dt = hotAdapter.getLastItem().getDt();
				sort = hotAdapter.getLastItem().getLastUpdateTime();
				Id = hotAdapter.getLastItem().getId();
			}
			
			if (Id > 0) {
				HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(),""+dt,sort,pageSize, Page, 2, circleId, 0, Id, 0, this);
			} else {
				listview.onRefreshComplete();
			}
		}
	}
	@Override
	public void onGetResult(String api, String param,
			JSONObject data, int status) {
		DialogUtil.closeProgressDialog();
		// A failed status, a response with another param, or a missing body all show the network
		// error toast and leave the rows as they are.
		if(status == 1){
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			hotAdapter.notifyDataSetChanged();
		}else{
			if(param.equals("10041")){
				if(data != null){
					CampusList bean = JsonUtil.parseObject(data.toString(),
							CampusList.class);
					// When no items are parsed, the current rows stay and the refresh ends.
					if(bean==null||bean.getItems()==null){
						hotAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						return;
					}
					Collection<CampusNews> beans= bean.getItems();
					// Items with status 2 are collected first and removed after the loop, so the
					// collection is not changed while it is being iterated. The removal changes
					// the parsed collection itself.
					List<CampusNews> dels = new ArrayList<CampusNews>();
					for(CampusNews b:beans){
						if(b.getStatus() == 2){
							dels.add(b);
						}
					}
					beans.removeAll(dels);
					
					LogUtil.showLog("DYF","热门话题的大小=="+beans.size());
					
					linkedList.clear();
					linkedList.addAll(beans);
					// Setting flagInt to 0 here lets the next block run for the same response,
					// which clears the rows and refills them with the same items.
					if(flagInt==-1){
						hotAdapter.clear();
						// The cast requires the parsed items to be a List at runtime.
						hotAdapter.appendToList((List<CampusNews>) beans);
						hotAdapter.notifyDataSetChanged();
						flagInt = 0;
					}
					if(flagInt==0){
						hotAdapter.clear();
						hotAdapter.appendToList((List<CampusNews>) beans);
						hotAdapter.notifyDataSetChanged();
						
					}
					if(flagInt==1){
						// Appends after the rows already shown; an empty batch adds nothing.
						hotAdapter.appendToList((List<CampusNews>) beans);
						hotAdapter.notifyDataSetChanged();
					}
					
					
				}else{
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
					hotAdapter.notifyDataSetChanged();
				}
			}else{
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				hotAdapter.notifyDataSetChanged();
			}
		}
			listview.onRefreshComplete();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情页返回：type 2 更新动态，type 1 删除动态
		if (resultCode == Activity.RESULT_OK) {
			// Type 2 replaces the row that has the same id with the returned bean, and type 1
			// removes that row. Without a type or a bean, nothing changes.
			if (requestCode == DELETECODE) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					CampusNews bean = null;
					if (bundle.containsKey("bean")) {
						bean = (CampusNews) bundle.getSerializable("bean");
					}
					if (bean != null) {
						if (type == 2) {
							List<CampusNews> list = hotAdapter
									.getList();
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getId() == bean.getId()) {
									hotAdapter.getList().set(i, bean);
									hotAdapter.notifyDataSetChanged();
									return;
								}
							}

						} else if (type == 1) {
							for (CampusNews campusNewsBean : hotAdapter
									.getList()) {
								if (campusNewsBean.getId() == bean.getId()) {
									// Returning straight after the removal ends the for-each loop,
									// so iteration never continues over the list it has just
									// changed.
									hotAdapter.getList().remove(campusNewsBean);
									hotAdapter.notifyDataSetChanged();
									return;
								}
							}
						}
					}
				}
			} else if (requestCode == 999) {
				// For this request code, every row whose topic circle has the returned bean's id
				// gets the new circle. The list is redrawn only if at least one row matched.
				Bundle bundle = data.getExtras();
				SquareBean bean = null;
				if (bundle.containsKey("bean")) {
					bean = (SquareBean) bundle.getSerializable("bean");
				}
				if (bean != null) {
					List<CampusNews> shownNews = hotAdapter.getList();
					boolean update = false;
					for (int i = 0; i < shownNews.size(); i++) {
						CampusNews news = shownNews.get(i);
						if (news.getTopicCircle() != null) {
							if (news.getTopicCircle().getId() == bean.getId()) {
								shownNews.get(i).setTopicCircle(bean);
								update = true;
							}
						}
					}

					if (update) {
						hotAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}
}
