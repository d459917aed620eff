/*
 * Shows a pull-to-refresh list of news items loaded through HomeschooleRequestApi, or a login
 * prompt when there is no role or the user id is 112. The field flagInt sets the mode of each
 * request: -1 is the first load with a progress dialog, 0 reloads page one and replaces the list,
 * and 1 loads the next page using the adapter's last item as a cursor. onGetResult removes items
 * with status 2 and then replaces or appends the batch in the adapter, depending on that mode.
 * Results from the detail screen edit or remove matching items in place, and request code 999
 * swaps in an updated topic circle.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZAboutMeAdapter;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关于我的话题
 */
public class GZAboutMeFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener,IApiCallBack{
	private Context mContext;
	PullToRefreshListView listview;
	private ListView lv;
	private GZAboutMeAdapter aboutMeAdapter;
	/**
	 * Request code for the detail screen; onActivityResult handles edits and removals only when
	 * this code comes back.
	 */
	private static int DELETECODE = 100;
	private int circleId = 0;
	private int pageSize = 10;
	// 加载判断常量,默认为-1
	int flagInt = -1;
	/**
	 * Holds only the most recent batch, cleared on every result; the adapter keeps the full list.
	 */
	LinkedList<CampusNews> linkedList=new LinkedList<CampusNews>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		Role role = BaseApplication.getRole();
		// On this branch none of the list setup runs, so listview, lv and mContext stay null.
		if (role == null || role.getUserId() == 112) {
			v = noLoginView(inflater);
		} else {
			v = inflater.inflate(R.layout.gz_about_me_fragment, null);
			mContext = v.getContext();
			initView(v);
			initOnItemClickListener();
			// flagInt is still -1 here, so this first request shows the progress dialog.
			getAboutMe(1);
		}
		return v;
	}

	private View noLoginView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.gz_my_circle_nologin, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_no_data);
		textView.setText(R.string.myCircleTopicNoData);
		Button login_btn = (Button) view.findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
			}
		});
		return view;
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		listview=(PullToRefreshListView)view.findViewById(R.id.newest_listview);
		// Mode BOTH enables pull-down and pull-up, which go to the two callbacks of the listener
		// below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv=listview.getRefreshableView();
	}
	
	private void initOnItemClickListener(){
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String updateTime = null;
				try {
					updateTime = new UpdatedTimeUtil(getActivity()).getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The label is left unchanged when no refresh time was saved before.
				if(updateTime==null || "".equals(updateTime)){
				}else{
					listview.setLastUpdatedLabel("最近刷新时间:"+updateTime);
				}
				// A pull-down always reloads page one in replace mode; the current time is then
				// saved, so the next pull-down shows it as the last refresh time.
				flagInt = 0;
				getAboutMe(1);
				// 记录数据更新时间
				new UpdatedTimeUtil(getActivity()).saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(System.currentTimeMillis()+"")))));
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load-more mode; the page index is fixed at 2, and getAboutMe takes the real
				// position from the adapter's last item.
				flagInt = 1;
				//查询下一页
				getAboutMe(2);
			}
		});
	}
	
	// 刷新动态
	public void refreshData() {
		// Does nothing until flagInt has left -1, that is, until the first result has been handled
		// or a pull-down has happened.
		if (flagInt > -1) {
			flagInt = 0;
			getAboutMe(1);
		}
	}

	// 获取话题
	final void getAboutMe(int pageIndex) {
		// Only the first load shows a cancelable progress dialog; modes 0 and 1 rely on the
		// pull-to-refresh indicator.
		if (flagInt == -1) {
			DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(), "0", 0, pageSize, pageIndex, 0, circleId, 0, 0, 0, this);
		} else if (flagInt == 0) {
			HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(), "0", 0, pageSize, pageIndex, 0, circleId, 0, 0, 0, this);
		} else if (flagInt == 1) {
			if(aboutMeAdapter!=null && aboutMeAdapter.getLastItem()!=null){
				// The last item's dt and last update time take the place of the "0" and 0 used for
				// fresh loads.
				HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(), aboutMeAdapter.getLastItem().getDt(), aboutMeAdapter.getLastItem().getLastUpdateTime(), pageSize, pageIndex, 0, circleId, 0, 0, 0, this);
			}else{
				// With no adapter or no last item there is nothing to page from, so the pull-up
				// indicator is stopped at once.
				listview.onRefreshComplete();
			}
		}
	}

	@Override
	public void onGetResult(String msg, String code, JSONObject data, int requestCode) {
		DialogUtil.closeProgressDialog();
		// A result counts as success only when requestCode is not 1, code is "10041" and data is
		// present; anything else shows the error toast.
		if (requestCode != 1 && code.equals("10041") && data != null) {
			CampusList campusList = JsonUtil.parseObject(data.toString(), CampusList.class);
			// An unparseable body or one without items ends the refresh and leaves the list as it
			// was.
			if (campusList == null || campusList.getItems() == null) {
				listview.onRefreshComplete();
				return;
			}
			List<CampusNews> mList = (List<CampusNews>) campusList.getItems();
			// Items are collected first and removed afterwards, because removing from mList inside
			// the for-each would throw ConcurrentModificationException.
			List<CampusNews> removecommity = new ArrayList<CampusNews>();
			for (CampusNews campusNews : mList) {
				// 过滤掉 status 为 2 的动态
				if (campusNews.getStatus() == 2) {
					removecommity.add(campusNews);
				}
			}
			mList.removeAll(removecommity);
			LogUtil.showLog("DYF", "热门话题的大小=="+mList.size());
			// After the adapter is built, flagInt becomes 0, so the next block also runs in this
			// same call: it clears the adapter and appends the same batch again.
			if (flagInt == -1) {
				//第一次加载时为-1 成功后变为0可继续往后执行
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(mList);
				aboutMeAdapter=new GZAboutMeAdapter(mContext);
				aboutMeAdapter.setFragment(this);
				
				aboutMeAdapter.appendToList(linkedList);
				lv.setAdapter(aboutMeAdapter);
				flagInt = 0;
			}
			// Replace mode: the adapter is emptied and refilled with this batch.
			if (flagInt == 0) {
				linkedList.clear();
				linkedList.addAll(mList);
				if (aboutMeAdapter == null) {
					aboutMeAdapter=new GZAboutMeAdapter(mContext);
					aboutMeAdapter.setFragment(this);
					lv.setAdapter(aboutMeAdapter);
				}
				aboutMeAdapter.clear();
				aboutMeAdapter.appendToList(linkedList);
			}
			
			// Append mode: for example, a page of 10 items with 2 of status 2 adds 8 rows at the
			// end.
			if (flagInt == 1) {
				linkedList.clear();
				linkedList.addAll(mList);
				if (mList.size() > 0) {
					aboutMeAdapter.appendToList(mList);
				}
			}
			

			// Makes sure an adapter is attached before notifyDataSetChanged.
			if (aboutMeAdapter == null) {
				aboutMeAdapter=new GZAboutMeAdapter(mContext);
				aboutMeAdapter.setFragment(this);
				aboutMeAdapter.appendToList(linkedList);
				
				lv.setAdapter(aboutMeAdapter);
			}
			aboutMeAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			// On failure an adapter is still attached, so the list shows no rows instead of having
			// no adapter.
			if (aboutMeAdapter == null) {
				aboutMeAdapter=new GZAboutMeAdapter(mContext);
				aboutMeAdapter.setFragment(this);
				lv.setAdapter(aboutMeAdapter);
			}
			aboutMeAdapter.notifyDataSetChanged();
		}
		// Stops the refresh indicator on both paths; the early return above stops it itself.
		listview.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Role role = BaseApplication.getRole();
		if (role == null || role.getUserId() == 112) {
			IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
		} else {
			// The tap position is shifted down by one before it is used as the adapter index.
			CampusNews bean = aboutMeAdapter.getItem(position - 1);
			if (bean != null) {
				// Items with circle id -99999 do nothing when tapped.
				if (bean.getCircleId() == -99999) {
					return;
				}
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				// A fixed circle id of 4 is sent along with the tapped item.
				intent.putExtra("circleId", 4);
				intent.putExtra("bean", bean);
				startActivityForResult(intent, DELETECODE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		// Only RESULT_OK results change the list.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DELETECODE) {
				Bundle bundle = data.getExtras();
				CampusNews mCampusNews = null;
				// "bean" carries the changed item; "type" 2 replaces the item and "type" 1 removes
				// it.
				if (bundle.containsKey("bean")) {
					mCampusNews = (CampusNews) bundle.getSerializable("bean");
				}
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					if (mCampusNews != null && type != 0) {
						if (type == 2)// 修改
						{
							List<CampusNews> listMsg = aboutMeAdapter.getList();
							for (int i = 0; i < listMsg.size(); i++) {
								// Items are matched by id and replaced at the same index, so the
								// row keeps its position.
								if (listMsg.get(i).getId() == mCampusNews.getId()) {
									aboutMeAdapter.getList().set(i, mCampusNews);
									aboutMeAdapter.notifyDataSetChanged();
									break;
								}
							}
						} else if (type == 1)// 删除
						{
							Iterator<CampusNews> campusNewsIterator = aboutMeAdapter.getList().iterator();
							while (campusNewsIterator.hasNext()) {
								CampusNews campusNews = campusNewsIterator.next();
								if (campusNews.getId() == mCampusNews.getId()) {
									aboutMeAdapter.getList().remove(campusNews);
									aboutMeAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				if (bundle.containsKey("alterFavorite")) {
					int alterFavorite = bundle.getInt("alterFavorite");
					// When alterFavorite is 1, the matching item is removed only if its author is
					// not the current user.
					if (alterFavorite == 1) {
						Iterator<CampusNews> campusNewsIterator = aboutMeAdapter.getList().iterator();
						while (campusNewsIterator.hasNext()) {
							CampusNews campusNews = campusNewsIterator.next();
							if (campusNews.getId() == mCampusNews.getId() && mCampusNews.getUserId() != BaseApplication.getRole().getUserId()) {
								aboutMeAdapter.getList().remove(campusNews);
								aboutMeAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
			// 更新话题圈信息
			else if (requestCode == 999) {
				// For request code 999, "bean" carries a SquareBean, and each item whose topic
				// circle has the same id gets it.
				Bundle bundle = data.getExtras();
				SquareBean squareBean = null;
				if (bundle.containsKey("bean")) {
					squareBean = (SquareBean) bundle.getSerializable("bean");
				}
				if (squareBean != null) {
					List<CampusNews> campusNewsList = aboutMeAdapter.getList();
					boolean updateUI = false;
					for (int i = 0; i < campusNewsList.size(); i++) {
						CampusNews campusNews = campusNewsList.get(i);
						if (campusNews.getTopicCircle() != null && campusNews.getTopicCircle().getId() == squareBean.getId()) {
							campusNewsList.get(i).setTopicCircle(squareBean);
							updateUI = true;
						}
					}
					// The list is refreshed only when at least one item was updated.
					if (updateUI) {
						aboutMeAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
