/*
 * Shows the latest comments on an expert topic in a pull-to-refresh list. The first page loads
 * when the view is created, and each pull-up appends the next page. getRefreshData replaces the
 * shared comments list and the adapter contents. getMoreData pages from the dt value of the last
 * held comment, so at least one comment must already be loaded. Pulling down does not reload but
 * posts a message to the handler given to the constructor. Tapping a comment opens its detail
 * screen for a result, and a returned delete removes that comment from the adapter's list.
 */
package cn.teltaren.xxt.ui.gz.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.SpecialDetailActivity;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;

import homecircles.cn.teltaren.xxt.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument constructor leaves bean and handler null, and getRefreshData then returns
 * without making a request.
 */
@SuppressLint("ValidFragment")
public class SpecialLatestCommentFragment extends XXTBaseFragment {

	private ListView listView;
	GZCommentsDetailsAdapter adapter;
	PullToRefreshListView  pullToRefreshListView;
	private Context context;
	/**
	 * Holds every comment loaded so far. Its last element's dt is the paging cursor for
	 * getMoreData, and its size decides whether a pull-up requests more.
	 */
	LinkedList<CampusNewsComment> comments = new LinkedList<CampusNewsComment>();
	private View view;
	ExpertTopic bean;
	Handler handler;
	/**
	 * PAGESIZE is the number of comments asked for per request. LATESTFLAG and circleId are passed
	 * unchanged to every list request, and circleId also goes to the adapter and the detail
	 * screen.
	 */
	private static int PAGESIZE = 10;
	static int circleId = 8;
	private static int LATESTFLAG = 1;
	
	/**
	 * Request code for the detail screen, which onActivityResult matches as the literal 100.
	 */
	static int DELETECODE = 100;
	public SpecialLatestCommentFragment() {
	}

