package cn.teltaren.xxt.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.db.CursorToObject;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DanliaoNewChatListBean;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.GroupNewChatListBean;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.SendMsgAndSmsBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.IMqttApiCallBack;
import cn.torsalio.im.utils.IMThreadManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息数据管理类
 */

public class MsgDBHelper {

    static DatabaseHelper dbHelper;
    private static Dao<ChatMessage, Integer> daoChat;
    private static Dao<IStudyMessBean, Integer> daoIstudyMess;
    private static Dao<HuoDongBean, Integer> daoHuoDong;
    private static Dao<ExtendHuoDongBean, Integer> daoExtendHuoDong;
    private static Dao<SendMsgAndSmsBean, Integer> daoGroupMsg;
    private static Dao<ContactsInformation, Integer> daoInformation;
    private static Dao<ContactsGroups, Integer> daoGroups;
    private static MsgDBHelper db = null;
    private static SharedPreferences sharedPreferences;
    static Dao<SendGroupsMsgBean, Integer> daoSendGroupMsg;

    static Context mContext;

    /**
     * Rebuilds every DAO and the preferences handle on each call, so the instance always points at
     * the database and the preference file of the role that is current at call time. The
     * preference file is named "<accountId>_<userType>", e.g. account 1001 as user type 1 gives
     * "1001_1".
     */
    public static MsgDBHelper getInstance() throws Exception {
        mContext = BaseApplication.getBaseApplication().getApplicationContext();
        sharedPreferences = mContext.getSharedPreferences(BaseApplication.getRole().getAccountId() + "_" + BaseApplication.getRole().getUserType(),Context.MODE_PRIVATE);
        db = new MsgDBHelper();
        Role role = BaseApplication.getRole();

        // The database is chosen per user id and user type, so two roles on one device read and
        // write separate message stores.
        dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
        daoChat = dbHelper.getClassDao(ChatMessage.class);
        daoIstudyMess = dbHelper.getClassDao(IStudyMessBean.class);
        daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
        daoExtendHuoDong = dbHelper.getClassDao(ExtendHuoDongBean.class);
        daoGroupMsg = dbHelper.getClassDao(SendMsgAndSmsBean.class);


        return db;
    }


    /**
     * Instances come only from getInstance(), which fills the shared static DAOs first.
     */
    private MsgDBHelper() {
    }

