/*
 * Shows the notifications of type 4 that wait to be sent, filling the list first from the local
 * database and then from the server. initdata queues a database query whose result reaches
 * mHandler as UPDATE_LIST_VIEW; the handler appends the cached rows and calls getData for the
 * first page. Server replies arrive in onGetResult, which replaces or extends mNotifyListBeanlist
 * according to pullflag and then rewrites the cached rows. A cancel arrives on mHandler as
 * CANCEL_MSG_NOTIFY with its bean, is confirmed in a dialog and sent to the server, and on success
 * is removed from the list and the database.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.WaitToSendMsgNotifyListAdapter;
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
 * 通知等待列表
 * 
 */
@SuppressLint("ResourceAsColor")
public class WaitToSendMsgNotifyListActivity extends XXTBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {

	/**
	 * Message code handled by mHandler; msg.obj must carry the NotifyListBean to cancel, which the
	 * handler keeps in focusNotifyListBean.
	 */
	public static final int CANCEL_MSG_NOTIFY = 1;
	/**
	 * Request code for the detail screen; a RESULT_OK return makes onActivityResult reload the
	 * first page.
	 */
	private static final byte MSG_NOTIFY_DETAIL = 1;

	private PullToRefreshListView mRefreshListView;
	private ListView pullListView;

	/**
	 * Backing list shared with the adapter built in initView; it is only changed in place (add,
	 * clear, remove), so the adapter keeps seeing the same object.
	 */
	ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
	WaitToSendMsgNotifyListAdapter msgNotifyListAdapter;
	/**
	 * Paging mode read by getData and onGetResult: 2 requests the page after the last item and
	 * appends it, any other value requests from the start, and 1 also makes onGetResult clear the
	 * list first. 0 holds only until the cached rows are loaded.
	 */
	int pullflag = 0;
	private static final int UPDATE_LIST_VIEW = 2;

	/**
	 * Bean chosen for cancelling; read when the dialog is confirmed, when the cancel reply removes
	 * it, and by deleteMsgNotifyBean.
	 */
	NotifyListBean focusNotifyListBean;
	private View mnodata_layout;
	private TextView mnodata_textview;

	private int msgId = 0;
	
	/**
	 * When true, initdata adds ten sample beans before the database query.
	 */
	private boolean DEBUG = false;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 取消定时通知
			case CANCEL_MSG_NOTIFY:
				focusNotifyListBean = (NotifyListBean) msg.obj;
				cancleMsgNotifyPopwindow(WaitToSendMsgNotifyListActivity.this);
				break;

