/*
 * Polls the server for new messages every ten seconds and keeps the returned dt in the msgdt.xml
 * preferences for the next request. New items become a local broadcast and, when another app is in
 * front, a system notification. onCreate loads the last stored group message, registers a
 * time-tick receiver and posts the polling runnable; each run picks a dt, calls getMsg and
 * re-posts itself. Replies reach onGetResult, which handles the message-list command and a
 * homework-list command. notificationMothed builds the notification from the first message and
 * picks the screen to open by send and group type. onDestroy, or a start with an empty session,
 * removes the polling runnable.
 */
package cn.teltaren.xxt.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.MsgList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkList;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ChatActivity;
import cn.teltaren.xxt.ui.HuoDongListActivity;
import cn.teltaren.xxt.ui.PublicAccountMessListActivity;
import cn.teltaren.xxt.ui.homework.HomeworkListActivity;
import cn.teltaren.xxt.ui.notice.SchoolNoticeActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class MsgService extends Service implements IApiCallBack {

	/**
	 * Value sent with each poll; it is replaced by the dt of every parsed message list and saved
	 * under the key "dt".
	 */
	String dt;
	private List<ChatMessage> msglist;

	private Role role;
	private SharedPreferences sp;
	private String session;
	private int items = -1;

	private SharedPreferences.Editor editor;
	public static int notificationFlag = 0;
	ChatMessage content = null;
	private BaseApplication application;
	/**
	 * Static flag set true before each poll and cleared by the first broadcast for a non-empty
	 * list, so one poll yields at most one broadcast and notification.
	 */
	private static boolean isupdateui = true;
	private int isSendMessage = 1;
	private MsgDBHelper msgDBHelper = null;
	/**
	 * Set true by the time-tick receiver once it finds this class among running services; the
	 * shown code never sets it back to false.
	 */
	private boolean isServiceRunning = false;
	Handler handler;
	private Runnable runnable;
	/**
	 * Last stored group message, read once in onCreate; its dt is the second fallback when
	 * choosing the poll value.
	 */
	SendGroupsMsgBean mSendGroupsMsgBean;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (BaseApplication) getApplicationContext();
		// "0" is the default dt used when nothing has been saved yet.
		sp = getSharedPreferences("msgdt.xml", MODE_PRIVATE);
		dt = sp.getString("dt", "0");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_TIME_TICK);
		MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();
		// Registered with the local broadcast manager, so the receiver only gets ACTION_TIME_TICK
		// intents sent through that manager.
		UIUtil.getLocalBroadcastManager(MsgService.this).registerReceiver(
				mReceiver, mFilter);
		
		try {
			if (msgDBHelper == null) {
				msgDBHelper = MsgDBHelper.getInstance();
			}
			// If the read fails, the exception is only printed and mSendGroupsMsgBean stays null,
			// so polling falls back to the saved preference.
			mSendGroupsMsgBean = msgDBHelper.QueryLastMsg();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		handler = new Handler();
		
		// 每10秒拉取一次新消息
		runnable= new Runnable(){  
             @Override  
             public void run() {  
              	// The cursor is taken from the last parsed message list first, then from the last
              	// stored group message, then from the saved preference ("0" if nothing was saved).
              	if(Contacts_Utils.msgs!=null)
            		dt=Contacts_Utils.msgs.getDt();
                else if(mSendGroupsMsgBean!=null)
            		dt=mSendGroupsMsgBean.getDt()+"";
                else
            		dt=sp.getString("dt", "0");
                getMsg(dt);
                // Re-posting from inside run keeps the 10-second loop alive until removeCallbacks
                // removes the runnable.
                handler.postDelayed(this, 10000);
             }     
        };
        
        // The first poll runs as soon as the main thread is free after onCreate.
        handler.postDelayed(runnable, 0);  

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An empty session stops polling, asks the system to kill this package's background
		// processes and returns START_NOT_STICKY, so the system does not recreate the service.
		if("".equals(session)){
			handler.removeCallbacks(runnable);
			
			ActivityManager activityManager = (ActivityManager) MsgService.this.getSystemService(Context.ACTIVITY_SERVICE);
			
			activityManager.killBackgroundProcesses(this.getPackageName());
			
			return START_NOT_STICKY; 
		}else{
			
			if (msgDBHelper == null) {
				try {
					msgDBHelper = MsgDBHelper.getInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// START_STICKY lets the system recreate the service after it is killed, which starts
			// polling again through onCreate.
			return START_STICKY;
		}
	}
	
	@Override
	public void onDestroy() {
		
		handler.removeCallbacks(runnable);
		
		super.onDestroy();
	}
	
	final void getMsg(String dt) {
		// Re-arms the once-per-poll broadcast flag before the request goes out.
		isupdateui = true;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10011");
		map.put("dt", dt);
		MsgRequestApi.getInstance().msgMobile(MsgService.this
				.getApplicationContext(), map, this);

	}

	@Override
	public void onGetResult(String tag, String cmd,
			JSONObject jsonObject, int state) {
		try {
			// A state of 1, or a cmd of -1 in the body, ends handling before the dt or any
			// broadcast is touched.
			if (state == 1 || jsonObject.getInt("cmd") == -1) {
				return;
			}
			if ("10061".equals(cmd)) {
				HomeworkList homeworkList = JsonUtil.parseObject(
						jsonObject.toString(), HomeworkList.class);
				List<HomeworkListBean> homworkLists = homeworkList.getItems();
				if (homworkLists != null&&homworkLists.size()>0) {
					// DateComparator puts larger dt values first; a non-empty list then tells
					// listeners that homework changed.
					Collections.sort(homworkLists, new DateComparator());
					Intent intent = new Intent();
					intent.putExtra("homeworkchange", true);
					intent.putExtra("HasDateChange", true);
					intent.setAction(ModuleBroadcastAction.MESSAGETIP);
					UIUtil.getLocalBroadcastManager(MsgService.this)
							.sendBroadcast(intent);
				}
			}
			if ("10011".equals(cmd)) {
				// Kept statically so the next run of the polling runnable reads its dt first.
				Contacts_Utils.msgs = JsonUtil.parseObject(jsonObject
						.toString(), MsgList.class);
				dt = Contacts_Utils.msgs.getDt();
				editor = sp.edit();
				editor.putString("dt", dt);
				editor.commit();

				// The body is parsed a second time into a separate object, and that object drives
				// the broadcast and the notification.
				MsgList mMsgList = JsonUtil.parseObject(jsonObject.toString(),
						MsgList.class);
				
				
				
				Intent intent = new Intent();
				if (mMsgList != null) {
					List<ChatMessage> mChatMessageList = mMsgList.getItems();
					if (mChatMessageList != null && mChatMessageList.size() > 0
							&& isupdateui) {
						isupdateui = false;
						intent.putExtra("HasDateChange", true);
						intent.setAction(ModuleBroadcastAction.MESSAGETIP);
						UIUtil.getLocalBroadcastManager(MsgService.this)
								.sendBroadcast(intent);
						ActivityManager am = (ActivityManager) MsgService.this
								.getSystemService(Context.ACTIVITY_SERVICE);
						List<RunningTaskInfo> runningTaskInfo = am
								.getRunningTasks(1);
						// getRunningTasks(1) returns at most the front task. An empty list gives a
						// null component and the package "", which passes the check below and
						// allows a notification.
						ComponentName componentName = runningTaskInfo.isEmpty() ? null : runningTaskInfo.get(0).topActivity;
						String topPackage = componentName == null ? "" : componentName.getPackageName();
						// A notification is posted only when the front package is none of the
						// listed app packages.
						if (topPackage != null
								&& !topPackage.equals("cn.teltaren.xxt")
								&& !topPackage
										.equals("cn.teltaren.xxt.guangdong")
								&& !topPackage
										.equals("cn.teltaren.xxt.zhejiang")
								&& !topPackage.equals("cn.teltaren.xxt.android.teacher")
								&& !topPackage.equals("teltaren.xxt.gz")
								&& !topPackage
										.equals("cn.ixmera.xxt.shandong") && !topPackage.equals("com.kuaike.app") 
										&&!topPackage.equals("cn.teltaren.xxt.hebei")) {
							notificationMothed(mMsgList);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notificationMothed(MsgList mMsgList) {

		// Only the first message is shown; the caller reaches this method only with a non-empty
		// list.
		ChatMessage mChatMessage = mMsgList.getItems().get(0);
		
		String title = null;

		String message = null;
		PendingIntent pendingIntent = null;
		Intent resultIntent = null;
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Send type 1 with group type 0 opens a one-to-one chat with the sender found in the
		// contacts database; if the sender is not found, resultIntent stays null and nothing is
		// posted.
		if (mChatMessage.getSendType() == 1

		&& mChatMessage.getGroupType() == 0) {

			ContactsInformation mContactsInformation = null;
			try {
				mContactsInformation = ContactsDBHelper.getInstance(this.getApplicationContext())
						.queryOneInfromation(
								String.valueOf(mChatMessage.getSenderId()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (mContactsInformation != null) {
				resultIntent = new Intent(this.getApplicationContext(),
						ChatActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("personContacts", mContactsInformation);
				resultIntent.putExtras(mBundle);
				resultIntent.putExtra("id", 0);
			}

			if (mChatMessage.getSenderName() == null) {
				title = "单聊";

			} else {
				title = mChatMessage.getSenderName();

			}
		} else if (mChatMessage.getSendType() == 3
				&& (mChatMessage.getGroupType() == 21 || mChatMessage
						.getGroupType() == 20)) {
			// Send type 3 with group type 20 or 21 opens a group chat, again only if the group
			// exists in the contacts database.
			ContactsGroups mContactsGroups = null;
			try {
				mContactsGroups = ContactsDBHelper.getInstance(this.getApplicationContext())
						.queryOneGroupInfromation(mChatMessage.getGroupId());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (mContactsGroups != null) {
				resultIntent = new Intent(this.getApplicationContext(),
						ChatActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("groups", mContactsGroups);
				resultIntent.putExtras(mBundle);
				resultIntent.putExtra("id", 0);
			}

			if (mChatMessage.getGroupName() == null) {
				title = "群聊";
				
			} else {
				title = mChatMessage.getGroupName();
			}

		} else if (mChatMessage.getSendType() == 1
				&& mChatMessage.getGroupType() == 22) {
			// Send type 1 with group type 22 always builds an intent to the public-account list.
			// The stored messages travel through the static Contacts_Utils.mChatMessage rather
			// than the intent. A non-numeric group id throws out to onGetResult's catch, and no
			// notification is posted.
			List<ChatMessage> publicAccountMessages = null;
			try {
				publicAccountMessages = msgDBHelper
						.queryPublicAccountDetailsList(mChatMessage.getGroupId());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			resultIntent = new Intent(this.getApplicationContext(),
					PublicAccountMessListActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("title", mChatMessage.getTitle());
			mBundle.putInt("id", Integer.parseInt(mChatMessage.getGroupId()));
			Contacts_Utils.mChatMessage = publicAccountMessages;
			resultIntent.putExtras(mBundle);
			// This putExtra replaces the "id" copied from the bundle, so the intent carries id 0.
			resultIntent.putExtra("id", 0);

			if (mChatMessage.getTitle() == null) {
				title = "公众号";
				
			} else {
				title = mChatMessage.getTitle();
			}

		} else if (mChatMessage.getSendType() == 5) {
			// Send type 5 opens the homework list, 7 the activity list and 11 the school notice;
			// any other combination leaves resultIntent null and posts nothing.
			try {
				msgDBHelper.getHomeworkMsg(mChatMessage.getMsgId());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			resultIntent = new Intent(this.getApplicationContext(),
					HomeworkListActivity.class);
			resultIntent.putExtra("id", 0);

			if (mChatMessage.getSenderName() == null) {
				title = "作业";
			} else {
				title = mChatMessage.getSenderName();
			}

		} else if (mChatMessage.getSendType() == 7) {
			resultIntent = new Intent(this.getApplicationContext(),
					HuoDongListActivity.class);
			resultIntent.putExtra("id", 0);
			if (mChatMessage.getSenderName() == null) {
				title = "活动";
			} else {
				title = mChatMessage.getSenderName();
			}

		} else if (mChatMessage.getSendType() == 11) {
			resultIntent = new Intent(this.getApplicationContext(),
					SchoolNoticeActivity.class);
			title = "公告";
		}
		
		if (resultIntent != null) {
			// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so only
			// the newest target stays valid.
			pendingIntent = PendingIntent.getActivity(this
					.getApplicationContext(), 0, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			Notification notification = new Notification(
					R.drawable.gd_ic_launcher, title, System
							.currentTimeMillis());
			// The body text is an image marker if images are present, otherwise an audio marker,
			// otherwise the plain content.
			if (mChatMessage.getImages() != null
					&& mChatMessage.getImages().size() > 0) {
				message = "[图片]";
			} else if (mChatMessage.getAudios() != null
					&& mChatMessage.getAudios().size() > 0) {
				message = "[音频]";
			} else {
				message = mChatMessage.getContent();
			}
			notification.setLatestEventInfo(this.getApplicationContext(),
					title, message, pendingIntent);
			// Sound and vibration are used only when the app's message setting is on; the pattern
			// waits 100 ms, vibrates 250, pauses 100 and vibrates 500.
			if (application.getMessageState()) {
				notification.defaults = Notification.DEFAULT_SOUND;
				long[] vibrate = { 100, 250, 100, 500 };
				notification.vibrate = vibrate;
			}
			// The fixed id 0 makes each new notification replace the previous one.
			notificationManager.notify(0, notification);
		}

		
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On each tick, scans all running services for this class name and starts the service
			// when it is not found.
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				ActivityManager am = (ActivityManager) MsgService.this
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningServiceInfo> serviceList = am
						.getRunningServices(Integer.MAX_VALUE);
				for (RunningServiceInfo service : serviceList) {
					if ("cn.teltaren.xxt.service.MsgService"
							.equals(service.service.getClassName())) {
						isServiceRunning = true;
					}
				}
				if (!isServiceRunning) {
					context.startService(new Intent(context, MsgService.class));
				}
			}
		}
	}
	/**
	 * Returns 1 when left's dt is smaller and -1 otherwise, so larger dt values sort first.
	 */
	private class DateComparator implements Comparator<HomeworkListBean> {
		@Override
		public int compare(HomeworkListBean left, HomeworkListBean right) {
			int result = -1;
			if (left.getDt() < right.getDt()) {// 按dt降序排列
				result = 1;
			}
			return result;
		}

	}

}
