/*
 * Stores reply rows (NotifyMyHuiFuBean) grouped by a foreignId string, which MsgNoticeDBHelper
 * sets to a notice's getMsgId() + getDt(). Replies can be read, added, replaced or deleted per
 * foreignId, or all cleared at once. getInstance binds the shared static DAO to the current role's
 * database. Each method catches and prints errors, returning null or 0 instead.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class MsgNoticeMyReplyDBHelper {
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<NotifyMyHuiFuBean, Integer> daoReply;
	private static MsgNoticeMyReplyDBHelper replyDB = null;

	/**
	 * The context argument is not used; the application context from BaseApplication is taken
	 * instead. Each call creates a new instance and rebinds the static fields.
	 */
	public static MsgNoticeMyReplyDBHelper getInstance(Context context) throws SQLException {
		mContext = BaseApplication.getAppContext();
		replyDB = new MsgNoticeMyReplyDBHelper();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
		return replyDB;
	}

	private MsgNoticeMyReplyDBHelper() {
	}

	/**
	 * 查询回复
	 * 
	 * @param foreignId
	 * @return
	 */
	public List<NotifyMyHuiFuBean> queryReply(String foreignId) {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("foreignId", foreignId);
			// Returns an empty list when no reply has this foreignId, and null only on error.
			return daoReply.queryForFieldValuesArgs(hashMap);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建一条回复记录
	 * 
	 * @param bean
	 * @return
	 */
	public long insertReply(NotifyMyHuiFuBean bean) {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			// Returns the row count from ORMLite's create, 1 on success. This behaves the same as
			// createReply.
			return daoReply.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 修改一条回复记录
	 * 
	 * @param bean
	 * @return
	 */
	public long updateReply(NotifyMyHuiFuBean bean) {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			// Replaces rather than edits. Every reply under the bean's foreignId is deleted first,
			// then this bean alone is inserted, so several replies under one key collapse into
			// one.
			DeleteBuilder<NotifyMyHuiFuBean, Integer> deleteBuilder = daoReply.deleteBuilder();
			deleteBuilder.where().eq("foreignId", String.valueOf(bean.getForeignId()));
			int code = deleteBuilder.delete();
			QueryBuilder<NotifyMyHuiFuBean, Integer> queryBuilder = daoReply.queryBuilder();
			queryBuilder.where().eq("foreignId", String.valueOf(bean.getForeignId()));
			// Logs the number of rows deleted and the rows still stored under the key.
			LogUtil.showLog("MsgNoticeMyReplyDBHelper", code + "  " + queryBuilder.query());
			int created = daoReply.create(bean);
			LogUtil.showLog("MsgNoticeMyReplyDBHelper", "" + created);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 whether or not the insert succeeded.
		return 0;
	}

	/**
	 * 创建一条回复
	 * 
	 * @param bean
	 * @return
	 */
	public long createReply(NotifyMyHuiFuBean bean) {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			return daoReply.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除外键对应的回复
	 * 
	 * @param foreignId
	 */
	public void deleteReply(String foreignId) {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			DeleteBuilder<NotifyMyHuiFuBean, Integer> deleteBuilder = daoReply.deleteBuilder();
			// Removes every reply under this key. No match is not an error.
			deleteBuilder.where().eq("foreignId", foreignId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有回复
	 */
	public void deleteReply() {
		try {
			if (daoReply == null)
				daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
			DeleteBuilder<NotifyMyHuiFuBean, Integer> deleteBuilder = daoReply.deleteBuilder();
			// With no where clause, every reply row in this role's database is removed.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
