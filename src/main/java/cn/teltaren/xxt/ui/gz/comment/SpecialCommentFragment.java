/*
 * Shows the comments of one expert topic in a pull-to-refresh list. It loads the first page when
 * the view is created and more pages on pull-up, using the last loaded comment's dt as the paging
 * cursor. onCreateView runs initView, then init, then the click listener, then the first request;
 * init needs the views from initView, and the request callbacks use the adapter that init creates.
 * Tapping a comment opens a detail screen for a result. A returned type 1 with a bean removes the
 * comment with the same id. Pull-down does not reload; it messages the supplied handler.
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
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * 评论
 *
 */
@SuppressLint("ValidFragment")
public class SpecialCommentFragment extends XXTBaseFragment {

	GZCommentsDetailsAdapter adapter;

	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private View view;
	private Context context;
	/**
	 * Number of comments asked for per request, both on first load and on paging.
	 */
	private static int PAGESIZE = 10;
	static int circleId = 8;
	private static int EXPORTTFLAG = 3;
	/**
	 * Loaded comments kept for paging: the last element's dt is the cursor for the next page, and
	 * an empty list makes pull-up show a toast instead of requesting.
	 */
	LinkedList<CampusNewsComment> comments = new LinkedList<CampusNewsComment>();
	ExpertTopic bean; // 专家

	static int DELETECODE = 100; // 评论删除requestCode value

	Handler handler;

	/**
	 * Leaves bean and handler null, so getRefreshData returns without any request.
	 */
	public SpecialCommentFragment() {
	}
	
	/**
	 * bean supplies the topic id for every request and click; handler receives the close-comment
	 * message on pull-down.
	 */
	public SpecialCommentFragment(ExpertTopic bean,Handler handler){
		this.bean = bean;
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gz_comment_fragment, null);
		context = view.getContext();
		initView(view);
		init();
		initOnItemClickListener();
		getRefreshData();
		return view;
	}

	private void initView(View rootView) {
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.comment_listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		// 设置下拉时的提示
		pullToRefreshListView.setLoadingDrawable(null,
				PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setRefreshingLabel(null,
				PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setPullLabel("下拉回到底部",
				PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setReleaseLabel("放手回到底部",
				PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Role role = BaseApplication.getRole();
				// A missing role, or a user id of 112, goes to login instead of the detail screen.
				if (role == null || role.getUserId() == 112) {
					// 登陆
					IntentProjectUtil.startActivityByActionName(getActivity(),
							IntentStaticString.LoginActivityStr);
				} else {
					Bundle bundle = new Bundle();

					// List positions are one ahead of adapter positions, so tapping position 1
					// sends adapter item 0.
					bundle.putSerializable("comment",
							(Serializable) adapter.getItem((position - 1)));
					// topicId and topicCircleId both carry the topic's id.
					bundle.putInt("topicId", bean.getId());
					bundle.putInt("circleId", circleId);
					bundle.putInt("topicCircleId", bean.getId());
					
					Intent intent = new Intent(getActivity(),
							GZCommentsDetailsActivity.class);
					intent.putExtras(bundle);
					// DELETECODE lets onActivityResult recognise the result from this screen.
					startActivityForResult(intent, DELETECODE);
				}
			}
		});
	}

	private void init() {
		/**
		 * 下拉：通知关闭评论框；上拉：加载更多评论
		 */
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down only tells the host to close its comment box; the list data stays as
				// it is.
				handler.sendEmptyMessage(SpecialDetailActivity.CLOSECOMMENTINT);
				// Ends the pull-down indicator 100 ms later, because there is no request whose
				// callback would end it.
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
				// 加载
				if (comments.size() > 0) {
					getMoreData();
				} else {
					ToastUtil.showToast(getActivity(), "没有更多的评论！");
					pullToRefreshListView.onRefreshComplete();
				}
			}

		});
		adapter = new GZCommentsDetailsAdapter(getActivity(), circleId);
		adapter.setNeedShowBottom(true);
		listView.setAdapter(adapter);

	}

	/**
	 * 刷新调用
	 */
	private void getRefreshData() {
		// Without a topic there is nothing to request, and the list stays empty.
		if (bean == null) {
			return;
		}
		
		// First page: passes 1 and a cursor of 0, where getMoreData passes 2 and the last
		// comment's dt.
		HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0,
				bean.getId(), EXPORTTFLAG, 1, PAGESIZE, 0, circleId, 0,
				new IApiCallBack() {

					@Override
					public void onGetResult(String packName, String errorCode,
							JSONObject jsonObject, int type) {
						// A type of 1 or a missing JSON body is treated as a network failure.
						if (type == 1 || jsonObject == null) {
							ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
						} else {
							// Only error code "10049" is parsed; any other code falls through to
							// the completion lines below.
							if (errorCode.equals("10049")) {
								Type listType = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (jsonObject.getInt("state") == 1
											&& jsonObject.has("items")) {
										LinkedList<CampusNewsComment> temp = gson
												.fromJson(jsonObject.get(
														"items").toString(),
														listType);
										if (temp != null && temp.size() > 0) {
											// comments is replaced by this page, then the whole
											// list is handed to the adapter's appendToList.
											comments.clear();
											comments.addAll(temp);
											adapter.appendToList(comments);
										}
									} else {
										ToastUtil.showToast(getActivity(),
												jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Runs on every path, including errors, so the indicator always stops.
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 加载 调用
	 */
	final void getMoreData() {
	
		// The cursor comes from Long.parseLong on the last comment's dt; for example, a last dt of
		// "1500" requests the comments after 1500. A non-numeric dt throws NumberFormatException
		// here.
		HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0, bean.getId(),
				EXPORTTFLAG, 2, PAGESIZE,
				Long.parseLong(comments.get(comments.size() - 1).getDt()),
				circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String packName, String errorCode,
							JSONObject jsonObject, int type) {
						if (type == 1 || jsonObject == null) {
							ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
						} else {
							if (errorCode.equals("10049")) {
								Type listType = new TypeToken<LinkedList<CampusNewsComment>>() {
								}.getType();
								Gson gson = new Gson();
								try {
									if (jsonObject.getInt("state") == 1
											&& jsonObject.has("items")) {
										LinkedList<CampusNewsComment> temp = gson
												.fromJson(jsonObject.get(
														"items").toString(),
														listType);
										if (temp != null && temp.size() > 0) {

											// The new page goes into both lists, so the next
											// cursor is the dt of this page's last item.
											comments.addAll(temp);
											adapter.appendToList(temp);
										}
									} else {
										ToastUtil.showToast(getActivity(),
												jsonObject.getString("msg"));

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
		// Acts only on an OK result from the detail screen opened with DELETECODE.
		if (resultCode == Activity.RESULT_OK && requestCode == DELETECODE) {
			Bundle bun = intent.getExtras();
			if (bun.containsKey("type")) {
				int type = bun.getInt("type");
				CampusNewsComment bean = null; // 评论
				if (bun.containsKey("bean")) {
					bean = (CampusNewsComment) bun.getSerializable("bean");
				}
				// Type 1 with a returned comment means that comment is removed from the list.
				if (bean != null && type == 1) {
					// Returns right after the removal, so the loop never advances past a changed
					// list and only the first comment with a matching id is dropped.
					for (CampusNewsComment cc : adapter.getList()) {
						if (cc.getId() == bean.getId()) {
							adapter.getList().remove(cc);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

}