			case UPDATE_LIST_VIEW:
				@SuppressWarnings("unchecked")
				List<NotifyListBean> list = (List<NotifyListBean>) msg.obj;
				// A null list, left when the query threw SQLException, or an empty one adds
				// nothing, but the server fetch below still runs.
				if (list != null && list.size() > 0) {
					mNotifyListBeanlist.addAll(list);
					LogUtil.d(WaitToSendMsgNotifyListActivity.this, "query data, list size = " + list.size());
				}
				msgNotifyListAdapter.notifyDataSetChanged();
				// Setting 1 before getData makes the server reply replace the cached rows instead
				// of appending to them.
				pullflag = 1;
				getData();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_to_send_msg_notify_list);
		mContext = this;
		initView();
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		View mBackBtn = findViewById(R.id.msg_notify_list_back_btn);
		mBackBtn.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.wait_to_send_msg_notify_list_view);

		// BOTH enables pull down for a fresh first page and pull up for the next page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 2;
				getData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				getData();
			}
		});

		pullListView = mRefreshListView.getRefreshableView();
		// The adapter holds the same list object, so notifyDataSetChanged after each change to
		// mNotifyListBeanlist is enough to redraw.
		msgNotifyListAdapter = new WaitToSendMsgNotifyListAdapter(mContext, mNotifyListBeanlist, mHandler);
		pullListView.setAdapter(msgNotifyListAdapter);
		pullListView.setOnItemClickListener(this);
		//设置空白视图
		mnodata_layout = LayoutInflater.from(mContext).inflate(R.layout.teacher_msg_notify_no_list, null);
		mnodata_textview = (TextView) mnodata_layout.findViewById(R.id.nodata_text);
		mnodata_textview.setText("暂无待发通知");
		ImageView nodata_image = (ImageView) mnodata_layout.findViewById(R.id.nodata_image);
		nodata_image.setImageResource(R.drawable.nodata_teacher_icon);
		((ViewGroup)pullListView.getParent()).addView(mnodata_layout);
		pullListView.setEmptyView(mnodata_layout);
	}

	private void initdata() {
		
		if(DEBUG) {
			
			int size = 10;
			for(int i = 0; i < size ; i++){
				
				NotifyListBean item = new NotifyListBean();
				item.setMsgNotifyType(4);
				item.setDt(String.valueOf(System.currentTimeMillis()));
				item.setContent("    各位家长好，是发给谁发的规划是否嘎斯阿斯顿发展vasfgadfadfvsdfadfweinvs阿萨德路附近哦啊四大姐夫阿斯欧迪芬");
				item.setImportant(i % 3 +1);
				item.setIsResponsed(i % 2);
				item.setMsgId(String.valueOf(i+100));
				item.setNotResponsed(String.valueOf(i));
				item.setSender("张明老师");
				item.setTitle("来自：张主任");
				item.setReceiverCount(i);
				mNotifyListBeanlist.add(item);
			}
		}

		// Reads the cached type 4 notices and posts them to mHandler as UPDATE_LIST_VIEW; after an
		// SQLException msg.obj is null.
		c queryTask = new c("queryMsgNoticeTask") {
			@Override
			public void doTask(Object param) {
				List<NotifyListBean> queryNoticeList = null;
				try {
					queryNoticeList = MsgNoticeDBHelper.getInstance().queryMsgNoticeListBean(4);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				Message msg = mHandler.obtainMessage(UPDATE_LIST_VIEW);
				msg.obj = queryNoticeList;
				mHandler.sendMessage(msg);
			}
		};

		b.a().b(queryTask);
		// This dialog is closed in onGetResult, or by the back button or back key.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
	}

	/**
	 * Sends one list request with page size 10 for type 4; the reply comes back through
	 * onGetResult. Pull up with items passes the last item's dt and 2, so a last dt of "150" sends
	 * "150"; every other mode sends "0" and 1.
	 */
	final void getData() {
		if (pullflag == 2) {
			if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(WaitToSendMsgNotifyListActivity.this, mNotifyListBeanlist.get(mNotifyListBeanlist.size() - 1).getDt(), 2, 10, 4, null, "", WaitToSendMsgNotifyListActivity.this);
			} else {
				// With no items there is nothing to page from, so the spinner is stopped without a
				// request.
				mRefreshListView.onRefreshComplete();
			}
		} else {
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(WaitToSendMsgNotifyListActivity.this, "0", 1, 10, 4, null, "", WaitToSendMsgNotifyListActivity.this);
		}
	}
	
	/**
	 * Replaces all cached type 4 rows with the current list, deleting first and then inserting, so
	 * the cache matches the list instead of growing. A failed delete still goes on to the insert.
	 */
	private void insertData2DB() {

		final ArrayList<NotifyListBean> snapshot = new ArrayList<NotifyListBean>(mNotifyListBeanlist);
		c inserTask = new c("insertMsgNotifyData2DB") {
			@Override
			public void doTask(Object param) {
				
				try{
					MsgNoticeDBHelper.getInstance().delAllData(4);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				try {
					// This runs on a background task, so it saves a copy of the list taken on the
					// UI thread when the task was queued.
					MsgNoticeDBHelper.getInstance().insertMsgNoticeListBean(snapshot, 4);
					LogUtil.d(WaitToSendMsgNotifyListActivity.this, "insert db list size : " + snapshot.size());
				} catch (SQLException e) {
					LogUtil.d(WaitToSendMsgNotifyListActivity.this, "insert db err: "+ e.toString());
					e.printStackTrace();
				}
			}
		};

		b.a().b(inserTask);
	}

	@Override
	public void onGetResult(String method, String cmd, JSONObject object, int status) {
		// Stops the pull spinner and the loading dialog for every reply, whatever its status.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if (status == 0) {
			try {
				if (object.getInt("state") == 1) {
					// "100105" is the list reply and "1001010" the cancel reply; any other cmd
					// with state 1 changes nothing.
					if ("100105".equals(cmd)) {
						NotifyList list = JsonUtil.parseObject(object.toString(), NotifyList.class);
						ArrayList<NotifyListBean> array = list.getItems();
						if (array == null) {
							LogUtil.i(this, "No beans!");
						} else {
							// Each page is sorted newest first before merging; only this page is
							// sorted, so across appended pages the order rests on the server's
							// paging.
							Collections.sort(array, new DateComparator());
							if (pullflag == 1) {
								mNotifyListBeanlist.clear();
							}
							mNotifyListBeanlist.addAll(array);
							msgNotifyListAdapter.notifyDataSetChanged();
							insertData2DB();
						}
					} else if ("1001010".equals(cmd)) {
						// Removes by equals on the bean kept in focusNotifyListBean, then deletes
						// the same msgId from the cache.
						mNotifyListBeanlist.remove(focusNotifyListBean);
						msgNotifyListAdapter.notifyDataSetChanged();
						deleteMsgNotifyBean();
					}
				} else {
					ToastUtil.showToast(mContext, object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	private void deleteMsgNotifyBean() {
		c deleteTask = new c("deleteMsgNotify") {
			@Override
			public void doTask(Object param) {
				String msgId = (String) param;
				try {
					MsgNoticeDBHelper.getInstance().deleteMsgNotifyBean(4, msgId);
				} catch (SQLException e) {
					LogUtil.e(WaitToSendMsgNotifyListActivity.this, "deleteMsgNotifyBean fail!");
					e.printStackTrace();
				}
			}
		};

		// The msgId is read when the task is created and passed as its parameter, which doTask
		// reads back as a String.
		deleteTask.setParameter(focusNotifyListBean.getMsgId());
		b.a().b(deleteTask);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.msg_notify_list_back_btn) {
			// Same cleanup as the back key in onKeyUp, followed by finish.
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key does the cleanup here and leaves closing the screen to super.onKeyUp.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MsgNotifyRequestApi.getInstance().CancelRequest(this);
			mRefreshListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted down by one to index mNotifyListBeanlist, so position 1 maps to the
		// first bean.
		NotifyListBean item = mNotifyListBeanlist.get(position - 1);
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
			intent.putExtra("bean", item);
			intent.putExtra("msgNotifyType", 4);
			startActivityForResult(intent, MSG_NOTIFY_DETAIL);
		}
	}

	/**
	 * 取消定时通知确认对话框
	 * 
	 * @param context
	 */
	final void cancleMsgNotifyPopwindow(Context context) {
		// Confirming sends the cancel for focusNotifyListBean; its reply is handled in onGetResult
		// under cmd "1001010", which updates the list and the cache.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		TextView title = (TextView) window.findViewById(R.id.public_exit_tile);
		title.setVisibility(View.VISIBLE);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setText("确定取消定时通知？");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The id is read when the button is pressed, from the bean stored by the last
				// CANCEL_MSG_NOTIFY.
				String msgId = focusNotifyListBean.getMsgId();
				DialogUtil.showProgressDialog(WaitToSendMsgNotifyListActivity.this, "正在取消...");
				MsgNotifyRequestApi.getInstance().CancelWaitToSendMsgNotify(
						WaitToSendMsgNotifyListActivity.this, 
						msgId, WaitToSendMsgNotifyListActivity.this);
			}
		});
		submit.setText("确定");
		cancle.setText("取消");
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MSG_NOTIFY_DETAIL:
				// Returning with RESULT_OK reloads from the first page and replaces the list.
				pullflag = 1;
				getData();
			default:
				break;
			}
		}
	}
	
	/**
	 * Orders beans by dt parsed as a long, larger first: dt "200" against "100" gives -1, so the
	 * newer item comes first; equal values give 0.
	 */
	private class DateComparator implements Comparator<NotifyListBean> {

		@Override
		public int compare(NotifyListBean lhs, NotifyListBean rhs) {

			// 按日期倒序排序
			long ldt = Long.parseLong(lhs.getDt());
			long rdt = Long.parseLong(rhs.getDt());
			return (ldt < rdt ? 1 : (ldt > rdt ? -1 : 0));
		}

	}
}
