/*
 * Runs as a sticky background service that receives batches of IM message entities over EventBus,
 * turns private payloads into ChatMessage objects, filters them by the current role, app package,
 * sender, receiver and group membership, and stores the survivors through MsgDBHelper, passing
 * itself as the callback. List results arriving at onGetResult go to updateUI, which posts the
 * home-list event, schedules audit-result dialogs and raises a system notification when none of
 * the listed apps is in front. The role, the context and the first-entry counter are static and
 * shared, while a main-thread Handler runs every delayed step, including the deferred dialogs and
 * the contact refresh. onEventAsync sets role before loadNewMsg runs, and the EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package cn.teltaren.xxt.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cmcc.ueprob.agent.k;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.ExtBean;
import cn.teltaren.xxt.bean.PublicCountDetailBean;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailResponse;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.IMqttApiCallBack;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.manager.IMManager;

import com.chinaMobile.MobileAgent;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责插入新的消息，
 * 并更新首页消息
 */
public class GuangdongLoadDataService extends Service implements IApiCallBack, IContactsApiCallBack, IMqttApiCallBack {
    private IBinder mIBinder;
    private SendGroupsMsgBean mSendGroupsMsgBean;
    /**
     * Current role, shared as a static field; onEventAsync reloads it from BaseApplication before
     * each batch, and the filters, InsertMsg, the notification builder and refreshContacts all
     * read it.
     */
    static Role role = null;
    private BaseApplication mbaseapplication;
    /**
     * Per-user preferences opened in onCreate; loadNewMsg sets the "isupdatecontacts" flag in them
     * when certain system messages arrive.
     */
    private SharedPreferences isupdatecontacts;
    /**
     * Static reference to this service, set in onCreate and used as the EventBus subscriber and as
     * the Context for the database, network and system-service helpers.
     */
    private static Context mContext;
    /**
     * Built once in onCreate from the three public lists below; loadXiaoYuanData posts this same
     * object every time.
     */
    private Event.ItemListEvent mitemlistevent;
    private IMManager mIMManager;

    /**
     * Group snapshot taken from BaseApplication at the start of each non-empty batch; a group
     * message is kept only when its groupId equals one of these ids.
     */
    private List<ContactsGroups> mcontactsgrouplist;
    private List<DisableGroups> mDisableGroupslist;

    private MsgDBHelper msgDBHelper = null;

    /**
     * Items from every cmd 10028 response are appended here, and the whole list is handed to the
     * database on each such response.
     */
    private ArrayList<PublicCountDetailsList> mpubliccountdetailslist = new ArrayList<PublicCountDetailsList>();
    private List<SendGroupsMsgBean> mSendGroupsMsgBeanlist;
    /**
     * Created in onCreate, which runs on the main thread, so every Runnable posted to it (the
     * first-entry retry, the audit dialogs, refreshContacts after a click) runs on the main
     * thread.
     */
    Handler mhandler;
    private Runnable runnable;
    /**
     * Package name from the app config; it selects filters, storage rules, notification icons and
     * activity action prefixes throughout the class.
     */
    String pkName = "";
    private int isSendMessage = 1;
    private boolean isdestory = false;

    /**
     * These three list objects are the ones passed into mitemlistevent in onCreate.
     */
    public ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
    public ArrayList<SendGroupsMsgBean> classgroupsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
    public ArrayList<SendGroupsMsgBean> othersendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registering makes EventBus deliver message batches to onEventAsync; onDestroy must
        // unregister the same object.
        EventBus.getDefault().register(mContext);
        pkName = BaseApplication.getShareData().getConfigRead().getPkName();

