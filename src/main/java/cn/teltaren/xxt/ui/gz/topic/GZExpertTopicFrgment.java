/*
 * Shows a pull-to-refresh list of expert topics and an entry point to the expert online screen.
 * onCreateView inflates the layout, wires the listeners and starts the first load. Pulls and
 * refreshData call getExpertTopic, which chooses the request from flagInt. The response comes back
 * through onGetResult, which replaces or appends the adapter's rows and ends the refresh
 * animation. flagInt is -1 until the first response arrives, 0 for a pull-down reload and 1 for a
 * pull-up load more; tapping a row opens ExportDetailActivity with that topic, and tapping the
 * expert online view goes through ToExpertOnline.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZExpertTopicAdapter;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.bean.gz.ExperTopicListBean;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.found.FoundToolsListHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.detail.ExportDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专家话题
 */
public class GZExpertTopicFrgment extends XXTBaseFragment implements AdapterView.OnItemClickListener ,IApiCallBack{
	PullToRefreshListView listview;
	private int pageSize=10;
	/**
	 * Request mode read by getExpertTopic and onGetResult: -1 means first load with a progress
	 * dialog, 0 means reload from the first page, 1 means append the next page.
	 */
	int flagInt=-1;
	private ListView lv;
	/**
	 * Holds only the most recent batch of topics, because every response clears it before adding.
	 */
	LinkedList<ExpertTopic> linkedList = new LinkedList<ExpertTopic>();
	private GZExpertTopicAdapter topicAdapter;
	private TextView expert_online;
	private Context mContext;
	private LinearLayout empty_ll;
	private ArrayList<ToolsBean> mToolBeanList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gz_expert_topic_fragment, null);
		initView(view);
		mContext = view.getContext();
		initOnItemClickListener();
		// Starts the first load while flagInt is still -1, so a progress dialog is shown.
		getExpertTopic(1);
		return view;
	}
	
	private void initView(View view){
		listview = (PullToRefreshListView) view.findViewById(R.id.expert_topic_listview);
	    listview.setMode(PullToRefreshBase.Mode.BOTH);
	    empty_ll = (LinearLayout) view.findViewById(R.id.empty_ll);
	    lv = listview.getRefreshableView();
	    lv.setEmptyView(empty_ll);
	    expert_online = (TextView) view.findViewById(R.id.gz_expert_online);
	    expert_online.setOnClickListener(new OnlineClick());
	}
	class OnlineClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ToExpertOnline();
		}
		
	}
	private void initOnItemClickListener(){
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the time saved by the previous pull, and the current time is
				// saved after the request is sent, ready for the next pull. If reading the time
				// throws, the exception is printed and the label keeps its old text.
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
				getExpertTopic(1);
		        new UpdatedTimeUtil(getActivity()).saveUpdateTime(
						DateUtil.getDynamicFormateDate(DateUtil.dateToString(
								DateUtil.getDate(Long.parseLong(""+System.currentTimeMillis())))));
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Load more asks for page 2, using the dt of the last shown item as its cursor
				// (see getExpertTopic).
				flagInt = 1;
				getExpertTopic(2);
			}
		});
	}
	/**
	 * Reloads from page 1 only after the first response has moved flagInt to 0 or 1; while it is
	 * -1 a call does nothing, so the first load is not sent twice.
	 */
	public void refreshData(){
		if(flagInt>-1){
			flagInt = 0;
			getExpertTopic(1);
		}
	}
	/**
	 *  获取专家话题列表
	 */
	final void getExpertTopic(int Page) {
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
			DialogUtil.setDialogCancelable(true);
			
			HomeschooleRequestApi.getInstance().gzTopic(getActivity(),"0",pageSize, Page, 2, this);
			
		} else if (flagInt == 0) {
			HomeschooleRequestApi.getInstance().gzTopic(getActivity(),"0",pageSize, Page, 2, this);
		} else if (flagInt == 1) {
			// The load-more cursor is the dt of the adapter's last item. If there is no adapter,
			// no last item, or dt is 0 or less, no request is sent and the pull-up animation is
			// simply closed.
			long Id = 0;
			if (topicAdapter != null
					&& topicAdapter.getLastItem() != null) {
				Id = topicAdapter.getLastItem().getDt();
			}
			
			if (Id > 0) {
				HomeschooleRequestApi.getInstance().gzTopic(getActivity(),""+Id,pageSize, Page, 2, this);
			} else {
				listview.onRefreshComplete();
			}
		}
	}
	private void ToExpertOnline(){
		// Without a role, or for the user id checked here, the login screen opens instead.
		Role role = BaseApplication.getRole();
		if(null == role || role.getUserId() == 112)
		{
			IntentProjectUtil.startActivityByActionName(
					getActivity(),
					IntentStaticString.LoginActivityStr);
		}else
		{
			FoundToolsListHelper foundToolsListHelper=FoundToolsListHelper.getInstance();
			BaseApplication baseApplication=(BaseApplication)getActivity().getApplication();
			mToolBeanList = foundToolsListHelper.updateFoundItemList(BaseApplication.getRole());
			// Every tool named 专家在线 in the role's tool list runs its login process; if none
			// matches, nothing happens.
			for(ToolsBean toolsBean : mToolBeanList)
			{
				if(toolsBean.getName().equals("专家在线"))
				{
					FoundCpBean foundCpBean = FoundToolsListHelper.getInstance().getCpBean(toolsBean);
					StudyCpListViewOnItemClickListener studyCpListViewOnItemClickListener = new StudyCpListViewOnItemClickListener(mContext, foundCpBean, null);
					studyCpListViewOnItemClickListener.cpLoginProcess(foundCpBean,null);
				}
		     }

		}
				
							
	}
	@Override
	public void onGetResult(String api, String param,
			JSONObject data, int status) {
		DialogUtil.closeProgressDialog();
		// A failed status or a missing body hides the expert online entry and shows a network
		// error toast.
		if(status == 1 || data == null){
			expert_online.setVisibility(View.GONE);
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
		}else{
			// Only responses whose param equals this value are parsed; any other response just
			// ends the refresh below.
			if(param.equals("100416")){
				ExperTopicListBean bean = JsonUtil.parseObject(data.toString(),
						ExperTopicListBean.class);
				// When no items are parsed, the expert online entry stays visible only if the
				// previous batch had topics.
				if(bean==null||bean.getItems()==null){
					if(linkedList != null && linkedList.size() > 0){
						expert_online.setVisibility(View.VISIBLE);
					}
					else{
						expert_online.setVisibility(View.GONE);
					}
					listview.onRefreshComplete();
					return;
				}
				Collection<ExpertTopic> beans= bean.getItems();
				LogUtil.showLog("DYF","热门话题的大小=="+beans.size());
				if(beans!=null&&beans.size()>0){
					expert_online.setVisibility(View.VISIBLE);
				}else{
					expert_online.setVisibility(View.GONE);
				}
				// Setting flagInt to 0 here also lets the next block run for this same response,
				// which clears the new adapter and fills it again from linkedList.
				if(flagInt==-1){
					DialogUtil.closeProgressDialog();
					linkedList.clear();
					linkedList.addAll(beans);
					topicAdapter = new GZExpertTopicAdapter(mContext);
					topicAdapter.appendToList(linkedList);
					lv.setAdapter(topicAdapter);
					flagInt = 0;
				}
				if(flagInt==0){
					linkedList.clear();
					linkedList.addAll(beans);
					if (topicAdapter == null) {
						topicAdapter = new GZExpertTopicAdapter(mContext);
						lv.setAdapter(topicAdapter);
					}
					topicAdapter.clear();
					topicAdapter.appendToList(linkedList);
					
				}
				// The cast requires the parsed items to be a List at runtime; they are appended
				// after the rows already shown.
				if(flagInt==1){
					linkedList.clear();
					linkedList.addAll(beans);
					if(beans.size()>0){
						topicAdapter.appendToList((List<ExpertTopic>) beans);
					}
					
				}
				// Covers a load-more response that arrives before any adapter exists.
				if (topicAdapter == null) {
					topicAdapter = new GZExpertTopicAdapter(mContext);
					topicAdapter.appendToList(linkedList);
					lv.setAdapter(topicAdapter);
				}
				topicAdapter.notifyDataSetChanged();
			}
			
		}
			listview.onRefreshComplete();
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is one less than the list position, so position 1 opens the first
		// topic.
		ExpertTopic bean = topicAdapter.getItem(position-1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		IntentUtil.startActivity(getActivity(), ExportDetailActivity.class, bundle);
	}
}