	public SpecialLatestCommentFragment(ExpertTopic bean, Handler handler) {
		this.bean = bean;
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gz_comment_fragment, null);
		context = view.getContext();
		// initView must run first because init and initOnItemClickListener use the views it looks
		// up. getRefreshData runs last so the adapter exists when its callback fires.
		initView(view);
		init();
		initOnItemClickListener();
		getRefreshData();
		return view;
	}

	private void initView(View v) {
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.comment_listview);
		pullToRefreshListView.setMode(Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		
		// The pull-from-start header shows only the pull and release labels, with no spinner or
		// refreshing text, since a pull-down just sends a message and closes.
		pullToRefreshListView.setLoadingDrawable(null, Mode.PULL_FROM_START);
			pullToRefreshListView.setRefreshingLabel(null,Mode.PULL_FROM_START);
			pullToRefreshListView.setPullLabel("下拉回到底部",Mode.PULL_FROM_START);
			pullToRefreshListView.setReleaseLabel("放手回到底部",Mode.PULL_FROM_START);

	}
	
	/**
	 * 刷新评论列表
	 */
	public void refreshComment() {
		getRefreshData();
	}

	private void init() {

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Instead of reloading, a pull-down sends CLOSECOMMENTINT to the owning handler.
				// Completion is posted 100 ms later rather than called directly, so the header
				// collapses shortly after the pull.
				handler.sendEmptyMessage(SpecialDetailActivity.CLOSECOMMENTINT);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
					}
				}, 100);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With no comments there is no dt to page from, so an empty list shows a toast and
				// ends the refresh.
				if(comments.size() > 0){
					getMoreData();
				}else{
					ToastUtil.showToast(getActivity(), "没有更多的评论！");
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});
		adapter = new GZCommentsDetailsAdapter(getActivity(), circleId);
		adapter.setNeedShowBottom(true);
		listView.setAdapter(adapter);
	}
	
	
	private void initOnItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Role role = BaseApplication.getRole();
				// user id 112 is sent to the login screen like a missing role
				if (role != null && role.getUserId() != 112) {
					Bundle b = new Bundle();
					// The click position is shifted down by one before reading the adapter, so
					// position 1 maps to adapter index 0. Both topicId and topicCircleId receive
					// the topic's id.
					b.putSerializable("comment", (Serializable) adapter
							.getItem(position - 1));
					b.putInt("topicId", bean.getId());
					b.putInt("circleId", circleId);
					b.putInt("topicCircleId",bean.getId());
					Intent intent = new Intent(getActivity(),GZCommentsDetailsActivity.class);
					intent.putExtras(b);
					startActivityForResult(intent,DELETECODE);
				} else {
					IntentProjectUtil
							.startActivityByActionName(getActivity(),
									IntentStaticString.LoginActivityStr);
				}
			}
		});
	}

	private void getRefreshData() {
		if (bean == null) {
			return;
		}
		// The first-page request passes 1 where getMoreData passes 2, and passes 0 where
		// getMoreData passes the last comment's dt.
		HomeschooleRequestApi.getInstance()
				.getCommentListForGz(getActivity(), 0, bean.getId(), LATESTFLAG, 1, PAGESIZE, 0, circleId,0,
						new IApiCallBack() {
							@Override
							public void onGetResult(String actionCode,
									String msgCode, JSONObject data, int code) {
								// A code of 1 or missing data counts as a network error. Other
								// responses are parsed only when msgCode matches the expected
								// value.
								if (code == 1 || data == null
										) {
									ToastUtil.showToast(getActivity(),"网络连接出错，请重试...");
								} else{
									if (msgCode.equals("10049")) {
										Type type = new TypeToken<LinkedList<CampusNewsComment>>() {}.getType();
										Gson gson = new Gson();
										try {
											if(data.getInt("state")==1&&data.has("items")){
												LinkedList<CampusNewsComment> entries = gson.fromJson(data.get("items").toString(),type);
												
												// An empty or absent items list keeps the current
												// comments. A non-empty one replaces both the
												// comments list and the adapter contents.
												if (entries != null && entries.size() > 0) {
													comments.clear();
													comments.addAll(entries);
													adapter.clear();
													adapter.appendToList(comments);
												}
											}else{
												ToastUtil.showToast(getActivity(),data.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}
								// These two calls run for every outcome handled above, including
								// errors and JSON exceptions, so the pull indicator stops either
								// way.
								adapter.notifyDataSetChanged();
								if(pullToRefreshListView!=null){
									pullToRefreshListView.onRefreshComplete();
								}
							}
						});
	}

	/**
	 * Requests the page after the last held comment, parsing its dt as a long cursor: a last dt of
	 * "5000" sends 5000. Call it only when comments is non-empty, as onPullUpToRefresh checks. A
	 * dt that is not a number throws NumberFormatException.
	 */
	final void getMoreData() {
		HomeschooleRequestApi
				.getInstance()
				.getCommentListForGz(getActivity(), 0, bean.getId(), LATESTFLAG, 2,
						PAGESIZE,Long.parseLong(comments.get(comments.size()-1).getDt()), circleId,0,
						new IApiCallBack() {
							@Override
							public void onGetResult(String actionCode,
									String msgCode, JSONObject data, int code) {
								if (code == 1 || data == null
										) {
									ToastUtil.showToast(getActivity(),"网络连接出错，请重试...");
								} else{
									if (msgCode.equals("10049")) {
										Type type = new TypeToken<LinkedList<CampusNewsComment>>() {}.getType();
										Gson gson = new Gson();
										try {
											if(data.getInt("state")==1&&data.has("items")){
												LinkedList<CampusNewsComment> friendsCircleMyCollectBeans = gson.fromJson(data.get("items").toString(),type);
												
												if (friendsCircleMyCollectBeans != null && friendsCircleMyCollectBeans.size() > 0) {
													// New entries are appended to both lists without
													// clearing. An empty page changes nothing, so
													// repeated pulls at the end just finish the refresh.
													comments.addAll(friendsCircleMyCollectBeans);
													adapter.appendToList(friendsCircleMyCollectBeans);
												}
											}else{
												ToastUtil.showToast(getActivity(),data.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								adapter.notifyDataSetChanged();
								pullToRefreshListView.onRefreshComplete();
							}
						});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Activity context = getActivity();
		// Only RESULT_OK with request code 100 is handled. The extras must contain type, and type
		// 1 together with a bean tells this fragment to drop that comment.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 100:
				Bundle bundles = intent.getExtras();
				if(bundles.containsKey("type")){
					int type = bundles.getInt("type");
					CampusNewsComment comment = null;
					if(bundles.containsKey("bean")){
						 comment = (CampusNewsComment) bundles.getSerializable("bean");
					}
					if (comment != null && type == 1) {
						// Comments are matched by id. The loop breaks right after the removal, so
						// iteration never continues over the changed list.
						for(CampusNewsComment c: adapter.getList()){
							if(c.getId() == comment.getId()){
								adapter.getList().remove(c);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
							
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
