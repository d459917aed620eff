/*
 * Shows a paged list of news items in a pull-to-refresh list and opens a detail screen for a
 * tapped item. onCreate builds the views and sends the first request. Pull-down and pull-up set
 * pullflag before calling loaddata. onGetResult, the IApiCallBack this activity passes to every
 * getNewsList call, reads the same flag to decide whether to replace or extend the adapter's rows.
 * The progress dialog opened in initview is closed on each path through onGetResult.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.XiaoYuanNewsAdapter;
import cn.teltaren.xxt.bean.NewsMainItemBean;
import cn.teltaren.xxt.bean.NewsMainItemList;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.Comparator;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class XiaoYuanNewsActivity extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {

	private PullToRefreshListView mrefreshlistview;

	private ListView mlistview;

	private XiaoYuanNewsAdapter mXiaoYuanNewsAdapter;

	/**
	 * Backing list handed to the adapter when it is built; onGetResult later points this field at
	 * each freshly parsed page.
	 */
	private ArrayList<NewsMainItemBean> mNewsMainItemBeanlist = new ArrayList<NewsMainItemBean>();

	private ImageView backview;

	private String dt = "0";

	// -1: first load, 0: pull-down refresh, 1: pull-up load more
	int pullflag = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaoyuan_messlist);
		mContext = this;

		// initview must run before loaddata, because the response callback stops the refresh on
		// mrefreshlistview and fills the adapter created there.
		initview();
		loaddata();

	}

	private void initview() {

		backview = (ImageView) findViewById(R.id.back_image);
		backview.setOnClickListener(this);

		// Opened once here; each path of onGetResult closes it.
		DialogUtil.showProgressDialog(this, "正在加载中...");

		mrefreshlistview = (PullToRefreshListView) findViewById(R.id.news_main_refresh_id);
		// BOTH enables the pull-down and pull-up gestures, which set pullflag to 0 and 1 below.
		mrefreshlistview.setMode(Mode.BOTH);
		mrefreshlistview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 0;
						loaddata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 1;
						loaddata();
					}
				});

		mlistview = mrefreshlistview.getRefreshableView();

		mXiaoYuanNewsAdapter = new XiaoYuanNewsAdapter(mContext,
				mNewsMainItemBeanlist);
		mlistview.setAdapter(mXiaoYuanNewsAdapter);

		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the row view's tag rather than from position, so each row
				// view must be tagged with its NewsMainItemBean.
				gotoWeb((NewsMainItemBean) view.getTag());
			}
		});

	}

	/**
	 * Both the first load and pull-down ask for the newest page with cursor "0" and page size 4.
	 * Pull-up sends the dt of the last shown item as the cursor. With an empty list, pull-up asks
	 * for the newest page with cursor "0".
	 */
	final void loaddata() {
		if (pullflag == -1) {
			HomeRequestApi.getInstance().getNewsList(this, this, "0", "4");
		} else if (pullflag == 0) {
			HomeRequestApi.getInstance().getNewsList(this, this, "0", "4");
		} else if (pullflag == 1) {
			// Example: with 8 rows shown, the dt of item 7, the last one, becomes the cursor for
			// the next 4.
			if (mXiaoYuanNewsAdapter.getCount() > 0) {
				NewsMainItemBean bean = mXiaoYuanNewsAdapter
						.getItem(mXiaoYuanNewsAdapter.getCount() - 1);
				HomeRequestApi.getInstance().getNewsList(this, this,
						bean.getDt(), "4");
			} else {
				HomeRequestApi.getInstance().getNewsList(this, this, "0", "4");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			// For a user id of 112 the back button also starts the activity named by
			// MainActivityStr before this one finishes; for any other user it only finishes.
			if (role.getUserId() == 112) {
				IntentProjectUtil.startActivityByActionName(XiaoYuanNewsActivity.this, 
						IntentStaticString.MainActivityStr);
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onGetResult(String key, String result, JSONObject object,
			int failType) {
		// Stops the pull indicator first, so it is cleared on failure and on success alike.
		mrefreshlistview.onRefreshComplete();
		if (failType == 1) {
			DialogUtil.closeProgressDialog();
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		} else {
			NewsMainItemList bean = JsonUtil.parseObject(object.toString(),
					NewsMainItemList.class);
			// A null parse or a null item list leaves the list as it is and closes the progress
			// dialog.
			if (bean == null || bean.getItems() == null) {
				DialogUtil.closeProgressDialog();
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// Items are copied into a fresh list that is separate from the parsed bean's own list.
			ArrayList<NewsMainItemBean> list = bean.getItems();
			ArrayList<NewsMainItemBean> less = new ArrayList<NewsMainItemBean>();

			for (NewsMainItemBean itembean : list) {
				less.add(itembean);
			}

			// Pull-down replaces all rows with this page, e.g. 12 shown rows become the 4 just
			// fetched; pullflag stays 0 until the next gesture sets it.
			if (pullflag == 0) {
				mXiaoYuanNewsAdapter.clear();
				mNewsMainItemBeanlist = less;
				mXiaoYuanNewsAdapter.appendToList(mNewsMainItemBeanlist);
			} else if (pullflag == -1) {
				mXiaoYuanNewsAdapter.clear();
				mNewsMainItemBeanlist = less;
				mXiaoYuanNewsAdapter.appendToList(mNewsMainItemBeanlist);
				pullflag = -1;
			} else if (pullflag == 1) {
				mXiaoYuanNewsAdapter.appendToList(less);
				pullflag = -1;
			}

			// Reached only on a parsed, non-null response. A failure (failType 1) closes the dialog
			// above.
			DialogUtil.closeProgressDialog();

			mXiaoYuanNewsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens XiaoYuanNewsDetailsActivity for one item, passing its url, title, id and comment
	 * count, plus type 1 and ishideshard true, as extras. REORDER_TO_FRONT brings an existing
	 * instance of that activity in the task to the front instead of stacking a new one.
	 */
	final void gotoWeb(NewsMainItemBean item) {
		Intent intent = new Intent(mContext, XiaoYuanNewsDetailsActivity.class);
		intent.putExtra("url", item.getUrl());
		intent.putExtra("type", 1);
		intent.putExtra("title", item.getTitle());
		intent.putExtra("id", item.getId());
		intent.putExtra("count", item.getComments());
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		mContext.startActivity(intent);
	}

	/**
	 * Orders items by ascending numeric dt; each dt must parse as a long, or compare throws
	 * NumberFormatException.
	 */
	private class DateComparator implements Comparator<NewsMainItemBean> {

		@Override
		public int compare(NewsMainItemBean lhs, NewsMainItemBean rhs) {
			return Long.parseLong(lhs.getDt()) > Long.parseLong(rhs.getDt()) ? 1
					: -1;
		}
	}

}
