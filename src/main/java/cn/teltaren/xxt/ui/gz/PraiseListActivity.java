/*
 * Shows the praise entries for one news item in a circle as a list that can be pulled down to
 * reload the first page and pulled up to append the next. onCreate reads the intent extras, binds
 * the views, attaches the adapter and loads the first page behind a progress dialog. Both loaders
 * write into the same list that the adapter wraps: a refresh replaces its contents and a load-more
 * appends to it. The paging cursor for load-more is the dt value of the last loaded item.
 */
package cn.teltaren.xxt.ui.gz;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.circle.PraiseListAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.homeschool.CirclePraiseBean;
import cn.teltaren.xxt.bean.homeschool.CirclePraiseResponse;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homecircles.cn.teltaren.xxt.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PraiseListActivity extends XXTBaseActivity {

	private ListView listView;
	PullToRefreshListView pullToRefreshListView;

	private CampusNews bean;
	private TextView  titleText;
	
	/**
	 * Page size sent with every request; it is static, so all instances share it.
	 */
	private static int PAGESIZE = 10;
	/**
	 * Used as the circle id unless the extras carry "circleId".
	 */
	private int circleId = 4;
	
	/**
	 * Mutated in place, never reassigned, so the adapter built on it sees every change after
	 * notifyDataSetChanged.
	 */
	List<CirclePraiseBean> list = new ArrayList<CirclePraiseBean>();
	
	PraiseListAdapter praiseListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_praise_list_acitivity);
		// Order matters: getBundle sets bean and circleId for the first request, and initView must
		// bind titleText and listView before init uses them.
		getBundle();
		initView();
		init();
	}
	
	
	private void init(){
		
		titleText.setText(R.string.praiseText);
		
		praiseListAdapter = new PraiseListAdapter(this, 0, list);
		
		listView.setAdapter(praiseListAdapter);
		
		DialogUtil.showProgressDialog(this, "加载数据中，请稍候...");
		getRefreshData();
	}
	
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("bean")) {
			bean = (CampusNews) bundle.getSerializable("bean");
		}
		if(bundle.containsKey("circleId"))
			circleId = bundle.getInt("circleId");
	}
	
	private void initView(){
		
		titleText = (TextView) findViewById(R.id.gz_my_circle_middle_tv);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.praise_listview);
		// BOTH enables pull-down and pull-up; the listener below sends each to its own loader.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRefreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreData();
			}
		});
		
	}
	
	/**
	 * Sends 1 and dt 0, where getMoreData sends 2 and the last item's dt. The refresh indicator
	 * and dialog are closed before any branch, so they stop on success and on error alike.
	 */
	final void getRefreshData() {
		HomeschooleRequestApi.getInstance().getPraiseList(this, circleId, bean.getId(),1,0,PAGESIZE, new IApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, String msg, JSONObject response, int errorCode) {

				pullToRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();

				// Any errorCode other than 1 with a non-null response is parsed; otherwise an
				// error toast is shown.
				if (errorCode != 1 && response != null) {
					
					CirclePraiseResponse circleListReponse = JsonUtil.parseObject(response.toString(), CirclePraiseResponse.class);
					if(circleListReponse != null && circleListReponse.getItems() != null && circleListReponse.getItems().size() > 0){
					list.clear();
					list.addAll(circleListReponse.getItems());
					praiseListAdapter.notifyDataSetChanged();
					}else{
						praiseListAdapter.notifyDataSetChanged();
					}
					
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
					praiseListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	final void getMoreData() {
		// Next page starts after the timestamp of the last loaded item
		long dt = 0;
		// For example, if the last item's dt is 1500, the request carries 1500; an empty list
		// sends 0.
		if(list.size() > 0)
			dt = list.get(list.size()-1).getDt();
		
		HomeschooleRequestApi.getInstance().getPraiseList(this, circleId, bean.getId(),2,dt,PAGESIZE, new IApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, String msg, JSONObject response, int errorCode) {

				pullToRefreshListView.onRefreshComplete();

				if (errorCode != 1 && response != null) {

					CirclePraiseResponse circleListReponse = JsonUtil.parseObject(response.toString(), CirclePraiseResponse.class);

					// An empty page leaves the list unchanged, so pulling up at the end adds
					// nothing.
					if(circleListReponse != null && circleListReponse.getItems() != null && circleListReponse.getItems().size() > 0){
						
						list.addAll(circleListReponse.getItems());
						praiseListAdapter.notifyDataSetChanged();
					}
					
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				}
			}
		});
	}
	
	
}
