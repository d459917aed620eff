/*
 * Shows the notifications one teacher sent to a parent, with the teacher picked by the "teacherid"
 * intent extra. On start a queued task reads the cached list from MsgNoticeDBHelper and posts it
 * to mHandler, which fills the list and fires a server refresh. Pulling down calls getData with
 * pullflag 1 to refetch the newest page, and pulling up calls it with pullflag 2 to fetch the page
 * after the oldest loaded item. Each server reply reaches onGetResult, which sorts the items
 * newest first, replaces or appends them in mNotifyListBeanlist (the list the adapter shows), and
 * then rewrites the local cache from that list.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.ParentMsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.c.b;
import com.c.c;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 家长端消息通知列表（按照发送人）
 */
@SuppressLint("ResourceAsColor")
public class ParentMsgNotifyListActivity extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {
	private ImageView mparent_msg_notify_list_back_btn;// 返回按钮
	private View msg_favorite_bt;// 分享按钮
	private PullToRefreshListView mRefreshListView;

	private ListView pullListView;
	private LinearLayout mmsg_notify_my_reply_edit_layout;

	private TextView mparent_msg_notify_sender_text_view;
	private Intent mintent;
	private Bundle mbundle;
	private String teacherName;
	private TextView teacherNameTextView;
	ParentMsgNotifyListAdapter mParentMsgNotifyListAdapter;

	/**
	 * The adapter holds this same list object, so each add or clear must be followed by
	 * notifyDataSetChanged for the screen to match.
	 */
	ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();

	/**
	 * 0 until the cached load finishes, 1 when the next reply should replace the list, 2 when it
	 * should be appended; read by getData and onGetResult.
	 */
	int pullflag = 0;
	private static final int UPDATE_LIST_VIEW = 1;
	private View mnodata_layout;
	/**
	 * If the extra is missing, teacherId stays null and is passed as is to the database queries
	 * and the requests.
	 */
	private String teacherIdKey = "teacherid";

	/** 接受的Bundle参数 */
	String teacherId;
	private int msgId = 0;
	private String notifyDt = null;

