/*
 * Stores, deduplicates, queries, updates and deletes IM message rows for the current account
 * through xUtils DbUtils. Every public operation is synchronized on the instance and goes through
 * the DbUtils that the inherited constructor opened, so one manager per account id serializes its
 * own access. Save paths reset status to 0 and use the muuid and localMid lookups to reject
 * duplicates. Read and write failures are printed and turned into null, false or an empty list,
 * rather than thrown; only the raw SQL methods propagate DbException.
 */
package cn.torsalio.im.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass singleton that adds message queries. Its constructor still calls IMDAOHelper's, so the
 * database is bound to the account id at creation, and getManagerInstance builds a new one once the
 * account id changes.
 */
public class IMDAOManager extends IMDAOHelper {
    /**
     * Log tag used for the IMLogUtils debug and error output below.
     */
    private static final String TAG = IMDAOManager.class.getSimpleName();
    /**
     * Kept apart from IMDAOHelper's own instance field, so the helper singleton and the manager
     * singleton each hold their own DbUtils.
     */
    private static IMDAOManager instance = null;

    /**
     * Static method hiding: callers that name IMDAOManager get the manager, while calls naming
     * IMDAOHelper still reach the helper's separate singleton.
     */
    public static IMDAOHelper getInstance(Context context) {
        return getManagerInstance(context);
    }

    /**
     * 初始化数据库工具
     * @param context
     */
    private IMDAOManager(Context context) {
        // The super constructor reads the account id, opens that account's database and creates
        // the message table if needed.
        super(context);
    }

