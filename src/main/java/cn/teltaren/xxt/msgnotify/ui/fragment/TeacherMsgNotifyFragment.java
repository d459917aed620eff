/*
 * Shows a teacher's received or sent message notices in a pull-to-refresh list. The list is filled
 * first from the local database cache and then from the server. onCreate builds the view and
 * starts a cache query, whose result comes back through mHandler. The handler appends the cached
 * rows and then asks the server for the first page. Server replies arrive in onGetResult, which
 * replaces or extends mNotifyListBeanlist depending on pullflag, sorts each new page newest first
 * and rewrites the cache for this msgNotifyType. Taps open a detail screen, and long presses offer
 * to copy the notice text.
 */
package cn.teltaren.xxt.msgnotify.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.db.MsgNoticeDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyDetailActivity;
import cn.teltaren.xxt.msgnotify.ui.TeacherMsgNotifyListActivity;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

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

@SuppressLint("ValidFragment")
public class TeacherMsgNotifyFragment extends XXTBaseFragment implements
		OnItemClickListener, OnItemLongClickListener, IApiCallBack {
	private Context mContext;
	private LayoutInflater inflater;
	private View mview;
	private PullToRefreshListView mRefreshListView;
	private ListView pullListView = null;
	/**
	 * Set before each getData call. 1 fetches the first page and replaces the list, 2 fetches the
	 * page after the last row and appends it, and -1 is its value before any request.
	 */
	int pullflag = -1;
	TeacherMsgNotifyListAdapter mMsgNotifyListAdapter;
	/**
	 * Chooses both the list type sent to the server and the cache rows that are read and
	 * rewritten.
	 */
	int msgNotifyType = 1;// 1 收到的 2发出的
	/**
	 * Backing list shared with the adapter, so it is changed in place and never reassigned. The
	 * adapter only shows changes after notifyDataSetChanged.
	 */
	ArrayList<NotifyListBean> mNotifyListBeanlist = new ArrayList<NotifyListBean>();
	/**
	 * Sent with every request, and onDatePickerRightClick replaces it to filter by date.
	 */
	private String notiDt = "0";// 日期筛选的时间戳，默认0
	private static final int UPDATE_LIST_VIEW = 1;
	private String teacherId;
	private TextView mnodata_textview;
	private View mnodata_layout;
	/**
	 * Receives the cached list that the database task posts as a message, and updates the list and
	 * adapter here rather than in the task.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST_VIEW:
				List<NotifyListBean> list = (List<NotifyListBean>) msg.obj;
				// A null list, left by a failed query, or an empty cache adds nothing, but the
				// server refresh below still runs.
				if (null != list && list.size() > 0) {
					mNotifyListBeanlist.addAll(list);
					LogUtil.d(TeacherMsgNotifyFragment.this,
							"query data, list size = " + list.size());
				}
				mMsgNotifyListAdapter.notifyDataSetChanged();
				// Cached rows show first. refreshData then sets pullflag to 1, so the server reply
				// clears and replaces them.
				refreshData();
				break;

			}
		}
	};

	/**
	 * Lets the host pick the list type. The no-argument form below falls back to received notices.
	 */
	public TeacherMsgNotifyFragment(int msgNotifyType) {
		super();
		this.msgNotifyType = msgNotifyType;
	}

	public TeacherMsgNotifyFragment() {
		super();
		this.msgNotifyType = 1;
	}

	/**
	 * The view is built once in onCreate and reused here. If it is still attached to a previous
	 * parent it is detached first, because a view can have only one parent.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XXTBaseActivity.sAllActivitys.add(getActivity());
		ViewGroup parent = (ViewGroup) mview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		LogUtil.d(this, "ocCreateView");
		return mview;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(this, "onCreate");
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so onCreateView can return it and let it be attached later.
		mview = inflater.inflate(R.layout.teacher_msg_notify_list_fragment,
				null);
		mContext = getActivity();

		// Order matters: initView creates pullListView and the adapter, which initListener and the
		// handler both use.
		initView(mview);
		initListener();
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private void addSampleData() {
		for (int i = 0; i < 20; i++) {
			NotifyListBean listBean = new NotifyListBean();
			listBean.setDt(String.valueOf(System.currentTimeMillis()));
			listBean.setContent("    各位家长好，是发给谁发的规划是否嘎斯阿斯顿发展vasfgadfadfvsdfadfweinvs阿萨德路附近哦啊四大姐夫阿斯欧迪芬");
			listBean.setImportant(i % 3 + 1);
			listBean.setIsResponsed(i % 2);
			listBean.setMsgId(String.valueOf(i + 100));
			listBean.setNotResponsed(String.valueOf(i));
			listBean.setSender("王小华老师");
			listBean.setTitle("来自：王主任");
			listBean.setReceiverCount(i);

			ArrayList<NotifyMyHuiFuBean> responseItems = new ArrayList<NotifyMyHuiFuBean>();
			for (int j = 0; j < 3; j++) {
				NotifyMyHuiFuBean notifyMyHuiFuBean = new NotifyMyHuiFuBean();
				notifyMyHuiFuBean.setContent("我的回复：谢谢！已收到通知，会准时出席！");
				notifyMyHuiFuBean.setId(j);
				notifyMyHuiFuBean.setDt(String.valueOf(System
						.currentTimeMillis()));
				responseItems.add(notifyMyHuiFuBean);
			}
			listBean.setResponseItems(responseItems);
			mNotifyListBeanlist.add(listBean);
		}

		mMsgNotifyListAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		this.pullListView.setOnItemClickListener(this);
		this.pullListView.setOnItemLongClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(View view) {
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.teacher_msg_notify_list_view);
		// BOTH enables pull-down for the first page and pull-up for the next page.
		mRefreshListView.setMode(Mode.BOTH);
		mRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 2;
						getData();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 1;
						getData();
					}
				});

		pullListView = mRefreshListView.getRefreshableView();
		mMsgNotifyListAdapter = new TeacherMsgNotifyListAdapter(mContext,
				mNotifyListBeanlist, msgNotifyType);
		pullListView.setAdapter(mMsgNotifyListAdapter);

		// The empty view is added to the list view's own parent, so setEmptyView can show it
		// whenever the adapter holds no rows.
		mnodata_layout = inflater.inflate(R.layout.teacher_msg_notify_no_list,
				null);
		mnodata_textview = (TextView) mnodata_layout
				.findViewById(R.id.nodata_text);
		if (msgNotifyType == 1) {
			mnodata_textview.setText(R.string.no_reiceved_msg_notify_hint);
		} else {
			mnodata_textview.setText(R.string.no_sended_msg_notify_hint);
		}
		((ViewGroup) pullListView.getParent()).addView(mnodata_layout);
		pullListView.setEmptyView(mnodata_layout);

	}

	/**
	 * Queries the cached notices for msgNotifyType and posts them to mHandler as UPDATE_LIST_VIEW.
	 * The progress dialog shown here is closed in onGetResult.
	 */
	private void initdata() {
		c queryTask = new c("queryMsgNoticeTask") {

			@Override
			public void doTask(Object arg0) {
				List<NotifyListBean> lists = null;
				try {
					lists = MsgNoticeDBHelper.getInstance()
							.queryMsgNoticeListBean(msgNotifyType);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// lists stays null if the query threw, and the handler accepts null.
				Message msg = mHandler.obtainMessage(UPDATE_LIST_VIEW);
				msg.obj = lists;
				mHandler.sendMessage(msg);
			}
		};
		b.a().b(queryTask);
		DialogUtil.showProgressDialog(mContext, "正在加载...");

	}

	public void refreshData() {
		pullflag = 1;
		getData();
	}

	/**
	 * For pullflag 2 the dt of the last row is sent as the paging cursor; rows are kept newest
	 * first, so that is the oldest loaded notice. Any other flag sends "0" to start from the top.
	 */
	final void getData() {
		if (pullflag == 2) {
			if (mNotifyListBeanlist != null && mNotifyListBeanlist.size() > 0) {
				NotifyListBean bean = mNotifyListBeanlist
						.get(mNotifyListBeanlist.size() - 1);
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext,
						bean.getDt(), 2, 10, msgNotifyType, teacherId, notiDt,
						this);
				LogUtil.d(this, "getData more ");
			} else {
				// With no rows there is no cursor, so no request is made and the refresh animation
				// is ended here, since onGetResult will not be called.
				mRefreshListView.onRefreshComplete();
			}
		} else {
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext, "0",
					1, 10, msgNotifyType, teacherId, notiDt, this);
			LogUtil.d(this, "getData refresh ");
		}

	}

	private void insertData2DB() {
		// Copies the list before queuing the task, so later changes such as a clear on refresh do
		// not change what gets saved.
		final ArrayList<NotifyListBean> snapshot = new ArrayList<NotifyListBean>(mNotifyListBeanlist);
		c saveTask = new c("insertMsgNotifyData2DB") {

			@Override
			public void doTask(Object arg0) {
				try {
					// Deleting first makes the cache match the current list. A failed delete is
					// logged and the insert still runs.
					MsgNoticeDBHelper.getInstance().delAllData(msgNotifyType);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				try {
					MsgNoticeDBHelper.getInstance()
							.insertMsgNoticeListBean(snapshot,
									msgNotifyType);
					LogUtil.d(TeacherMsgNotifyFragment.this,
							"insert db list size : "
									+ snapshot.size());
				} catch (SQLException e) {
					LogUtil.d(TeacherMsgNotifyFragment.this,
							"insert db err: " + e.toString());
					e.printStackTrace();
				}
			}
		};
		b.a().b(saveTask);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list view position to get the data index; copyContent uses the
		// same offset.
		NotifyListBean mNotifyListBean = mMsgNotifyListAdapter
				.getItem(position - 1);
		if (mNotifyListBean != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, TeacherMsgNotifyDetailActivity.class);
			intent.putExtra("bean", mNotifyListBean);
			intent.putExtra("msgNotifyType", msgNotifyType);
			// Started through the host activity with request code 1, so the result is delivered to
			// the activity.
			getActivity().startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		CopyDialog(position);
		// Returning true consumes the event so the item click does not also fire.
		return true;
	}

	private int onSelectPos = -1;

	private void CopyDialog(int position) {
		// Stores the long-pressed position for copyContent, because the dialog's click handler
		// receives only the button, not the row.
		onSelectPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				copyContent();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void copyContent() {
		// Chooses between the framework clipboard class and the older android.text one by SDK
		// version.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			ClipboardManager clip = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Position p maps to data index p-1. With 3 rows, positions 1 to 3 copy rows 0 to 2,
			// and position 4 fails 3 > 3 and copies nothing.
			if (mNotifyListBeanlist.size() > onSelectPos - 1
					&& onSelectPos >= 1) {
				clip.setText(mNotifyListBeanlist.get(onSelectPos - 1)
						.getContent());
				Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (android.os.Build.VERSION.SDK_INT <= 11) {
			// 低版本
			android.text.ClipboardManager clip = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (mNotifyListBeanlist.size() > onSelectPos - 1
					&& onSelectPos >= 1) {
				clip.setText(mNotifyListBeanlist.get(onSelectPos - 1)
						.getContent());
				Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onGetResult(String fromDoDoMainTag, String reqCode,
			JSONObject result, int resultCode) {
		// Ends the refresh animation and progress dialog for every reply, success or not, so
		// neither is left running.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		if (resultCode == 0) {
			try {
				int status = result.getInt("state");
				if (status == 1) {
					// Only replies tagged "100105" update the list; other successful replies
					// change nothing.
					if ("100105".equals(reqCode)) {
						if (msgNotifyType == 1) {
							((TeacherMsgNotifyListActivity) getActivity())
									.updateReceiverIcon(false);// 取消未读消息标志。
						}
						final NotifyList list = JsonUtil.parseObject(
								result.toString(), NotifyList.class);
						final List<NotifyListBean> beans = list.getItems();
						if (beans != null && beans.size() != 0) {
							Collections.sort(beans, new DateComparator());
							// Pull-down, refresh and date filter replace the list, while a pull-up
							// appends. An empty page leaves the list and the cache as they were.
							if (pullflag == 1) {
								mNotifyListBeanlist.clear();
							}
							mNotifyListBeanlist.addAll(beans);
							mMsgNotifyListAdapter.notifyDataSetChanged();
							// The cache is rewritten after every non-empty page, so it holds all
							// rows loaded so far.
							insertData2DB();
						} else {
							LogUtil.i(this, "No beans!");
						}
					}
				} else {
					// Any state other than 1 shows the request code, the state and the server's
					// msg text.
					ToastUtil.showToast(mContext, reqCode + " Error Code:"
							+ status + " " + result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext,
						R.string.toast_parsing_data_exception);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}

	}

	/**
	 * Orders by dt parsed as a long, larger first. For beans with dt 100 and 200, compare returns
	 * 1, so the 200 bean sorts ahead.
	 */
	private class DateComparator implements Comparator<NotifyListBean> {
		@Override
		public int compare(NotifyListBean object1, NotifyListBean object2) {
			return Long.parseLong(object1.getDt()) < Long.parseLong(object2
					.getDt()) ? 1 : -1;// 时间戳从大到小顺序排序
		}
	}

	/**
	 * 时间查询监听事件
	 */
	public void onDatePickerRightClick(String dt) {
		// Storing dt makes every later request, pull-ups included, use this filter. Clearing first
		// blanks the list while the filtered first page loads.
		notiDt = dt;
		pullflag = 1;
		mNotifyListBeanlist.clear();
		getData();
	}

}
