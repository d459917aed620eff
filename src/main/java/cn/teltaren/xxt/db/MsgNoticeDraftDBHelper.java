/*
 * Saves, lists and deletes notice drafts (NotifyDraftBean) in the database chosen by the current
 * role's user id and type. getInstance binds the shared static DAO, and each method fetches the
 * DAO again if it is null. Errors are printed and turned into 0, null or false.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class MsgNoticeDraftDBHelper {
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<NotifyDraftBean, Integer> daoMsgNoticeDraftBean;
	private static MsgNoticeDraftDBHelper db = null;

	/**
	 * Creates a new instance on every call and overwrites the static fields, so all instances
	 * share the DAO of the most recent role.
	 */
	public static MsgNoticeDraftDBHelper getInstance() throws SQLException {
		db = new MsgNoticeDraftDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
		return db;
	}

	private MsgNoticeDraftDBHelper() {
	}

	/**
	 * 保存草稿
	 * 
	 * @param msgLists
	 * @return
	 */
	public long insertMsgNoticeDraftListBean(List<NotifyDraftBean> msgLists) {
		long count = 0;
		if (msgLists == null || msgLists.size() == 0) {
			return count;
		}
		try {
			if (daoMsgNoticeDraftBean == null)
				daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
			Dao.CreateOrUpdateStatus status = null;
			for (NotifyDraftBean bean : msgLists) {
				// createOrUpdate matches on the bean's id, so saving an existing draft again
				// updates it rather than duplicating it.
				status = daoMsgNoticeDraftBean.createOrUpdate(bean);
			}
			// Only the last bean's changed-line count is returned, usually 1, however many drafts
			// were saved.
			count = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 查询草稿
	 * @return
	 */
	public List<NotifyDraftBean> queryMsgNoticeDraftList() {
		try {
			if (daoMsgNoticeDraftBean == null) {
				daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
			}
			// Returns every draft in the table, or null only on error.
			return daoMsgNoticeDraftBean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除草稿
	 * @param id
	 * @return
	 */
	public boolean deleteMsgNotifyDraftBean(int id) {
		boolean resultFlag = false;
		try {
			if (daoMsgNoticeDraftBean == null) {
				daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
			}
			DeleteBuilder<NotifyDraftBean, Integer> deleteBuilder = daoMsgNoticeDraftBean.deleteBuilder();
			deleteBuilder.where().eq("id", id);
			// True only if exactly one row had this id. Zero matches or an error give false.
			if (deleteBuilder.delete() == 1) {
				resultFlag = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlag;
	}
}