    /**
     * 返回消息列表
     *
     * @return
     */
    public List<ChatMessage> queryMsgList() {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        try {

            // DAOs are static and may still be null if getInstance() was never reached, so they
            // are fetched on first use.
            if (daoChat == null || daoSendGroupMsg == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            // Loads every ChatMessage, then attaches its media and an unread tally taken from
            // SendGroupsMsgBean rows.
            messages = daoChat.queryForAll();
            if (messages == null) {
                return messages;
            }
            for (ChatMessage chatMessage : messages) {
                // Media rows are keyed by msgId, so a message whose images or audio were stored
                // under another id gets empty lists here.
                chatMessage.setImages(MediaDB.getInstance(mContext).queryImage(
                        chatMessage.getMsgId()));
                chatMessage.setAudios(MediaDB.getInstance(mContext).queryAudio(
                        chatMessage.getMsgId()));

                // An empty groupId marks a one-to-one conversation; its tally is matched on
                // receiver, sender and sendType.
                if ("".equals(chatMessage.getGroupId())) {

                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("receiverId", chatMessage.getReceiverId());
                    maps.put("senderId", chatMessage.getSenderId());
                    maps.put("sendType", chatMessage.getSendType());
                    // The tally counts rows whose isReaded is 0 in this map-based lookup.
                    maps.put("isReaded", 0);
                    List<SendGroupsMsgBean> sg = daoSendGroupMsg.queryForFieldValuesArgs(maps);
                    if (sg != null) {
                        chatMessage.setUnReadSum(sg.size());
                    }

                } else {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    // "gropuId" is the column name as the bean declares it, so the spelling must
                    // stay as written.
                    maps.put("gropuId", chatMessage.getGroupId());
                    maps.put("groupType", chatMessage.getGroupType());
                    maps.put("isReaded", 0);

                    List<SendGroupsMsgBean> listT = daoSendGroupMsg.queryForFieldValuesArgs(maps);
                    if (listT != null) {
                        chatMessage.setUnReadSum(listT.size());
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 返回最新一条消息
     *
     * @param sendType 消息类型 1：单聊 3：群聊
     * @return
     */
    public ChatMessage queryNew(int sendType) {
        ChatMessage chatMessage = null;
        try {

            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            QueryBuilder<ChatMessage, Integer> builder = daoChat.queryBuilder();
            Where<ChatMessage, Integer> where = builder.where();

            // Kinds 3 and 4 are filtered on sendType alone.
            if (sendType == 3 || sendType == 4) {
                where.eq("sendType", String.valueOf(sendType));
            } else if (sendType == 1) {
                where.or(where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "1")),
                        where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "2")), where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "3")));
            } else if (sendType == 5) {
                where.eq("senderType", String.valueOf("22"));
            }
            // Descending on dt, so element 0 is the newest row.
            builder.orderBy("dt", false);
            List<ChatMessage> list = builder.query();
            if (null != list && list.size() > 0 && null != list.get(0)) {
                chatMessage = list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }


    /**
     * 返回最新一条消息
     *
     * @param sendType 消息类型
     * @return
     */
    public SendGroupsMsgBean queryNewShouYe(int sendType) {
        SendGroupsMsgBean chatMessage = null;
        try {
            int count = 0;
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            // The argument is a slot number, not always a stored sendType: 6 reads sendType 4, 8
            // reads 7, 10 reads 12, 11 reads 13.
            if (sendType == 3 || sendType == 4) {
                where.eq("sendType", String.valueOf(sendType));
            } else if (sendType == 6) {
                where.eq("sendType", String.valueOf(4));
            } else if (sendType == 1) {
                where.or(where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "1")),
                        where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "2")),
                        where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "3")));
            } else if (sendType == 5) {
                where.eq("senderType", String.valueOf("22"));
            } else if (sendType == 7) {
                where.and(where.eq("sendType", String.valueOf("5")), where.ne("senderId", String.valueOf(BaseApplication.getRole().getUserId())));

            } else if (sendType == 8) {
                where.eq("sendType", String.valueOf("7"));
            } else if (sendType == 9) {

                where.and(where.eq("sendType", String.valueOf("11")), where.ne("senderId", String.valueOf(BaseApplication.getRole().getUserId())));
            } else if (sendType == 10) {

                where.eq("sendType", String.valueOf("12"));
            } else if (sendType == 11) {

                where.eq("sendType", String.valueOf("13"));
            }
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> list = builder.query();

            if (null != list && list.size() > 0) {
                // The list is re-sorted descending on dt, so element 0 is the newest row of the
                // slot.
                Collections.sort(list, new Comparator<SendGroupsMsgBean>() {
                    @Override
                    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                        return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
                    }
                });
                if (null != list.get(0)) {
                    chatMessage = list.get(0);
                    // Counts rows with isReaded 0 across the whole slot, not only those newer than
                    // the returned row.
                    for (SendGroupsMsgBean listT : list) {
                        if (listT.getIsReaded() == 0) {
                            count += 1;
                        }
                    }
                    chatMessage.setUnreadcount(String.valueOf(count));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * 返回最新一条消息
     *
     * @param sendType 消息类型
     * @return
     */
    public SendGroupsMsgBean queryNewShouYeback(int sendType) {
        SendGroupsMsgBean bean = new SendGroupsMsgBean();
        Cursor cursor = null;
        try {

            // Maps the slot number to the stored sendType the same way queryNewShouYe does; an
            // unknown slot becomes -1, which matches no row.
            if (sendType == 3 || sendType == 4) {
                sendType = sendType;
            } else if (sendType == 6) {
                sendType = 4;
            } else if (sendType == 1) {
                sendType = 1;
            } else if (sendType == 5) {
                sendType = 22;
            } else if (sendType == 7) {
                sendType = 5;
            } else if (sendType == 8) {
                sendType = 7;
            } else if (sendType == 9) {
                sendType = 11;
            } else if (sendType == 10) {
                sendType = 12;
            } else if (sendType == 11) {
                sendType = 13;
            } else {
                sendType = -1;
            }

            String[] args = new String[]{String.valueOf(sendType)};
            // count(0) makes this an aggregate query, so it yields exactly one row even when no
            // row is unread.
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select count(0) as unreadcount,a.dt as dt,a.content as content,b.name as senderName from sendgroupsmsgbean a left join contactsinformation b on a.senderId=b.id where a.sendType = ? and isReaded=0 order by a.dt desc ", args);


            if (cursor.moveToNext()) {
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                bean.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                // dt is stored here only as 0 when the column is null or empty and -1 otherwise,
                // not as the real timestamp.
                bean.setDt(cursor.getString(cursor.getColumnIndex("dt")) == null || cursor.getString(cursor.getColumnIndex("dt")).equals("") ? 0L : -1L);
                bean.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("unreadcount"))));
            }

            // Closing inside try and nulling the field keeps the finally block from closing a
            // second time.
            cursor.close();
            cursor = null;


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * 返回最新一条消息
     *
     * @param sendType 消息类型
     * @return
     */
    public SendGroupsMsgBean queryNewShouYe2(int sendType, int subSendType) {
        SendGroupsMsgBean chatMessage = null;
        try {
            int count = 0;
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("subSendType", String.valueOf(subSendType)));
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> list = builder.query();

            if (null != list && list.size() > 0) {
                Collections.sort(list, new Comparator<SendGroupsMsgBean>() {
                    @Override
                    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                        return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
                    }
                });
                if (null != list.get(0)) {
                    chatMessage = list.get(0);
                    for (SendGroupsMsgBean listT : list) {
                        if (listT.getIsReaded() == 0) {
                            count += 1;
                        }
                    }
                    chatMessage.setUnreadcount(String.valueOf(count));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * 未读数量
     *
     * @param sendType 消息类型 1：单聊 3：群聊 4:学校公告
     * @return
     */
    public int queryUnReadCount(int sendType) {
        int sum = 0;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            // Kind mapping matches queryNew: 3 and 4 by sendType, 1 limited to senderType 1 to 3,
            // 5 by senderType "22".
            if (sendType == 3 || sendType == 4) {
                where.eq("sendType", String.valueOf(sendType));
            } else if (sendType == 1) {
                where.or(where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "1")),
                        where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "2")), where.and(where.eq("sendType", String.valueOf(sendType)), where.eq("senderType", "3")));
            } else if (sendType == 5) {
                where.eq("senderType", String.valueOf("22"));
            }

            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> list = builder.query();
            if (null != list && list.size() > 0) {
                for (SendGroupsMsgBean listT : list) {
                    if (listT.getIsReaded() == 0) {
                        sum += 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }


    /**
     * Returns every sendType 4 row newest first, or null if the query throws.
     */
    public List<SendGroupsMsgBean> queryNewList(int i) {

        List<SendGroupsMsgBean> list = null;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            int userId = BaseApplication.getRole().getUserId();
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", "4");

            builder.orderBy("dt", false);
            list = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the newest one-to-one or group message, leaving groupType 22 out, with its unread
     * count set.
     */
    public SendGroupsMsgBean queryNewMessage() {
        SendGroupsMsgBean msg = null;
        List<SendGroupsMsgBean> list = null;
        List<SendGroupsMsgBean> unreadList = null;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.or(where.and(where.eq("sendType", "1"), where.ne("groupType", "22")), where.and(where.eq("sendType", "3"), where.ne("groupType", "22")));
            builder.orderBy("dt", false);
            list = builder.query();

            // Reuses the same builder with a fresh where clause, so the second query adds isReaded
            // 0 to the same filter and keeps the dt ordering.
            Where<SendGroupsMsgBean, Integer> unreadWhere = builder.where();
            unreadWhere.or(unreadWhere.and(unreadWhere.eq("sendType", "1"), unreadWhere.eq("isReaded", "0"), unreadWhere.ne("groupType", "22")), unreadWhere.and(unreadWhere.eq("sendType", "3"), unreadWhere.eq("isReaded", "0"), unreadWhere.ne("groupType", "22")));
            builder.orderBy("dt", false);
            unreadList = builder.query();


            if (list != null && list.size() > 0) {
                msg = list.get(0);
                // unreadcount is the size of the unread query, 0 when that query gave null.
                msg.setUnreadcount(String.valueOf(unreadList != null ? unreadList.size() : 0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * Aggregate over sendType 1 and 3 unread rows; like queryNewShouYeback it always produces a
     * row and dt holds 0 or -1 as a marker.
     */
    public SendGroupsMsgBean queryNewMessageback() {
        SendGroupsMsgBean msg = new SendGroupsMsgBean();
        Cursor cursor = null;
        try {

            String[] args = new String[]{"1", "3"};
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select count(0) as unreadcount,a.dt as dt,a.content as content,a.senderName as senderName from sendgroupsmsgbean a  where a.sendType in (?,?) and isReaded=0 order by a.dt desc ", args);
            if (cursor.moveToNext()) {

                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setDt(cursor.getString(cursor.getColumnIndex("dt")) == null || cursor.getString(cursor.getColumnIndex("dt")).equals("") ? 0L : -1L);
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("unreadcount"))));
            }
            cursor.close();
            cursor = null;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return msg;
    }

    /**
     * 查找群会话列表列表(最新一条消息，消息的未读数)
     *
     * @return
     */
    public ArrayList<GroupNewChatListBean> queryGroupNewChatList() {

        ArrayList<GroupNewChatListBean> groupNewChatList = new ArrayList<GroupNewChatListBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            int userId = BaseApplication.getRole().getUserId();
            List<SendGroupsMsgBean> listT = new ArrayList<>();
            String[] args = new String[]{String.valueOf(userId)};
            QueryBuilder<SendGroupsMsgBean, Integer> builderT = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> whereT = builderT.where();
            whereT.or(whereT.and(whereT.eq("groupType", "21"), whereT.eq("receiverId", String.valueOf(userId))), whereT.and(whereT.eq("groupType", "20"), whereT.eq("receiverId", String.valueOf(userId))));
            builderT.orderBy("dt", false);
            // Rows arrive newest first, so the first row added to each group's bucket is its
            // latest message.
            listT = builderT.query();

            if (null != listT && listT.size() > 0) {
                for (SendGroupsMsgBean listTT : listT) {
                    // Buckets are keyed by gropuId; the map gives no order, so the result is
                    // sorted at the end.
                    if (listMap.containsKey(listTT.getGropuId())) {
                        listMap.get(listTT.getGropuId()).add(listTT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(listTT);
                        listMap.put(listTT.getGropuId(), bucket);
                    }
                }
            }

            if (daoGroups == null) {
                daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                // Element 0 of a bucket is the newest message, used for the preview text and time.
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                GroupNewChatListBean list = new GroupNewChatListBean();
                list.setGroupId(mapT.getGropuId());
                list.setNewcontent(mapT.getContent());
                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getGropuId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getGropuId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                list.setCount(String.valueOf(countOFUnRead));
                list.setDt(String.valueOf(mapT.getDt()));


                // Title and album come from the contacts group table; with no matching group they
                // stay unset.
                QueryBuilder<ContactsGroups, Integer> builderGroup = daoGroups.queryBuilder();
                Where<ContactsGroups, Integer> whereGroup = builderGroup.where();
                whereGroup.eq("id", String.valueOf(mapT.getGropuId()));
                List<ContactsGroups> group = builderGroup.query();
                if (group != null && group.size() > 0 && group.get(0) != null) {
                    ContactsGroups contactsGroups = group.get(0);

                    list.setTitle(contactsGroups.getName());
                    list.setAlbum(contactsGroups.getThumb());
                }
                groupNewChatList.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts newest first; runs even after a failure, on whatever entries were built.
        Collections.sort(groupNewChatList, new DateComparator());
        return groupNewChatList;
    }

    /**
     * 查找单聊会话列表列表(最新一条消息，消息的未读数)
     *
     * @return
     */
    public ArrayList<DanliaoNewChatListBean> queryDanLiaoNewChatList() {

        ArrayList<DanliaoNewChatListBean> groupNewChatList = new ArrayList<DanliaoNewChatListBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            int userId = BaseApplication.getRole().getUserId();
            List<SendGroupsMsgBean> listT = new ArrayList<>();
            String[] args = new String[]{String.valueOf(userId)};
            QueryBuilder<SendGroupsMsgBean, Integer> builderT = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> whereT = builderT.where();
            // Matches groupType 0 or the literal string "null", and only sendType 1 addressed to
            // the current user.
            whereT.or(whereT.and(whereT.eq("groupType", "0"), whereT.eq("sendType", "1"), whereT.eq("receiverId", String.valueOf(userId))), whereT.and(whereT.eq("groupType", "null"), whereT.eq("sendType", "1"), whereT.eq("receiverId", String.valueOf(userId))));
            builderT.orderBy("dt", false);
            listT = builderT.query();

            if (null != listT && listT.size() > 0) {
                for (SendGroupsMsgBean listTT : listT) {
                    // Buckets are keyed by sender id as a string, so each sender appears once.
                    if (listMap.containsKey(String.valueOf(listTT.getSenderId()))) {
                        listMap.get(String.valueOf(listTT.getSenderId())).add(listTT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(listTT);
                        listMap.put(String.valueOf(listTT.getSenderId()), bucket);
                    }
                }
            }

            if (daoInformation == null) {
                daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);

                DanliaoNewChatListBean list = new DanliaoNewChatListBean();
                list.setNewcontent(mapT.getContent());
                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                String senderId = String.valueOf(mapT.getSenderId());
                list.setSenderid(senderId);
                list.setIsuser(true);
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(senderId).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                list.setCount(String.valueOf(countOFUnRead));
                list.setDt(String.valueOf(mapT.getDt()));


                String[] args2 = new String[]{senderId};
                QueryBuilder<ContactsInformation, Integer> builderGroup = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> whereGroup = builderGroup.where();
                whereGroup.eq("id", senderId);
                List<ContactsInformation> group = builderGroup.query();
                if (group != null && group.size() > 0 && group.get(0) != null) {
                    ContactsInformation contactsInformation = group.get(0);
                    list.setName(contactsInformation.getName());
                    list.setAlbum(contactsInformation.getAvatarThumb());
                }
                groupNewChatList.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(groupNewChatList, new Comparator<DanliaoNewChatListBean>() {
            @Override
            public int compare(DanliaoNewChatListBean lhs, DanliaoNewChatListBean rhs) {
                // Sorts newest first; dt must parse as a long, as set from getDt().
                return Long.compare(Long.parseLong(rhs.getDt()), Long.parseLong(lhs.getDt()));
            }
        });
        return groupNewChatList;
    }


    //日期比较类
    private class DateComparator implements Comparator<GroupNewChatListBean> {

        @Override
        public int compare(GroupNewChatListBean lhs, GroupNewChatListBean rhs) {

            return Long.compare(Long.parseLong(rhs.getDt()), Long.parseLong(lhs.getDt()));
        }
    }

    /**
     * 返回消息list
     *
     * @param MsgType 为0时排除groupType为20和24的消息
     * @return 消息列表
     */
    public ArrayList<SendGroupsMsgBean> queryNewMessageList(int MsgType) {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            // DAOs are always refetched here rather than only when null.
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            // MsgType 0 additionally leaves out group types 20 and 24; groupType 22 is always left
            // out.
            if (MsgType == 0) {
                where.or(where.and(where.eq("sendType", "1"), where.ne("groupType", "20"), where.ne("groupType", "24"), where.ne("groupType", "22")),
                        where.and(where.eq("sendType", "3"), where.ne("groupType", "20"), where.ne("groupType", "24"), where.ne("groupType", "22")));

            } else {
                where.or(where.and(where.eq("sendType", "1"), where.ne("groupType", "22")),
                        where.and(where.eq("sendType", "3"), where.ne("groupType", "22")));

            }
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    if (listMap.containsKey(String.valueOf(sgT.getGropuId()))) {
                        listMap.get(String.valueOf(sgT.getGropuId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getGropuId()), bucket);
                    }
                }
            }


            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                // gropuId "0" holds all one-to-one messages, so they are re-queried and bucketed
                // by sender instead of shown as one group.
                if (mapT.getGropuId().equals("0")) {

                    QueryBuilder<SendGroupsMsgBean, Integer> builder2 = daoSendGroupMsg.queryBuilder();
                    Where<SendGroupsMsgBean, Integer> where2 = builder2.where();
                    where2.and(where2.eq("sendType", "1"), where2.eq("gropuId", "0"));
                    builder2.orderBy("dt", false);
                    List<SendGroupsMsgBean> listT = builder2.query();

                    Map<String, List<SendGroupsMsgBean>> listMap2 = new HashMap<String, List<SendGroupsMsgBean>>();

                    if (null != listT && listT.size() > 0) {
                        for (SendGroupsMsgBean listTT : listT) {
                            if (listMap2.containsKey(String.valueOf(listTT.getSenderId()))) {
                                listMap2.get(String.valueOf(listTT.getSenderId())).add(listTT);
                            } else {
                                List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                                bucket.add(listTT);
                                listMap2.put(String.valueOf(listTT.getSenderId()), bucket);
                            }
                        }
                    }

                    for (Map.Entry<String, List<SendGroupsMsgBean>> entry2 : listMap2.entrySet()) {
                        SendGroupsMsgBean mapT2 = entry2.getValue().get(0);

                        String newid = String.valueOf(mapT2.getSenderId());
                        QueryBuilder<ContactsInformation, Integer> builderT2 = daoInformation.queryBuilder();
                        Where<ContactsInformation, Integer> whereT2 = builderT2.where();
                        // The contact is matched on both id and sender type, since the same id may
                        // exist under different types.
                        whereT2.and(whereT2.eq("id", newid), whereT2.eq("type", mapT2.getSenderType()));
                        List<ContactsInformation> listT2 = builderT2.query();

                        if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                            ContactsInformation contactsInformation = listT2.get(0);
                            mapT2.setSenderName(contactsInformation.getName());
                            mapT2.setSenderThumb(contactsInformation.getAvatarThumb());
                        }
                        int countOFUnRead = 0;
                        int listsize = listMap2.get(String.valueOf(mapT2.getSenderId())).size();
                        for (int s = 0; s < listsize; s++) {
                            // Unread is counted per sender bucket, so each one-to-one entry shows
                            // only its own count.
                            if (listMap2.get(String.valueOf(mapT2.getSenderId())).get(s).getIsReaded() == 0) {
                                countOFUnRead += 1;
                            }
                        }
                        mapT2.setUnreadcount(String.valueOf(countOFUnRead));
                        msgs.add(mapT2);
                    }
                } else {
                    QueryBuilder<ContactsGroups, Integer> builder2 = daoGroups.queryBuilder();
                    Where<ContactsGroups, Integer> where2 = builder2.where();
                    where2.eq("id", mapT.getGropuId());
                    List<ContactsGroups> listT2 = builder2.query();


                    if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                        ContactsGroups contactsGroups = listT2.get(0);
                        mapT.setGroupThumb(contactsGroups.getThumb());
                        mapT.setGroupName(contactsGroups.getName());
                    }

                    int countOFUnRead = 0;
                    int listsize = listMap.get(String.valueOf(mapT.getGropuId())).size();
                    for (int s = 0; s < listsize; s++) {
                        if (listMap.get(String.valueOf(mapT.getGropuId())).get(s).getIsReaded() == 0) {
                            countOFUnRead += 1;
                        }
                    }
                    mapT.setUnreadcount(String.valueOf(countOFUnRead));
                    msgs.add(mapT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final order is newest first across groups and senders together.
        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;
    }

    /**
     * 返回消息list
     *
     * @return
     */
    public ArrayList<SendGroupsMsgBean> queryNewMessageList2() {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", "4");
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    if (listMap.containsKey(String.valueOf(sgT.getSenderId()))) {
                        listMap.get(String.valueOf(sgT.getSenderId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getSenderId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                String newid = String.valueOf(mapT.getSenderId());
                QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> where2 = builder2.where();
                where2.and(where2.eq("id", newid), where2.eq("type", mapT.getSenderType()));
                List<ContactsInformation> listT2 = builder2.query();


                if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                    ContactsInformation contactsInformation = listT2.get(0);
                    mapT.setSenderName(contactsInformation.getName());
                    mapT.setSenderThumb(contactsInformation.getAvatarThumb());
                } else {
                    // A sender missing from contacts still gets an entry, only without name and
                    // avatar; the log line records the row.
                    LogUtil.showErrorLog(MsgDBHelper.class.getSimpleName(), "@@@@@@@@@@@@@@@@@@@@  通讯录中没有此消息对应的联系人：listT2:+" + listT2 + ",newid=" + newid + ",tempGroups2 = " + mapT.toString());

                }

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getSenderId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                mapT.setUnreadcount(String.valueOf(countOFUnRead));
                msgs.add(mapT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;
    }

    /**
     * 返回消息list
     *
     * @return
     */
    public ArrayList<SendGroupsMsgBean> queryNewMessageList3(String subSendType) {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.and(where.eq("sendType", "4"), where.eq("subSendType", Integer.parseInt(subSendType)));
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    if (listMap.containsKey(String.valueOf(sgT.getSenderId()))) {
                        listMap.get(String.valueOf(sgT.getSenderId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getSenderId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                String newid = String.valueOf(mapT.getSenderId());
                QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> where2 = builder2.where();
                where2.and(where2.eq("id", newid), where2.eq("type", mapT.getSenderType()));
                List<ContactsInformation> listT2 = builder2.query();


                if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                    ContactsInformation contactsInformation = listT2.get(0);
                    mapT.setSenderName(contactsInformation.getName());
                    mapT.setSenderThumb(contactsInformation.getAvatarThumb());
                }

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getSenderId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                mapT.setUnreadcount(String.valueOf(countOFUnRead));
                msgs.add(mapT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;
    }

    /**
     * 返回消息list
     *
     * @return
     */
    public ArrayList<SendGroupsMsgBean> queryNewMessageZiXun() {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", "22");
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    if (listMap.containsKey(String.valueOf(sgT.getSenderId()))) {
                        listMap.get(String.valueOf(sgT.getSenderId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getSenderId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                String newid = String.valueOf(mapT.getSenderId());
                QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> where2 = builder2.where();
                where2.and(where2.eq("id", newid), where2.eq("type", mapT.getSenderType()));
                List<ContactsInformation> listT2 = builder2.query();

                if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                    ContactsInformation contactsInformation = listT2.get(0);
                    mapT.setSenderName(contactsInformation.getName());
                    mapT.setSenderThumb(contactsInformation.getAvatarThumb());
                }

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getSenderId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                mapT.setUnreadcount(String.valueOf(countOFUnRead));
                msgs.add(mapT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;
    }

    /**
     * 返回作业消息list
     *
     * @return
     */
    public ArrayList<SendGroupsMsgBean> queryNewZuoyeMessageList() {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", "5");
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    if (listMap.containsKey(String.valueOf(sgT.getSenderId()))) {
                        listMap.get(String.valueOf(sgT.getSenderId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getSenderId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                String newid = String.valueOf(mapT.getSenderId());
                QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> where2 = builder2.where();
                where2.eq("id", newid);
                List<ContactsInformation> listT2 = builder2.query();

                if (listT2 != null && listT2.size() > 0 && listT2.get(0) != null) {
                    ContactsInformation contactsInformation = listT2.get(0);
                    mapT.setSenderName(contactsInformation.getName());
                    mapT.setSenderThumb(contactsInformation.getAvatarThumb());
                }

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getSenderId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                mapT.setUnreadcount(String.valueOf(countOFUnRead));
                msgs.add(mapT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;
    }

    /**
     * 查找单聊会话列表列表(最新一条消息，消息的未读数)
     *
     * @return
     */
    public ArrayList<DanliaoNewChatListBean> queryDuanXinNewChatList() {
        ArrayList<DanliaoNewChatListBean> groupNewChatList = new ArrayList<DanliaoNewChatListBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            int userId = BaseApplication.getRole().getUserId();
            QueryBuilder<SendGroupsMsgBean, Integer> builderT = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> whereT = builderT.where();
            whereT.and(whereT.eq("msgType", 1), whereT.eq("sendType", 4), whereT.eq("receiverId", userId), whereT.or(whereT.eq("groupType", 0), whereT.isNull("groupType")));
            builderT.orderBy("dt", false);

            List<SendGroupsMsgBean> listT = builderT.query();

            if (null != listT && listT.size() > 0) {
                for (SendGroupsMsgBean listTT : listT) {
                    if (listMap.containsKey(String.valueOf(listTT.getSenderId()))) {
                        listMap.get(String.valueOf(listTT.getSenderId())).add(listTT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(listTT);
                        listMap.put(String.valueOf(listTT.getSenderId()), bucket);
                    }
                }
            }

            if (daoInformation == null) {
                daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                DanliaoNewChatListBean list = new DanliaoNewChatListBean();
                list.setSenderid(String.valueOf(mapT.getSenderId()));
                list.setNewcontent(mapT.getContent());
                // Entries are tagged sendType "4" so the list can tell them apart from sendType 1
                // entries.
                list.setSendType("4");

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getSenderId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getSenderId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                list.setCount(String.valueOf(countOFUnRead));
                list.setDt(String.valueOf(mapT.getDt()));

                QueryBuilder<ContactsInformation, Integer> builderGroup = daoInformation.queryBuilder();
                Where<ContactsInformation, Integer> whereGroup = builderGroup.where();
                whereGroup.eq("id", String.valueOf(mapT.getSenderId()));
                List<ContactsInformation> group = builderGroup.query();
                if (group != null && group.size() > 0 && group.get(0) != null) {
                    ContactsInformation contactsInformation = group.get(0);
                    list.setName(contactsInformation.getName());
                    list.setAlbum(contactsInformation.getAvatarThumb());
                }
                groupNewChatList.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(groupNewChatList, new Comparator<DanliaoNewChatListBean>() {
            @Override
            public int compare(DanliaoNewChatListBean lhs, DanliaoNewChatListBean rhs) {
                return Long.compare(Long.parseLong(rhs.getDt()), Long.parseLong(lhs.getDt()));
            }
        });
        return groupNewChatList;
    }

    /**
     * One entry per sender of sendType 6 rows; name and thumb come from the message row itself,
     * not from contacts.
     */
    public ArrayList<GroupNewChatListBean> queryPublicAccountList2() {
        ArrayList<GroupNewChatListBean> groupNewChatList = new ArrayList<GroupNewChatListBean>();
        // Keyed by the Long sender id directly, so keys need no string conversion.
        Map<Long, List<SendGroupsMsgBean>> listMap = new HashMap<Long, List<SendGroupsMsgBean>>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            QueryBuilder<SendGroupsMsgBean, Integer> builderT = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> whereT = builderT.where();
            whereT.eq("sendType", 6);
            builderT.orderBy("dt", false);
            List<SendGroupsMsgBean> listT = builderT.query();

            if (null != listT && listT.size() > 0) {
                for (SendGroupsMsgBean listTT : listT) {
                    if (listMap.containsKey(listTT.getSenderId())) {
                        listMap.get(listTT.getSenderId()).add(listTT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(listTT);
                        listMap.put(listTT.getSenderId(), bucket);
                    }
                }
            }

            for (Map.Entry<Long, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);
                GroupNewChatListBean list = new GroupNewChatListBean();
                list.setGroupId(String.valueOf(mapT.getSenderId()));
                list.setNewcontent(mapT.getContent());
                list.setTitle(mapT.getSenderName());

                int countOFUnRead = 0;
                int listsize = listMap.get(mapT.getSenderId()).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(mapT.getSenderId()).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                list.setCount(String.valueOf(countOFUnRead));
                list.setDt(String.valueOf(mapT.getDt()));

                list.setAlbum(mapT.getSenderThumb());
                groupNewChatList.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(groupNewChatList, new DateComparator());

        return groupNewChatList;
    }

    /**
     * 返回消息列表
     *
     * @param receiverID 接受者ID
     * @param isPerson   为0时查询单聊，否则查询群聊
     * @return 消息列表
     */
    public <T> List<Object> queryOrdinaryMsg(String receiverID, int updateTime, int isPerson) {

        net.sqlcipher.Cursor cursor = null;
        List<Object> data = null;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            data = new ArrayList<Object>();
            int userId = BaseApplication.getRole().getUserId();
            // isPerson 0 reads messages in both directions between the current user and
            // receiverID; any other value reads group receiverID with sendType 3.
            if (isPerson == 0) {
                userId = BaseApplication.getRole().getUserId();
                String[] args = new String[]{String.valueOf(receiverID), String.valueOf(userId), String.valueOf(userId), String.valueOf(receiverID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE ((receiverId=? AND senderId=? ) OR (receiverId=? AND senderId=?)) and groupType = 0 and sendType  = 1 order by dt"
                        , args);
                // The rows are appended to data as SendGroupsMsgBean objects.
                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } else {
                String[] args = new String[]{String.valueOf(receiverID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE gropuId = ? and sendType = 3 order by dt"
                        , args);

                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }


    /**
     * 返回未读消息列表
     *
     * @param reveiverID 接受者ID
     * @param isPerson   为0时查询单聊，否则查询群聊
     * @return 未读消息列表
     */
    public <T> List<Object> queryOrdinaryMsg2(String reveiverID, int updateTime, int isPerson) {
        List<Object> data = null;
        net.sqlcipher.Cursor cursor = null;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            data = new ArrayList<Object>();
            List<SendGroupsMsgBean> listT = new ArrayList<>();
            int userId = BaseApplication.getRole().getUserId();
            if (isPerson == 0) {
                userId = BaseApplication.getRole().getUserId();
                String[] args = new String[]{String.valueOf(reveiverID), String.valueOf(userId), String.valueOf(userId), String.valueOf(reveiverID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE ((receiverId=? AND senderId=? ) OR (receiverId=? AND senderId=?)) and groupType = 0 and sendType = 1 and isReaded = 0 order by dt"
                        , args);
                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } else {
                String[] args = new String[]{String.valueOf(reveiverID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE gropuId = ? and sendType = 3 and isReaded = 0  order by dt"
                        , args);

                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            List<Object> arrayList = new ArrayList<Object>(data);
        } catch (Exception e) {
            LogUtil.showLog("czq", "e = " + e.toString());
            e.printStackTrace();
            data = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return data;
    }


    /**
     * 返回消息list
     *
     * @param groupID   群ID
     * @param groupType 群类型
     * @return 消息列表
     */
    public List<Object> queryOrdinaryGroupMsg(String groupID, int updateType, int groupType) {

        Cursor cursor = null;
        List<Object> data = new ArrayList<Object>();
        try {
            String[] args = new String[]{String.valueOf(groupID), String.valueOf(groupType)};
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE gropuId = ? AND groupType=?"
                    , args);


            CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }


    /**
     * True when a row exists with this dt and msgId; false when none exists or the lookup fails.
     */
    public boolean queryMsgList(String timeStr, String msgId) {
        List<SendGroupsMsgBean> sg = new ArrayList<>();
        try {


            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("dt", timeStr);
            map.put("msgId", msgId);
            sg = daoSendGroupMsg.queryForFieldValuesArgs(map);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sg != null && sg.size() > 0) == true ? true : false;
    }

    /**
     * True when any row carries this msgId.
     */
    public boolean queryMsgList(String msgId) {
        List<SendGroupsMsgBean> sg = new ArrayList<>();
        try {


            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("msgId", msgId);
            sg = daoSendGroupMsg.queryForFieldValuesArgs(map);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sg != null && sg.size() > 0) == true ? true : false;
    }

    /**
     * 插入消息列表
     *
     * @param data         消息列表
     * @param back         结果回调借口
     * @param datParameter 请求数据某个参数
     * @param requestId    请求ID
     * @param parameter    数据解析时的一些参数，没有的话可以为null
     */

    public void insertMsgList(final List<ChatMessage> data, final IApiCallBack back,
                              final String datParameter, final String requestId, final JSONObject parameter, final int LASTTIME) {
        if (data != null && data.size() != 0) {

            IMThreadManager.getInstance().start(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (daoChat == null) {
                            daoChat = dbHelper.getClassDao(ChatMessage.class);
                        }

                        if (daoSendGroupMsg == null) {
                            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
                        }
                        int online = 0;
                        long dataLastTime = 0;
                        long dataSendMsgTime = 0;

                        for (ChatMessage chatMessage : data) {
                            long v;
                            chatMessage.setIsSending(1);
                            // A message with neither a positive sender id nor a positive receiver
                            // id is skipped. receiverId must parse as an int, or the whole batch
                            // ends in onApiEnd.
                            if (chatMessage.getSenderId() <= 0 && Integer.parseInt(chatMessage.getReceiverId()) <= 0) {
                                continue;
                            } else {
                                v = daoChat.create(chatMessage);
                            }
                            if (v > -1) {

                                createImage(chatMessage.getImages(), chatMessage.getMsgId());
                                createAudio(chatMessage.getAudios(), chatMessage.getMsgId());


                                // Only the first stored message sets dataLastTime and
                                // dataSendMsgTime for the callback.
                                if (online == 0) {
                                    dataLastTime = v;
                                    dataSendMsgTime = chatMessage.getSendMsgDt();
                                    online = online + 1;

                                }
                                SendGroupsMsgBean groupsMsgBeans = new SendGroupsMsgBean();


                                // A list row is only created when no row has this msgId yet, so
                                // replayed messages do not appear twice.
                                SendGroupsMsgBean tempGroupsMsgBeans = daoSendGroupMsg.queryBuilder().where()
                                        .eq("msgId", chatMessage.getMsgId()).queryForFirst();

                                if (tempGroupsMsgBeans == null) {

                                    groupsMsgBeans.setMsgId(chatMessage.getMsgId());
                                    groupsMsgBeans.setRecevierName(chatMessage.getReceiverName());
                                    groupsMsgBeans.setReceiverId(Integer.parseInt(chatMessage.getReceiverId()));
                                    groupsMsgBeans.setSenderId(chatMessage.getSenderId());
                                    groupsMsgBeans.setMsgType(chatMessage.getMsgType());

                                    // For messages the current user sent, the list row shows the
                                    // receiver's name so the conversation is labelled by the other
                                    // party.
                                    if (chatMessage.getSenderId() == BaseApplication.getRole().getUserId()) {
                                        groupsMsgBeans.setSenderName(chatMessage.getReceiverName());
                                    } else {
                                        groupsMsgBeans.setSenderName(chatMessage.getSenderName());
                                    }

                                    groupsMsgBeans.setSenderType(chatMessage.getSenderType());
                                    groupsMsgBeans.setMessageType(chatMessage.getMessageType());
                                    groupsMsgBeans.setGropuId(chatMessage.getGroupId());
                                    groupsMsgBeans.setGroupName(chatMessage.getGroupName());
                                    groupsMsgBeans.setGroupType(chatMessage.getGroupType());
                                    groupsMsgBeans.setGroupThumb(chatMessage.getGroupThumb());
                                    groupsMsgBeans.setContent(chatMessage.getContent());
                                    groupsMsgBeans.setIsSending(1);
                                    groupsMsgBeans.setSendType(chatMessage.getSendType());
                                    groupsMsgBeans.setDt(chatMessage.getSendMsgDt());
                                    groupsMsgBeans.setIsReaded(chatMessage.getIsReaded());

                                    // Messages the current user sent are stored with isReaded 0.
                                    if (chatMessage.getSenderId() == BaseApplication.getRole().getUserId()) {
                                        groupsMsgBeans.setIsReaded(0);
                                    }
                                    groupsMsgBeans.setExt(chatMessage.getExt());

                                    // ext is stored as "" rather than null.
                                    if (chatMessage.getExt() == null) {
                                        groupsMsgBeans.setExt("");
                                    } else {
                                        groupsMsgBeans.setExt(chatMessage.getExt());
                                    }
                                    groupsMsgBeans.setIsSendfromDBWhenRefreshUI(false);
                                    groupsMsgBeans.setAudioTime(0);
                                    groupsMsgBeans.setIsreadaudio(true);

                                    groupsMsgBeans.setUrl(chatMessage.getUrl());
                                    groupsMsgBeans.setTitle(chatMessage.getTitle());

                                    daoSendGroupMsg.create(groupsMsgBeans);

                                }

                            }
                        }

                        // size counts every input message, including skipped ones.
                        int size = data.size();

                        back.onGetResult(datParameter, requestId, parameter, LASTTIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return;
    }


    /**
     * 离线分段消息存储
     *
     * @return
     */
    public void insertMqttList(final ArrayList<ChatMessage> data,
                               final IMqttApiCallBack callBack, final String dataParamter, final String requestId, final int JSONObject) {
        if (data == null || data.size() == 0) {
            return;
        }
        IMThreadManager.getInstance().start(new Runnable() {

            @Override
            public void run() {
                try {
                    List<ChatMessage> chatMessges = new ArrayList<ChatMessage>();
                    if (daoChat == null) {
                        daoChat = dbHelper.getClassDao(ChatMessage.class);
                    }

                    if (daoSendGroupMsg == null) {
                        daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
                    }
                    for (ChatMessage chatMessage : data) {


                        // Messages whose msgId is already in the list table are skipped entirely,
                        // including their ChatMessage row.
                        SendGroupsMsgBean tempGroupsMsg = daoSendGroupMsg.queryBuilder().where().eq("msgId", chatMessage.getMsgId()).queryForFirst();
                        if (tempGroupsMsg == null) {
                            // Stored when either the sender id or the receiver id is positive.
                            if (chatMessage.getSenderId() > 0 || Integer.parseInt(chatMessage.getReceiverId()) > 0) {

                                chatMessage.setIsSending(1);
                                long v = daoChat.create(chatMessage);


                                SendGroupsMsgBean groupsMsgBeans = new SendGroupsMsgBean();
                                groupsMsgBeans.setMsgId(String.valueOf(chatMessage.getMsgId()));
                                groupsMsgBeans.setRecevierName(chatMessage.getReceiverName());
                                groupsMsgBeans.setReceiverId(Integer.parseInt(chatMessage.getReceiverId()));
                                groupsMsgBeans.setSenderId(chatMessage.getSenderId());
                                groupsMsgBeans.setMsgType(chatMessage.getMsgType());

                                // When sender and receiver ids match, the receiver's name is used
                                // as the sender name.
                                if (String.valueOf(chatMessage.getSenderId()).equals(chatMessage.getReceiverId())) {
                                    groupsMsgBeans.setSenderName(chatMessage.getReceiverName());
                                } else {
                                    groupsMsgBeans.setSenderName(chatMessage.getSenderName());
                                }


                                groupsMsgBeans.setSenderType(chatMessage.getSenderType());
                                groupsMsgBeans.setMessageType(chatMessage.getMessageType());

                                groupsMsgBeans.setGropuId(chatMessage.getGroupId());
                                groupsMsgBeans.setGroupName(chatMessage.getGroupName());
                                groupsMsgBeans.setGroupType(chatMessage.getGroupType());
                                groupsMsgBeans.setGroupThumb(chatMessage.getGroupThumb());
                                groupsMsgBeans.setContent(chatMessage.getContent());
                                groupsMsgBeans.setIsSending(1);
                                groupsMsgBeans.setSendType(chatMessage.getSendType());
                                groupsMsgBeans.setDt(chatMessage.getSendMsgDt());
                                groupsMsgBeans.setIsReaded(chatMessage.getIsReaded());
                                groupsMsgBeans.setExt("");

                                if (chatMessage.getExt() == null) {
                                    groupsMsgBeans.setExt("");
                                } else {
                                    groupsMsgBeans.setExt(chatMessage.getExt());
                                }
                                groupsMsgBeans.setIsSendfromDBWhenRefreshUI(false);
                                groupsMsgBeans.setAudioTime(0);
                                groupsMsgBeans.setIsreadaudio(true);

                                groupsMsgBeans.setUrl(chatMessage.getUrl());
                                groupsMsgBeans.setTitle(chatMessage.getTitle());


                                daoSendGroupMsg.create(groupsMsgBeans);


                                // Only messages whose ChatMessage insert returned a positive count
                                // are handed to the callback and get their media stored.
                                if (v > 0) {
                                    chatMessges.add(chatMessage);
                                    createImage(chatMessage.getImages(), chatMessage.getMsgId());
                                    createAudio(chatMessage.getAudios(), chatMessage.getMsgId());
                                }
                            }
                        }
                    }
                    int size = data.size();
                    if (JSONObject == 1) {
                        //第一次
                        callBack.onGetResult(dataParamter, requestId, new ArrayList<ChatMessage>(chatMessges), 0);
                    } else {
                        callBack.onGetResult(dataParamter, requestId, new ArrayList<ChatMessage>(chatMessges), 0);
                    }

                    // The caller's list is cleared after the callback on both success and failure,
                    // so it must not be reused afterwards.
                    if (data != null)
                        data.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (data != null)
                        data.clear();
                    callBack.onGetResult(dataParamter, requestId, null, 1);
                }
            }
        });
    }

    public void deleteReSendImage(String msgId) {
        try {
            MediaDB.getInstance(mContext).deleteImage(msgId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteReSendAudio(String msgId) {
        try {
            MediaDB.getInstance(mContext).deleteAudio(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, the value is matched against senderId among sendType 6 rows.
     */
    public List<SendGroupsMsgBean> queryGroupsMsgBean(String msgID) {
        List<SendGroupsMsgBean> sg = new ArrayList<SendGroupsMsgBean>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("senderId", msgID);
            maps.put("sendType", 6);
            sg = daoSendGroupMsg.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sg;
    }

    /**
     * 将未读消息设为已读
     */
    public void updateUnReadSumMsg(ChatMessage chatMessage, int type) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            if (1 == type) {
                where.and(where.eq("receiverId", String.valueOf(chatMessage.getReceiverId())),
                        where.eq("senderId", String.valueOf(chatMessage.getSenderId())),
                        where.eq("sendType", String.valueOf(chatMessage.getSendType())));
            } else if (3 == type) {
                where.and(where.eq("gropuId", chatMessage.getGroupId()),
                        where.eq("groupType", String.valueOf(chatMessage.getGroupType())));
            } else if (4 == type) {
                where.and(where.eq("receiverId", String.valueOf(chatMessage.getReceiverId())),
                        where.eq("senderId", String.valueOf(chatMessage.getSenderId())),
                        where.eq("sendType", String.valueOf(type)));
            }

            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未读消息设为已读
     */
    public void updateUnReadSumMsg2(String receiverId, String senderId, String gropuId
            , String groupType, int type) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            if (1 == type) {
                where.or(where.and(where.eq("receiverId", receiverId), where.eq("senderId", senderId)),
                        where.and(where.eq("senderId", receiverId), where.eq("receiverId", senderId))).and().eq("groupType", "0").and().eq("sendType", "1");

            } else if (3 == type) {
                where.and(where.eq("gropuId", gropuId),
                        where.eq("sendType", "3"));
            } else if (4 == type) {
                where.and(where.eq("receiverId", receiverId),
                        where.eq("senderId", senderId),
                        where.eq("sendType", String.valueOf(type)));
            }

            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the sending state isSending of the message msgId. */
    public void updateIsSendingGroupMsg(String msgId, int isSending) {
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isSending", isSending);
            builder.where().eq("msgId", msgId);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every row of one sendType read.
     */
    public void updateUnReadSumMsg3(int sendType) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            where.eq("sendType", String.valueOf(sendType));

            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnReadSumMsg4(int sendType, int subSendType, String receiverId, String senderId) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            builder.updateColumnValue("isReaded", 1);
            where.and(where.eq("receiverId", receiverId), where.eq("senderId", senderId), where.eq("sendType", String.valueOf(sendType)), where.eq("subSendType", String.valueOf(subSendType)));
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every sendType 6 row from one account read.
     */
    public void updateUnReadPublicAccount(String accountId) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 6).and().eq("senderId", accountId);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnReadZuoyeAccount() {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 5);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the earlier ChatMessage rows of the same conversation and stores this one, so the
     * table keeps one row per sender or group. Always returns 0.
     */
    public long updateChatMsg(ChatMessage chatMessage) {
        long v = 0;
        try {
            if (chatMessage != null) {

                if (daoChat == null) {
                    daoChat = dbHelper.getClassDao(ChatMessage.class);
                }

                DeleteBuilder<ChatMessage, Integer> builder = daoChat.deleteBuilder();
                // groupId "0" is a one-to-one conversation, cleared by sender; otherwise cleared
                // by group.
                if (chatMessage.getGroupId().equals("0")) {
                    builder.where().eq("senderId", String.valueOf(chatMessage.getSenderId()));
                    builder.delete();
                } else {
                    builder.where().eq("groupId", chatMessage.getGroupId());
                    builder.delete();
                }
                daoChat.create(chatMessage);
                createImage(chatMessage.getImages(), chatMessage.getMsgId());
                createAudio(chatMessage.getAudios(), chatMessage.getMsgId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns 1 when the row and its media were stored, 0 on null input or failure.
     */
    public long updateGroupChatMsg(ChatMessage chatMessage) {
        long v = 0;
        if (chatMessage != null) {

            try {
                daoChat.create(chatMessage);
                createImage(chatMessage.getImages(), chatMessage.getMsgId());
                createAudio(chatMessage.getAudios(), chatMessage.getMsgId());
                v = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public int updateSendMsg(SendGroupsMsgBean sendGroupsMsgBean) {
        int v = -1;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            v = daoSendGroupMsg.update(sendGroupsMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Tags each image with the owning msgId before storing, which is how queryImage finds it
     * later.
     */
    private void createImage(List<Image> images, String foreign_id)
            throws Exception {

        if (images != null && images.size() > 0) {
            for (Image image : images) {
                image.setForeign_id(foreign_id);
                MediaDB.getInstance(mContext).createImage(image);
            }
        }
    }

    /**
     * Tags each audio with the owning msgId before storing.
     */
    private void createAudio(List<Audio> audios, String foreign_id)
            throws Exception {
        if (audios != null && audios.size() > 0) {
            for (Audio audio : audios) {
                audio.setForeign_id(foreign_id);
                MediaDB.getInstance(mContext).createAudio(audio);
            }
        }
    }

    /**
     * 插入消息
     *
     * @param message
     * @return
     */
    public long insertSendGroupsMsg(SendGroupsMsgBean message) {
        long v = 0;

        if (message != null) {
            try {
                if (daoSendGroupMsg == null) {
                    daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
                }

                int i = daoSendGroupMsg.update(message);
                if (i == 1) {
                    v = 1;
                } else {
                    createImage(message.getImages(), message.getMsgId());
                    createAudio(message.getAudios(), message.getMsgId());
                    v = daoSendGroupMsg.create(message);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }


    /**
     * 删除消息表
     *
     * @return
     */
    public int deleteMsgList() {
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            daoChat.deleteBuilder().delete();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * 删除消息
     *
     * @param msgid
     * @return
     */
    public int deleteChatMessage(int msgid) {
        int i = 0;
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            i = daoChat.deleteById(msgid);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * 删除有关该群所有消息
     *
     * @param msgid 群ID
     */
    public void deleteChatMessagelist(String msgid) {
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            DeleteBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.deleteBuilder();
            builder.where().eq("gropuId", msgid);

            builder.delete();

            DeleteBuilder<ChatMessage, Integer> builder2 = daoChat.deleteBuilder();
            builder2.where().eq("groupId", msgid);

            builder2.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除单聊所有消息聊天记录
    public void deletePersonChatMessagelist(String usermsgid, String newmsgid) {
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }


            DeleteBuilder<SendGroupsMsgBean, Integer> DeleteBuilder = daoSendGroupMsg.deleteBuilder();

            Where<SendGroupsMsgBean, Integer> where = DeleteBuilder.where();


            where.or(where.and(where.eq("receiverId", usermsgid), where.eq("senderId", newmsgid)),
                    where.and(where.eq("senderid", usermsgid), where.eq("receiverId", newmsgid))).and().eq("groupType", 0);

            DeleteBuilder.delete();


            DeleteBuilder<ChatMessage, Integer> builder2 = daoChat.deleteBuilder();


            builder2.where().eq("senderId", newmsgid).and().eq("groupType", 0);
            builder2.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除单条聊天记录
    public void deleteoneChat(int msgID) throws Exception {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            DeleteBuilder<SendGroupsMsgBean, Integer> DeleteBuilder = daoSendGroupMsg.deleteBuilder();
            DeleteBuilder.where().eq("msgId", String.valueOf(msgID));
            DeleteBuilder.delete();

            DeleteBuilder<ChatMessage, Integer> builder2 = daoChat.deleteBuilder();
            builder2.where().eq("msgId", String.valueOf(msgID));
            builder2.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除消息列表
    public void deletemsm() throws Exception {


        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            DeleteBuilder<SendGroupsMsgBean, Integer> DeleteBuilder = daoSendGroupMsg.deleteBuilder();
            DeleteBuilder.where().ne("groupType", String.valueOf(22)).and().ne("sendType", String.valueOf(5));
            DeleteBuilder.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ChatMessage> queryChatMessage(int newgroupId) {
        List<ChatMessage> msg = new ArrayList<ChatMessage>();
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("groupId", newgroupId);
            msg = daoChat.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public List<ChatMessage> queryChatMessage2(int senderId) {
        List<ChatMessage> msg = new ArrayList<ChatMessage>();
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("senderId", senderId);
            msg = daoChat.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    public List<ChatMessage> queryChatMessageForPublicAccount(int groupType) {
        List<ChatMessage> msg = new ArrayList<ChatMessage>();
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("groupType", groupType);
            msg = daoChat.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public List<ChatMessage> queryChatMessageForPublicAccount2(int groupType) {
        List<ChatMessage> msg = new ArrayList<ChatMessage>();
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("groupType", groupType);
            msg = daoChat.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public List<ChatMessage> queryChatMessageForPublicAccount3(int sendType) {
        List<ChatMessage> msg = new ArrayList<ChatMessage>();
        try {
            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("sendType", sendType);
            msg = daoChat.queryForFieldValuesArgs(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Rebuilds sendType 6 rows of one account as ChatMessage objects for the detail screen;
     * returns an empty list when none exist.
     */
    public List<ChatMessage> queryPublicAccountDetailsList(String accountId) {

        List<SendGroupsMsgBean> sendGroupsMsgBeanList = new ArrayList<SendGroupsMsgBean>();
        List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();


        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("sendType", "6");
            maps.put("senderId", accountId);
            sendGroupsMsgBeanList = daoSendGroupMsg.queryForFieldValuesArgs(maps);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sendGroupsMsgBeanList != null && sendGroupsMsgBeanList.size() > 0) {
            for (int i = 0; i < sendGroupsMsgBeanList.size(); i++) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContent(sendGroupsMsgBeanList.get(i).getContent());
                chatMessage.setDt(sendGroupsMsgBeanList.get(i).getDt());
                // The group id is filled from dt, keeping each rebuilt message distinct.
                chatMessage.setGroupId(String.valueOf(sendGroupsMsgBeanList.get(i).getDt()));
                chatMessage.setGroupName(sendGroupsMsgBeanList.get(i).getGroupName());
                chatMessage.setGroupThumb(sendGroupsMsgBeanList.get(i).getGroupThumb());
                chatMessage.setGroupType(sendGroupsMsgBeanList.get(i).getGroupType());
                chatMessage.setId(sendGroupsMsgBeanList.get(i).getId());
                chatMessage.setIsSending(sendGroupsMsgBeanList.get(i).getIsSending());
                chatMessage.setMessageType(sendGroupsMsgBeanList.get(i).getMessageType());
                chatMessage.setMsgType(sendGroupsMsgBeanList.get(i).getMsgType());
                chatMessage.setReceiverId(String.valueOf(sendGroupsMsgBeanList.get(i).getReceiverId()));
                chatMessage.setReceiverName(sendGroupsMsgBeanList.get(i).getRecevierName());
                chatMessage.setReceiverType(String.valueOf(sendGroupsMsgBeanList.get(i).getMessageType()));
                chatMessage.setSenderId(sendGroupsMsgBeanList.get(i).getSenderId());
                chatMessage.setSenderName(sendGroupsMsgBeanList.get(i).getSenderName());
                chatMessage.setSenderType(sendGroupsMsgBeanList.get(i).getSenderType());
                chatMessage.setSendType(sendGroupsMsgBeanList.get(i).getSendType());
                chatMessage.setUrl(sendGroupsMsgBeanList.get(i).getUrl());
                chatMessage.setTitle(sendGroupsMsgBeanList.get(i).getTitle());

                chatMessages.add(chatMessage);
            }
        }
        return chatMessages;
    }

    public List<SendGroupsMsgBean> queryChatMessageListForPublicAccount(int groupType) {

        List<SendGroupsMsgBean> sendgroupsmsgbean = new ArrayList<SendGroupsMsgBean>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("groupType", groupType);
            maps.put("isReaded", "0");
            sendgroupsmsgbean = daoSendGroupMsg.queryForFieldValuesArgs(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendgroupsmsgbean;
    }

    public List<SendGroupsMsgBean> queryChatMessageListForPublicAccount2(int sendType) {

        List<SendGroupsMsgBean> sendgroupsmsgbean = new ArrayList<SendGroupsMsgBean>();
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("sendType", sendType);
            maps.put("isReaded", "0");
            sendgroupsmsgbean = daoSendGroupMsg.queryForFieldValuesArgs(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendgroupsmsgbean;
    }

    /**
     * 插入群发消息
     *
     * @param sg
     * @return
     */
    public long insertGroupdMsg(SendMsgAndSmsBean sg) {
        long v = 0;
        try {
            if (daoGroupMsg == null) {
                daoGroupMsg = dbHelper.getClassDao(SendMsgAndSmsBean.class);
            }

            if (sg != null) {
                long create = daoGroupMsg.create(sg);
                if (create > 0) {
                    v = create;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return v;
    }

    public List<SendMsgAndSmsBean> groupAllMsg(long userId) {
        List<SendMsgAndSmsBean> msg = new ArrayList<SendMsgAndSmsBean>();
        try {
            if (daoGroupMsg == null) {
                daoGroupMsg = dbHelper.getClassDao(SendMsgAndSmsBean.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            msg = daoGroupMsg.queryForFieldValues(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获得登陆用户和发送方式的群发消息
     *
     * @param userId
     * @param isSend
     * @return
     */
    public List<SendMsgAndSmsBean> getGroupMsg(long userId, int isSend) {
        List<SendMsgAndSmsBean> msg = new ArrayList<SendMsgAndSmsBean>();
        try {
            if (daoGroupMsg == null) {
                daoGroupMsg = dbHelper.getClassDao(SendMsgAndSmsBean.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            maps.put("isSend", isSend);
            msg = daoGroupMsg.queryForFieldValues(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获得登陆用户某一收件人的群发消息
     *
     * @param userId
     * @param batchId 收件人
     * @return
     */
    public List<SendMsgAndSmsBean> queryGroupMsg(long userId, String batchId) {
        List<SendMsgAndSmsBean> msg = new ArrayList<SendMsgAndSmsBean>();
        try {
            if (daoGroupMsg == null) {
                daoGroupMsg = dbHelper.getClassDao(SendMsgAndSmsBean.class);
            }

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            maps.put("receiveName", batchId);
            msg = daoGroupMsg.queryForFieldValues(maps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;

    }

    /**
     * 获取延时请求的消息
     *
     * @param userid
     * @param id
     * @return
     */
    public ExtendHuoDongBean queryExtendHuoDong(long userid, int id) {
        List<ExtendHuoDongBean> msg = new ArrayList<ExtendHuoDongBean>();
        try {
            daoExtendHuoDong = dbHelper.getClassDao(ExtendHuoDongBean.class);
            QueryBuilder<ExtendHuoDongBean, Integer> builder = daoExtendHuoDong
                    .queryBuilder();
            Where<ExtendHuoDongBean, Integer> where = builder.where();
            where.eq("userId", userid).and().eq("id", id);
            msg = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (msg != null && msg.size() > 0) ? msg.get(0) : null;
    }

    /**
     * 插入延时请求的消息
     *
     * @param sg
     * @return
     */
    public long insertExtendHuoDong(ExtendHuoDongBean sg) {
        long v = 0;
        try {
            daoExtendHuoDong = dbHelper.getClassDao(ExtendHuoDongBean.class);

            if (sg != null) {

                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("userId", sg.getUserId());
                maps.put("id", sg.getId());
                List<ExtendHuoDongBean> msg = daoExtendHuoDong
                        .queryForFieldValues(maps);
                if (msg != null && msg.size() > 0) {
                    daoExtendHuoDong.delete(msg);
                }
                daoExtendHuoDong.create(sg);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return v;
    }

    /**
     * 更新
     *
     * @param sg
     * @return
     */
    public int updateExtendHuoDong(ExtendHuoDongBean sg) {
        int i = 0;
        try {
            daoExtendHuoDong = dbHelper.getClassDao(ExtendHuoDongBean.class);
            i = daoExtendHuoDong.update(sg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 获取活动列表
     *
     * @param userId 登陆用户的userId
     * @return
     */
    public List<HuoDongBean> queryHuoDong(long userId, long beginSendTime) {
        List<HuoDongBean> msg = new ArrayList<HuoDongBean>();
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            QueryBuilder<HuoDongBean, Integer> builder = daoHuoDong
                    .queryBuilder();
            Where<HuoDongBean, Integer> where = builder.where();
            where.eq("userId", userId).and().eq("isPublish", "1");
            if (beginSendTime > 0) {
                where.and().lt("updateTime", beginSendTime);
            }
            builder.limit(10L);
            builder.orderBy("updateTime", false);
            msg = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 根据活动id获取同一活动的hdbean
     *
     * @param userId 登陆用户的userId
     * @return
     */
    public HuoDongBean queryHuoDongById(long userId, String activityId) {
        List<HuoDongBean> msg = new ArrayList<HuoDongBean>();
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            QueryBuilder<HuoDongBean, Integer> builder = daoHuoDong
                    .queryBuilder();
            Where<HuoDongBean, Integer> where = builder.where();
            where.eq("userId", userId).and().eq("id", activityId).and().eq(
                    "isPublish", "1");
            msg = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (msg != null && msg.size() > 0) ? msg.get(0) : null;
    }

    /**
     * 插入
     *
     * @param sg
     * @return
     */
    public long insertHuoDong(HuoDongBean sg) {
        long v = 0;
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);

            if (sg != null) {

                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("userId", sg.getUserId());
                maps.put("id", sg.getId());
                List<HuoDongBean> msg = daoHuoDong.queryForFieldValues(maps);
                if (msg != null && msg.size() > 0) {
                    // Carrying isRead over keeps a refreshed activity from showing as unread
                    // again.
                    sg.setIsRead(msg.get(0).getIsRead());
                    if (daoHuoDong.update(sg) == 1) {

                    }
                } else {
                    if (daoHuoDong.create(sg) > 0) {

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return v;
    }

    /**
     * 查询最后一条记录
     *
     * @param userid
     * @return
     */
    public String getLastHuoDong(int userid) {
        List<HuoDongBean> msg = new ArrayList<HuoDongBean>();
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            QueryBuilder<HuoDongBean, Integer> builder = daoHuoDong
                    .queryBuilder();
            builder.where().eq("userId", userid).and().eq("isPublish", "1");
            builder.orderBy("pId", false);
            msg = builder.query();
            return (msg != null && msg.size() > 0) ? msg.get(0).getTitle() : "";
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 更新
     *
     * @param sg
     * @return
     */
    public int updateHuoDong(HuoDongBean sg) {
        int i = 0;
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            i = daoHuoDong.update(sg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public long delHuoDong(int userid, int id) {
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("id", id);
            maps.put("userId", userid);
            List<HuoDongBean> msg = daoHuoDong.queryForFieldValues(maps);
            if (msg != null && msg.size() > 0) {
                for (HuoDongBean hd : msg) {
                    daoHuoDong.delete(hd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取用户的消息
     *
     * @param userId
     * @return
     */
    public List<IStudyMessBean> queryIstudyMsg(long userId) {
        List<IStudyMessBean> msg = new ArrayList<IStudyMessBean>();
        try {
            daoIstudyMess = dbHelper.getClassDao(IStudyMessBean.class);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            msg = daoIstudyMess.queryForFieldValues(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 插入消息，已存在时更新
     *
     * @param msm
     * @return
     */
    public long insertIStudyMess(IStudyMessBean msm) {
        long v = 0;
        try {
            daoIstudyMess = dbHelper.getClassDao(IStudyMessBean.class);

            if (msm != null) {

                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("userId", msm.getUserId());
                maps.put("id", msm.getId());
                List<IStudyMessBean> bean = daoIstudyMess
                        .queryForFieldValues(maps);
                if (bean != null && bean.size() > 0) {
                    if (daoIstudyMess.update(msm) == 1) {

                    }
                } else {
                    if (daoIstudyMess.create(msm) > 0) {

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return v;
    }

    /**
     * 删除消息
     *
     * @param userId
     * @return
     */
    public long delStudyMess(int userId) {
        try {
            daoIstudyMess = dbHelper.getClassDao(IStudyMessBean.class);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            List<IStudyMessBean> msg = daoIstudyMess
                    .queryForFieldValues(maps);
            if (msg != null && msg.size() > 0) {
                for (IStudyMessBean sm : msg) {
                    daoIstudyMess.delete(sm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新消息
     *
     * @param msm
     * @return
     */
    public List<IStudyMessBean> upIstudyMsg(IStudyMessBean msm) {
        List<IStudyMessBean> msg = new ArrayList<IStudyMessBean>();
        try {
            daoIstudyMess = dbHelper.getClassDao(IStudyMessBean.class);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", msm.getUserId());
            maps.put("id", msm.getId());
            maps.put("isRead", msm.getIsRead());
            daoIstudyMess.update(msm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 删除消息
     *
     * @param msm
     * @return
     */
    public int getMsmList(SendGroupsMsgBean msm) {
        int i = 0;
        try {
            i = daoSendGroupMsg.delete(msm);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * One entry per receiver, newest first, for msgType 0 rows of this sender and sendType.
     */
    public List<SendGroupsMsgBean> getMsmList(int senderId, int sendType) {
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {


            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", sendType).and().eq("senderId", senderId).and().eq("msgType", 0);
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
            if (null != sg && sg.size() > 0) {
                for (int s = 0; s < sg.size(); s++) {
                    SendGroupsMsgBean sgT = sg.get(s);
                    if (listMap.containsKey(String.valueOf(sgT.getReceiverId()))) {
                        listMap.get(String.valueOf(sgT.getReceiverId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getReceiverId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                msgs.add(entry.getValue().get(0));
            }
            Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
                @Override
                public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                    return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgs;
    }

    public List<SendGroupsMsgBean> getMsmList2(String receiverId, int sendType) {
        List<SendGroupsMsgBean> sg = null;
        try {

            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", sendType).and().eq("receiverId", receiverId);
            sg = builder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sg;
    }

    public List<SendGroupsMsgBean> getMsmList3(String senderId, int sendType) {
        List<SendGroupsMsgBean> sg = null;
        try {

            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", sendType).and().eq("senderId", senderId).and().eq("msgType", 1);

            sg = builder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sg;
    }

    public List<SendGroupsMsgBean> getMsmList4(String senderId, int sendType) {
        List<SendGroupsMsgBean> sg = null;
        try {

            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("sendType", sendType).and().eq("senderId", senderId).and().eq("subSendType", "0");

            sg = builder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sg;
    }

    /**
     * One entry per sender type and sender id pair, so the same id under two sender types gives
     * two entries. Map order, not sorted.
     */
    public List<SendGroupsMsgBean> getReceiveList(int reveiverId, int sendType, int typeid) {
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {

            Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();

            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("receiverId", reveiverId).and().eq("sendType", sendType).and().eq("msgType", typeid);
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            if (null != sg && sg.size() > 0) {
                for (SendGroupsMsgBean sgT : sg) {
                    // Key format is "<senderType>_<senderId>", e.g. type 2, id 55 gives "2_55".
                    if (listMap.containsKey(String.valueOf(sgT.getSenderType() + "_" + String.valueOf(sgT.getSenderId())))) {
                        listMap.get(String.valueOf(sgT.getSenderType() + "_" + String.valueOf(sgT.getSenderId()))).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getSenderType() + "_" + String.valueOf(sgT.getSenderId())), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                msgs.add(entry.getValue().get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgs;
    }

    public ChatMessage getHomeworkMsg(String taskId) {
        try {


            QueryBuilder<ChatMessage, Integer> builder = daoChat.queryBuilder();
            builder.where().eq("msgId", taskId);
            List<ChatMessage> daihuiList = builder.query();

            if (daihuiList != null && daihuiList.size() > 0) {
                return daihuiList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts all rows with isReaded 0.
     */
    public int getUnReadList() {
        int sum = 0;
        try {
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();
            where.eq("isReaded", "0");
            List<SendGroupsMsgBean> list = builder.query();
            Collections.sort(list, new Comparator<SendGroupsMsgBean>() {
                @Override
                public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                    return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
                }
            });
            if (null != list && list.size() > 0) {
                sum = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }


    /**
     * 将未读消息设为已读
     */
    public void updateUnReadGonggao() {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 11);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未读消息设为已读
     */
    public void updateUnReadPinganE() {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 13);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未读消息设为已读
     */
    public void updateUnReadXinwen() {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 12);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnReadHuodong() {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("sendType", 7);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SendGroupsMsgBean> queryzuoyelist() {

        List<SendGroupsMsgBean> sendgroupsmsgbean = null;
        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            builder.where().eq("sendType", "5");
            builder.orderBy("dt", false);
            sendgroupsmsgbean = builder.query();
            if (null != sendgroupsmsgbean && sendgroupsmsgbean.size() > 0) {
                Collections.sort(sendgroupsmsgbean, new Comparator<SendGroupsMsgBean>() {
                    @Override
                    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                        return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendgroupsmsgbean = null;
        }
        return sendgroupsmsgbean;
    }

    /**
     * 将未读消息设为已读
     */
    public void updateUnReadzuoye(String msgId, String function) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            if (function.equals("0")) {
                builder.where().eq("sendType", 5);

            } else if (function.equals("1")) {
                builder.where().eq("sendType", 5).and().eq("msgId", msgId);
            }
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未读消息设为已读
     */
    public void updateHomeworkUnRead(long msgId) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);

            builder.where().eq("sendType", 5).and().eq("tid", msgId);

            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除部分消息列表
    public void deleteoneList(String sendType) throws Exception {


        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            DeleteBuilder<SendGroupsMsgBean, Integer> DeleteBuilder = daoSendGroupMsg.deleteBuilder();
            DeleteBuilder.where().eq("sendType", sendType);
            DeleteBuilder.delete();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnReadOne(String msgid) {
        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            UpdateBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.updateBuilder();
            builder.updateColumnValue("isReaded", 1);
            builder.where().eq("msgId", msgid);

            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the latest sendType 26 / subSendType 301 row not removed from the list, with the
     * slot's unread total.
     */
    public ArrayList<SendGroupsMsgBean> QueryGuangdongCPMsgListForTeacher() {


        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;

        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,dt, " +
                "( select count(*)cc from  (select * from sendgroupsmsgbean where  sendType = 26 and subSendType = 301 and isdeletefromlist = 0 order by dt desc ) " +
                "where isReaded=0 ) as totalunreadcount from sendgroupsmsgbean where " +
                " sendType = 26 " +
                " and subSendType = 301" +
                " and isdeletefromlist = 0" +
                " order by dt desc limit 1", null);

        boolean needLoadLocalData = true;

        while (cursor.moveToNext()) {
            msg = new SendGroupsMsgBean();
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msg.setExt(cursor.getString(cursor.getColumnIndex("ext")));
            msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
            msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
            msg.setSubSendType(cursor.getInt(cursor.getColumnIndex("subSendType")));
            msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
            msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
            mList.add(msg);
            // 记录已进入列表且未被删除
            sharedPreferences.edit().putBoolean("isInXiaoyuanList", true).commit();
            sharedPreferences.edit().putBoolean("isdeletefromlistT", false).commit();
            needLoadLocalData = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        // 没有查到数据时，若之前进入过列表且未删除，则加载本地最后一条数据
        if (sharedPreferences.getBoolean("isInXiaoyuanList", false) && !sharedPreferences.getBoolean("isdeletefromlistT", false) && needLoadLocalData) {
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,ext,dt from sendgroupsmsgbean where  sendType = 26 and subSendType = 301 order by dt desc limit 1", null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                sendGroupsMsgBean.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                sendGroupsMsgBean.setUnreadcount("0");
                sendGroupsMsgBean.setExt(cursor.getString(cursor.getColumnIndex("ext")));
                sendGroupsMsgBean.setContent(cursor.getString(cursor.getColumnIndex("content")));

                sendGroupsMsgBean.setSendType(26);
                sendGroupsMsgBean.setSubSendType(301);

                mList.add(0, sendGroupsMsgBean);

            }
            if (cursor != null) {
                cursor.close();
            }
        }


        return mList;
    }


    /**
     * Builds the teacher message list: groups of type 21, one-to-one senders, and notice and
     * shared-material slots.
     */
    public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForTeacher() {

        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;
        ArrayList<String> sendTypeList = new ArrayList<String>();
        Cursor cursor = null;

        try {
            // One row per group with its unread count from the joined subquery; the left join
            // gives 0 for groups with no unread row.
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * ,a.dt as dt, a.gropuId as gropuId,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where sendType = 3 and  groupType = 21 and isdeletefromlist = 0 group by gropuId  )a left join (select gropuId, count(*)cc from(select * from sendgroupsmsgbean where  sendType = 3 and  groupType = 21 and isdeletefromlist = 0 ) where isReaded=0 group by gropuId) b on a.gropuId = b.gropuId order by dt desc", null);

            while (cursor.moveToNext()) {
                msg = new SendGroupsMsgBean();
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
                msg.setSenderId(cursor.getInt(cursor.getColumnIndex("senderId")));
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
                msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                msg.setGropuId(cursor.getString(cursor.getColumnIndex("gropuId")));
                msg.setGroupThumb(cursor.getString(cursor.getColumnIndex("groupThumb")));
                msg.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                mList.add(msg);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * ,a.dt as dt, a.senderId as senderId,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where sendType =1 and isdeletefromlist = 0 group by senderId  )a left join (select senderId, count(*)cc from(select * from sendgroupsmsgbean where  sendType = 1 and isdeletefromlist = 0 ) where isReaded=0 group by senderId) b on a.senderId = b.senderId order by dt desc", null);

            while (cursor.moveToNext()) {
                msg = new SendGroupsMsgBean();
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setSenderId(cursor.getInt(cursor.getColumnIndex("senderId")));
                msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
                msg.setSenderThumb(cursor.getString(cursor.getColumnIndex("senderThumb")));
                msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                msg.setGropuId("0");
                msg.setGroupThumb("");
                msg.setGroupType(0);
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
                mList.add(msg);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // 没有sendType为4的消息时显示一条默认数据
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 4 ", null);
            if (cursor.getCount() == 0) {

                SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                sendGroupsMsgBean.setContent("暂时未收到新通知~");
                sendGroupsMsgBean.setTitle("收到的通知");
                sendGroupsMsgBean.setDt(8L);
                sendGroupsMsgBean.setUnreadcount("0");
                sendGroupsMsgBean.setSendType(4);
                mList.add(0, sendGroupsMsgBean);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }


            // 没有共享资料时显示一条默认数据
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 14  ", null);
            if (cursor.getCount() == 0) {

                SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                sendGroupsMsgBean.setTitle("共享资料");
                sendGroupsMsgBean.setContent("暂时没有新的共享资料~");
                sendGroupsMsgBean.setDt(7L);
                sendGroupsMsgBean.setUnreadcount("0");
                sendGroupsMsgBean.setSendType(14);
                mList.add(sendGroupsMsgBean);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,dt,( select count(*)cc from ( select * from sendgroupsmsgbean where  sendType = 4 and isdeletefromlist = 0 order by dt desc ) where isReaded=0 ) as totalunreadcount from sendgroupsmsgbean where  sendType = 4  and isdeletefromlist = 0 order by dt desc limit 1", null);

            while (cursor.moveToNext()) {

                sendTypeList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("sendType"))));

                msg = new SendGroupsMsgBean();
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
                msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
                mList.add(msg);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            //查找共享资料最后一条会话内容
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,dt,( select count(*)cc from ( select * from sendgroupsmsgbean where  sendType = 14 and isdeletefromlist = 0 order by dt desc ) where isReaded=0 ) as totalunreadcount from sendgroupsmsgbean where  sendType = 14  and isdeletefromlist = 0 order by dt desc limit 1", null);

            while (cursor.moveToNext()) {
                sendTypeList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("sendType"))));
                msg = new SendGroupsMsgBean();
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
                msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
                mList.add(msg);
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;

    }

    /**
     * Returns one entry for sendType 26 rows still unread and not removed, with the unread total;
     * otherwise falls back to local data as the teacher version does.
     */
    public ArrayList<SendGroupsMsgBean> QueryGuangdongCPMsgListForParent() {

        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;

        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * ,a.dt as dt, a.gropuId as gropuId,a.sendType as sendType,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where sendType =26 and isdeletefromlist = 0 and isReaded=0  group by sendType  )a left join (select sendType, count(*)cc from(select * from sendgroupsmsgbean where sendType =26 and isdeletefromlist = 0 ) where isReaded=0 group by sendType) b on a.sendType = b.sendType order by dt desc", null);

        boolean needLoadLocalData = true;

        while (cursor.moveToNext()) {
            msg = new SendGroupsMsgBean();
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
            msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
            msg.setSubSendType(cursor.getInt(cursor.getColumnIndex("subSendType")));
            msg.setExt(cursor.getString(cursor.getColumnIndex("ext")));
            msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
            msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
            mList.add(msg);
            // 记录已进入列表且未被删除
            sharedPreferences.edit().putBoolean("isInXiaoyuanList", true).commit();
            sharedPreferences.edit().putBoolean("isdeletefromlistP", false).commit();
            needLoadLocalData = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        // 没有查到数据时，若之前进入过列表且未删除，则加载本地最后一条数据
        if (sharedPreferences.getBoolean("isInXiaoyuanList", false) && !sharedPreferences.getBoolean("isdeletefromlistP", false) && needLoadLocalData) {
            cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,ext,dt from sendgroupsmsgbean where  sendType = 26 and subSendType = 301 order by dt desc limit 1", null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                sendGroupsMsgBean.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                sendGroupsMsgBean.setUnreadcount("0");
                sendGroupsMsgBean.setExt(cursor.getString(cursor.getColumnIndex("ext")));
                sendGroupsMsgBean.setContent(cursor.getString(cursor.getColumnIndex("content")));

                sendGroupsMsgBean.setSendType(26);
                sendGroupsMsgBean.setSubSendType(301);

                mList.add(0, sendGroupsMsgBean);

            }
            if (cursor != null) {
                cursor.close();
            }
        }


        return mList;
    }

    /**
     * Builds the parent list: homework, notice, shared-material, vote and discussion slots, with
     * placeholders for empty slots.
     */
    public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForParent() {

        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;
        ArrayList<String> sendTypeList = new ArrayList<String>();

        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * ,a.dt as dt, a.gropuId as gropuId,a.sendType as sendType,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where (sendType in(4,14,16) or (sendType in(4,14,16) or (sendType=5 )) and isdeletefromlist = 0 ) and isdeletefromlist = 0 group by sendType  )a left join (select sendType, count(*)cc from(select * from sendgroupsmsgbean where  (sendType in(4,14,16) or (sendType=5 )) and isdeletefromlist = 0 ) where isReaded=0 group by sendType) b on a.sendType = b.sendType order by dt desc", null);

        Cursor cursor2 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 5 ", null);

        if (cursor2.getCount() == 0) {

            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
            sendGroupsMsgBean.setTitle("作业");
            // Level 4 roles outside the free area get the service-required text instead of the
            // empty-slot text.
            if ((BaseApplication.getRole() != null) && (BaseApplication.getRole().getLevel() == 4) && (BaseApplication.getRole().getIsFreeArea() == 0)) {
                sendGroupsMsgBean.setContent("该内容，需开通“和校园”才能使用");
            } else {
                sendGroupsMsgBean.setContent("老师还没有布置新的作业~");
            }
            // Placeholder dt values 10, 9, 7, 6 and 8 give the placeholders a fixed relative order
            // when sorted by time.
            sendGroupsMsgBean.setDt(10L);
            sendGroupsMsgBean.setUnreadcount("0");
            sendGroupsMsgBean.setSendType(5);
            mList.add(sendGroupsMsgBean);
        }
        if (cursor2 != null) {
            cursor2.close();
            cursor2 = null;
        }

        Cursor cursor3 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 4 ", null);
        if (cursor3.getCount() == 0) {

            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
            sendGroupsMsgBean.setTitle("通知");
            if ((BaseApplication.getRole() != null) && (BaseApplication.getRole().getLevel() == 4) && (BaseApplication.getRole().getIsFreeArea() == 0)) {
                sendGroupsMsgBean.setContent("该内容，需开通“和校园”才能使用");
            } else {
                sendGroupsMsgBean.setContent("暂时没有新的通知~");
            }
            sendGroupsMsgBean.setDt(9L);
            sendGroupsMsgBean.setUnreadcount("0");
            sendGroupsMsgBean.setSendType(4);
            mList.add(sendGroupsMsgBean);
        }
        if (cursor3 != null) {
            cursor3.close();
            cursor3 = null;
        }

        Cursor cursor4 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 14  ", null);
        if (cursor4.getCount() == 0) {

            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
            sendGroupsMsgBean.setTitle("共享资料");
            sendGroupsMsgBean.setContent("暂时没有新的共享资料~");
            sendGroupsMsgBean.setDt(7L);
            sendGroupsMsgBean.setUnreadcount("0");
            sendGroupsMsgBean.setSendType(14);
            mList.add(sendGroupsMsgBean);
        }
        if (cursor4 != null) {
            cursor4.close();
            cursor4 = null;
        }

        Cursor cursor5 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 16 ", null);
        if (cursor5.getCount() == 0) {

            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
            sendGroupsMsgBean.setTitle("投票");
            sendGroupsMsgBean.setContent("暂时没有新的投票~");
            sendGroupsMsgBean.setDt(6L);
            sendGroupsMsgBean.setUnreadcount("0");
            sendGroupsMsgBean.setSendType(16);
            mList.add(sendGroupsMsgBean);
        }
        // 投票
        if (cursor5 != null) {
            cursor5.close();
            cursor5 = null;
        }


        while (cursor.moveToNext()) {
            sendTypeList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("sendType"))));
            msg = new SendGroupsMsgBean();
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
            msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
            msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
            msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
            msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            msg.setGropuId(cursor.getString(cursor.getColumnIndex("gropuId")));
            mList.add(msg);
            LogUtil.showLog("[app]", "sendType=" + cursor.getColumnIndex("sendType") + ",senderId=" + cursor.getColumnIndex("senderId") + ",senderType=" + cursor.getColumnIndex("senderType"));


        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        Cursor cursor6 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where  sendType = 1 or (sendType = 3 and  groupType = 21) ", null);

        if (cursor6.getCount() == 0) {

            // 从个人消息和群组消息中取没有，则从本地自己配置一条初始数据显示
            SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
            sendGroupsMsgBean.setTitle("讨论组消息");
            sendGroupsMsgBean.setContent("暂时没有新的讨论组消息~");
            sendGroupsMsgBean.setDt(8L);
            sendGroupsMsgBean.setUnreadcount("0");
            // 40 is the combined slot for one-to-one and type 21 group messages.
            sendGroupsMsgBean.setSendType(40);
            mList.add(mList.size(), sendGroupsMsgBean);
        }
        if (cursor6 != null) {
            cursor6.close();
            cursor6 = null;
        }

        // 查看个人消息和群消息的最新一条
        cursor6 = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select *,(select count(*)cc from( " +
                "select * from sendgroupsmsgbean  where  isdeletefromlist = 0 and (sendType = 1 or (sendType = 3 and  groupType = 21)) " +
                "order by dt desc  )where isReaded=0) as totalunreadcount " +
                " from sendgroupsmsgbean where  isdeletefromlist = 0 and " +
                "(sendType = 1 or (sendType = 3 and  groupType = 21))" +
                " order by dt desc limit 1", null);
        while (cursor6.moveToNext()) {
            msg = new SendGroupsMsgBean();
            msg.setContent(cursor6.getString(cursor6.getColumnIndex("content")));
            msg.setSenderName(cursor6.getString(cursor6.getColumnIndex("senderName")));
            msg.setGroupName(cursor6.getString(cursor6.getColumnIndex("groupName")));
            // Rows of sendType 1 or 3 are reported under slot 40.
            if (cursor6.getInt(cursor6.getColumnIndex("sendType")) == 1 || cursor6.getInt(cursor6.getColumnIndex("sendType")) == 3) {
                msg.setSendType(40);
            } else {
                msg.setSendType(cursor6.getInt(cursor6.getColumnIndex("sendType")));
            }
            msg.setDt(cursor6.getLong(cursor6.getColumnIndex("dt")));
            msg.setUnreadcount(String.valueOf(cursor6.getInt(cursor6.getColumnIndex("totalunreadcount"))));
            msg.setSenderId(cursor6.getInt(cursor6.getColumnIndex("senderId")));
            msg.setGropuId(cursor6.getString(cursor6.getColumnIndex("gropuId")));
            msg.setGroupThumb(cursor6.getString(cursor6.getColumnIndex("groupThumb")));
            msg.setGroupType(cursor6.getInt(cursor6.getColumnIndex("groupType")));

            mList.add(msg);
        }
        if (cursor6 != null) {
            cursor6.close();
            cursor6 = null;
        }
        return mList;
    }

    /**
     * Builds the class-group list from group types 20 and 24; reported as slot 44 for type 20 and
     * 45 for type 24.
     */
    public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForClassGroup() {

        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;
        ArrayList<String> sendTypeList = new ArrayList<String>();
        String sql = "";
        // User type 1 adds the senderType / messageType filter to both the rows and the unread
        // counts.
        if (BaseApplication.getRole().getUserType() == 1) {
            sql = "select * ,a.dt as dt, a.groupType as groupType,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where sendType = 3 and  (groupType = 20 or groupType = 24)  ";

            sql += " and (senderType  != 1 or (senderType = 1 and (messageType != 20 and messageType != 21)))";

        } else {
            sql = "select * ,a.dt as dt, a.groupType as groupType,b.cc as totalunreadcount from (select * from sendgroupsmsgbean  where sendType = 3 and  (groupType = 20 or groupType = 24)  ";
        }

        sql += " group by groupType  )a left join (select groupType, count(*)cc from(select * from sendgroupsmsgbean where  sendType = 3 and  (groupType = 20 or groupType = 24) ";

        if (BaseApplication.getRole().getUserType() == 1) {
            sql += " and (senderType  != 1 or (senderType = 1 and (messageType != 20 and messageType != 21)))";
        }

        sql += ") where isReaded=0 group by groupType) b on a.groupType = b.groupType order by dt desc";


        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, null);

        if (cursor.getCount() == 0) {

            // With no rows at all the initial list comes from MapComparator.
            mList = MapComparator.GetInitClassGroupList(BaseApplication.getRole());

        } else {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("groupType")) == 20) {

                    sendTypeList.add(String.valueOf(44));
                } else if (cursor.getInt(cursor.getColumnIndex("groupType")) == 24) {
                    sendTypeList.add(String.valueOf(45));
                }

                msg = new SendGroupsMsgBean();
                msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
                if (cursor.getInt(cursor.getColumnIndex("groupType")) == 20) {
                    msg.setSendType(44);
                } else if (cursor.getInt(cursor.getColumnIndex("groupType")) == 24) {
                    msg.setSendType(45);
                }
                msg.setUnreadcount(String.valueOf(cursor.getInt(cursor.getColumnIndex("totalunreadcount"))));
                msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                msg.setTitle(cursor.getString(cursor.getColumnIndex("groupName")));
                msg.setGropuId(cursor.getString(cursor.getColumnIndex("gropuId")));
                msg.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                msg.setGroupThumb(cursor.getString(cursor.getColumnIndex("groupThumb")));
                msg.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));

                mList.add(msg);
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }


        // Missing slots get placeholders only when at least one slot had rows.
        if (sendTypeList != null && sendTypeList.size() > 0) {

            if (!sendTypeList.contains(String.valueOf(44))) {
                SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                sendGroupsMsgBean.setTitle("班群");
                sendGroupsMsgBean.setGroupName("班群");
                sendGroupsMsgBean.setContent(BaseApplication.getRole().getClassName() == null ? "" : BaseApplication.getRole().getClassName() + "欢迎您~");
                sendGroupsMsgBean.setDt(10L);
                sendGroupsMsgBean.setUnreadcount("0");
                sendGroupsMsgBean.setSendType(44);
                mList.add(sendGroupsMsgBean);
            }

            if (!sendTypeList.contains(String.valueOf(45))) {
                // For user type 1 the type 45 placeholder needs sub-role 5 and a class id; for
                // others it needs the committee flag.
                if (BaseApplication.getRole().getUserType() == 1) {

                    if (BaseApplication.getRole().getSubRoleType() == 5 && BaseApplication.getRole().getClassId() > 0) {
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setTitle("家委群");
                        sendGroupsMsgBean.setGroupName("家委群");
                        sendGroupsMsgBean.setContent(BaseApplication.getRole().getClassName() == null ? "" : BaseApplication.getRole().getClassName() + "家委群欢迎您~");
                        sendGroupsMsgBean.setDt(9L);
                        sendGroupsMsgBean.setUnreadcount("0");
                        sendGroupsMsgBean.setSendType(45);
                        mList.add(sendGroupsMsgBean);
                    }

                } else {
                    if (BaseApplication.getRole().getIsCommittee() == 1) {

                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setTitle("家委群");
                        sendGroupsMsgBean.setContent(BaseApplication.getRole().getClassName() == null ? "" : BaseApplication.getRole().getClassName() + "家委群欢迎您~");
                        sendGroupsMsgBean.setDt(9L);
                        sendGroupsMsgBean.setUnreadcount("0");
                        sendGroupsMsgBean.setSendType(45);
                        mList.add(sendGroupsMsgBean);
                    }
                }
            }
        }


        return mList;

    }

    // 获取工具列表未读红点
    public ArrayList<SendGroupsMsgBean> QueryGuangdongUnreadForToolsList() {

        ArrayList<SendGroupsMsgBean> mList = new ArrayList<SendGroupsMsgBean>();
        SendGroupsMsgBean msg;
        ArrayList<String> sendTypeList = new ArrayList<String>();
        String sql = "";

        sql = "select * from sendgroupsmsgbean where sendType > 3 and isReaded = 0 and " +
                "(sendType <> 5 or (sendType=5 and senderType<>" + String.valueOf(BaseApplication.getRole().getUserType()) +
                " and senderId<>" + String.valueOf(BaseApplication.getRole().getUserId()) + ")) group by sendType order by dt desc";

        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, null);

        while (cursor.moveToNext()) {

            sendTypeList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("sendType"))));

            msg = new SendGroupsMsgBean();
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
            msg.setDt(cursor.getLong(cursor.getColumnIndex("dt")));
            msg.setSendType(cursor.getInt(cursor.getColumnIndex("sendType")));
            msg.setIsReaded(cursor.getInt(cursor.getColumnIndex("isReaded")));
            msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            msg.setGropuId(cursor.getString(cursor.getColumnIndex("gropuId")));
            mList.add(msg);
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return mList;
    }


    /**
     * Hides a list slot by setting isdeletefromlist to 1 on its rows; messages stay stored.
     */
    public void UpdateGuangdongMsgList(SendGroupsMsgBean msg) {
        Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("select * from sendgroupsmsgbean where sendType > 3 and isReaded = 0 group by sendType order by dt desc", null);
        String sql = "";
        Object[] bindArgs = null;
        String deletefromMessageList = "UPDATE sendgroupsmsgbean  SET isdeletefromlist  =  1";
        switch (msg.getSendType()) {
            // Slots 5, 4, 14 and 16 are hidden by their own sendType.
            case 5:
            case 4:
            case 14:
            case 16:


                sql = deletefromMessageList + " WHERE sendType = '" +
                        String.valueOf(msg.getSendType()) + "'";

                break;

            case 40:
                // Slot 40 hides all one-to-one rows and type 21 group rows.
                sql = deletefromMessageList + " WHERE sendType = 1 or (sendType = 3 and groupType = 21 )";

                break;
            case 1:

                sql = deletefromMessageList + " WHERE sendType = 1 and senderId='" + msg.getSenderId() + "'";

                break;

            case 3:

                sql = deletefromMessageList + " WHERE sendType = 3 and groupType = 21 and gropuId = ?";
                bindArgs = new Object[]{msg.getGropuId()};

                break;

            // Slot 26 also sets the role's removed flag so the local fallback is not shown again.
            case 26:
                if (BaseApplication.getRole().getUserType() == 1) {
                    sharedPreferences.edit().putBoolean("isdeletefromlistT", true).commit();
                } else {
                    sharedPreferences.edit().putBoolean("isdeletefromlistP", true).commit();
                }
                sql = deletefromMessageList + " WHERE sendType = " + msg.getSendType();

                break;


        }


        // An unknown sendType leaves sql empty.
        if (bindArgs != null) {
            dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, bindArgs);
        } else {
            dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql);
        }
    }

    // 获取会话列表
    public List<SendGroupsMsgBean> QueryMsgListFromMessageType(int messageType, int SenderId, String GroupId, int GroupType, int SenderType, int SendType, long beginSendTime, int QueryDirection, int IsNeedMarkRead) {


        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();


        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE  sendType ='" + String.valueOf(messageType) + "'";
            String[] args = null;
            // gropuId "0" means no group filter; SenderType filters messageType and SendType
            // filters senderType, crossed as named.
            if (!GroupId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{GroupId};
            }

            if (SenderId != 0) {
                sql += " and senderId ='" + String.valueOf(SenderId) + "'";
            }
            if (GroupType != 0) {
                sql += " and groupType ='" + String.valueOf(GroupType) + "'";
            }
            if (SenderType != 0) {
                sql += " and messageType ='" + String.valueOf(SenderType) + "'";
            }
            if (SendType != 0) {
                sql += " and senderType ='" + String.valueOf(SendType) + "'";
            }
            // User type 1 does not see messageType 20 or 21.
            if (BaseApplication.getRole().getUserType() == 1) {
                sql += " and messageType <> '20' and messageType <> '21'";
            }

            if (beginSendTime > 0) {
                if (QueryDirection == 1) {

                    sql += " and dt < " + String.valueOf(beginSendTime);
                    sql += " order by dt desc limit 10 ";
                } else if (QueryDirection == 2) {

                    sql += " and dt > " + String.valueOf(beginSendTime);
                    sql += " order by dt limit 10 ";
                }
            } else {
                sql += " order by dt desc limit 10 ";
            }
            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }

            Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
                @Override
                public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                    return ((lhs.getDt() < rhs.getDt()) ? -1 : (lhs.getDt() > rhs.getDt() ? 1 : 0));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With IsNeedMarkRead 1 and a non-empty page, rows of the same conversation are marked
        // read.
        if (IsNeedMarkRead == 1) {
            if (msgs != null && msgs.size() > 0 && IsNeedMarkRead == 1) {

                String sql = "UPDATE sendgroupsmsgbean  SET isReaded  =  1  WHERE sendType = '" +
                        String.valueOf(messageType) + "'";
                String[] args = null;
                if (!GroupId.equals("0")) {
                    sql += " and gropuId=?";
                    args = new String[]{GroupId};
                }
                if (GroupType != 0) {
                    sql += " and groupType ='" + String.valueOf(GroupType) + "'";
                }
                if (SendType != 0) {
                    sql += " and senderType ='" + String.valueOf(SendType) + "'";
                }
                if (SenderType != 0) {
                    sql += " and messageType ='" + String.valueOf(SenderType) + "'";
                }

                if (QueryDirection == 1) {
                    sql += " and rowid in (SELECT rowid FROM sendgroupsmsgbean" + sql.substring(sql.indexOf(" WHERE ")) + " and dt < ? order by dt desc limit 10)";
                } else if (QueryDirection == 2) {
                    sql += " and rowid in (SELECT rowid FROM sendgroupsmsgbean" + sql.substring(sql.indexOf(" WHERE ")) + " and dt > ? order by dt asc limit 10)";
                }
                if (QueryDirection == 1 || QueryDirection == 2) {
                    String dt = String.valueOf(msgs.get(0).getDt());
                    args = args != null ? new String[]{GroupId, GroupId, dt} : new String[]{dt};
                }

                if (args != null) {
                    dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, args);
                } else {
                    dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql);
                }
            }
        }

        return msgs;
    }


    // 获取活动详情
    public HuoDongBean QueryHuoDongDetail(String activityId) {
        List<HuoDongBean> msg = new ArrayList<HuoDongBean>();
        try {
            daoHuoDong = dbHelper.getClassDao(HuoDongBean.class);
            QueryBuilder<HuoDongBean, Integer> builder = daoHuoDong
                    .queryBuilder();
            Where<HuoDongBean, Integer> where = builder.where();
            where.eq("id", activityId);
            msg = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (msg != null && msg.size() > 0) ? msg.get(0) : null;
    }

    // 获取未读会话
    public List<SendGroupsMsgBean> QueryUnreadFromTeacherOrAll(int messageType, String gropuId, int groupType, int senderType, int sendType, int isneedmarkread) {

        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();

        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE isReaded = 0 and  sendType ='" + String.valueOf(messageType) + "'";
            String[] args = null;


            if (!gropuId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{gropuId};
            }

            if (groupType != 0) {
                sql += " and groupType ='" + String.valueOf(groupType) + "'";
            }
            if (senderType != 0) {
                sql += " and messageType ='" + String.valueOf(senderType) + "'";
            }
            if (sendType != 0) {
                sql += " and senderType ='" + String.valueOf(sendType) + "'";
            }

            sql += " order by dt limit 10 ";
            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isneedmarkread == 1) {
            String sql = "UPDATE sendgroupsmsgbean  SET isReaded  =  1  WHERE sendType = '" +
                    String.valueOf(messageType) + "'";
            String[] args = null;
            if (!gropuId.equals("0")) {
                sql += " and gropuId=?";
                args = new String[]{gropuId};
            }
            if (groupType != 0) {
                sql += " and groupType ='" + String.valueOf(groupType) + "'";
            }
            if (sendType != 0) {
                sql += " and senderType ='" + String.valueOf(sendType) + "'";
            }
            if (senderType != 0) {
                sql += " and messageType ='" + String.valueOf(senderType) + "'";
            }
            if (sendType != 0) {
                sql += " and senderType ='" + String.valueOf(sendType) + "'";
            }

            if (args != null) {
                dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, args);
            } else {
                dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql);
            }
        }

        return msgs;
    }

    //获取最新一条会话
    public SendGroupsMsgBean QueryNewRead(int messageType, String gropuId, int groupType, int senderType) {

        SendGroupsMsgBean info = null;
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE isReaded = 1 and  sendType ='" + String.valueOf(messageType) + "'";
            String[] args = null;
            if (!gropuId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{gropuId};
            }
            if (groupType != 0) {
                sql += " and groupType ='" + String.valueOf(groupType) + "'";
            }

            if (senderType != 0) {
                sql += " and messageType ='" + String.valueOf(senderType) + "'";
            }


            sql += " order by dt desc limit 1 ";
            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (msgs != null && msgs.size() > 0) ? msgs.get(0) : info;
    }

    // 获取未读
    public List<SendGroupsMsgBean> QueryUnRead(int messageType, String gropuId, int groupType, int senderType, int sendType) {
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE isReaded = 0 and  sendType ='" + String.valueOf(messageType) + "'";
            String[] args = null;
            if (!gropuId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{gropuId};
            }
            if (groupType != 0) {
                sql += " and groupType ='" + String.valueOf(groupType) + "'";
            }

            if (senderType != 0) {
                sql += " and senderType ='" + String.valueOf(senderType) + "'";
            }
            if (sendType != 0) {
                sql += " and messageType ='" + String.valueOf(sendType) + "'";
            }



            sql += " order by dt ";
            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    // 获取最新一页消息
    public List<SendGroupsMsgBean> QueryLastPageMsg(int sendTypeNew, int intNewerId, String nerGroupId, int intMessageType, int intSenderType) {
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();

        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE sendType ='" + String.valueOf(sendTypeNew) + "'";
            String[] args = null;
            if (!nerGroupId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{nerGroupId};
            }

            if (intMessageType != 0) {
                sql += " and groupType ='" + String.valueOf(intMessageType) + "'";
            }
            if (intSenderType != 0) {
                sql += " and messageType ='" + String.valueOf(intSenderType) + "'";
            }

            if (intNewerId != 0) {
                sql += " and senderId ='" + String.valueOf(intNewerId) + "'";
            }

            if (BaseApplication.getRole().getUserType() == 1) {
                sql += " and (senderType  != 1 or (senderType = 1 and (messageType != 20 and messageType != 21)))";
            }

            sql += " order by dt desc limit 10";

            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? -1 : (lhs.getDt() > rhs.getDt() ? 1 : 0));
            }
        });

        return msgs;
    }

    public List<SendGroupsMsgBean> QueryMsgListFromDt(int messageType, String gropuId, int groupType, int senderType, int sendType, long messageId, int arg2) {


        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
            String sql = "SELECT * FROM sendgroupsmsgbean  WHERE sendType ='" + String.valueOf(messageType) + "'";
            String[] args = null;
            if (!gropuId.equals("0")) {
                sql += " and gropuId = ?";
                args = new String[]{gropuId};
            }
            if (groupType != 0) {
                sql += " and groupType ='" + String.valueOf(groupType) + "'";
            }

            if (senderType != 0) {
                sql += " and messageType ='" + String.valueOf(senderType) + "'";
            }
            if (sendType != 0) {
                sql += " and senderType ='" + String.valueOf(sendType) + "'";
            }

            if (messageId > 0) {
                if (arg2 == 0) {
                    sql += " and dt <'" + String.valueOf(messageId) + "'";
                } else if (arg2 == 1) {
                    sql += " and dt >'" + String.valueOf(messageId) + "'";
                }

            }

            sql += " order by dt ";


            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, args);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * One entry per group of type 20 with unread count, newest first; flag is not read.
     */
    public ArrayList<SendGroupsMsgBean> queryNewMessageClassGroupList(int flag) {
        ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        Map<String, List<SendGroupsMsgBean>> listMap = new HashMap<String, List<SendGroupsMsgBean>>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            daoInformation = dbHelper.getClassDao(ContactsInformation.class);
            daoGroups = dbHelper.getClassDao(ContactsGroups.class);
            QueryBuilder<SendGroupsMsgBean, Integer> builder = daoSendGroupMsg.queryBuilder();
            Where<SendGroupsMsgBean, Integer> where = builder.where();

            if (BaseApplication.getRole().getUserType() == 1) {
                where.and(where.eq("sendType", "3"), where.eq("groupType", "20"),
                        where.or(
                                where.ne("senderType", "1"),
                                where.and(where.eq("senderType", "1"),
                                        where.or(
                                                where.ne("messageType", "20"),
                                                where.ne("messageType", "21")))));
            } else {
                where.and(where.eq("sendType", "3"), where.eq("groupType", "20"));

            }
            builder.orderBy("dt", false);
            List<SendGroupsMsgBean> sg = builder.query();

            for (int s = 0; s < sg.size(); s++) {
                if (sg.get(s) instanceof SendGroupsMsgBean) {
                    SendGroupsMsgBean sgT = sg.get(s);
                    if (listMap.containsKey(String.valueOf(sgT.getGropuId()))) {
                        listMap.get(String.valueOf(sgT.getGropuId())).add(sgT);
                    } else {
                        List<SendGroupsMsgBean> bucket = new ArrayList<SendGroupsMsgBean>();
                        bucket.add(sgT);
                        listMap.put(String.valueOf(sgT.getGropuId()), bucket);
                    }
                }
            }

            for (Map.Entry<String, List<SendGroupsMsgBean>> entry : listMap.entrySet()) {
                SendGroupsMsgBean mapT = entry.getValue().get(0);


                QueryBuilder<ContactsGroups, Integer> builder2 = daoGroups.queryBuilder();
                Where<ContactsGroups, Integer> where2 = builder2.where();
                where2.eq("id", mapT.getGropuId());
                List<ContactsGroups> listT2 = builder2.query();

                if (listT2.size() > 0) {
                    ContactsGroups contactsGroups = listT2.get(0);
                    mapT.setGroupThumb(contactsGroups.getThumb());
                    mapT.setGroupName(contactsGroups.getName());
                }

                int countOFUnRead = 0;
                int listsize = listMap.get(String.valueOf(mapT.getGropuId())).size();
                for (int s = 0; s < listsize; s++) {
                    if (listMap.get(String.valueOf(mapT.getGropuId())).get(s).getIsReaded() == 0) {
                        countOFUnRead += 1;
                    }
                }
                mapT.setUnreadcount(String.valueOf(countOFUnRead));
                msgs.add(mapT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(msgs, new Comparator<SendGroupsMsgBean>() {
            @Override
            public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
                return ((lhs.getDt() < rhs.getDt()) ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0));
            }
        });
        return msgs;


    }

    /**
     * 返回未读消息list
     *
     * @param groupID   群ID或对方ID
     * @param groupType 为0时查询单聊，否则查询群聊
     * @return 消息list
     */
    public List<SendGroupsMsgBean> queryUnReadMsg(String groupID, int updateType, int groupType) {
        List<SendGroupsMsgBean> data = null;
        net.sqlcipher.Cursor cursor = null;

        try {
            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            data = new ArrayList<SendGroupsMsgBean>();
            int userId = BaseApplication.getRole().getUserId();
            if (groupType == 0) {
                userId = BaseApplication.getRole().getUserId();
                String[] args = new String[]{String.valueOf(groupID), String.valueOf(userId), String.valueOf(userId), String.valueOf(groupID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE ((receiverId=? AND senderId=? ) OR (receiverId=? AND senderId=?)) and groupType = 0 and sendType  = 1 and isReaded = 0 order by dt"
                        , args);
                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                }

            } else {
                String[] args = new String[]{String.valueOf(groupID)};
                cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery("SELECT * FROM sendgroupsmsgbean  WHERE gropuId = ? and sendType = 3 and isReaded = 0 order by dt"
                        , args);

                CursorToObject.cursorToObject(mContext, data, daoSendGroupMsg, cursor, new SendGroupsMsgBean());
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;



    }

    // 获取全部消息最后一条
    public SendGroupsMsgBean QueryLastMsg() {
        SendGroupsMsgBean info = null;
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean ";

            sql += " order by dt desc limit 1 ";
            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, null);

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (msgs != null && msgs.size() > 0) ? msgs.get(0) : info;
    }

    /**
     * Marks every row of the given sendType read.
     */
    public void updateUnRead(int Conut) {

        String sql = "UPDATE sendgroupsmsgbean  SET isReaded  =  1 WHERE sendType = '" +
                String.valueOf(Conut) + "' ";

        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql);

    }

    /**
     * Marks an audio message as played, apart from the read flag.
     */
    public void updateUnReadForAudio(String msgId) {

        String sql = "UPDATE sendgroupsmsgbean  SET isreadaudio  =  1 WHERE msgId = ? ";

        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{msgId});

    }

    public void deleteAllSendGroupMsg() {

        try {

            if (daoSendGroupMsg == null) {
                daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            }
            daoSendGroupMsg.deleteBuilder().delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 返回最新一条消息
     *
     * @param subSendType 1或2
     * @return
     */
    public ChatMessage queryDialogMsgNew(int subSendType) {
        ChatMessage chatMessage = null;
        try {

            if (daoChat == null) {
                daoChat = dbHelper.getClassDao(ChatMessage.class);
            }
            QueryBuilder<ChatMessage, Integer> builder = daoChat.queryBuilder();
            Where<ChatMessage, Integer> where = builder.where();

            if (subSendType == 1) {
                where.and(where.eq("sendType", 22), where.eq("subSendType", 213));
            } else if (subSendType == 2) {
                where.and(where.eq("sendType", 22), where.eq("subSendType", 214));
            }
            builder.orderBy("dt", false);
            List<ChatMessage> list = builder.query();
            if (null != list && list.size() > 0 && null != list.get(0)) {
                chatMessage = list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }


    /**
     * Moves a message from its local id to the server id and sets isSending; audio and image rows
     * are re-keyed too so media stays attached.
     */
    public void updateMsgStatus(String localId, String MsgId, int status, long dt) {
        String sql = "UPDATE sendgroupsmsgbean SET isSending = " + status +
                ", msgId = ? WHERE msgId = ?;";

        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{MsgId, localId});

        sql = "UPDATE audio SET foreign_id = ? WHERE foreign_id = ?;";
        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{MsgId, localId});

        sql = "UPDATE image SET foreign_id = ? WHERE foreign_id = ?;";
        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{MsgId, localId});
    }

    public void updateMsgAudio(String msgId, String url) {
        String sql = "UPDATE audio SET url = ? WHERE foreign_id = ? ; ";
        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{url, msgId});
    }

    /**
     * original takes the local path and thumb the remote url.
     */
    public void updateMsgImage(String msgId, String localUrl, String remoteUrl) {
        String sql = "UPDATE image SET original = ?, thumb = ? WHERE foreign_id = ? ; ";
        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{localUrl, remoteUrl, msgId});
    }

    public void UpdateOnceMsg(int sendtype, String tid) {

        String sql = "UPDATE sendgroupsmsgbean SET isReaded = 1 WHERE sendType = '" + sendtype + "' and tid=?;";
        dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{tid});

    }

    /**
     * Newest row with this sendType and tid, or null.
     */
    public SendGroupsMsgBean QueryOnceMsg(int sendType, String tid) {


        SendGroupsMsgBean info = null;
        List<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
        try {
            daoSendGroupMsg = dbHelper.getClassDao(SendGroupsMsgBean.class);
            String sql = "SELECT * FROM sendgroupsmsgbean where sendType='" + sendType + "' and tid=?";
            sql += " order by dt desc limit 1 ";

            Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql, new String[]{tid});

            CursorToObject.cursorToObject(mContext, msgs, daoSendGroupMsg, cursor, new SendGroupsMsgBean());

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (msgs != null && msgs.size() > 0) ? msgs.get(0) : info;

    }
}