        mbaseapplication = (BaseApplication) getApplication();
        mhandler = new Handler();
        mitemlistevent = new Event.ItemListEvent(currentsendmsgandsmsbean, othersendmsgandsmsbean, classgroupsendmsgandsmsbean);
        // The file name joins user id and user type, so user 123 of type 2 uses
        // "123_2_isupdatecontacts.xml" and each account keeps its own flag;
        // BaseApplication.getRole() must be non-null when the service is created.
        isupdatecontacts = getSharedPreferences(BaseApplication.getRole().getUserId()
                + "_" + BaseApplication.getRole().getUserType() + "_isupdatecontacts.xml", Context.MODE_PRIVATE);
        // IMManager stores the last-message timestamp that loadNewMsg advances for each batch.
        mIMManager = IMManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    /**
     * 下载新的消息
     */
    private void loadNewMsg(List<IMMessageEntity> messageEntities) {
        // Processes one batch, called from onEventAsync after role is set. Each entity runs
        // through a chain of continue statements, and only survivors are collected in cdList and
        // stored together by InsertMsg at the end. An empty list does nothing, not even updating
        // the last-message time.
        int count = messageEntities.size();
        //插入新的消息
        if (count >= 1) {
            //记录最后一次获取聊天消息的时间戳
            mIMManager.setLastMessageTimeByCreateTime(mContext, messageEntities.get(count - 1).getCreateTime());
            ArrayList<ChatMessage> cdList = new ArrayList<ChatMessage>();
            // Group lists are read from BaseApplication once per batch, so every entity in the
            // batch is checked against the same snapshot.
            mcontactsgrouplist = BaseApplication.getMcontactsgrouplist();
            mDisableGroupslist = BaseApplication.getmDisableGroupslist();
            for (int i = 0; i < count; i++) {
                IMMessageEntity entity = messageEntities.get(i);

                // Entities that lack either routing field cannot be classified and are skipped.
                if (entity.getBizType() == null || entity.getBizSys() == null) {
                    continue;
                }

                String type = entity.getBizType();
                // Only the "private" biz type is handled; an entity of any other type falls
                // through and is dropped.
                if (type.equals("private")) {
                    String content = entity.getPayload();
                    String muuid = entity.getMuuid();
                    long time = entity.getCreateTime();
                    // An empty payload produces no ChatMessage and the entity is silently dropped.
                    if (!TextUtils.isEmpty(content)) {
                        //转化为聊天实体
                        ChatMessage cd = JsonUtil.parseObject(content, ChatMessage.class);
                        // Time and id come from the entity envelope rather than the payload, so
                        // the duplicate check and the database see the envelope's values.
                        cd.setDt(time);
                        cd.setMsgId(muuid);

                        //这两个应用中级别为1的角色只处理这几类消息
                        if (pkName.equals("cn.teltaren.xxt.android.teacher") || pkName.equals("cn.teltaren.xxt.zhejiang")) {

                            // For these two packages, a level-1 role keeps only messages whose
                            // sendType is 6 or 15 or whose senderType is 22; every other message
                            // is skipped before the biz-system checks.
                            if (role.getLevel() == 1) {

                                if (cd.getSendType() != 6 && cd.getSenderType() != 22 && cd.getSendType() != 15) {
                                    continue;
                                }
                            }
                        }

                        // Chat and system messages share the envelope handling above but run
                        // separate filter chains; any other bizSys value is dropped.
                        if (entity.getBizSys().equals("chat")) {
                            //防止数据库清空后，拉取到历史消息重复插入
                            try {
                                // If the query throws, the exception is only printed and the
                                // message goes on through the filters as if it were new.
                                if (MsgDBHelper.getInstance().queryMsgList(entity.getMuuid())) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Fallback for when role has not been set yet.
                            if (role == null) {
                                role = BaseApplication.getRole();
                            }
                            //过滤掉自己发的消息
                            if (role.getUserId() == cd.getSenderId() && role.getUserType() == cd.getSenderType()) {
                                continue;
                            }

                            // ext carries an id/type pair that the messageType 21 check compares
                            // with the current role when the sender is not of type 1.
                            ExtBean ext = null;

                            if (cd.getExt() != null) {

                                // ext is optional. When it is absent, ext stays null and the
                                // ext-based ownership check for messageType 21 is bypassed.
                                ext = JsonUtil.parseObject(cd.getExt(), ExtBean.class);
                            }
                            //根据消息类型去判断是否接收并显示（根据不同应用情况进行判断）
                            if (cd.getSendType() == 3) {

                                // For sendType 3, a userType 1 role keeps messageTypes 20 and 19
                                // only when it is the sender. For messageType 21 the test uses the
                                // sender when senderType is 1 and the ext id/type otherwise, and
                                // the guangdong package keeps those messages in either case.
                                // Example: a userType 1 role with id 5 receives messageType 20
                                // from sender 7, so the message is skipped.
                                if (cd.getMessageType() == 21) {

                                    if (cd.getSenderType() == 1) {

                                        if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {

                                            if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
                                                continue;
                                            }
                                        }
                                    } else {
                                        // Ids are compared as text because of String.valueOf; role
                                        // id 42 of type 1 matches only ext id "42" with type "1".
                                        if (ext != null && role.getUserType() == 1 && (!String.valueOf(role.getUserId()).equals(ext.getId()) || !String.valueOf(role.getUserType()).equals(ext.getType()))) {

                                            if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
                                                continue;
                                            }
                                        }
                                    }
                                } else if (cd.getMessageType() == 20) {

                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                } else if (cd.getMessageType() == 19) {
                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                }
                            } else if (cd.getSendType() == 22) {

                                // sendType 22 applies the same sender rule to subSendTypes 215 and
                                // 217; other subtypes pass this step unchanged.
                                if (cd.getSubSendType() == 215) {
                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                } else if (cd.getSubSendType() == 217) {
                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                }
                                // Surviving 215 or 217 messages announce themselves through a
                                // local broadcast carrying the subtype; the broadcast is sent at
                                // this point, ahead of the addressing checks below.
                                if (cd.getSubSendType() == 215 || cd.getSubSendType() == 217) {
                                    Intent intent = new Intent();
                                    intent.putExtra("subsendtype", cd.getSubSendType());
                                    intent.setAction(ModuleBroadcastAction.MSG_ZJ_UPDATEINFO);
                                    UIUtil.getLocalBroadcastManager(GuangdongLoadDataService.this).sendBroadcast(intent);
                                }
                            }
                            //按照角色&类型去过滤消息
                            if (!String.valueOf(role.getUserId()).equals(String.valueOf(cd.getReceiverId() == null ? "0" : cd.getReceiverId())) && !String.valueOf(role.getUserId()).equals(String.valueOf(cd.getSenderId())) && (cd.getGroupId() == null || cd.getGroupId().equals("0"))) {
                                continue;
                            } else if (String.valueOf(role.getUserId()).equals(String.valueOf(cd.getSenderId())) && !(cd.getSendType() != 1 && (cd.getSendType() != 3 || (cd.getMessageType() != 1 && cd.getMessageType() != 2 && cd.getMessageType() != 3)))) {
                                continue;
                            }
                            // Messages addressed to the role: direct sendType 1 messages are
                            // always kept, and others need a known group when they carry one.
                            if (String.valueOf(role.getUserId()).equals(String.valueOf(cd.getReceiverId() == null ? "0" : cd.getReceiverId()))) {
                                if (cd.getSendType() == 1) {
                                    cdList.add(cd);
                                } else {
                                    // The empty check runs before getGroupId().equals, so a null
                                    // groupId on a non-sendType-1 message addressed to the user
                                    // is kept like groupId "0".
                                    if (!TextUtils.isEmpty(cd.getGroupId()) && !cd.getGroupId().equals("0")) {
                                        boolean find = false;
                                        // If the snapshot is null or empty, no group can match and
                                        // the message is dropped.
                                        if (mcontactsgrouplist != null && mcontactsgrouplist.size() > 0) {
                                            for (ContactsGroups mcontactsgroups : mcontactsgrouplist) {
                                                if (cd.getGroupId().equals(mcontactsgroups.getId())) {
                                                    find = true;
                                                    break;
                                                }
                                            }
                                            if (find) {
                                                cdList.add(cd);
                                            }
                                        }
                                    } else {
                                        cdList.add(cd);
                                    }
                                }
                            } else if (!String.valueOf(role.getUserId()).equals(String.valueOf(cd.getSenderId()))) {
                                // Group traffic not addressed to the role: groupType 24 is matched
                                // against the role's committeeId, so committeeId 88 keeps only
                                // groupId "88", and other group types need a match in the
                                // snapshot. A message sent by the role that got this far is added
                                // by neither branch.
                                if (cd.getGroupType() == 24) {
                                    if (!cd.getGroupId().equals(String.valueOf(role.getCommitteeId()))) {
                                        continue;
                                    } else {
                                        cdList.add(cd);
                                    }
                                } else {
                                    boolean find = false;
                                    if (mcontactsgrouplist != null && mcontactsgrouplist.size() > 0) {
                                        for (ContactsGroups mcontactsgroups : mcontactsgrouplist) {
                                            if (cd.getGroupId().equals(mcontactsgroups.getId())) {
                                                find = true;
                                                break;
                                            }
                                        }
                                        if (find) {
                                            cdList.add(cd);
                                        }
                                    }
                                }
                            }
                        } else if (entity.getBizSys().equals("system")) {
                            //防止数据库清空后，拉取到历史消息重复插入
                            try {
                                // Same duplicate guard as the chat path, with the same behaviour
                                // when the query fails.
                                if (MsgDBHelper.getInstance().queryMsgList(entity.getMuuid())) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //过滤掉自己发的消息
                            if (role != null && role.getLevel() == 4 && (cd.getSendType() == 4 || cd.getSendType() == 5 || cd.getSendType() == 8 || cd.getSendType() == 9)) {
                                //级别为4的账号需要过滤掉的消息类型
                                continue;

                            } else if (role.getUserId() == cd.getSenderId() && role.getUserType() == cd.getSenderType()) {
                                continue;
                            }
                            ExtBean ext = null;

                            if (cd.getExt() != null) {

                                ext = JsonUtil.parseObject(cd.getExt(), ExtBean.class);
                            }
                            // The sendType 3 rules match the chat path; system messages skip the
                            // addressing and group filters and are stored once they pass this
                            // step.
                            if (cd.getSendType() == 3) {

                                if (cd.getMessageType() == 21) {

                                    if (cd.getSenderType() == 1) {

                                        if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {

                                            if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
                                                continue;
                                            }
                                        }
                                    } else {
                                        if (ext != null && role.getUserType() == 1 && (!String.valueOf(role.getUserId()).equals(ext.getId()) || !String.valueOf(role.getUserType()).equals(ext.getType()))) {

                                            if (!"cn.teltaren.xxt.guangdong".equals(pkName)) {
                                                continue;
                                            }
                                        }
                                    }
                                } else if (cd.getMessageType() == 20) {

                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                } else if (cd.getMessageType() == 19) {
                                    if (role.getUserType() == 1 && (role.getUserId() != cd.getSenderId() || role.getUserType() != cd.getSenderType())) {
                                        continue;
                                    }
                                }
                            }
                            // From this point the message is stored; the branches below react to
                            // particular types.
                            cdList.add(cd);
                            if (cd.getMessageType() == 13 && cd.getSendType() == 3) {

                                // The local list shadows the field and is read straight from
                                // ContactsDBHelper; a failed query leaves it null and the loop is
                                // skipped.
                                List<ContactsGroups> mcontactsgrouplist = null;

                                try {
                                    mcontactsgrouplist = ContactsDBHelper.getInstance(mContext).queryGroupsAll();
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                }

                                if (mcontactsgrouplist != null && mcontactsgrouplist.size() > 0) {

                                    for (ContactsGroups mContactsGroups : mcontactsgrouplist) {

                                        cd.setGroupId(mContactsGroups.getId());
                                        cd.setGroupName(mContactsGroups.getName());
                                        cd.setGroupType(mContactsGroups.getType());

                                        cdList.add(cd);
                                    }
                                }

                            } else if (cd.getSendType() == 22) {

                                // Subtypes 212 and 214 set the isupdatecontacts flag for the
                                // zhejiang and teacher packages; commit() writes synchronously, on
                                // this background thread.
                                if (cd.getSubSendType() == 212 || cd.getSubSendType() == 214) {

                                    if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {

                                        SharedPreferences.Editor editor = isupdatecontacts.edit();
                                        editor.putBoolean("isupdatecontacts", true);
                                        editor.commit();
                                    }
                                    cdList.add(cd);
                                }
                            } else if (cd.getSendType() == 15) {

                                // For the zhejiang and teacher packages, subtypes 41, 43, 50 and
                                // 51 each save the subtype in AppPreferences under a key and
                                // broadcast locally with that same key as the action; for other
                                // packages the message is added to the list here.
                                if (pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {

                                    if (cd.getSubSendType() == 41) {

                                        AppPreferences.getInstance().saveQZMsgType("SchoolDynamic", cd.getSubSendType());

                                        Intent intent = new Intent();
                                        intent.putExtra("subsendtype", cd.getSubSendType());
                                        intent.setAction("SchoolDynamic");
                                        UIUtil.getLocalBroadcastManager(GuangdongLoadDataService.this).sendBroadcast(intent);

                                    } else if (cd.getSubSendType() == 43) {

                                        AppPreferences.getInstance().saveQZMsgType("ClassDynamic", cd.getSubSendType());

                                        Intent intent = new Intent();
                                        intent.putExtra("subsendtype", cd.getSubSendType());
                                        intent.setAction("ClassDynamic");
                                        UIUtil.getLocalBroadcastManager(GuangdongLoadDataService.this).sendBroadcast(intent);

                                    } else if (cd.getSubSendType() == 50) {

                                        AppPreferences.getInstance().saveQZMsgType("JXQReplyMy", cd.getSubSendType());

                                        Intent intent = new Intent();
                                        intent.putExtra("subsendtype", cd.getSubSendType());
                                        intent.setAction("JXQReplyMy");
                                        UIUtil.getLocalBroadcastManager(GuangdongLoadDataService.this).sendBroadcast(intent);

                                    } else if (cd.getSubSendType() == 51) {

                                        AppPreferences.getInstance().saveQZMsgType("XQQReplyMy", cd.getSubSendType());

                                        Intent intent = new Intent();
                                        intent.putExtra("subsendtype", cd.getSubSendType());
                                        intent.setAction("XQQReplyMy");
                                        UIUtil.getLocalBroadcastManager(GuangdongLoadDataService.this).sendBroadcast(intent);

                                    }
                                } else {
                                    cdList.add(cd);
                                }
                            } else {
                                cdList.add(cd);
                            }
                        }
                    }
                }
            }
            // cdList is created above and is never null; an empty result skips the database call.
            if (cdList != null && cdList.size() > 0) {
                InsertMsg(cdList);
            }
        }
    }


