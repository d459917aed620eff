/*
 * Shows a pull-to-refresh list of circles loaded through HomeschooleRequestApi and opens
 * GzCircleTopicListActivty for a tapped item. pullType records which kind of load was asked for.
 * getSquareList reads it to build the request, and CircleCallBack reads it again to decide whether
 * to replace or append. isFirst stays true until the first response, and it gates both the
 * progress dialog and the single plain (pullType 0) request made from onCreate. A RESULT_OK return
 * from the topic screen triggers a pull-down reload.
 */
package cn.teltaren.xxt.ui.gz.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.circle.SchoolCircleAdapter;
import cn.teltaren.xxt.bean.LableListBean;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: GzMoreCircleActivity
 * @Description:广州圈更多列表界面
 */
public class GzMoreCircleActivity extends XXTBaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private TextView titleText;
	private SchoolCircleAdapter schoolCircleAdapter;
	List<SquareBean> squareBeanList = new ArrayList<SquareBean>();
	/**
	 * Read again in CircleCallBack when the response arrives, so a change made between request and
	 * response changes how that page is merged.
	 */
	int pullType = 0;// 0为点击刷新 , 1为下拉刷新数据 , 2为加载更多数据

	private static final int INTEREST_CIRCLE = 101;

	/**
	 * Cleared by the first response, whether it succeeded or not; until then pullType 0 requests
	 * are allowed and show the progress dialog.
	 */
	private boolean isFirst = true;
	private RelativeLayout topBarLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_more_circle_activity);
		initView();
		initData();
		getSquareList();
	}
	
	private void initView() {
		topBarLayout = (RelativeLayout) findViewById(R.id.top_action_bar);
		titleText = (TextView) findViewById(R.id.gz_my_circle_middle_tv);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.more_school_cirlce_listview);
		// Mode BOTH enables both the pull-down callback (pullType 1) and the pull-up callback
		// (pullType 2) registered below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = 1;
						getSquareList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = 2;
						getSquareList();
					}
				});
		pullToRefreshListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position is one more than the index in squareBeanList, so position 1
				// reads index 0; an item whose id is -99999 opens nothing.
				SquareBean bean = squareBeanList.get(position - 1);
				if (bean != null && bean.getId() != -99999L) {
					Intent intent = new Intent(GzMoreCircleActivity.this,GzCircleTopicListActivty.class);
					intent.putExtra("bean", bean);
					intent.putExtra("fromType",1);
					GzMoreCircleActivity.this.startActivityForResult(intent, INTEREST_CIRCLE);
				} 
			}
		});
}
	

	private void initData() {
		titleText.setText(R.string.moreCircle);
		schoolCircleAdapter = new SchoolCircleAdapter(this, 0, squareBeanList);
		schoolCircleAdapter.setDataType(3);
		schoolCircleAdapter.setTopBarLayout(topBarLayout);
		listView.setAdapter(schoolCircleAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is still true on the resume that follows onCreate, so that resume is skipped; on
		// later resumes getSquareList returns at its pullType 0 check without sending a request.
		if (!isFirst) {
			pullType = 0;
			getSquareList();
		}
	}
	@Override
	public void back(View v) {
		finish();
	}
	
	final void getSquareList() {
		if (isFirst && pullType == 0) {
			DialogUtil.showProgressDialog(this, "正在获取圈子数据，请稍候...");
			DialogUtil.setDialogCancelable(true);
		} 

		// A pull-down keeps the 0 cursor and reloads from the start; a load-more uses the last
		// item's getDt() value, and an empty list or a null last item only stops the pull
		// animation.
		long lastTopicId = 0;// 最后话题ID
		if (pullType == 1) {
		} else if (pullType == 2) {
			if (squareBeanList != null && squareBeanList.size() > 0) {
				if (squareBeanList.get(squareBeanList.size() - 1) != null) {
					lastTopicId = squareBeanList.get(squareBeanList.size() - 1).getDt();
				} else {
					pullToRefreshListView.onRefreshComplete();
					return;
				}

			} else {
				pullToRefreshListView.onRefreshComplete();
				return;
			}
		} else if (!isFirst || pullType != 0) {
			// 只有首次加载才以点击刷新方式请求
			return;
		}
		
		// pullType is sent with the request; the callback replaces the list for 0 and 1 and
		// appends for 2.
		HomeschooleRequestApi.getInstance().homeschooleCircleList(
				GzMoreCircleActivity.this, lastTopicId, pullType, 20, 6,
				new CircleCallBack());
	}
	
	class CircleCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String success, String error,
				JSONObject object, int tag) {
			// Set before the result check, so a failed first response also ends the first-load
			// state.
			isFirst = false;
			if (tag != 1 && object != null) {
				LableListBean bean = (LableListBean) JsonUtil.parseObject(
						object.toString(), LableListBean.class);
				// An empty or unparsable page keeps the existing items, closes the dialog, ends
				// the pull animation and returns.
				if (bean == null || bean.getItems() == null
						|| bean.getItems().size() == 0) {
					schoolCircleAdapter.notifyDataSetChanged();
					DialogUtil.closeProgressDialog();
					pullToRefreshListView.onRefreshComplete();
					return;
				}

				List<SquareBean> list = bean.getItems();
				// Example: with 20 items shown, a load-more page of 20 leaves 40, while a
				// pull-down page of 20 leaves exactly those 20.
				if (pullType == 0) {
					squareBeanList.clear();
					squareBeanList.addAll(list);
				} else if (pullType == 1) {
					squareBeanList.clear();
					squareBeanList.addAll(list);
				} else if (pullType == 2) {
					squareBeanList.addAll(list);
				}
				schoolCircleAdapter.notifyDataSetChanged();
			} else {
				UIUtil.showToast(GzMoreCircleActivity.this, "网络连接出错，请重试...");
				schoolCircleAdapter.notifyDataSetChanged();
			}

			DialogUtil.closeProgressDialog();
			pullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK for the INTEREST_CIRCLE request reloads, and it uses the pull-down path
		// with cursor 0.
		if (resultCode == RESULT_OK) {
			if ((requestCode == INTEREST_CIRCLE)) {
				pullType = 1;
				getSquareList();
			}
		}
	}
}
