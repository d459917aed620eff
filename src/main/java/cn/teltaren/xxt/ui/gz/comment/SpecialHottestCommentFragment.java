/*
 * Shows the hottest-sorted comments of one ExpertTopic in a pull-to-refresh list and keeps them in
 * step with the server. onCreateView wires up the list, its listeners and the adapter, then loads
 * the first page. Pulling up fetches the next page, using the dt of the last held comment as the
 * cursor. Pulling down does not reload; it sends CLOSECOMMENTINT to the handler given by the host.
 * Tapping a row opens GZCommentsDetailsActivity for a result, and a returned type 1 removes that
 * comment from the adapter.
 */
package cn.teltaren.xxt.ui.gz.comment;

import android.annotation.SuppressLint;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * 专题详情页评论(最热)Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class SpecialHottestCommentFragment extends XXTBaseFragment{
	//评论列表
	private ListView listView;
	PullToRefreshListView pullToRefreshListView;
	// 默认单次加载数量
	private static int PAGESIZE=10;
	//圈子ID(专题本板块为8)
	static int circleId=8;
	//排序方式：2-最热
	private static int HOTTESTFLAG=2;
	GZCommentsDetailsAdapter adapter;
	/**
	 * Copy of every loaded comment in server order. Its last element's dt is the paging cursor,
	 * and an empty list makes pull-up show the no-more toast instead of loading.
	 */
	LinkedList<CampusNewsComment> comments=new LinkedList<CampusNewsComment>();
	ExpertTopic bean;
	Handler handler;
	private View view;
	private Context context;
	static int DELETECODE=100;
	/**
	 * bean and handler come only through this constructor. The no-arg one leaves both null, in
	 * which case getRefreshData loads nothing.
	 */
	public SpecialHottestCommentFragment(ExpertTopic bean, Handler handler) {
		super();
		this.bean = bean;
		this.handler = handler;
	}
	public SpecialHottestCommentFragment(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gz_comment_fragment, null);
		context = view.getContext();
		// initView must run before init because init uses listView. getRefreshData runs last, so
		// its callback finds the adapter already set.
		initView(view);
		init();
		initOnItemClickListener();
		getRefreshData();
		return view;
	}
	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.comment_listview);
		pullToRefreshListView.setMode(Mode.BOTH);	
		listView = pullToRefreshListView.getRefreshableView();
		// Pull-down here hands control back to the host rather than refreshing, so the start-mode
		// spinner image and refreshing label are cleared and the pull labels are reworded.
		pullToRefreshListView.setLoadingDrawable(null, Mode.PULL_FROM_START);
		pullToRefreshListView.setRefreshingLabel(null, Mode.PULL_FROM_START);
		pullToRefreshListView.setPullLabel("下拉回到底部", Mode.PULL_FROM_START);
		pullToRefreshListView.setReleaseLabel("放手回到底部", Mode.PULL_FROM_START);
	}
	
	private void init() {
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(SpecialDetailActivity.CLOSECOMMENTINT);
				// No load is started, so the refreshing state is ended 100 ms later to collapse
				// the header.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
					}
				}, 100);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The cursor comes from the last held comment, so an empty list cannot be paged.
				if(comments.size()>0){
					getMoreData();
				}else {
					ToastUtil.showToast(getActivity(), "没有更多的评论！");
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});
		adapter = new GZCommentsDetailsAdapter(getActivity(),circleId);
		adapter.setNeedShowBottom(true);
		listView.setAdapter(adapter);
	}
	
	private void initOnItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Role role = BaseApplication.getRole();
				if (role != null && role.getUserId()!= 112) {
					Bundle bundle = new Bundle();
					// The row position is shifted by one before reading the adapter, so list row 1
					// maps to adapter item 0.
					bundle.putSerializable("comment", (Serializable) adapter.getItem(position-1));
					bundle.putInt("topicId", bean.getId());
					bundle.putInt("circleId",circleId);
					bundle.putInt("topicCircleId", bean.getId());
					Intent intent = new Intent(getActivity(),GZCommentsDetailsActivity.class);
					intent.putExtras(bundle);
					SpecialHottestCommentFragment.this.startActivityForResult(intent, DELETECODE);
					
				} else {
					IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
				}
			}
		});
	}
	
	/**加载第一页评论数据*/
	private void getRefreshData() {
		if(bean == null){
			return;
		}
		// Passes 1 where getMoreData passes 2, and cursor 0L where getMoreData passes the last
		// comment's dt, with HOTTESTFLAG selecting the hottest order.
		HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0, bean.getId(), HOTTESTFLAG, 1, PAGESIZE, 0L, circleId, 0, new IApiCallBack() {
			
			@Override
			public void onGetResult(String action, String code, JSONObject data, int code2) {
				// A code2 other than 1 with non-null data counts as a response. Items are parsed
				// only when code is "10049" and state is 1; otherwise the server's msg is shown.
				if (code2 != 1 && data != null) {
					if (code.equals("10049")) {
						Type type = new TypeToken<LinkedList<CampusNewsComment>>(){}.getType();
						Gson gson=new Gson();
						try {
							if (data.getInt("state") == 1 && data.has("items")) {
								LinkedList<CampusNewsComment> comments = gson.fromJson(data.get("items").toString(), type);
								// A null or empty items array leaves both the list and the adapter
								// unchanged, so a refresh that returns nothing keeps the old
								// comments on screen.
								if (comments != null && comments.size() > 0) {
									SpecialHottestCommentFragment.this.comments.clear();
									SpecialHottestCommentFragment.this.comments.addAll(comments);
									adapter.clear();
									adapter.appendToList(SpecialHottestCommentFragment.this.comments);
								}
							}else{
								ToastUtil.showToast(getActivity(), data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
				}
				// This runs on every path, including failures and JSONException, so the refresh
				// spinner always stops.
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	/**加载更多评论数据*/
	final void getMoreData() {
		// For example, if the last held comment has dt "1500", the request asks for the page after
		// cursor 1500. onPullUpToRefresh only calls this while comments is non-empty.
		HomeschooleRequestApi.getInstance().getCommentListForGz(
				getActivity(), 0, bean.getId(), HOTTESTFLAG, 2, PAGESIZE,
				Long.parseLong(comments.get(comments.size() - 1).getDt()), circleId, 0, new IApiCallBack() {

			@Override
			public void onGetResult(String action, String code, JSONObject data, int code2) {
				if (code2 != 1 && data != null) {
					if (code.equals("10049")) {
						Type type = new TypeToken<LinkedList<CampusNewsComment>>(){}.getType();
						Gson gson=new Gson();
						try {
							if (data.getInt("state") == 1 && data.has("items")) {
								LinkedList<CampusNewsComment> comments = gson.fromJson(data.get("items").toString(), type);
								if (comments != null && comments.size() > 0) {
									// The page is appended to both comments and the adapter,
									// keeping them aligned so the next cursor comes from this
									// page's last item.
									SpecialHottestCommentFragment.this.comments.addAll(comments);
									adapter.appendToList(comments);
								}
							}else{
								ToastUtil.showToast(getActivity(), data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
				}
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only an OK result for the DELETECODE request is handled; anything else is ignored.
		if (resultCode == getActivity().RESULT_OK && requestCode == DELETECODE) {
			Bundle bundle = data.getExtras();
			if (bundle.containsKey("type")) {
				int type =bundle.getInt("type");
				CampusNewsComment commentCurrent = null;
				if (bundle.containsKey("bean")) {
					commentCurrent = (CampusNewsComment) bundle.getSerializable("bean");
				}
				// A type 1 result with a bean removes the first adapter item whose id matches. The
				// loop breaks right after removing, because continuing a for-each over the changed
				// list would throw ConcurrentModificationException.
				if (commentCurrent != null && type == 1) {
					for (CampusNewsComment comment : adapter.getList()) {
						if (comment.getId() == commentCurrent.getId()) {
							adapter.getList().remove(comment);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
}