	/**
	 * Built as a field of the activity, so it is bound to the main looper and the list and adapter
	 * updates below happen on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_VIEW:
				List<NotifyListBean> list = (List<NotifyListBean>) msg.obj;
				if(list != null && list.size() > 0) {
					mNotifyListBeanlist.addAll(list);
					LogUtil.d(ParentMsgNotifyListActivity.this, "query data, list size = " + list.size());
				}
				mParentMsgNotifyListAdapter.notifyDataSetChanged();
				// Refresh mode is set before the fetch so the server reply clears the cached items
				// instead of being appended after them.
				pullflag = 1;
				getData();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_msg_notify_list);
		mContext = this;
		getBundle();
		initView();
		initdata();
	}

	private void getBundle() {
		mintent = getIntent();
		mbundle = mintent.getExtras();
		if (mbundle != null && mbundle.containsKey(teacherIdKey)) {
			teacherId = mbundle.getString(teacherIdKey);
		}

		try {
			// When no contact matches or the query throws, teacherName stays null and the header
			// later gets null text.
			ContactsDBHelper dbhelper = ContactsDBHelper.getInstance(mContext);
			if (dbhelper != null) {
				ContactsInformation information = dbhelper
						.queryOneInfromation(teacherId);
				if (information != null)
					teacherName = information.getName();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		mparent_msg_notify_list_back_btn = (ImageView) findViewById(R.id.parent_msg_notify_list_back_btn);
		mparent_msg_notify_list_back_btn.setOnClickListener(this);
		msg_favorite_bt = findViewById(R.id.parent_msg_notify_list_share);
		msg_favorite_bt.setOnClickListener(this);
		// pkName comes from the base activity; for these two package names the share button is
		// shown but disabled.
		if ("cn.ixmera.xxt.shandong".equals(pkName)
				|| "cn.teltaren.xxt.hebei".equals(pkName)) {
			msg_favorite_bt.setEnabled(false);
		}
		teacherNameTextView = (TextView) findViewById(R.id.parent_msg_notify_sender_text_view);
		teacherNameTextView.setText(teacherName);
		mparent_msg_notify_sender_text_view = (TextView) findViewById(R.id.parent_msg_notify_sender_text_view);
		mmsg_notify_my_reply_edit_layout = (LinearLayout) findViewById(R.id.msg_notify_my_reply_edit_layout);

		mRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.parent_msg_notify_refresh_id);
		// BOTH turns on both pull directions; each listener below sets pullflag before calling
		// getData.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 松手时加载更多数据
						pullflag = 2;
						getData();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新数据时，获取最新的数据
						pullflag = 1;
						getData();
					}
				});

		pullListView = mRefreshListView.getRefreshableView();
		mParentMsgNotifyListAdapter = new ParentMsgNotifyListAdapter(mContext,
				mNotifyListBeanlist, mmsg_notify_my_reply_edit_layout);
		pullListView.setAdapter(mParentMsgNotifyListAdapter);
		pullListView.setOnItemClickListener(this);

		mnodata_layout = LayoutInflater.from(mContext).inflate(
				R.layout.teacher_msg_notify_no_list, null);
		((TextView) mnodata_layout.findViewById(R.id.nodata_text))
				.setText(R.string.no_reiceved_msg_notify_hint);
		((ViewGroup) pullListView.getParent()).addView(mnodata_layout);
		pullListView.setEmptyView(mnodata_layout);

	}

	/**
	 * 初始化数据：先读取本地缓存，再请求最新数据
	 */
	private void initdata() {
		
		c mTask = new c("queryMsgNoticeTask") {
			@Override
			public void doTask(Object tag) {
				// If the query throws, list stays null but the message is still sent, so the
				// server refresh starts anyway.
				List<NotifyListBean> list = null;
				try {
					list = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(teacherId);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Message msg = mHandler.obtainMessage(UPDATE_LIST_VIEW);
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		};

		b.a().b(mTask);

		// This dialog is closed in onGetResult or when the user leaves with back.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
	}

	/**
	 * 获取消息列表，pullflag 1:刷新，2：加载更多
	 */
	final void getData() {
		if (pullflag == 2) {
			// With nothing loaded there is no date to page from, so the pull-up spinner is just
			// stopped.
			if(mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				// The cursor is the dt of the last item, which is the oldest because replies are
				// sorted newest first, e.g. items with dt 300, 200, 100 send "100".
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this,
					mNotifyListBeanlist
							.get(mNotifyListBeanlist.size() - 1).getDt(),
					2, 10, 3, teacherId, "", this);
				LogUtil.d(this, "getData more ");
			}
			else{
				mRefreshListView.onRefreshComplete();
			}
			
		} else {
			// A refresh always pages from "0" with mode 1, whatever is already loaded.
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(this, "0", 1, 10, 3,
					teacherId, "", this);
			LogUtil.d(this, "getData refresh ");
		}
	}

	/**
	 * insert data to local db
	 */
	private void insertData2DB(){
		// The copy is taken now, so the task writes a fixed list even if mNotifyListBeanlist
		// changes before it runs.
		final ArrayList<NotifyListBean> snapshot = new ArrayList<NotifyListBean>(mNotifyListBeanlist);
		c mTask = new c("insertMsgNotifyData2DB") {
			@Override
			public void doTask(Object tag) {
				try {
					// The teacher's cached rows are deleted first so the cache holds only the
					// current list; the insert still runs if the delete fails.
					MsgNoticeDBHelper.getInstance().delAllData(teacherId);
				} catch (SQLException e) {
					e.printStackTrace();
				}  
				
				try {
					MsgNoticeDBHelper.getInstance().insertMsgNoticeListBean(snapshot, teacherId);
					LogUtil.d(ParentMsgNotifyListActivity.this, "insert db list size : " + snapshot.size());
				} catch (SQLException e) {
					LogUtil.d(ParentMsgNotifyListActivity.this, "insert db err: " + e.toString());
					e.printStackTrace();
				}
			}
		};

		b.a().b(mTask);
	}
	
	@Override
	public void onGetResult(String serverUrl, String servername,
			JSONObject obj, int status) {
		// Every reply, good or bad, stops the pull spinner and closes the loading dialog.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
		// Only status 0 is read as a usable reply. Any other status shows the generic fetch-failure
		// toast.
		if (status == 0) {
			try {
				int state = obj.getInt("state");
				// State 1 means success; any other state shows the server's msg text. On success
				// only replies named "100105" are read, and others are ignored.
				if (state == 1) {
					if ("100105".equals(servername)) {
						NotifyList mList = JsonUtil.parseObject(
								obj.toString(),
								NotifyList.class);

						List<NotifyListBean> list = mList.getItems();
						if (list != null && list.size() != 0) {
							Collections.sort(list, new DateComparator());
							// After a load-more, pullflag stays 2, so later replies keep appending
							// until the user pulls down again.
							if(pullflag == 1) mNotifyListBeanlist.clear();
							mNotifyListBeanlist.addAll(list);		
							mParentMsgNotifyListAdapter.notifyDataSetChanged();
							// Runs only after the in-memory list is updated, because insertData2DB
							// copies whatever mNotifyListBeanlist holds when it is called.
							insertData2DB();
						} else {
							LogUtil.i(ParentMsgNotifyListActivity.this,
									"No beans!");
						}
					} 
				} else {
					ToastUtil.showToast(mContext, servername + " Error Code:"
							+ state + " " + obj.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.parent_msg_notify_list_back_btn) {
			// Pending requests for this activity are cancelled and the spinner and dialog are
			// closed before finishing.
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			finish();
		} else if (id == R.id.parent_msg_notify_list_share) {
			new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("长按通知，可以收藏到成长树哦~")
					.setPositiveButton("确定", null).show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first hides an open reply layout and consumes the event; only a second back
			// falls through to the default handling.
			if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {
				mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
				return true;
			} else {
				MsgNotifyRequestApi.getInstance().CancelRequest(this);
				mRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
			}
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list是下拉刷新，所以多包含了一行选项，判断为选择的是哪一项
		LogUtil.d(this, "index=" + position);
		// Position 1 maps to list index 0, position 2 to index 1, and so on.
		mparent_msg_notify_sender_text_view
				.setText(mNotifyListBeanlist.get(position - 1).getSender());
	}


	/**
	 * Orders by dt read as a long, descending: dt "200" against "100" returns -1, so 200 sorts
	 * first. A dt that is not a number makes parseLong throw a NumberFormatException.
	 */
	private class DateComparator implements Comparator<NotifyListBean> {

		@Override
		public int compare(NotifyListBean bean1, NotifyListBean bean2) {
			return Long.parseLong(bean1.getDt()) < Long.parseLong(bean2
					.getDt()) ? 1 : -1;
		}
	}

}
