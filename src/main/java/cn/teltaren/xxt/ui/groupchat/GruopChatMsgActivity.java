/*
 * Shows a list of recent conversations from the local message database, choosing what to load from
 * the "type" intent extra. With "3" it shows group chats through GroupChatAdapter, with "1" it
 * shows one-to-one chats through OneChatAdapter, and with "istudy" it queries a per-user list and
 * sets only the title. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, re-queries the database and installs a fresh adapter when message broadcasts arrive.
 * Tapping a row reads the row's ViewHolder tag, looks up the contact or group, and opens
 * ChatActivity with it. The type field is the shared state that every load and refresh path
 * branches on.
 */
package cn.teltaren.xxt.ui.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.adapter.GroupChatAdapter;
import cn.teltaren.xxt.adapter.IStudyMsgListAdapter;
import cn.teltaren.xxt.adapter.OneChatAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DanliaoNewChatListBean;
import cn.teltaren.xxt.bean.GroupNewChatListBean;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ChatActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class GruopChatMsgActivity extends XXTBaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Holds the activity itself so the inner receiver can pass it to adapters, because inside the
	 * receiver "this" refers to the receiver.
	 */
	private Context mContext;
	private NoScrollPullToRefreshSwipeListView msgListview;
	private ImageView mbtn_back;
	private TextView tv_title;
	private SmsReceiver mSmsReceiver;
	private int flag = -1;
	/**
	 * Request code 0, compared in onActivityResult; a result returned with request code 0 triggers
	 * a list refresh.
	 */
	private static int UPDATEUI = 0;
	ArrayList<GroupNewChatListBean> groupNewChat;
	ArrayList<DanliaoNewChatListBean> danliaoNewChatListBeans;
	IStudyMsgListAdapter istudyAdapter;
	List<IStudyMessBean> istudyList;
	GroupChatAdapter groupChatAdapter = null;
	OneChatAdapter oneChatAdapter = null;
	/**
	 * Starts as "" so the receiver and handler branches match nothing until initdata reads the
	 * extra. If the extra is absent, getStringExtra returns null, no branch matches, and no list
	 * is loaded.
	 */
	String type = "";
	private ContactsInformation mContactsInformation = null;
	private ContactsGroups mContactsGroups = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grop_chat_activity);
		mContext = this;
		msgListview = (NoScrollPullToRefreshSwipeListView) findViewById(R.id.msg_listview);
		// Pull-to-refresh is off, so the list changes only through broadcasts or an activity
		// result.
		msgListview.setMode(PullToRefreshBase.Mode.DISABLED);
		msgListview.setNextFocusLeftId(-1);
		msgListview.setOnItemClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		mbtn_back = (ImageView) findViewById(R.id.btn_back);
		mbtn_back.setOnClickListener(this);
		// The receiver is registered before type is read, but a broadcast arriving in between
		// matches no branch because type is still "".
		initReceiver();

		initdata();

	}

	private void initdata() {
		try {
			// Assigns the activity field declared further down, not a local variable.
			intent = getIntent();
			if (intent != null) {
				type = intent.getStringExtra("type");
			}
			try {
				// These results are only written to the log. Their own try/catch keeps a failure
				// here from skipping the list loading below.
				List<SendGroupsMsgBean> sendList = MsgDBHelper.getInstance()
						.queryNewMessageList(1);
				for (SendGroupsMsgBean sendGroupsMsgBean : sendList) {
					LogUtil.showLog("GroupChatMsgActivity",
							sendGroupsMsgBean.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("istudy".equals(type)) {
				istudyList = MsgDBHelper.getInstance().queryIstudyMsg(
						BaseApplication.getRole().getUserId());
				if (istudyList != null && istudyList.size() > 0) {

				}
				tv_title.setText("热门话题");
			} else if ("3".equals(type)) {
				tv_title.setText("群聊");
				groupNewChat = MsgDBHelper.getInstance()
						.queryGroupNewChatList();
				if (groupNewChat != null) {
					// An adapter is built only when the query returns a list. An empty list gives
					// an empty screen, while null leaves the list view without any adapter.
					groupChatAdapter = new GroupChatAdapter(this, groupNewChat);
					msgListview.setAdapter(groupChatAdapter);
					groupChatAdapter.notifyDataSetChanged();
				}
			} else if ("1".equals(type)) {
				tv_title.setText("留言");
				danliaoNewChatListBeans = MsgDBHelper.getInstance()
						.queryDanLiaoNewChatList();
				if (danliaoNewChatListBeans != null) {
					oneChatAdapter = new OneChatAdapter(this,
							danliaoNewChatListBeans);
					msgListview.setAdapter(oneChatAdapter);
					oneChatAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started again on every resume, including returning from ChatActivity.
		new GetGroupSetNickName(this).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered on the same local broadcast manager it was registered with.
		if (mSmsReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					mSmsReceiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cleared first so a failed lookup never reuses the contact from an earlier tap.
		mContactsInformation = null;
		Object tag = view.getTag();
		// The tag type shows which adapter built the row. Rows carrying neither holder type do
		// nothing on tap.
		if (tag instanceof OneChatAdapter.ViewHolder) {
			OneChatAdapter.ViewHolder holder = (OneChatAdapter.ViewHolder) tag;
			holder.getIsUser();
			String senderId = holder.getSenderId();
			try {
				mContactsInformation = ContactsDBHelper.getInstance(mContext)
						.queryOneInfromation(senderId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mContactsInformation != null) {
				Intent intent = new Intent(this.getApplicationContext(),
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts", mContactsInformation);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// A sender missing from the local contacts table opens no chat, unlike the group
				// branch below, which still opens one.
				Toast.makeText(mContext, "请先加载通讯录！", Toast.LENGTH_LONG).show();
			}
		} else if (tag instanceof GroupChatAdapter.ViewHolder) {
			mContactsGroups = null;
			GroupChatAdapter.ViewHolder holder = (GroupChatAdapter.ViewHolder) tag;
			String groupId = holder.getGroupId();
			String groupName = holder.getGroupName();
			try {
				mContactsGroups = ContactsDBHelper.getInstance(mContext)
						.queryOneGroupInfromation(groupId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mContactsGroups != null) {
				Intent intent = new Intent(this.getApplicationContext(),
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", mContactsGroups);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Group not in the local contacts: open the chat with a minimal group built from the list item
				mContactsGroups = new ContactsGroups();
				mContactsGroups.setId(groupId);
				mContactsGroups.setName(groupName);
				mContactsGroups.setType(21);
				Intent intent = new Intent(this.getApplicationContext(),
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", mContactsGroups);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Set in initdata from getIntent(); the receiver's onReceive parameter of the same name
	 * shadows it.
	 */
	Intent intent;

	/**
	 * Listens for both message actions through the local broadcast manager, so only broadcasts
	 * sent inside this app reach it.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.MESSAGETIP);
		filter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		mSmsReceiver = new SmsReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(mSmsReceiver,
				filter);
	}

	/**
	 * Each refresh re-queries the database and installs a brand-new adapter instead of updating
	 * the existing one, and the "istudy" type is never refreshed here. A failed query is caught
	 * and leaves the previous list field, so the adapter is rebuilt from the old data.
	 */
	public class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ModuleBroadcastAction.MESSAGETIP.equals(intent.getAction())) {
				// Refreshes only when the sender sets HasDateChange to true; a missing extra
				// defaults to false and is ignored.
				boolean hasDateChange = intent.getBooleanExtra(
						"HasDateChange", false);
				if (hasDateChange) {
					if ("3".equals(type)) {
						try {
							groupNewChat = MsgDBHelper.getInstance()
									.queryGroupNewChatList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (groupNewChat != null) {
							groupChatAdapter = new GroupChatAdapter(mContext,
									groupNewChat);
							msgListview.setAdapter(groupChatAdapter);
							groupChatAdapter.notifyDataSetChanged();
						}
					} else if ("1".equals(type)) {
						try {
							danliaoNewChatListBeans = MsgDBHelper
									.getInstance().queryDanLiaoNewChatList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (danliaoNewChatListBeans != null) {
							oneChatAdapter = new OneChatAdapter(mContext,
									danliaoNewChatListBeans);
							msgListview.setAdapter(oneChatAdapter);
							oneChatAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			// Unlike MESSAGETIP, this action always refreshes, with no extra checked. Because each
			// intent carries one action, at most one of the two blocks runs per broadcast.
			if (ModuleBroadcastAction.MESSAGEDBCHANGET.equals(intent.getAction()) ) {
				if ("3".equals(type)) {
					try {
						groupNewChat = MsgDBHelper.getInstance()
								.queryGroupNewChatList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (groupNewChat != null) {
						groupChatAdapter = new GroupChatAdapter(mContext,
								groupNewChat);
						msgListview.setAdapter(groupChatAdapter);
						groupChatAdapter.notifyDataSetChanged();
					}
				} else if ("1".equals(type)) {
					try {
						danliaoNewChatListBeans = MsgDBHelper.getInstance()
								.queryDanLiaoNewChatList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (danliaoNewChatListBeans != null) {
						oneChatAdapter = new OneChatAdapter(mContext,
								danliaoNewChatListBeans);
						msgListview.setAdapter(oneChatAdapter);
						oneChatAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with request code 0 refreshes the list, regardless of resultCode or data.
		if (requestCode == UPDATEUI) {
			updateUI();
		}
	}

	public List<String> urls;

	private void updateUI() {
		// The message is created here and sent from a new thread. The handler was created on the
		// main thread, so handleMessage, and with it the adapter update, runs back on the UI
		// thread.
		final Message message = new Message();
		new Thread(new Runnable() {

			@Override
			public void run() {
				message.what = 1;
				handler.sendMessage(message);

			}
		}).start();

	}

	private String dt;

	/**
	 * Built in a field initializer during construction on the main thread, so the no-argument
	 * constructor binds it to the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if ("istudy".equals(type)) {
					if (istudyList != null && istudyList.size() > 0) {
						istudyAdapter.setList(istudyList);
						istudyAdapter.notifyDataSetChanged();
					}
				} else {
					// Unlike the receiver, this path reuses the adapter made earlier and only
					// swaps in the list already held in the field; it does not query the database
					// again.
					if ("3".equals(type)) {
						if (groupNewChat != null) {
							groupChatAdapter.setList(groupNewChat);
							groupChatAdapter.notifyDataSetChanged();
						}
					} else if ("1".equals(type)) {
						if (danliaoNewChatListBeans != null) {
							oneChatAdapter.setList(danliaoNewChatListBeans);
							oneChatAdapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this listener.
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

}
