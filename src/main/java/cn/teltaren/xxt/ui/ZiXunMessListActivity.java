/*
 * Shows a paged list of news items fetched through HomeRequestApi, five per request, with this
 * activity as the result callback. The first load and pull-down both request from cursor "0",
 * while pull-up passes the dt of the last loaded item. pullflag records which kind of request is
 * pending, so onGetResult can either replace or append adapter rows. Lifecycle methods set
 * Contacts_Utils.notificationFlag to 1 while the screen is resumed and to 0 on start or pause.
 * Tapping a row opens BrowserActivity with that item's url, title and id.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ZiXunMessListAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ZiXunLiPinItemBean;
import cn.teltaren.xxt.bean.ZiXunLiPinItemList;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 咨询下资讯页面
 *
 */
public class ZiXunMessListActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private ImageView back;
	private TextView title;
	private PullToRefreshListView mrefreshlistview;
	private ListView mlistview;
	private ZiXunMessListAdapter mZiXunMessListAdapter;
	private ZiXunLiPinItemList mZiXunLiPinItemList;
	private ArrayList<ZiXunLiPinItemBean> mZiXunLiPinItemBeanlist = new ArrayList<ZiXunLiPinItemBean>();
	private Handler mHandler;
	/*
	 * titlestring 上个页面传过来的标题
	 */
	private String titlestring;
	private Bundle bundle;
	private int id;
	private List<ChatMessage> mChatMessage;
	Context mContext;
	/**
	 * 用于消息放到后台处理
	 */
	protected void onResume() {
		super.onResume();
		// The flag is 1 only between onResume and the next onPause or onStart, so it tracks
		// whether this screen is in the foreground.
		Contacts_Utils.notificationFlag = 1;
	}

	/**
	 * 用于消息放到后台处理
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Contacts_Utils.notificationFlag = 0;
	}

	/**
	 * 用于消息放到后台处理
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Contacts_Utils.notificationFlag = 0;
	}


	
	/**
	 * 初始化数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zixun_messlist);
		mContext=this;
		getBundle();
		initview();
		mChatMessage = Contacts_Utils.mChatMessage;
		getData();
	}
	/**
	 * 获取上个页面传过来的数据
	 */
	private void getBundle() {
		bundle = this.getIntent().getExtras();
		// Each extra is read only if it is present, so id stays 0 when there is no "id" key.
		if (bundle.containsKey("title")) {
			titlestring = bundle.getString("title");
		}
		if (bundle.containsKey("id")) {
			id = bundle.getInt("id");
		}

	}
	/**
	 * 初始化界面
	 */
	private void initview() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
				}
			}
		};

		back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);

		/**
		 * 处理不同长度的情况，使界面保持一致
		 */
		if (titlestring.length() > 15) {
			title.setText(titlestring.substring(0, 13) + "...");
		} else {
			title.setText(titlestring);
		}

		mrefreshlistview = (PullToRefreshListView) findViewById(R.id.zixunlipin_main_refresh_id);
		// BOTH enables pull-down and pull-up. Each handler sets pullflag before calling getData,
		// so the request and its later result take the matching branch.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 1;
						getData();
					}

				});
		mlistview = mrefreshlistview.getRefreshableView();
		mZiXunMessListAdapter = new ZiXunMessListAdapter(mContext,
				mZiXunLiPinItemBeanlist);
		mlistview.setAdapter(mZiXunMessListAdapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is taken from the clicked row's view tag rather than from the list
				// position. Its id string must parse as an int to fill the "id" extra.
				ZiXunLiPinItemBean mZiXunLiPinItemBean = (ZiXunLiPinItemBean) view
						.getTag();
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", mZiXunLiPinItemBean.getUrl());
				intent.putExtra("type", 1);
				intent.putExtra("title",
						mZiXunLiPinItemBean.getTitle() == null ? ""
								: mZiXunLiPinItemBean.getTitle());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", Integer.parseInt(mZiXunLiPinItemBean.getId()));
				startActivity(intent);

			}
		});

	}
	/**
	 * The value is -1 for the first load, 0 for pull-down and 1 for pull-up. onGetResult resets it
	 * to -1 after the first-load and pull-up cases but leaves it at 0 after a pull-down.
	 */
	int pullflag = -1;
	/**
	 * 获取数据
	 */
	final void getData() {
		// The first-load and pull-down branches send the same first-page request, with cursor "0"
		// and page size "5".
		if (pullflag == -1) {
			HomeRequestApi
			.getInstance()
			.getNewsZiXunList(
					this,
					this,
					"",
					"0","5");
		} else if (pullflag == 0) {
			HomeRequestApi
			.getInstance()
			.getNewsZiXunList(
					this,
					this,
					"",
					"0","5");
		} else if (pullflag == 1) {
			// Paging uses the dt of the last loaded item as the cursor, so an empty list sends no
			// request and the pull-up spinner is stopped here.
			if (mZiXunMessListAdapter.getCount() > 0) {
				HomeRequestApi
						.getInstance()
						.getNewsZiXunList(
								this,
								this,
								"",
								mZiXunMessListAdapter.getItem(
										mZiXunMessListAdapter.getCount() - 1)
										.getDt(),"5");
			} else {
				mrefreshlistview.onRefreshComplete();
			}
		}

	}

	
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			finish();
		}

	}

	@Override
	public void onGetResult(String url, String errorCode, JSONObject responseBody, int status) {
		// The spinner stops before any check, so failed or unmatched responses still end the
		// refresh.
		mrefreshlistview.onRefreshComplete();
		// Rows change only when status is not 1 and errorCode equals "100711". In every other case
		// the list is left as it is.
		if (status != 1
				&& errorCode.equals("100711")) {
			mZiXunLiPinItemList = JsonUtil.parseObject(responseBody.toString(),
					ZiXunLiPinItemList.class);
			if (mZiXunLiPinItemList != null
					&& mZiXunLiPinItemList.getItems() != null) {
				// Items are copied into a new ArrayList before being handed to the adapter.
				Iterator<ZiXunLiPinItemBean> it = mZiXunLiPinItemList
						.getItems().iterator();
				ArrayList<ZiXunLiPinItemBean> list = new ArrayList<ZiXunLiPinItemBean>();
				while (it.hasNext()) {
					list.add(it.next());
				}
				// The first load and pull-down replace all rows with this page and also rebind
				// mZiXunLiPinItemBeanlist to it. Pull-up appends the page after the existing rows.
				if (pullflag == 0) {
					mZiXunMessListAdapter.clear();
					mZiXunLiPinItemBeanlist = list;
					mZiXunMessListAdapter.appendToList(mZiXunLiPinItemBeanlist);
				} else if (pullflag == -1) {

					mZiXunMessListAdapter.clear();
					mZiXunLiPinItemBeanlist = list;
					mZiXunMessListAdapter.appendToList(mZiXunLiPinItemBeanlist);
					pullflag = -1;
				} else if (pullflag == 1) {
					mZiXunMessListAdapter.appendToList(list);
					pullflag = -1;
				}
				mZiXunMessListAdapter.notifyDataSetChanged();
			}
		}
	}

}