    public static IMDAOManager getManagerInstance(Context context) {
        // The account id is read again on every call, so a login change makes the next call build
        // a fresh manager for the new database.
        if (!opensCurrentAccount(instance, context)) {
            synchronized (IMDAOManager.class) {
                if (!opensCurrentAccount(instance, context)) {
                    instance = new IMDAOManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the static singleton, which may not be this object, and clears the field so the next
     * getManagerInstance opens a new one.
     */
    public synchronized void reset() {
        if(instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * 清除本地数据
     */

    public synchronized void clearLocalData() {
        // A DbException from deleteAll is caught inside the try, which skips
        // setTransactionSuccessful, so endTransaction rolls the delete back and the caller is not
        // told.
        mDBUtils.getDatabase().beginTransaction();
        try {
            mDBUtils.deleteAll(IMMessageEntity.class);
            //设置事务标志为成功，当结束事务时就会提交事务，如果不调用此方法就会回滚事务
            mDBUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        }finally {
            //结束事务
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * 单个执行DB
     * @param context
     * @param sql
     * @throws DbException
     */
    public synchronized void execNonQuery(Context context, String sql) throws DbException {
        // Running a single statement inside its own transaction means a failing statement rolls
        // back and the DbException still reaches the caller after endTransaction.
        mDBUtils.getDatabase().beginTransaction();
        try {
            mDBUtils.execNonQuery(sql);
            mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * 多个执行DB
     * @param context
     * @param list
     * @throws DbException
     */
    public synchronized void execNonQuery(Context context, List<String> list) throws DbException {
        // Only strings that begin with uppercase INSERT run. A throw from any one of them rolls
        // back the ones already executed in this list.
        mDBUtils.getDatabase().beginTransaction();
        try {
            for (String str : list) {
                if (!TextUtils.isEmpty(str) && str.startsWith("INSERT")) {
                    mDBUtils.execNonQuery(str);
                }
            }
            mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * 按照localMid检测消息是否重复
     *
     * @param localMid
     * @return
     */
    public synchronized boolean checkMessageByLocalMid(String localMid) {
        // A row counts as existing when the newest-first localMid lookup finds one; a lookup error
        // also yields false.
        return selectMessageByLocalMid(localMid) != null;
    }

    /**
     * 按照muuid检测消息是否重复
     *
     * @param muuid
     * @return
     */
    public synchronized boolean checkMessageByMuuid(String muuid) {
        return selectMessageByMuuid(muuid) != null;
    }

    /**
     * Rejects a message without muuid and returns false on null input or a DbException.
     */
    public synchronized boolean updateMessageOne(Context context, IMMessageEntity message) {
        if (message != null) {
            if (TextUtils.isEmpty(message.getMuuid())) {
                IMLogUtils.e(TAG, "消息更新出错，muuid is null");
                return false;
            }
            message.setStatus(0);
            try {
                // With a non-empty topic or a seq of 1 or more, the whole entity goes to save.
                // Otherwise, for example with topic "" and seq 0, only createTime and muuid are
                // written on rows matching its localMid.
                if (!TextUtils.isEmpty(message.getTopic()) || message.getSeq() >= 1) {
                    mDBUtils.save(message);
                } else {
                    mDBUtils.update(message, WhereBuilder.b(IM_MESSAGE_LOCALMID, "=", message.getLocalMid()), IM_MESSAGE_CREATETIME, IM_MESSAGE_MUUID);
                }
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 保存消息到本地，muuid或localMid已存在时不保存
     *
     * @param message
     */
    public synchronized boolean saveMessage(Context context, IMMessageEntity message) {
        if (message != null) {
            String msgMuuid = "";
            String msgLocalMid = "";
            // Null ids become empty strings so that TextUtils.isEmpty below skips the lookup for
            // them instead of querying with null.
            if (message.getMuuid() == null)
                msgMuuid = "";
            else
                msgMuuid = message.getMuuid();

            if (message.getLocalMid() == null)
                msgLocalMid = "";
            else
                msgLocalMid = message.getLocalMid();

            // muuid is checked before localMid, so a message whose ids both already exist logs
            // only the muuid duplicate.
            if (!TextUtils.isEmpty(msgMuuid) && this.checkMessageByMuuid(msgMuuid)) {
                IMLogUtils.d(TAG, "检测到已经有相同的muuid 的消息");
                return false;
            } else if (!TextUtils.isEmpty(msgLocalMid) && this.checkMessageByLocalMid(msgLocalMid)) {
                IMLogUtils.d(TAG, "检测到已经有相同的localMid 的消息");
                return false;
            }
            // Every newly saved message starts with status 0, whatever status the caller set.
            message.setStatus(0);
            try {
                mDBUtils.save(message);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 去重并保存
     * @param context  上下文
     * @param msgs     消息集合包含重复,去重并保存入库
     * @return  返回去重后的list
     */
    public synchronized List<IMMessageEntity> clearRepeatMessagesAndSaveDb(Context context, List<IMMessageEntity> msgs) {
        // A null or empty input returns null rather than an empty list.
        if (msgs != null && msgs.size() >= 1) {
            IMLogUtils.d(TAG, "去重前 msg size:" + msgs.size());
            List<IMMessageEntity> tempEntities = new ArrayList<>();
            for (IMMessageEntity msg : msgs) {
                String msgMuuid;
                if (msg.getMuuid() == null)
                    msgMuuid = "";
                else
                    msgMuuid = msg.getMuuid();

                // 只保留muuid和localMid都不为空且本地不存在的消息
                if (TextUtils.isEmpty(msgMuuid) || this.checkMessageByMuuid(msgMuuid)) {
                    // A message needs a non-empty muuid and a non-empty localMid, neither already
                    // stored. Because each accepted message is saved before the next one is
                    // checked, a second copy of the same muuid in one batch is skipped once the
                    // first save succeeded.
                    continue;
                }
                if (TextUtils.isEmpty(msg.getLocalMid()) || this.checkMessageByLocalMid(msg.getLocalMid())) {
                    continue;
                }
                msg.setStatus(0);
                // Added before the save is attempted, so a message whose save throws still appears
                // in the returned list.
                tempEntities.add(msg);
                try {
                    mDBUtils.save(msg);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            // Empties the caller's list; the survivors are only in the returned list.
            msgs.clear();
            IMLogUtils.d(TAG, "去重后 msg size:" + tempEntities.size());
            return tempEntities;
        }
        return null;
    }

    /**
     * 保存消息到本地
     *
     * @param context
     * @param messages
     * @return
     */
    public synchronized boolean saveMessage(Context context, List<IMMessageEntity> messages) {
        // No duplicate check and no status reset here. The result is true for any non-empty list,
        // even if every save threw.
        if (messages != null && messages.size() >= 1) {
            for (IMMessageEntity message : messages) {
                try {
                    mDBUtils.save(message);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 查询消息根据当前时间
     *
     * @param currTime
     * @return
     */
    public synchronized List<IMMessageEntity> selectMessage(long currTime) {
        List<IMMessageEntity> messages = new ArrayList<IMMessageEntity>();
        try {
            // Positive times return all rows created after currTime, with no limit. Zero or
            // negative times add a limit of 500. Both order createTime with the descending flag
            // false.
            if (currTime > 0) {
                messages = mDBUtils.findAll(Selector.from(IMMessageEntity.class)
                        .where(IM_MESSAGE_CREATETIME, ">", currTime)
                        .orderBy(IM_MESSAGE_CREATETIME, false));

            }else {

                messages = mDBUtils.findAll(Selector.from(IMMessageEntity.class)
                        .limit(500)
                        .where(IM_MESSAGE_CREATETIME, ">", currTime)
                        .orderBy(IM_MESSAGE_CREATETIME, false));

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 查询消息根据当前时间,返回指定limit数限制消息
     *
     * @param currTime
     * @return
     */
    public synchronized List<IMMessageEntity> selectMessage(long currTime, int limit) {
        List<IMMessageEntity> messages = new ArrayList<IMMessageEntity>();
        try {
            // The same filter as the one-argument form, capped at the caller's limit.
            messages = mDBUtils.findAll(Selector.from(IMMessageEntity.class)
                    .where(IM_MESSAGE_CREATETIME,">", currTime)
                    .orderBy(IM_MESSAGE_CREATETIME, false)
                    .limit(limit));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * 查询主题方式 根据主题
     *
     * @param topic
     * @return
     */
    public synchronized IMMessageEntity selectLastMessageByTopic(String topic) {
        try {
            // orderBy(..., true) is descending, so the first row is the topic's newest seq.
            IMMessageEntity message = mDBUtils.findFirst(Selector.from(IMMessageEntity.class).where(IM_MESSAGE_TOPIC, "=", topic).orderBy(IM_MESSAGE_SEQ, true));
            // Null comes back both when the topic has no rows and when the query fails.
            if (message != null)
                return message;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按照localMid返回唯一
     *
     * @param localMid
     * @return
     */
    public synchronized IMMessageEntity selectMessageByLocalMid(String localMid) {
        try {
            // orderBy(..., true) is descending: the latest createTime wins when rows share a localMid.
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where(IM_MESSAGE_LOCALMID, "=", localMid).orderBy(IM_MESSAGE_CREATETIME, true));
            // Loads every match but returns only the first, so duplicates are tolerated rather
            // than reported.
            if (entities != null && entities.size() > 0)
                return entities.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按照muuid返回唯一
     *
     * @param muuid
     * @return
     */
    public synchronized IMMessageEntity selectMessageByMuuid(String muuid) {
        try {
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where(IM_MESSAGE_MUUID, "=", muuid).orderBy(IM_MESSAGE_CREATETIME, true));
            if (entities != null && entities.size() > 0) {
                // Logs the matched entity on each hit, which the duplicate checks call once per
                // saved message.
                IMLogUtils.d(TAG, "selectMessageByMuuid："+"entities.get(0)："+ entities.get(0));
                return entities.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除全部消息
     *
     * @return
     */
    public synchronized boolean deleteMessage() {
        try {
            // Removes every message row for this account without a transaction and returns false
            // only on a DbException.
            mDBUtils.deleteAll(IMMessageEntity.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按照localMid删除
     *
     * @param localMid
     * @return
     */
    public synchronized boolean deleteMessageByLocalMid(String localMid) {
        try {
            // Returns true even when no row had that localMid.
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b(IM_MESSAGE_LOCALMID, "=", localMid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按照muuid删除
     *
     * @param muuid
     * @return
     */
    public synchronized boolean deleteMessageByMuuid(String muuid) {
        try {
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b(IM_MESSAGE_MUUID, "=", muuid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按照LocalMid 更新消息状态
     *
     * @param localMid
     * @return
     */
    public synchronized boolean updateMessageByLocalMid(String localMid,int state) {
        try {
            // Updates only the newest row with that localMid. A missing row is not an error and
            // still returns true.
            IMMessageEntity messageEntity = selectMessageByLocalMid(localMid);
            if (messageEntity != null){
                messageEntity.setStatus(state);
                mDBUtils.update(messageEntity);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * 按照muuid 更新消息状态
     * @param muuid
     * @return
     */
    public synchronized boolean updateMessageByMuuid(String muuid,int state) {
        try {
            // Same flow keyed by muuid. The reentrant lock lets this synchronized method call the
            // synchronized select on the same object.
            IMMessageEntity messageEntity = selectMessageByMuuid(muuid);
            if (messageEntity != null){
                messageEntity.setStatus(state);
                mDBUtils.update(messageEntity);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
