/*
 * Shows a paged list of the hottest comments on one campus-news topic in a pull-to-refresh list,
 * and opens a detail screen when a comment is tapped. onCreateView inflates the layout, sets up
 * the list and adapter, then loads page one. Pulling up fetches further items using the last
 * loaded comment's dt value as the cursor, while pulling down only dismisses the spinner. The
 * comments field and the adapter's list are both filled from the network callbacks, and the detail
 * screen's result replaces or removes a matching comment in the adapter.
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
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.topic.GZCommentsDetailsActivity;

import homecircles.cn.teltaren.xxt.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HottestCommentFragment extends XXTBaseFragment{

	@SuppressLint("ValidFragment")
	public HottestCommentFragment() {	
		super();
	}
	
	/**
	 * Topic and circle ids from bean and circleId go into every request and into the detail
	 * intent; getRefreshData does nothing while bean is null.
	 */
	public HottestCommentFragment(int circleId, CampusNews bean, Handler handler) {
		this.circleId = circleId;
		this.bean = bean;
		this.handler = handler;
	}

	/**
	 * Reloads only once onCreateView has set view, so calls made before the view exists are
	 * ignored.
	 */
	public  void refreshComment(){
		if(view != null){
			getRefreshData();
		}
	}

	/**
	 * PAGESIZE is the item count per request, and HOTTESTFLAG is passed as the same request
	 * argument in both loads.
	 */
	private static int PAGESIZE =10;
	private static int HOTTESTFLAG = 2;
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	static int DELETECODE = 100;
	
	private View view;
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	GZCommentsDetailsAdapter adapter;
	/**
	 * Mirrors the loaded items; its size decides whether pull-up may load more, and its last
	 * element's dt is the paging cursor.
	 */
	LinkedList<CampusNewsComment> comments= new LinkedList<CampusNewsComment>();
	
	int circleId;
	CampusNews bean;
	private Context context;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gz_comment_fragment, null);
		context = view.getContext();
		// initView must run before init and initListener, because both use listView, which is
		// assigned there.
		initView(view);
		init();
		initListener();
		getRefreshData();
		return view;


	}
	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.comment_listview);
		// BOTH enables pulling from either end; only the start-end labels are customised below.
		pullToRefreshListView.setMode(Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		//下拉时的样式
		pullToRefreshListView.setLoadingDrawable(null,Mode.PULL_FROM_START);
		pullToRefreshListView.setRefreshingLabel(null,Mode.PULL_FROM_START);
		pullToRefreshListView.setPullLabel("下拉回到底部",Mode.PULL_FROM_START);
		pullToRefreshListView.setReleaseLabel("放手回到底部",Mode.PULL_FROM_START);

	}

	private void init() {
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down fetches nothing; it just closes the refresh indicator after 100 ms.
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
				// An empty list means no page has loaded yet, so there is no last dt to page from.
				if(comments.size() >0){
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
	private void initListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				Role role = BaseApplication.getRole();
				//无角色或用户ID为112时跳转登录页
				if(role == null || role.getUserId() == 112){
					IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
				}else{
					Bundle bundle = new Bundle();
					// Position counts a header row above the items, so position 1 maps to adapter
					// item 0.
					bundle.putSerializable("comment", (Serializable)adapter.getItem(position - 1));
					bundle.putInt("topicId", bean.getId());
					bundle.putInt("circleId", circleId);
					bundle.putInt("topicCircleId", bean.getCircleId());
					Intent i = new Intent(getActivity(),GZCommentsDetailsActivity.class);
					i.putExtras(bundle);
					// The detail screen's result comes back in onActivityResult under DELETECODE.
					startActivityForResult(i, DELETECODE);
				}
			}
		});
	}
	//网络请求  获取最热评论的第一页
	private void getRefreshData(){
		if(bean == null){
			return;
		}
		// First page: page argument 1, PAGESIZE items, cursor 0.
		HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0, 
				bean.getId(), HOTTESTFLAG, 1, PAGESIZE, 0, circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String apiName, String code, JSONObject responseObject, int status) {
						// A status of 1 or a null response counts as a network error; only code
						// "10049" is parsed, and other codes show nothing.
						if(status !=1 && responseObject != null){
							if(code.equals("10049")){
								Type type = new TypeToken<LinkedList<CampusNewsComment>>(){}.getType();
								Gson gson = new Gson();
								try {
									if(responseObject.getInt("state") == 1&& responseObject.has("items")){
										LinkedList<CampusNewsComment> list = gson.fromJson(responseObject.get("items").toString(), type);
										// An empty or missing items array leaves the current list
										// in place rather than clearing it.
										if(list != null && list.size() >0){
											comments.clear();
											comments.addAll(list);
											adapter.clear();
											adapter.appendToList(comments);
										}
									}else{//fail
										ToastUtil.showToast(getActivity(), responseObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else{
							ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
						}
						// Runs on every path, failures included, so the spinner always stops.
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});

	}
	final void getMoreData(){
		// Page argument is fixed at 2, and the cursor is the last comment's dt parsed as a long;
		// for example, a last dt of "1500" sends 1500.
		HomeschooleRequestApi.getInstance().getCommentListForGz(getActivity(), 0, 
				bean.getId(), HOTTESTFLAG, 2, PAGESIZE, Long.parseLong(comments.get(comments.size()-1).getDt()), circleId, 0, new IApiCallBack() {

					@Override
					public void onGetResult(String apiName, String code,JSONObject responseObject, int status) {
						if(status !=1 && responseObject != null){
							if(code.equals("10049")){
								Type type = new TypeToken<LinkedList<CampusNewsComment>>(){}.getType();
								Gson gson = new Gson();
								try {
									if(responseObject.getInt("state") == 1&& responseObject.has("items")){
										LinkedList<CampusNewsComment> list = gson.fromJson(responseObject.get("items").toString(), type);
										if(list != null && list.size() >0){
											// New items are appended to both lists without
											// checking for duplicates.
											comments.addAll(list);
											adapter.appendToList(list);
										}
									}else{//fail
										ToastUtil.showToast(getActivity(), responseObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else{
							ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
						}
						adapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == getActivity().RESULT_OK && requestCode == DELETECODE){
			Bundle bundle = data.getExtras();
			// Type 2 replaces the comment with the same id by the returned one, and type 1 removes
			// it; any other type, or a missing bean, changes nothing.
			if(bundle.containsKey("type")){
				int type = bundle.getInt("type");
				CampusNewsComment bean ;
				if(bundle.containsKey("bean")){
					bean = (CampusNewsComment)bundle.getSerializable("bean");
				}else{
					bean = null;
				}
				if(bean != null){
					if(type == 2){
						List<CampusNewsComment> beans = adapter.getList();
						for (int i = 0; i < beans.size(); i++) {
							if(beans.get(i).getId() == bean.getId()){
								// Setting by index keeps the edited comment at its place in the
								// list.
								adapter.getList().set(i, bean);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}else if(type == 1){
						for (CampusNewsComment comment : adapter.getList()) {
							if(comment.getId() == bean.getId()){
								// The break right after remove is needed, because continuing a
								// for-each loop after removing from the list would throw
								// ConcurrentModificationException.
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

}
