/*
 * Shows public accounts in two lists: one of categories and, for the chosen category, a
 * pull-to-refresh list of accounts. At start it requests the categories through ContactsRequestApi
 * with this activity as the callback. onGetResult parses each reply by its cmd code, fills the
 * shared lists, stores them through ContactsDBHelper and posts a message to mHandler, which builds
 * the adapters and toggles the no-data text. A category reply selects the first category and at
 * once requests its accounts; tapping a category, pulling or resuming requests them again, and
 * tapping an account opens PublicAccountIntroduceActivity.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.PublicCountDetailsAdapter;
import cn.teltaren.xxt.adapter.PublicCountTypeAdapter;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.PublicCountTypeBean;
import cn.teltaren.xxt.bean.PublicCountTypeList;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 公众号Activity
 */
@SuppressLint("HandlerLeak")
public class PublicAccountActivity extends XXTBaseActivity implements
		OnClickListener,IApiCallBack {

	Context mContext;
	ListView mlistview;
	ListView publiccounttypelistview;

	TextView nodata_tx;
	private Handler mHandler;
	/**
	 * Accounts of the current category: cleared before each request, filled and sorted in
	 * onGetResult, and read by the handler when it builds the details adapter.
	 */
	ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
	/**
	 * Categories filled in onGetResult, shown by the handler on message 1, and indexed by row
	 * position when a category is tapped.
	 */
	ArrayList<PublicCountTypeList> mpubliccounttypelist = new ArrayList<PublicCountTypeList>();
	PublicCountTypeAdapter mPublicCountTypeAdapter;
	PublicCountDetailsAdapter mPublicCountDetailsAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 0 for a load that opened a progress dialog, 1 after a pull up, -1 after a pull down.
	 */
	int pullflag = 0;
	/**
	 * Id of the selected category as a string; it stays null until a category reply arrives or a
	 * category is tapped, and onResume reloads only once it is set.
	 */
	String categoryId = null;
	private PublicCountTypeList tempPublicCountTypeList;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_account_activity);
		mContext = this;

		nodata_tx = (TextView) findViewById(R.id.nodata_tx);
		// The dialog opened here is closed in onGetResult, because pullflag starts at 0.
		DialogUtil.showProgressDialog(mContext, "正在加载公众号类别列表...");
		initview();
		initData();
	}

	@SuppressLint("HandlerLeak")
	private void initview() {
		// The handler is created during onCreate, so handleMessage runs on that thread;
		// onGetResult passes UI work to it with what codes 1 and 2.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) { // 初始化公众号类别
					DialogUtil.closeProgressDialog();
					// A new adapter is built over the shared list on every message rather than
					// reusing the previous one.
					mPublicCountTypeAdapter = new PublicCountTypeAdapter(mContext,
							mpubliccounttypelist);
					publiccounttypelistview.setAdapter(mPublicCountTypeAdapter);
					mPublicCountTypeAdapter.notifyDataSetChanged();
				} else if (msg.what == 2) { // 初始化公众号列表
					DialogUtil.closeProgressDialog();
					mPublicCountDetailsAdapter = new PublicCountDetailsAdapter(
							mContext, mpubliccountdetailslist);
					mlistview.setAdapter(mPublicCountDetailsAdapter);
					mPublicCountDetailsAdapter.notifyDataSetChanged();
					// With accounts present, the list is shown only if it was hidden; with none,
					// the list is hidden and the no-data text is shown.
					if (mpubliccountdetailslist != null
							&& mpubliccountdetailslist.size() > 0) {
						if (mlistview.getVisibility() == View.GONE) {
							nodata_tx.setVisibility(View.GONE);
							mlistview.setVisibility(View.VISIBLE);
						}
					} else {
						nodata_tx.setVisibility(View.VISIBLE);
						mlistview.setVisibility(View.GONE);
					}
				}
			};
		};

		ImageView iv = ((ImageView) findViewById(R.id.public_back_image));// 后退键
		iv.setOnClickListener(this);

		// 公众号类别
		publiccounttypelistview = (ListView) findViewById(R.id.contacts_public_account_type_list_id);

		publiccounttypelistview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						PublicCountTypeList mpublicCountTypeList = mpubliccounttypelist
								.get(index);// 获取当前选中类型
						// Tapping a category reloads its accounts with a progress dialog.
						categoryId = String.valueOf(mpublicCountTypeList.getId());
						loadDetailsList();

					}
				});

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.contacts_public_account_details_list_id);
		mPullToRefreshListView.setMode(Mode.BOTH);
		// Both pull directions reload the whole current category; the flag only keeps onGetResult
		// from closing a dialog that this load did not open.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				refreshPublicCountDetails(categoryId);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = -1;
				refreshPublicCountDetails(categoryId);
			}
		});

		// 获取ListView对象
		mlistview = mPullToRefreshListView.getRefreshableView();

		mlistview
		.setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// A statistics event is recorded only for the teacher package, a known role and a
				// user id other than 112.
				if("cn.teltaren.xxt.android.teacher".equals(pkName) && role != null && role.getUserId()!=112){
					//统计相关
					StatisticalUtil.setStatisticaldata("008001");
				}	
				// The click position is shifted down by one before indexing the list, so position
				// 1 selects element 0.
				PublicCountDetailsList mpublicCountDetailsList = mpubliccountdetailslist
						.get(index-1);// 获取当前选中公众号列表详情

				// 公众号介绍

				Intent publicintensify = new Intent(mContext,
						PublicAccountIntroduceActivity.class);
				Bundle bundle = new Bundle();
				// The selected account reaches the next screen through this shared static field,
				// not through the intent; the empty bundle is passed as start options.
				Contacts_Utils.mPublicCountDetailsList = mpublicCountDetailsList;
				startActivity(publicintensify, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (categoryId != null) {

			loadDetailsList(); // 加载公众号列表
		}

	}

	// 初始化Data数据
	@SuppressWarnings("deprecation")
	private void initData() {
		refreshPublicCountType(); // 刷新（公众号类别）界面

	}

	/**
	 * 加载当前类别的公众号列表
	 */
	final void loadDetailsList() {
		// Called by a category tap, by onResume and after the category reply; each call opens a
		// dialog that the next onGetResult closes.
		DialogUtil.showProgressDialog(mContext, "正在加载公众号列表...");
		pullflag = 0;
		refreshPublicCountDetails(categoryId); // 刷新（公众号详情）界面

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_back_image) {
			this.finish();
		}
	}

	// 通知界面显示公众号类别
	private void queryContactsPublicCountType(
			List<PublicCountTypeList> publiccounttypelist) {

		// The argument is not read; the handler builds its adapter from mpubliccounttypelist.
		mHandler.sendEmptyMessage(1);

	}

	// 通知界面显示公众号列表
	private void queryContactsPublicCountDetails(
			List<PublicCountDetailsList> publiccountdetailslist) {
		// The field is replaced with the passed list before the handler reads it; onGetResult
		// passes that same field.
		mpubliccountdetailslist = (ArrayList<PublicCountDetailsList>) publiccountdetailslist;
		mHandler.sendEmptyMessage(2);

	}

	/** 刷新公众号类别列表 */
	@SuppressWarnings("deprecation")
	private void refreshPublicCountType() {
		// Cleared before the request so that the reply's items are appended to an empty list.
		mpubliccounttypelist.clear();
		ContactsRequestApi.getInstance().publicCategory(this, "0", this);
	}

	/** 刷新公众号详情列表 */
	final void refreshPublicCountDetails(String category) {
		// The list is cleared before each request, so every reload, pulls included, replaces the
		// accounts instead of adding a page.
		mpubliccountdetailslist.clear();
		ContactsRequestApi.getInstance().publicList(this, category, 2, 100, 0L, this);
	}

	@Override
	public void onGetResult(String callname, String url, JSONObject result,
			int flag) {
		// Replies with flag 1 are skipped entirely: the refresh indicator is not stopped and no
		// dialog is closed. Other flags end the refresh, but only flag 0 with a cmd other than -1
		// is parsed.
		if(flag != 1) {
			mPullToRefreshListView.onRefreshComplete();
			// The progress dialog is closed only while pullflag is 0. A pull sets pullflag to
			// 1 or -1, and loadDetailsList sets it back to 0 when it opens a dialog, so that
			// dialog is closed here even when parsing fails.
			if (pullflag == 0) {
				DialogUtil.closeProgressDialog();
			}
			try {
				
	 			if (result != null && result.getInt("cmd") != -1 && flag == 0) {
						
						switch (result.getInt("cmd")) {
						case 10027:// 公众号类别列表返回
							PublicCountTypeBean bean = JsonUtil.parseObject(result.toString(), PublicCountTypeBean.class);
							if (null != bean && null != bean.getItems()) {
								int size = bean.getItems().size();
								for (int i = 0; i < size; i++) {
									PublicCountTypeList list = bean.getItems().get(i);
									mpubliccounttypelist.add(list);
									
								}
							}else{
								// A category reply without items returns before the categories are
								// shown or any accounts are requested.
								return;
							}
							// The first category becomes the selection; with an empty list,
							// categoryId keeps its previous value.
							if(null != mpubliccounttypelist && mpubliccounttypelist.size() > 0){
								categoryId = String.valueOf(mpubliccounttypelist.get(0).getId());
														
							}
							// The account request is sent before the categories are stored or
							// shown.
							loadDetailsList(); // 加载公众号列表

							// If the insert throws SQLException, message 1 is never sent and the
							// category list stays empty on screen.
							try {
								// 获取db,批量插入公众号类别
								ContactsDBHelper.getInstance(mContext).insertPublicCountType(
												mpubliccounttypelist);

								// 通知界面显示公众号类别
								queryContactsPublicCountType(mpubliccounttypelist);

							} catch (SQLException e) {
								e.printStackTrace();
							}
							
							break;
							
						case 10028:// 公众号列表返回
							PublicCountDetailBean list = JsonUtil.parseObject(result.toString(), PublicCountDetailBean.class);
							
							if (null != list && null != list.getItems()) {
								
								for (PublicCountDetailsList item : list.getItems()) {
									item.setmPublicCountTypeList(tempPublicCountTypeList);
									mpubliccountdetailslist.add(item);
								}
							} else {
								// An account reply without items leaves the list cleared and sends
								// no message, so the screen keeps its previous adapter.
								return;
							}
							if (null != mpubliccountdetailslist && mpubliccountdetailslist.size() > 0){
								// Sorted newest first by DateComparator before storing and
								// display.
								Collections.sort(mpubliccountdetailslist, new DateComparator());
							}
							
							// As with categories, a failed insert skips message 2, so the accounts
							// are not shown.
							try {
								// 获取db,批量插入公众号详情
								ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(
												mpubliccountdetailslist);

								// 通知界面显示公众号列表
								queryContactsPublicCountDetails(mpubliccountdetailslist);

							} catch (SQLException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}

					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 按时间倒序排列
	private class DateComparator implements Comparator<PublicCountDetailsList> {

		@Override
		public int compare(PublicCountDetailsList lhs, PublicCountDetailsList rhs) {
			// Arguments are swapped to order by descending dt; for dt "100" as lhs and "200" as
			// rhs, Long.compare(200, 100) returns 1, so "200" sorts first. Each dt must parse as a
			// decimal long, otherwise parseLong throws NumberFormatException.
			return Long.compare(Long.parseLong(rhs.getDt()), Long.parseLong(lhs.getDt()));
		}
		
	}
}