    /**
     * 插入跟新消息
     */
    private void InsertMsg(ArrayList<ChatMessage> messages) {

        // Storage needs a role. The guangdong package stores only for levels 2, 3 and 4, so a
        // batch for any other level is discarded; every other package stores unconditionally,
        // passing this service and the fixed "getmessage", "10011" and 0 arguments to
        // insertMqttList.
        if (!(role == null)) {
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                if (role.getLevel() == 2 || role.getLevel() == 3 || role.getLevel() == 4) {
                    try {
                        MsgDBHelper.getInstance().insertMqttList(messages, this, "getmessage", "10011", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                try {
                    MsgDBHelper.getInstance().insertMqttList(messages, this, "getmessage", "10011", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载最新数据
     */
    private void loadXiaoYuanData() {
        // Posts the shared list event on the default bus, but only once a role is known.
        if (!(role == null)) {
            EventBus.getDefault().post(mitemlistevent);
        }
    }

    /**
     * Runnable that dispatches on a flag: the UPDATE_XIAOYUAN_DATA action posts the list event,
     * NEW_MSG_XIAOYUAN processes the stored message list, and any other flag does nothing.
     */
    private class DataThread implements Runnable {
        private String dataflag;
        private List<IMMessageEntity> messageEntities;

        public DataThread(String dataflag, List<IMMessageEntity> messageEntities) {
            this.dataflag = dataflag;
            this.messageEntities = messageEntities;
        }

        @Override
        public void run() {
            if (dataflag.equals(ModuleBroadcastAction.UPDATE_XIAOYUAN_DATA)) {
                loadXiaoYuanData();
            } else if (dataflag.equals(ModuleBroadcastAction.NEW_MSG_XIAOYUAN)) {
                loadNewMsg(messageEntities);
            }
        }
    }

    private DataThread mDataThread = null;
    private final byte[] lock = new byte[0];
    private boolean isChange = false;

    /**
     * Synchronized because notifyAll must be called while holding this object's monitor; the call
     * wakes any thread waiting on the service.
     */
    public synchronized void setState(boolean isChange) {
        this.isChange = true;
        notifyAll();
    }

    private void showSth() {
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    /**
     * 订阅事件
     */
    public void onEventAsync(final List<IMMessageEntity> messageEntities) {
        // EventBus 2 calls onEventAsync on a background thread, so the filtering and database work
        // in loadNewMsg stay off the main thread. Because generics are erased, any event posted as
        // a List arrives here. role is reloaded before each batch so the filters see the current
        // user.
        role = BaseApplication.getRole();
        //插入数据
        loadNewMsg(messageEntities);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the object registered in onCreate so that no batches are delivered after
        // destruction.
        EventBus.getDefault().unregister(mContext);
    }

    @Override
    public void onGetResult(String action, String message, JSONObject json, int state) {
        try {
            // Only state 0 with a cmd other than -1 is handled, and the only cmd acted on is
            // 10028; a JSONException from getInt is caught and printed below.
            if (state != 1) {
                if (json != null && json.getInt("cmd") != -1) {
                    if (state == 0) {
                        int cmd = json.getInt("cmd");
                        switch (cmd) {
                            case 10028: {
                                // The whole response JSON is parsed into the bean; its items are
                                // appended to mpubliccountdetailslist and the full list is
                                // inserted, and an insert failure is only printed.
                                final PublicCountDetailBean mPublicCountDetailBean = JsonUtil.parseObject(json.toString(), PublicCountDetailBean.class);
                                //获取到了所有该公众号用户的的消息
                                if (mPublicCountDetailBean != null) {
                                    if (mPublicCountDetailBean.getItems() != null) {
                                        for (PublicCountDetailsList mPublicCountDetailsList : mPublicCountDetailBean.getItems()) {
                                            mpubliccountdetailslist.add(mPublicCountDetailsList);
                                        }

                                        //插入所有消息
                                        try {
                                            ContactsDBHelper.getInstance(mContext).insertPublicCountDetailsList(mpubliccountdetailslist);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;

                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGetResult(String action, String message, final ArrayList<ChatMessage> arraylist, int state) {
        // List results go to updateUI only when non-empty, so a null or empty list produces no UI
        // work.
        if (arraylist != null && arraylist.size() > 0) {
            updateUI(arraylist);
        }

    }

    /**
     * Static guard for the first-entry delay: 0 means no retry is pending, and 1 means one is
     * scheduled.
     */
    static int count = 0;

    /**
     * 更新UI
     */
    final void updateUI(final ArrayList<ChatMessage> arraylist) {

        //当用户初次进入主界面时，延迟10s，让新成功存储了一段时间的聊天记录
        if (Contacts_Utils.isfirstentermain) {

            // While the first-entry flag is set, only the first call schedules a retry 10 s later,
            // and calls that arrive while count is 1 are dropped. Example: lists A and B arrive 2
            // s apart; A is handled after 10 s with the flag cleared, and B is not rerun.
            if (count == 0) {
                count++;
                mhandler.postDelayed(runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Resetting count and clearing the flag before the rerun makes the
                        // recursive call take the normal branch.
                        count = 0;
                        Contacts_Utils.isfirstentermain = false;
                        updateUI(arraylist);
                    }
                }, 10000l);
            }
        } else {

            // For these three packages, the home list event is posted and any audit-result
            // messages in the batch schedule their dialogs.
            if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("cn.teltaren.xxt.zhejiang") || pkName.equals("cn.teltaren.xxt.android.teacher")) {

                loadXiaoYuanData();

                //来消息时判断联系人信息是否已经更新
                AlertDialogForGongGao(arraylist);
            }

            // getRunningTasks(1) returns at most the top task; its package decides whether a
            // notification is needed.
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // An empty task list (the app has no task) counts as no listed app in front.
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topTask = taskList.isEmpty() ? null : taskList.get(0);// 取正在运行的栈顶Activity
            String topPackage = topTask == null ? "" : topTask.topActivity.getPackageName();// 栈顶应用的包名
            // A notification is built only when the foreground app is none of the listed packages,
            // so no system notification appears while one of them is in front.
            if (topPackage != null && !topPackage.equals("cn.teltaren.xxt") && !topPackage.equals("cn.teltaren.xxt.guangdong")
                    && !topPackage.equals("cn.teltaren.xxt.zhejiang") && !topPackage.equals("cn.teltaren.xxt.android.teacher")
                    && !topPackage.equals("teltaren.xxt.gz") && !topPackage.equals("cn.ixmera.xxt.shandong") && !topPackage.equals("cn.teltaren.xxt.hebei") && !topPackage.equals("com.kuaike.app")) {
                notificationMothed(arraylist);
            }
        }
    }

    /**
     * 消息通知
     */
    private void notificationMothed(ArrayList<ChatMessage> arraylist) {
        //显示消息通知
        Intent intent = null;
        // Builds one notification from the first message of the batch only. Each sendType branch
        // picks a title and an Intent whose action comes from getActionName, and a branch that
        // leaves intent null results in no notification.
        String TitleStr = null;
        String textContent = null;
        // The list is non-empty here because updateUI is only reached from onGetResult with a
        // non-empty list.
        ChatMessage mChatMessage = arraylist.get(0);

        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Direct chat: the sender's contact record is loaded; if it is missing or the lookup
        // throws, intent stays null and nothing is shown.
        if (mChatMessage.getSendType() == 1 && mChatMessage.getGroupType() == 0) {//一对一聊天消息
            ContactsInformation mContactsInformation = null;
            try {
                mContactsInformation = ContactsDBHelper.getInstance(getApplicationContext()).queryOneInfromation(String.valueOf(mChatMessage.getSenderId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mContactsInformation != null) {
                intent = new Intent();
                StringBuilder mStringBuilder = getActionName(pkName, IntentStaticString.GDCommunicationActivityStr);
                intent.setAction(mStringBuilder.toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("personContacts", mContactsInformation);
                intent.putExtras(bundle);
                intent.putExtra("id", 0);
            }
            TitleStr = mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 3 && (mChatMessage.getGroupType() == 21 || mChatMessage.getGroupType() == 20 || mChatMessage.getGroupType() == 24)) {//群组消息
            // Group messages of group types 21, 20 and 24 open the same communication action,
            // carrying the group record instead of a contact.
            ContactsGroups mContactsGroups = null;
            try {
                mContactsGroups = ContactsDBHelper.getInstance(getApplicationContext()).queryOneGroupInfromation(mChatMessage.getGroupId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mContactsGroups != null) {
                intent = new Intent();
                StringBuilder mStringBuilder = getActionName(pkName, IntentStaticString.GDCommunicationActivityStr);
                intent.setAction(mStringBuilder.toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("groups", mContactsGroups);
                intent.putExtras(bundle);
                intent.putExtra("id", 0);
            }

            TitleStr = mChatMessage.getGroupName();

        } else if (mChatMessage.getSendType() == 6 || (mChatMessage.getSendType() == 1 && mChatMessage.getGroupType() == 22)) {//公众号消息、校园公众号消息
            // Public-account messages: the account's stored messages are placed in the static
            // Contacts_Utils.mChatMessage for the receiving screen to read, and the list screen
            // gets the title and the numeric id.
            List<ChatMessage> AccountDetails = null;
            try {
                AccountDetails = MsgDBHelper.getInstance().queryPublicAccountDetailsList(mChatMessage.getGroupId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //公众号
            intent = new Intent();
            StringBuilder mStringBuilder = getActionName(pkName, IntentStaticString.PublicAccountMessListActivityStr);
            intent.setAction(mStringBuilder.toString());
            Bundle bundle = new Bundle();
            bundle.putString("title", mChatMessage.getTitle());
            // groupId must be numeric text here, since Integer.parseInt throws
            // NumberFormatException otherwise.
            bundle.putInt("id", Integer.parseInt(mChatMessage.getGroupId()));
            Contacts_Utils.mChatMessage = AccountDetails;
            intent.putExtras(bundle);
            intent.putExtra("id", 0);

            TitleStr = mChatMessage.getTitle();

        } else if (mChatMessage.getSendType() == 5) {
            //作业

            ChatMessage mHomeworkChatMessage = null;
            try {
                // The homework record is looked up by the message id to get its tid.
                mHomeworkChatMessage = MsgDBHelper.getInstance().getHomeworkMsg(mChatMessage.getMsgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent = new Intent();
            // When the lookup failed or returned null, homeworkId is 0 and no id is attached.
            long homeworkId = mHomeworkChatMessage == null ? 0 : mHomeworkChatMessage.getTid();
            // Guangdong opens the check screen for userType 1 and the details screen for types 2
            // and 3; other packages open the homework list.
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {

                if (role.getUserType() == 1) {
                    intent.setAction(getActionName(pkName, IntentStaticString.HomeWorkCheckActivityStr).toString());

                } else if (role.getUserType() == 2 || role.getUserType() == 3) {
                    intent.setAction(getActionName(pkName, IntentStaticString.HomeWorkDetailsActivityStr).toString());
                }
                if (homeworkId > 0) {
                    intent.putExtra("homeworkId", homeworkId);
                }
                intent.putExtra("id", 0);
            } else {
                intent.setAction(getActionName(pkName, IntentStaticString.HomeworkListActivityStr).toString());
                if (homeworkId > 0) {
                    intent.putExtra("homeworkId", homeworkId);
                }
                intent.putExtra("id", 0);
            }
            TitleStr = "作业";

        } else if (mChatMessage.getSendType() == 7) {
            intent = new Intent();
            intent.setAction(getActionName(pkName, IntentStaticString.HuoDongListActivity).toString());
            intent.putExtra("id", 0);
            TitleStr = mChatMessage.getSenderName() == null ? "活动" : mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 10) {
            intent = new Intent();
            intent.setAction(getActionName(pkName, IntentStaticString.ClassAlbumActivityStr).toString());
            intent.putExtra("id", 0);
            TitleStr = mChatMessage.getSenderName() == null ? "相册" : mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 11) {
            intent = new Intent();
            intent.setAction(getActionName(pkName, IntentStaticString.SchoolNoticeActivity).toString());
            TitleStr = "公告";

        } else if (mChatMessage.getSendType() == 12) {


        } else if (mChatMessage.getSendType() == 13) {


        } else if (mChatMessage.getSendType() == 14) {
            intent = new Intent();
            intent.setAction(getActionName(pkName, IntentStaticString.ShareDocumentListActivityStr).toString());
            intent.putExtra("id", 0);
            TitleStr = mChatMessage.getSenderName() == null ? "共享资料" : mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 15) {
            // The action name is built from the package, as in the other branches.
            intent = new Intent(getActionName(pkName, IntentStaticString.HomeSchooleRingActivityStr).toString());
            intent.putExtra("themeIndex", 0);
            intent.putExtra("isTeacher", false);
            intent.putExtra("themeName", "班圈");
            TitleStr = mChatMessage.getSenderName() == null ? "班圈" : mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 16) {
            intent = new Intent();
            intent.setAction(getActionName(pkName, IntentStaticString.VoteListActivityStr).toString());
            intent.putExtra("id", 0);
            TitleStr = mChatMessage.getSenderName() == null ? "投票" : mChatMessage.getSenderName();

        } else if (mChatMessage.getSendType() == 17) {
            Intent intent2 = new Intent(mContext, BrowserActivity.class);
            // The meal page URL carries area, user id, user type and session as query parameters.
            intent2.putExtra("url", URLHelper.ROOT_URL + "/site/meal/index?"
                    + "CityId=" + role.getAreaAbb()
                    + "&UserId=" + role.getUserId()
                    + "&RoleType=" + role.getUserType()
                    + "&Session=" + BaseApplication.getSession());
            intent2.putExtra("title", "食谱");
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 1);
            intent2.putExtras(bundle);
            TitleStr = mChatMessage.getSenderName() == null ? "食谱" : mChatMessage.getSenderName();


        } else if (mChatMessage.getSendType() == 4) {

            // For sendType 4 both the title and the target screen depend on package and userType;
            // for packages not named in the branches below, intent stays null and no notification
            // is shown.
            if (pkName.equals("cn.teltaren.xxt.guangdong") || pkName.equals("cn.teltaren.xxt.android.teacher")) {
                //通知
                TitleStr = mChatMessage.getTitle() == null ? "通知" : mChatMessage.getTitle();
            } else if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
                //短信
                if (role.getUserType() == 1) {
                    TitleStr = mChatMessage.getTitle() == null ? "短信" : mChatMessage.getTitle();
                } else if (role.getUserType() == 2) {
                    TitleStr = mChatMessage.getTitle() == null ? "老师说" : mChatMessage.getTitle();
                }
            }
            if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                if (role.getUserType() == 1) {
                    intent = new Intent(getActionName(pkName, IntentStaticString.TeacherMsgNotifyListActivityStr).toString());
                } else {
                    intent = new Intent(getActionName(pkName, IntentStaticString.TeacherMsgNotifyDetailActivityStr).toString());
                    // Ids are passed as strings by prefixing an empty string, so tid 305 becomes
                    // "305".
                    intent.putExtra("notifyId", "" + mChatMessage.getTid());
                    intent.putExtra("notiDt", "" + mChatMessage.getDt());
                }
            } else if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
                if (role.getUserType() == 1) {
                    intent = new Intent(getActionName(pkName, IntentStaticString.ShowMsgAndSmsActivityActivity).toString());
                    intent.putExtra("id", 0);
                } else {
                    intent = new Intent(getActionName(pkName, IntentStaticString.GroupAndOneListActivityStr).toString());
                    intent.putExtra("id", 0);
                    intent.putExtra("sendType", "4");
                }
            } else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
                if (role.getUserType() == 1) {
                    intent = new Intent(getActionName(pkName, IntentStaticString.ZJMTeacherMsgNotifyListActivityStr).toString());
                    intent.putExtra("id", 0);
                } else {
                    intent = new Intent(getActionName(pkName, IntentStaticString.ZJMParentMsgNotifyListActivityStr).toString());
                    intent.putExtra("id", 0);
                    intent.putExtra("sendType", "4");
                }
            }

        } else if (mChatMessage.getSendType() == 20) {
            // sendType 20 opens the in-app browser on the URL carried by the message.
            intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("url", mChatMessage.getUrl());
            intent.putExtra("type", 1);
            TitleStr = mChatMessage.getTitle();

        } else if (mChatMessage.getSendType() == 22) {//资料修改开通审核

            // Audit results: 215 opens login and 217 opens the profile screen; other subtypes
            // leave intent null.
            if (mChatMessage.getSubSendType() == 215) {//通过

                intent = new Intent(getActionName(pkName, IntentStaticString.LoginActivityStr).toString());
                TitleStr = "资料修改审核通过,请重新登录";

            } else if (mChatMessage.getSubSendType() == 217) {//未通过

                intent = new Intent(getActionName(pkName, IntentStaticString.MyDetailsInfoActivityZJStr).toString());
                TitleStr = "资料修改审核未通过";
            }
        }

        if (intent != null) {
            // 通知消息，跳转到哪个界面
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification = null;//通知实体

            //判断是哪个应用
            if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                // The icon depends on the package; any package not listed gets the default
                // launcher icon.
                notification = new Notification(R.drawable.gd_new_ic_launcher, TitleStr, System.currentTimeMillis());//通知实体
            } else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
                notification = new Notification(R.drawable.zj_ic_launcher2, TitleStr, System.currentTimeMillis());//通知实体
            } else {
                notification = new Notification(R.drawable.gd_ic_launcher, TitleStr, System.currentTimeMillis());//通知实体
            }

            // When content is empty, media replaces it: images give "图片" and audios give "音频", and
            // audios win if both are present.
            textContent = mChatMessage.getContent();
            if (StringUtil.isEmpty(textContent)) {
                if (mChatMessage.getImages() != null && mChatMessage.getImages().size() > 0) {
                    textContent = "图片";
                }
                if (mChatMessage.getAudios() != null && mChatMessage.getAudios().size() > 0) {
                    textContent = "音频";
                }
            }

            // setLatestEventInfo binds the title, the text and the pending intent to the
            // notification.
            notification.setLatestEventInfo(getApplicationContext(), TitleStr, textContent, contentIntent);
            // The notification is posted only when the user's message setting is on, and id 0
            // means each new one replaces the previous. The vibration pattern waits 100 ms,
            // vibrates 250 ms, pauses 100 ms and vibrates 500 ms.
            if (getMessageState()) {
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.vibrate = new long[]{100, 250, 100, 500};
                mManager.notify(0, notification);
            }
            // For sendType 5 or 7, an event is also reported, but only after a notification was
            // built; the report path differs by package.
            if (mChatMessage.getSendType() == 5 || mChatMessage.getSendType() == 7) {
                if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
                    // Reports "user_push_open" with app id "2", type id 1 and the message's send
                    // type and subtype as strings.
                    sendMessage("user_push_open", "2", 1, String.valueOf(mChatMessage.getSendType()), String.valueOf(mChatMessage.getSubSendType()));
                    MobileAgent.onEvent(GuangdongLoadDataService.this, "user_push_open");
                } else if ("teltaren.xxt.gz".equals(pkName)) {
                    k.b(this, "study_third_recommendation");
                }
            }
        }
    }

    /**
     * 设置消息类通知跳转url
     */
    protected void gotoWebView(String title, String url, String title2) {
        // A Service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from it.
        Intent mIntent = new Intent(GuangdongLoadDataService.this, BrowserActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("type", 1);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);

    }

    /**
     * 上报统计事件
     */
    protected void sendMessage(String event, String appid, int typeid, String sendType, String subSendType) {
        // The boolean passed to getStatisticsApi is true when no role is loaded and false
        // otherwise; the other arguments are the same in both calls, and both callbacks ignore the
        // result.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
                    103, appid, "" + 1, event, typeid, sendType, subSendType, new IApiCallBack() {
                        @Override
                        public void onGetResult(String action, String message,
                                                JSONObject json, int state) {

                        }
                    });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
                    103, appid, "" + 1, event, typeid, sendType, subSendType, new IApiCallBack() {
                        @Override
                        public void onGetResult(String action, String message,
                                                JSONObject json, int state) {

                        }
                    });
        }
    }

    /**
     * 获取是否收到消息的状态
     */
    public boolean getMessageState() {
        // Reads the "message" flag from a per-user file, so user 123 of type 2 reads
        // "123_2_message.xml"; it defaults to false, so nothing is posted until the flag has been
        // stored as true.
        SharedPreferences share = getSharedPreferences(BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType() + "_message.xml", Context.MODE_PRIVATE);
        return share.getBoolean("message", false);
    }

    /**
     * Maps the package to an action prefix. For example, "cn.teltaren.xxt.zhejiang" with "X" gives
     * "zjX". Unknown packages get the bare class name.
     */
    static StringBuilder getActionName(String pkName, String className) {
        StringBuilder mStringBuilder = new StringBuilder();
        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
            mStringBuilder.append("gd" + className);
        } else if ("cn.teltaren.xxt".equals(pkName)) {
            mStringBuilder.append("fj" + className);
        } else if ("cn.teltaren.xxt.zhejiang".equals(pkName)) {
            mStringBuilder.append("zj" + className);
        } else if ("teltaren.xxt.gz".equals(pkName)) {
            mStringBuilder.append("gz" + className);
        } else if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
            mStringBuilder.append("zjm" + className);
        } else {
            mStringBuilder.append(className);
        }
        return mStringBuilder;
    }

    /**
     * 获取作业详情
     */
    private void getHomeworkDetail(long homeworkid) {
        // A non-positive id opens the teacher or parent homework screen directly; a positive id
        // first fetches the detail and opens the screen with the bean when the reply arrives.
        if (homeworkid <= 0) {
            Intent intent = null;
            if (role.getUserType() == 1) {
                intent = new Intent(IntentStaticString.HomeWorkTeacherActivityStr);
            } else if (role.getUserType() == 2 || role.getUserType() == 3) {
                intent = new Intent(IntentStaticString.HomeWorkParentActivityStr);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            HomeWorkRequestApi.getInstance().getHomeDetail(mContext, homeworkid, new IApiCallBack() {
                @Override
                public void onGetResult(String action, String message, JSONObject json, int state) {
                    try {
                        // Only transport state 0 with a JSON body whose "state" is 1 and a parsed
                        // homework bean leads to navigation; any exception is caught and printed.
                        if (state != 1) {
                            if (state == 0) {
                                if (json != null) {
                                    if (json.getInt("state") == 1) {
                                        HomeworkDetailResponse mHomeDetailResponse = JsonUtil.parseObject(json.toString(), HomeworkDetailResponse.class);
                                        if (mHomeDetailResponse != null && mHomeDetailResponse.getHomeworkBean() != null) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("bean", mHomeDetailResponse.getHomeworkBean());
                                            Intent intent = new Intent();

                                            if (role.getUserType() == 1) {
                                                intent.setAction(getActionName(pkName, IntentStaticString.HomeWorkCheckActivityStr).toString());
                                            } else if (role.getUserType() == 2 || role.getUserType() == 3) {
                                                intent.setAction(getActionName(pkName, IntentStaticString.HomeWorkDetailsActivityStr).toString());
                                            }
                                            intent.putExtras(mBundle);
                                            // NEW_TASK is required because the callback starts the
                                            // activity from the service context.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
        }

    }


    private Runnable runnable2, runnable3;
    /**
     * Dialog guards: 0 means none is scheduled and 1 means a run is pending; isshowdialog1 covers
     * rejected results and isshowdialog2 approved ones.
     */
    int isshowdialog2 = 0;
    int isshowdialog1 = 0;

    /**
     * 广告提示
     */

    public void AlertDialogForGongGao(final ArrayList<ChatMessage> messages) {

        // Collects sendType 22 messages with subtype 213 or 214 from the batch; a batch without
        // any returns right away.
        if (messages != null && messages.size() > 0) {

            ArrayList<ChatMessage> auditMessages = new ArrayList<ChatMessage>();
            for (int i = 0; i < messages.size(); i++) {

                if (messages.get(i).getSendType() == 22 && (messages.get(i).getSubSendType() == 213 || messages.get(i).getSubSendType() == 214)) {
                    auditMessages.add(messages.get(i));
                }
            }
            if (auditMessages.size() == 0) {
                return;
            }

            // The chosen messages only decide which dialog to schedule; ShowDialog reads the text
            // to show from the database again.
            ChatMessage latestApproved = null, latestRejected = null;

            if (auditMessages != null && auditMessages.size() > 0) {

                //分别取得最新的审核通过和未通过消息
                for (ChatMessage mChatMessage : auditMessages) {
                    // Keeps the newest message by dt for each outcome: 214 goes into
                    // latestApproved, and 213 goes into latestRejected.
                    if (mChatMessage.getSubSendType() == 214) {
                        if (latestApproved == null) {
                            latestApproved = mChatMessage;
                        } else {
                            if (mChatMessage.getDt() > latestApproved.getDt()) {
                                latestApproved = mChatMessage;
                            }
                        }
                    } else {
                        if (latestRejected == null) {
                            latestRejected = mChatMessage;
                        } else {
                            if (mChatMessage.getDt() > latestRejected.getDt()) {
                                latestRejected = mChatMessage;
                            }
                        }
                    }
                }
            }


            //资料修改审核未通过
            if (latestRejected != null) {
                // Each outcome schedules at most one ShowDialog run 5 s later. The guard is set by
                // a Runnable posted without delay, so it runs before the delayed one, and a later
                // batch within the 5 s sees 1 and schedules nothing; the delayed run resets the
                // guard to 0 before showing. Example: rejections at 0 s and 3 s produce a single
                // dialog at 5 s.
                runnable3 = new Runnable() {
                    @Override
                    public void run() {
                        if (isshowdialog1 == 1) {
                            isshowdialog1 = 0;
                            ShowDialog(1);
                        }
                    }
                };
                if (isshowdialog1 == 0) {
                    mhandler.postDelayed(runnable3, 5000L);
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isshowdialog1 = 1;
                        }
                    });
                }
            }

            //资料修改审核通过
            if (latestApproved != null) {
                // Approved results follow the same scheme, using isshowdialog2 and ShowDialog(2).
                runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        if (isshowdialog2 == 1) {
                            isshowdialog2 = 0;
                            ShowDialog(2);
                        }
                    }
                };
                if (isshowdialog2 == 0) {
                    mhandler.postDelayed(runnable2, 5000L);
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isshowdialog2 = 1;
                        }
                    });
                }
            }
        }
    }

    /**
     * 弹出审核结果提示，审核通过时刷新联系人
     */
    final void ShowDialog(final int isapprove) {
        // isapprove is 1 for a rejected result and 2 for an approved one; queryDialogMsgNew is
        // asked for the stored message for that case, and nothing happens if it returns null or
        // throws.
        ChatMessage mChatMessageDB = null;
        try {
            mChatMessageDB = MsgDBHelper.getInstance().queryDialogMsgNew(isapprove);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mChatMessageDB != null) {


            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
            String packagename = tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();

            // The dialog appears only when the guangdong package is in front; otherwise an
            // approval refreshes contacts at once without a prompt, and a rejection does nothing.
            if (packagename != null && packagename.equals("cn.teltaren.xxt.guangdong")) {
                final AlertDialog dialog = new AlertDialog.Builder(GuangdongLoadDataService.this).create();
                // The dialog is not cancelable, so only the submit button closes it.
                dialog.setCancelable(false);
                // TYPE_SYSTEM_ALERT lets a dialog built on the service context, which has no
                // activity window, be shown; it depends on the system-alert-window permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                Window window = dialog.getWindow();
                // setContentView runs after show(), replacing the default dialog content with the
                // custom layout, which is why the views are looked up on the window.
                window.setContentView(R.layout.alert_dialog_guanggao);
                TextView public_title = (TextView) window.findViewById(R.id.alertdialog_guanggao_title);
                TextView public_content = (TextView) window.findViewById(R.id.alertdialog_guanggao_content);
                TextView updata_immediately = (TextView) window.findViewById(R.id.alertdialog_guanggao_submit);
                View public_updata_line3 = window.findViewById(R.id.public_updata_line3);

                public_title.setText("温馨提示");
                public_content.setText(mChatMessageDB.getContent());

                updata_immediately.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        dialog.dismiss();

                        // After an approval, the click posts refreshContacts to the main-thread
                        // handler.
                        if (isapprove == 2) {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshContacts();
                                }
                            });
                        }

                    }
                });
            } else {

                if (isapprove == 2) {
                    refreshContacts();
                }
            }
        }
    }


    /**
     * 刷新联系人
     */
    final void refreshContacts() {
        // Sets the shared Contacts_Utils.isloadcontact value to 2, then requests cmd 10021 type 2
        // for the role's user id with this service as callback; role must be non-null.
        Contacts_Utils.isloadcontact = 2;
        //联系人加载接口
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("cmd", "10021");
        mHashMap.put("type", "2");
        ContactsRequestApi.getInstance().contactsMobile(mHashMap, role.getUserId(), mContext, this);
    }

    @Override
    public void onGetResult(String action, ContactsBean mContactsBean, int state) {
        try {
            // The contact response itself is not read; only the disabled-group list is reloaded
            // from the database, and a failed query leaves the previous list in place.
            mDisableGroupslist = ContactsDBHelper.getInstance(mContext).QuerydisableGroup();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }
}
