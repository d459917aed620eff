/*
 * Background service that listens for local broadcasts, builds a summary list of the latest items
 * per message category, and announces incoming IM messages. onStartCommand registers
 * UpdateDataReceiver once. Each matching broadcast refreshes role, pkName and msgDBHelper, then
 * hands a DataThread to IMThreadManager.start, and the DataThread runs loadXiaoYuanData,
 * loadNewMsg or loadContactsData. loadXiaoYuanData reads MsgDBHelper into string-keyed row maps
 * and broadcasts them back, while loadNewMsg filters IM entities into ChatMessage objects and
 * stores them, passing this service as the callback. When a ChatMessage batch arrives through the
 * second onGetResult overload, updateUI either defers it or broadcasts a message tip and may post
 * a system notification. The static role and count, templist and the cached pkName are shared
 * between the receiver, the dispatched tasks and handler callbacks.
 */
package cn.teltaren.xxt.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailResponse;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.IMqttApiCallBack;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.utils.IMThreadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LoadDataService extends Service implements IApiCallBack,IMqttApiCallBack{
	
	/**
	 * Set to this service in onCreate; used for system services, DB helpers and broadcasts.
	 */
	private Context mContext;
	
	private IMManager mIMManager;
	
	private IBinder mIBinder;
	
	/**
	 * Rows of the summary broadcast, each a map with name, type, image, context and optionally
	 * time and unRead. The list is reused across runs and cleared at the start of each
	 * loadXiaoYuanData call.
	 */
	private List<Map<String,String>> templist=new ArrayList<Map<String,String>>();
	
	private Event.ItemListEvent mitemlistevent;
	
	/**
	 * Reassigned on every broadcast and at the start of loadXiaoYuanData. If getInstance throws,
	 * it keeps its previous value, which is null before the first successful call.
	 */
	private MsgDBHelper msgDBHelper=null;
	
	/**
	 * Newest public-account entry. It is only replaced when the public-account query returns a
	 * non-empty list, so otherwise it keeps the value from an earlier run.
	 */
	private SendGroupsMsgBean mSendGroupsMsgBean;
	
	private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;
	
	private BaseApplication mbaseapplication;
	
	/**
	 * Created in onCreate with no looper argument, so it posts to the looper of the thread that
	 * ran onCreate. updateUI's delayed retry runs there.
	 */
	private Handler mhandler;
	
	/**
	 * The delayed retry posted by updateUI while the first-entry flag is set.
	 */
	private Runnable runnable;
	
	/**
	 * Static and refreshed in onCreate and on every broadcast, so every instance and task reads
	 * the same role.
	 */
	static Role role=null;
	
	/**
	 * Grows with every cmd 10028 reply and is not cleared in this class, so each insert call
	 * receives every item collected so far.
	 */
	private ArrayList<PublicCountDetailsList> mpubliccountdetailslist=new ArrayList<PublicCountDetailsList>();
	
	/**广播接受**/
	private UpdateDataReceiver mUpdateDataReceiver;
	
	/**
	 * Configured package name. It selects which summary rows are built and which action prefix
	 * getActionName adds.
	 */
	private String pkName="";//应用名
	/**
	 * Static guard that allows at most one pending deferred updateUI retry. It goes to 1 when the
	 * retry is posted and back to 0 when the retry runs.
	 */
	static int count=0;
	
	private int isSendMessage=1;
	
	/**
	 * Set by the receiver on STOPTONGJI and STARTTONGJI actions.
	 */
	private boolean isdestory=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mIBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext=this;
		// Role and package name are cached here and re-read on every broadcast in
		// UpdateDataReceiver, so later work sees current values.
		role = BaseApplication.getRole();
		pkName=BaseApplication.getShareData().getConfigRead().getPkName();
		mbaseapplication=(BaseApplication)getApplication();
		mhandler=new Handler();
		mIMManager=IMManager.getInstance(this);
	}

	/**
	 * Can run many times, once per start request. The filter is rebuilt each time, but it is only
	 * registered when no receiver exists yet.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA);
		mIntentFilter.addAction(ModuleBroadcastAction.UPDATE_CONTACTS_DATA);
		mIntentFilter.addAction(ModuleBroadcastAction.NEW_MSG_XIAOYUAN);
		mIntentFilter.addAction(ModuleBroadcastAction.STOPTONGJI);
		// Prevents a second registration on repeated starts, which would deliver each broadcast
		// twice.
		if (mUpdateDataReceiver == null) {
			mUpdateDataReceiver = new UpdateDataReceiver();
			UIUtil.getLocalBroadcastManager(this).registerReceiver(mUpdateDataReceiver, mIntentFilter);
		}
		// START_STICKY asks the system to recreate the service after it is killed for memory.
		return START_STICKY;
	}
	
	
	/****加载通讯录数据****/
	private void loadContactsData(){
		
	}
	
	/****加载新消息******/
	private void loadNewMsg(List<IMMessageEntity> messageEntities){
		// An empty batch does nothing and skips the insert. Otherwise each entity is converted and
		// filtered, and the survivors are inserted together at the end.
		int datasize = messageEntities.size();
		if(datasize>0){
			ArrayList<ChatMessage> mlist = new ArrayList<ChatMessage>();
			List<ContactsGroups> mcontactsgrouplist=BaseApplication.getMcontactsgrouplist();
			for (int i = 0; i < datasize; i++) {
				IMMessageEntity entity=messageEntities.get(i);
				// Only entities whose bizType is private are considered. bizType and bizSys must
				// be non-null, because equals is called on them.
				if(entity.getBizType().equals("private")){
					String msg=entity.getPayload();
					String muuid=entity.getMuuid();
					long dt = entity.getCreateTime();
					if(msg!=null){
						// The payload is parsed as a ChatMessage, then its dt and msgId are
						// overwritten with the entity's createTime and muuid, so stored rows use
						// the IM layer's timestamp and id.
						ChatMessage mmymessage=JsonUtil.parseObject(msg, ChatMessage.class);
						mmymessage.setDt(dt);
						mmymessage.setMsgId(muuid);
						if(entity.getBizSys().equals("chat")){
							try{
								// A muuid that is already stored is skipped, so redelivered
								// messages are not inserted twice. If the lookup throws, the
								// message is not skipped and goes on to the filters.
								if(MsgDBHelper.getInstance().queryMsgList(entity.getMuuid())){
									continue;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							// Chat messages need an application role and item list. Without them
							// every chat entity in the batch is dropped.
							if(BaseApplication.getItems() != null && BaseApplication.getRole() != null ){
								// Keeps a message only if the user is its receiver, its sender, or
								// it carries a group id other than "0". receiverId must parse as
								// an int, and groupId must be non-null here.
								if(role.getUserId()==Integer.parseInt(mmymessage.getReceiverId()) || 
										role.getUserId()==mmymessage.getSenderId() || !mmymessage.getGroupId().equals("0")){
									// Receiver case: group messages are kept only if their group
									// id appears in the cached contacts group list, and direct
									// messages (group id null or "0") are always kept. Example:
									// groupId "57" with cached group ids "12" and "57" gives
									// matchingGroups 1, so it is added; with an empty or null list
									// it is dropped.
									if(role.getUserId()==Integer.parseInt(mmymessage.getReceiverId())){
										if(mmymessage.getGroupId()!=null&&!mmymessage.getGroupId().equals("0")){
											if(mcontactsgrouplist!=null&&mcontactsgrouplist.size()>0){
												int matchingGroups = 0;
												for (ContactsGroups group : mcontactsgrouplist) {
													if(mmymessage.getGroupId().equals(group.getId())){
														matchingGroups++;
													}
												}
												if(matchingGroups>0){
													mlist.add(mmymessage);
												}
											}
										}else{
											mlist.add(mmymessage);
										}
									}else{
										// Here the user is not the receiver. Messages the user
										// sent are dropped, and others pass only the same
										// group-membership test.
										if(role.getUserId()!=mmymessage.getSenderId()){
											if(mcontactsgrouplist!=null&&mcontactsgrouplist.size()>0){
												int matchingGroups = 0;
												for (ContactsGroups group : mcontactsgrouplist) {
													if(mmymessage.getGroupId().equals(group.getId())){
														matchingGroups++;
													}
												}
												if(matchingGroups>0){
													mlist.add(mmymessage);
												}
											}
										}
									}
								}
							}
						}else if(entity.getBizSys().equals("system")){
							try{
								if(MsgDBHelper.getInstance().queryMsgList(entity.getMuuid())){
									continue;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							mlist.add(mmymessage);
						}
					}
				}
			}
			// Runs whenever the batch was non-empty, even if every entity was filtered out, so the
			// list passed may be empty.
			InsertMsg(mlist);
		}
	}
	
	private void InsertMsg(ArrayList<ChatMessage> messages){
		try{
			// This service is passed as the callback; the remaining arguments are fixed values
			// interpreted by MsgDBHelper. Exceptions are printed and the batch is not retried.
			MsgDBHelper.getInstance().insertMqttList(messages,this,"getmessage","10011",0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**加载小院数据**/
	private void loadXiaoYuanData(){
		// Rebuilds the whole list on each call; clearing first keeps rows from the previous run
		// out of this broadcast.
		templist.clear();
		try{
			// Re-fetched here because a failure in onReceive would leave the field unset; the
			// queries below use whatever value it holds.
			msgDBHelper = MsgDBHelper.getInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "作业");
		map.put("type", "2");
		// For user ids 112 and -1 this row, like most rows below, always shows placeholder text
		// with no time or unread count, even when an entry exists.
		SendGroupsMsgBean mHomeworkBean=msgDBHelper.queryNewShouYe(7);
		if(mHomeworkBean!=null && role.getUserId()!=112 && role.getUserId()!=-1){
			map.put("time", mHomeworkBean.getDt()+"");
			map.put("context", mHomeworkBean.getContent());
			map.put("unRead", ""+mHomeworkBean.getUnreadcount());
		}else{
			if(role.getUserType()==1){
				map.put("context", "还没收到家长的反馈~");
			}else{
				map.put("context", "老师还没有布置新的作业~");
			}
		}
		// Drawable ids are stored as decimal strings because every value in the row maps is a
		// String.
		map.put("image", R.drawable.h_send_homework+"");
		templist.add(map);
		
		//聊天
		SendGroupsMsgBean latestChat=msgDBHelper.queryNewMessage();
		Map<String, String> mapliaotian = new HashMap<String, String>();
		mapliaotian.put("name", "聊天");
		mapliaotian.put("type", "9");
		mapliaotian.put("image", R.drawable.h_group_icon+"");
		// Context starts as "sender: text". If the entry has audio, then images, the later put
		// wins, so an entry with both shows the image label.
		if(latestChat!=null && role.getUserId()!=112 && role.getUserId()!=-1){
			if(TextUtils.isEmpty(latestChat.getContent())){
				mapliaotian.put("context", latestChat.getSenderName() + ": ");
			}else{
				mapliaotian.put("context", latestChat.getSenderName() + ": " + latestChat.getContent());
			}
			mapliaotian.put("unRead", "" + latestChat.getUnreadcount());
			mapliaotian.put("time", String.valueOf(latestChat.getDt()));
			if (latestChat.getAudios() != null && latestChat.getAudios().size() > 0){
				mapliaotian.put("context", "[音频]");
			}
			if (latestChat.getImages() != null && latestChat.getImages().size() > 0){
				mapliaotian.put("context", "[图片]");
			}
		}else{
			mapliaotian.put("context", "暂时没有新的聊天~");
		}
		templist.add(mapliaotian);
		// One configured package gets a type 15 row whose title and query depend on userType.
		// Every other package gets a type 5 row and also refreshes the public-account entry.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			if(role.getUserType()==1){
				Map<String, String> mapInfor = new HashMap<String, String>();
				mapInfor.put("name", "通知");
				SendGroupsMsgBean latestNotice=msgDBHelper.queryNewShouYe(4);
				// The row needs non-empty content; an empty string or null falls back to the
				// placeholder, and a null entry reports unRead "0".
				if(latestNotice!=null && !"".equals(latestNotice.getContent()) && latestNotice.getContent()!=null){
					mapInfor.put("context", latestNotice.getSenderName()+":"+latestNotice.getContent());
				}else{
					mapInfor.put("context", "暂时没有新的通知~");
				}
				mapInfor.put("type", "15");
				mapInfor.put("image", R.drawable.h_class_notic+"");
				mapInfor.put("unRead", latestNotice==null?"0":""+latestNotice.getUnreadcount());
				templist.add(mapInfor);
			}else{
				Map<String, String> mapInfor = new HashMap<String, String>();
				mapInfor.put("type", "15");
				SendGroupsMsgBean latestNotice=msgDBHelper.queryNewShouYe(4);
				mapInfor.put("name", "老师说");
				if(latestNotice!=null && !"".equals(latestNotice.getContent()) && latestNotice.getContent()!=null){
					mapInfor.put("context", latestNotice.getSenderName()+":"+latestNotice.getContent());
				}else{
					mapInfor.put("context", "您还没有收到新的老师说~");
				}
				mapInfor.put("image", R.drawable.h_class_notic+"");
				mapInfor.put("unRead", latestNotice==null?"0":""+latestNotice.getUnreadcount());
				templist.add(mapInfor);
			}
		}else{
			try{
				// Only this branch refreshes mSendGroupsMsgBean, which the public-account row
				// built after the branch reads.
				mSendGroupsMsgBeanlist = msgDBHelper.queryChatMessageListForPublicAccount(22);
				// Sorts newest first by dt.
				if(mSendGroupsMsgBeanlist.size()>0){//按时间降序排列
					// Orders by dt descending without subtracting, so long timestamps cannot
					// overflow an int result. Example: dt values 100 and 200 sort as 200, 100.
					Collections.sort(mSendGroupsMsgBeanlist, new Comparator<SendGroupsMsgBean>() {
						public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
							return (lhs.getDt()< rhs.getDt() ? 1:(lhs.getDt()> rhs.getDt() ? -1:0));
						}
					});
					// The newest entry supplies the public-account row's text; that row's unRead
					// is the size of this list, not a per-entry count.
					mSendGroupsMsgBean=mSendGroupsMsgBeanlist.get(0);
				}
				Map<String, String> mapInfor1 = new HashMap<String, String>();
				SendGroupsMsgBean latestShortMessage;
				if(role.getUserType()==1){
					latestShortMessage=msgDBHelper.queryNewShouYe(4);
					mapInfor1.put("name", "短信");
				}else{
					latestShortMessage=msgDBHelper.queryNewShouYe(6);
					mapInfor1.put("name", "老师说");
				}
				mapInfor1.put("type", "5");
				// Context comes from the entry regardless of user id, but time and unRead below
				// are added only when an entry exists and the user id is not 112 or -1.
				if(latestShortMessage!=null && !"".equals(latestShortMessage.getContent()) && latestShortMessage.getContent()!=null){
					mapInfor1.put("context", latestShortMessage.getSenderName()+":"+latestShortMessage.getContent());
				}else{
					mapInfor1.put("context", "您还没有收到新短信~");
				}
				if(latestShortMessage!=null && role.getUserId()!=112 && role.getUserId()!=-1){
					mapInfor1.put("time", latestShortMessage.getDt()+"");
					mapInfor1.put("unRead", ""+latestShortMessage.getUnreadcount());
				}
				mapInfor1.put("image", R.drawable.h_msg_icon+"");
				templist.add(mapInfor1);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Public-account row shared by all package branches below; each branch sets its name, and
		// some also change its image.
		Map<String, String> mapInfor2 = new HashMap<String, String>();
		mapInfor2.put("type", "6");
		mapInfor2.put("image", R.drawable.h_public_accont_icon+"");
		if(mSendGroupsMsgBean!=null && role.getUserId()!=112 && role.getUserId()!=-1){
			mapInfor2.put("time", String.valueOf(mSendGroupsMsgBean.getDt()));
			mapInfor2.put("context", mSendGroupsMsgBean.getContent());
			mapInfor2.put("unRead", String.valueOf(mSendGroupsMsgBeanlist.size()));
			// Also requests this account's detail list (fixed arguments 2, 100, 0) with this
			// service as callback. A cmd 10028 reply is stored by the JSONObject onGetResult.
			ContactsRequestApi.getInstance().publicList(this, mSendGroupsMsgBean.getGropuId(), 2, 100, 0, this);
		}else{
			mapInfor2.put("context", "暂时没有新文章~");
		}
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			mapInfor2.put("name", "每周精选");
			
			// On lookup failure mlist stays null and the topic row shows its placeholder.
			List<IStudyMessBean> mlist=null;
			try{
				mlist=MsgDBHelper.getInstance().queryIstudyMsg(role.getUserId());
			}catch(Exception e){
				e.printStackTrace();
			}
			templist.add(mapInfor2);
			Map<String, String> mapInfor3 = new HashMap<String, String>();
			mapInfor3.put("name", "热门话题");
			mapInfor3.put("type", "7");
			mapInfor3.put("image", R.drawable.istudy_mess_icon+"");
			if(role.getUserId()!=112 && role.getUserId()!=-1 && mlist!=null && mlist.size()>0){
				IStudyMessBean mbean=mlist.get(0);
				mapInfor3.put("context", mbean.getATitle());
				mapInfor3.put("time", mbean.getDateCreate()+"");
				// Unread is the number of topics with isRead 0, capped at 10. Example: 14 unread
				// topics give unRead "10".
				int unreadCount=0;
				for(IStudyMessBean topic:mlist){
					if(topic.getIsRead()==0){
						unreadCount+=1;
					}
				}
				if(unreadCount>10){
					unreadCount=10;
				}
				// Empties the list returned by the query once it has been counted.
				mlist.clear();
				mapInfor3.put("unRead", ""+unreadCount);
			}else{
				mapInfor3.put("context", "暂时没有话题精选~");
			}
			templist.add(mapInfor3);
		}else if(pkName.equals("teltaren.xxt.gz")){
			mapInfor2.put("name", "资讯");
			mapInfor2.put("image", R.drawable.h_public_zixun_icon+"");
			templist.add(mapInfor2);
			Map<String, String> mapqtoneonline = new HashMap<String, String>();
			mapqtoneonline.put("name", "校园公告");
			mapqtoneonline.put("type", "7");
			mapqtoneonline.put("image", R.drawable.f_school_notice+"");
			SendGroupsMsgBean mqtoneonline=msgDBHelper.queryNewShouYe(9);
			if(mqtoneonline!=null && role.getUserId()!=112 && role.getUserId()!=-1){
				mapqtoneonline.put("time", mqtoneonline.getDt()+"");
				mapqtoneonline.put("context", mqtoneonline.getContent());
				mapqtoneonline.put("unRead", ""+mqtoneonline.getUnreadcount());
			}else{
				mapqtoneonline.put("context", "暂时没有新公告~");
			}
			templist.add(mapqtoneonline);
			//和校园新闻
			Map<String, String> mapwxiaoyuan = new HashMap<String, String>();
			mapwxiaoyuan.put("name", "和校园新闻");
			mapwxiaoyuan.put("type", "10");
			SendGroupsMsgBean latestNews=msgDBHelper.queryNewShouYe(10);
			if(latestNews!=null && role.getUserId()!=112 && role.getUserId()!=-1){
				mapwxiaoyuan.put("time", latestNews.getDt()+"");
				mapwxiaoyuan.put("context", latestNews.getContent());
				mapwxiaoyuan.put("unRead", ""+latestNews.getUnreadcount());
			}else{
				mapwxiaoyuan.put("context", "暂时没有新新闻~");
			}
			mapwxiaoyuan.put("image", R.drawable.xiaoyuan_news_bg+"");
			// For user ids 112 and -1 this row is put first instead of appended, but the sort
			// below may still move it.
			if(role.getUserId()!=112 && role.getUserId()!=-1){
				templist.add(mapwxiaoyuan);
			}else{
				templist.add(0,mapwxiaoyuan);
			}
			//平安E校
			Map<String, String> mappeace = new HashMap<String, String>();
			mappeace.put("name", "平安E校");
			mappeace.put("type", "11");
			SendGroupsMsgBean mqtoneonline1=msgDBHelper.queryNewShouYe(11);
			if(mqtoneonline1!=null && role.getUserId()!=112 && role.getUserId()!=-1){
				mappeace.put("time", mqtoneonline1.getDt()+"");
				mappeace.put("context", mqtoneonline1.getContent());
				mappeace.put("unRead", ""+mqtoneonline1.getUnreadcount());
			}else{
				mappeace.put("context", "暂时没有新考勤记录~");
			}
			mappeace.put("image", R.drawable.h_public_pingan_icon+"");
			templist.add(mappeace);
		}else{
			mapInfor2.put("name", "公众号");
			templist.add(mapInfor2);
		}
		// Sorting happens before the activity row is inserted, so that row always ends up at index
		// 0 regardless of MapComparator.
		Collections.sort(templist, new MapComparator());
		
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			Map<String, String> mapact = new HashMap<String, String>();
			mapact.put("name", "活动");
			mapact.put("type", "8");
			mapact.put("image", R.drawable.act_icon+"");
			SendGroupsMsgBean latestActivityBean=msgDBHelper.queryNewShouYe(8);
			// Fallback text for the activity row. It must be non-null, and an empty string selects
			// the placeholder.
			String lastActivity = msgDBHelper.getLastHuoDong(role.getUserId());
			if(latestActivityBean!=null && role.getUserId()!=112 && role.getUserId()!=-1){
				mapact.put("context", latestActivityBean.getContent());
				mapact.put("unRead", ""+latestActivityBean.getUnreadcount());
			}else{
				if(!lastActivity.equals("")){
					mapact.put("context", lastActivity);
				}else{
					mapact.put("context", "暂时没有新的活动~");
				}
			}
			templist.add(0, mapact);
		}
		
		
		Intent mintent = new Intent();
		mintent.setAction(ModuleBroadcastAction.UPDATE_UI_XIAOYUAN);
		// The whole row list is sent under "data"; the cast is valid because templist is an
		// ArrayList, which is Serializable.
		mintent.putExtra("data", (Serializable)templist);
		UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(mintent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a DataThread posted to the handler, if any. Tasks already handed to
		// IMThreadManager are not affected.
		mhandler.removeCallbacks(mDataThread);
		// Only unregisters if onStartCommand registered a receiver; the service can be destroyed
		// without ever being started.
		if (mUpdateDataReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mUpdateDataReceiver);
		}
	}
	
	@Override
	public void onGetResult(String url, String resultString, JSONObject result,	int code) {
		try {
			// Reply to a publicList request. Work continues only when code is not 1, a body exists
			// and cmd is not -1, and then only for code 0 with cmd 10028. A missing or non-int cmd
			// throws JSONException, which is caught below.
			if (code!=1 && result != null && result.getInt("cmd")!= -1){
				if(code==0){
					if(result.getInt("cmd")== 10028){
						PublicCountDetailBean mps=JsonUtil.parseObject(result.toString(), PublicCountDetailBean.class);
						if(mps!=null){
							if(mps.getItems()!=null){
								// New items are appended to the shared list, then the whole
								// accumulated list is written. An insert failure is printed and
								// the items stay in memory.
								for(PublicCountDetailsList list:mps.getItems()){
									mpubliccountdetailslist.add(list);
								}
								try {
									ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(mpubliccountdetailslist);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compared with getSendType when deciding whether to report a push-open event.
	 */
	private static final int SHORTMESSAGE=5;
	@Override
	public void onGetResult(String url, String resultString,ArrayList<ChatMessage> mypush, int code) {
		if(mypush!=null&&mypush.size()>0){
			updateUI(mypush);
		}
	}
	
	/**
	 * While Contacts_Utils.isfirstentermain is set, nothing is announced. The first call posts one
	 * retry 10 * 1000 ms later on mhandler, and any batch arriving during that window is dropped
	 * because count is already 1. The retry clears the flag and count, then calls updateUI again
	 * with the batch captured by the first call.
	 */
	final void updateUI(final ArrayList<ChatMessage> mlist){
		if(Contacts_Utils.isfirstentermain){
			if(count==0){
				count++;
				runnable=new Runnable() {
					@Override
					public void run() {
						count=0;
						Contacts_Utils.isfirstentermain=false;
						updateUI(mlist);
					}
				};
				mhandler.postDelayed(runnable, 10*1000);
		   }
		}else{
			
			/**发广播通知新消息已经到达***/
			Intent mintent = new Intent();
			// Tells listeners that new message data arrived; it is sent whether or not a
			// notification follows.
			mintent.putExtra("HasDateChange", true);
			mintent.setAction(ModuleBroadcastAction.MESSAGETIP);
			UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(mintent);
			
			
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
			// Only the top task is examined. An empty result gives an empty package name, which
			// passes the check below and posts a notification.
			List<RunningTaskInfo> runingtask = activityManager.getRunningTasks(1); 
			RunningTaskInfo topTask=runingtask.isEmpty() ? null : runingtask.get(0);
			String mpackage=topTask == null ? "" : topTask.topActivity.getPackageName();
			
			// A notification is posted only when the foreground package is none of the listed
			// ones; inside those apps only the broadcast above is sent.
			if(mpackage != null && !mpackage.equals("cn.teltaren.xxt") && !mpackage.equals("cn.teltaren.xxt.guangdong") && 
					!mpackage.equals("cn.teltaren.xxt.zhejiang") && !mpackage.equals("cn.teltaren.xxt.android.teacher")
					&& !mpackage.equals("teltaren.xxt.gz") && !mpackage.equals("cn.ixmera.xxt.shandong") 
					&& !mpackage.equals("cn.teltaren.xxt.hebei")&& !mpackage.equals("com.kuaike.app")){
				notificationMothed(mlist);
			}
		}
	}
	
	private void notificationMothed(ArrayList<ChatMessage> mlist){
		// Only the first message of the batch is announced. Its sendType and groupType pick the
		// target screen and the extras that screen gets.
		ChatMessage chatMessage=mlist.get(0);
		Intent notificationIntent = null;
		NotificationManager notifyManager = null;
		notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String title = null;
		String content = chatMessage.getContent();
		List<ChatMessage> groupChatMessage=null;
		// Direct chat: the sender is looked up in contacts. If the sender is not found,
		// notificationIntent stays null and nothing is posted.
		if(chatMessage.getSendType()==1&&chatMessage.getGroupType()==0){//单聊
			ContactsInformation person = null;
			try {
				person = ContactsDBHelper.getInstance(getApplicationContext()).queryOneInfromation(String.valueOf(chatMessage.getSenderId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(person!=null){
				StringBuilder nameaction = new StringBuilder();
				notificationIntent = new Intent();
				nameaction=getActionName(pkName,IntentStaticString.ChatActivityStr);
				notificationIntent.setAction(nameaction.toString());
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts", person);
			    notificationIntent.putExtras(bundle);
			    notificationIntent.putExtra("id", 0);
			}
			title = chatMessage.getSenderName();
			content = chatMessage.getContent();
		}else if(chatMessage.getSendType()==3&&(chatMessage.getGroupType()==21||chatMessage.getGroupType()==20)){//群发和群聊
			ContactsGroups cGroups = null;
			try {
				cGroups = ContactsDBHelper.getInstance(getApplicationContext()).queryOneGroupInfromation(chatMessage.getGroupId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(cGroups!=null){
				StringBuilder nameaction = new StringBuilder();
				notificationIntent = new Intent();
				nameaction=getActionName(pkName,IntentStaticString.ChatActivityStr);
				notificationIntent.setAction(nameaction.toString());
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", cGroups);
			    notificationIntent.putExtras(bundle);
			    notificationIntent.putExtra("id", 0);
			}
			title = chatMessage.getGroupName();
			content = chatMessage.getContent();
		}else if(chatMessage.getSendType()==1&&chatMessage.getGroupType()==22){//公众号
			
			try {
				groupChatMessage = MsgDBHelper.getInstance().queryPublicAccountDetailsList(chatMessage.getGroupId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			StringBuilder nameaction = new StringBuilder();
			notificationIntent = new Intent();
			nameaction =getActionName(pkName,IntentStaticString.PublicAccountMessListActivityStr);
			notificationIntent.setAction(nameaction.toString());
			Bundle bundle = new Bundle();
			bundle.putString("title",chatMessage.getTitle());
			bundle.putInt("id", Integer.parseInt(chatMessage.getGroupId()));
			Contacts_Utils.mChatMessage=groupChatMessage;
		    notificationIntent.putExtras(bundle);
			notificationIntent.putExtra("id", 0);
			
			title = chatMessage.getTitle();
			content = chatMessage.getContent();
		}else if(chatMessage.getSendType()==5){//作业
			
			ChatMessage mMessageS=null;
			try {
				mMessageS = MsgDBHelper.getInstance().getHomeworkMsg(chatMessage.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			notificationIntent = new Intent();
			if(mMessageS!=null){
			long tid = mMessageS.getTid();
			if(role.getUserType()==1){
				notificationIntent = new Intent(IntentStaticString.HomeWorkCheckActivityStr);
			}else if(role.getUserType()==2||role.getUserType()==3){
				notificationIntent = new Intent(IntentStaticString.HomeWorkDetailsActivityStr);
			}
			notificationIntent.putExtra("homeworkId", tid);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(notificationIntent);
			}
		}else if(chatMessage.getSendType()==7){
		}else if(chatMessage.getSendType()==4){//短信
			if(role.getUserType()==1){//老师
				StringBuilder nameaction = new StringBuilder();
				notificationIntent = new Intent();
				nameaction =getActionName(pkName,IntentStaticString.TeacherMsgNotifyListActivityStr);
				notificationIntent.setAction(nameaction.toString());
				
			}else{//家长
				StringBuilder nameaction = new StringBuilder();
				notificationIntent = new Intent();
				nameaction =getActionName(pkName,IntentStaticString.LaoshiShuoHistoryActivityStr);
				notificationIntent.setAction(nameaction.toString());
				notificationIntent.putExtra("name", chatMessage.getSenderName());
				notificationIntent.putExtra("receiverId", String.valueOf(chatMessage.getSenderId()));
				notificationIntent.putExtra("usertype", String.valueOf(chatMessage.getSenderType()));
				notificationIntent.putExtra("issend", 2);
			}
			// Teacher and parent branches differ only in target action and extras; the title is
			// cleared, so only the content text shows.
			title = null;
		}else if(chatMessage.getSendType()==20){
			// The message content is used as a URL and opened at once; no intent is set, so no
			// notification follows.
			String url=chatMessage.getContent();
			gotoWebView(url);
		}
		if(notificationIntent!=null){
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,notificationIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notify1 = new Notification(R.drawable.gd_ic_launcher,title,System.currentTimeMillis());
			notify1.setLatestEventInfo(getApplicationContext(), title, content, contentIntent);
			 // Sound and vibration are added only when the saved preference allows them. The
			 // pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms.
			 if(getMessageState()){
			    	notify1.defaults = Notification.DEFAULT_SOUND;
			    	long[] vibrate={100,250,100,500};
			    	notify1.vibrate=vibrate;
			 }
			 // Fixed id 0, so each new notification replaces the previous one instead of stacking.
			 notifyManager.notify(0, notify1);
			 // For sendType 5 or 7, a push-open event is reported: to the statistics API only for
			 // one configured package, and to CountUtil in every case.
			 if(chatMessage.getSendType()==SHORTMESSAGE||chatMessage.getSendType()==7){
				 if("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig().getPkName())){
					 sendMessage("user_push_open", "2", 1, String.valueOf(chatMessage.getSendType()),String.valueOf(chatMessage.getSubSendType()));
				 }
					CountUtil.onEvent(this, "user_push_open"); 
			 }
			 
		 }
	}
	/**
	 * Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK; type 1 is passed
	 * to BrowserActivity as given.
	 */
	protected void gotoWebView(String url) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/*******上报推送统计*******/
	protected void sendMessage(String eventid, String Senduid, int type,
			String sendtype, String Subsendtype) {
		// Report id 103 and "1" are fixed. The boolean argument is true only when no role is
		// cached, and both callbacks ignore the reply.
		final int id = 103;
		if (role == null)
			StatisticsRequestApi.getInstance()
					.getStatisticsApi(
							mContext,
							true,
							id,
							Senduid,
							"1",
							eventid,
							type,
							sendtype,
							Subsendtype,
							new IApiCallBack() {
								public void onGetResult(String url,
										String resultString,
										org.json.JSONObject result, int code) {
								}
							});
		else {
			StatisticsRequestApi.getInstance()
					.getStatisticsApi(
							mContext,
							false,
							id,
							Senduid,
							"1",
							eventid,
							type,
							sendtype,
							Subsendtype,
							new IApiCallBack() {
								public void onGetResult(String url,
										String resultString,
										org.json.JSONObject result, int code) {
								}
							});
		}
	}
	    /**
		 * 是否推送消息提醒
		 */
		public boolean getMessageState(){
			// Reads the "message" flag from the message.xml preferences. It defaults to false, so
			// notifications are silent until the flag has been saved as true.
			return getSharedPreferences("message.xml", MODE_PRIVATE).getBoolean("message", false);
		}
	
	private static StringBuilder getActionName(String pkName,String actionStr){
    	// Each listed package name gets a fixed prefix before actionStr, and any other name gets
    	// actionStr unchanged. Example: the fourth name checked turns actionStr X into "gzX".
    	StringBuilder builder = new StringBuilder();
    	if("cn.teltaren.xxt.guangdong".equals(pkName)){
    		builder.append("gd"+actionStr);
    	}else if("cn.teltaren.xxt".equals(pkName)){
    		builder.append("fj"+actionStr);
    	}else if("cn.teltaren.xxt.zhejiang".equals(pkName)){
    		builder.append("zj"+actionStr);   
    	}else if("teltaren.xxt.gz".equals(pkName)){
    		builder.append("gz"+actionStr); 
    	}else if("cn.teltaren.xxt.android.teacher".equals(pkName)){
    		builder.append("zjm"+actionStr); 
    	}else{
    		builder.append(actionStr);
    	}
    	return builder;
	}
	/***
	 * 获取作业详情
	 */
	private void getHomeworkDetail(long homeworkId){
		// An id of 0 or less opens the list screen for the role instead of fetching details.
		// userType must be 1, 2 or 3, or no intent is built.
		if (homeworkId <= 0) {
			Intent intent = null;
			
			if (role.getUserType() == 1) {
				intent = new Intent(IntentStaticString.HomeWorkTeacherActivityStr);
			} else if (role.getUserType() == 2 || role.getUserType() == 3) {
				intent = new Intent(IntentStaticString.HomeWorkParentActivityStr);
			}
			startActivity(intent);
		}else{
			DialogUtil.showProgressDialog(this, "获取作业详情中...");
			HomeWorkRequestApi.getInstance().getHomeDetail(this, homeworkId, new IApiCallBack() {
				
				@Override
				public void onGetResult(String url, String resultString,JSONObject result, int code) {
					DialogUtil.closeProgressDialog();
					// Success needs code 0, a body and state 1. A server failure shows the
					// server's msg, and a network failure shows a generic retry message.
					if(code==0 && result!=null){
						try {
							if(result.getInt("state") == 1){
								HomeworkDetailResponse  response = JsonUtil.parseObject(result.toString(),HomeworkDetailResponse.class);
								if(response!=null && response.getHomeworkBean()!=null){
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", response.getHomeworkBean());
									Intent intent = null;
									
									if (role.getUserType() == 1) {
										intent = new Intent(IntentStaticString.HomeWorkCheckActivityStr);
									} else if (role.getUserType() == 2 || role.getUserType() == 3) {
										intent = new Intent(IntentStaticString.HomeWorkDetailsActivityStr);
									}
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}else{
								ToastUtil.showToast(getApplicationContext(), result.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.showToast(getApplicationContext(), "网络连接出错，请稍候重试...");
					}
				}
			});
		}
	}
	
	
/*****加载数据线程****/
	private DataThread mDataThread = null;
	
	
	/**
	 * Runnable that carries the triggering action and, for new messages, the entity list; run
	 * dispatches on that action.
	 */
	private class DataThread implements Runnable{
		private String dataflag;
		private List<IMMessageEntity> messageEntities;
		public DataThread(String flag,List<IMMessageEntity> entities){
			dataflag=flag;
			messageEntities = entities;
		}
		@Override
		public void run() {
			if(dataflag.equals(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA)){
				loadXiaoYuanData();
			}else if(dataflag.equals(ModuleBroadcastAction.NEW_MSG_XIAOYUAN)){
				loadNewMsg(messageEntities);
			 }else if(dataflag.equals(ModuleBroadcastAction.UPDATE_CONTACTS_DATA)){
				loadContactsData();
			}
		}
	}
	
	
	
	/**
	 * Registered in onStartCommand; it refreshes shared state before each dispatch so the task
	 * sees the current role, package and DB helper.
	 */
	private class UpdateDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			role = BaseApplication.getRole();
			pkName=BaseApplication.getShareData().getConfigRead().getPkName();
			try{
				msgDBHelper = MsgDBHelper.getInstance();
			}catch(Exception e){
				e.printStackTrace();
			}
		    String action=intent.getAction();
		    if(action.equals(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA)){
		    	// Each broadcast creates a new DataThread and overwrites mDataThread; earlier
		    	// tasks keep running independently.
		    	mDataThread=new DataThread(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA,null);
		    	IMThreadManager.getInstance().start(mDataThread);
		    }else if(action.equals(ModuleBroadcastAction.NEW_MSG_XIAOYUAN)){
		    	// Unchecked cast: the sender must put a List of IMMessageEntity under "newdata".
		    	List<IMMessageEntity> list= (List<IMMessageEntity>) intent.getSerializableExtra("newdata");
		    	mDataThread=new DataThread(ModuleBroadcastAction.NEW_MSG_XIAOYUAN,list);
		    	IMThreadManager.getInstance().start(mDataThread);
		    }else if(action.equals(ModuleBroadcastAction.UPDATE_CONTACTS_DATA)){
		    		mDataThread=new DataThread(ModuleBroadcastAction.UPDATE_CONTACTS_DATA,null);
		    		IMThreadManager.getInstance().start(mDataThread);
		    }else if(action.equals(ModuleBroadcastAction.STOPTONGJI)){
		    	// Only records the state in isdestory; no work is cancelled here.
		    	isdestory=true;
		    }else if(action.equals(ModuleBroadcastAction.STARTTONGJI)){
		    	isdestory=false;
		    }
		}
    }
}
