/*
 * Stores notice rows (NotifyListBean) and keeps their reply rows in step through
 * MsgNoticeMyReplyDBHelper. Each reply is linked to its notice by the key getMsgId() + getDt().
 * Notices are grouped either by teacherId or by msgNotifyType, and with msgNotifyType only type 1
 * carries replies. getInstance binds the shared static DAO to the database helper chosen by the
 * current role's user id and type. Every other method catches and prints errors, so callers get
 * null, 0 or false instead of an exception.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MsgNoticeDBHelper {
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<NotifyListBean, Integer> daoMsgNoticeListBean;
	private static MsgNoticeDBHelper db = null;

	/**
	 * Builds a new instance on each call and overwrites the shared static context, helper and DAO.
	 * A call made after the role changes therefore rebinds every instance to the new role's
	 * database.
	 */
	public static MsgNoticeDBHelper getInstance() throws SQLException {
		db = new MsgNoticeDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
		return db;
	}

	private MsgNoticeDBHelper() {
	}

	/**
	 * 查询班级圈消息通知列表
	 * @param teacherId
	 * @return
	 */
	public List<NotifyListBean> queryMsgNoticeListBean(String teacherId) {
		try {
			if (daoMsgNoticeListBean == null)
				daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
			// Rows are matched by teacherId alone. A null from this query, which only comes from
			// an error, skips the loop and is returned as is.
			List<NotifyListBean> datas = queryMsgNoticeBean(teacherId);
			if (datas != null && datas.size() > 0) {
				for (NotifyListBean notifyListBean : datas) {
					// Loads each notice's replies under the same msgId+dt key that insert writes
					// them with, using one query per notice.
					List<NotifyMyHuiFuBean> reponse = MsgNoticeMyReplyDBHelper.getInstance(mContext).queryReply(notifyListBean.getMsgId() + notifyListBean.getDt());
					notifyListBean.setResponseItems(reponse);
				}
			}
			return datas;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询消息通知列表,类型为 1 时同时读取回复
	 * @param msgNotifyType
	 * @return
	 */
	public List<NotifyListBean> queryMsgNoticeListBean(int msgNotifyType){
		try {
			if (daoMsgNoticeListBean == null)
				daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
			List<NotifyListBean> datas = queryMsgNoticeBean(msgNotifyType);
			// Only type 1 notices get replies attached. Other types are returned without querying
			// the reply table.
			if (msgNotifyType==1 && datas != null && datas.size() > 0) {
				for (NotifyListBean notifyListBean : datas) {
					List<NotifyMyHuiFuBean> reponse = MsgNoticeMyReplyDBHelper.getInstance(mContext).queryReply(notifyListBean.getMsgId() + notifyListBean.getDt());
					notifyListBean.setResponseItems(reponse);
				}
			}
			return datas;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加班级圈通知消息
	 * @param msgLists
	 * @param teacherId
	 * @return
	 */
	public long insertMsgNoticeListBean(List<NotifyListBean> msgLists, String teacherId) {
		long count = 0;
		if (msgLists == null || msgLists.size() == 0) {
			return count;
		}
		try {
			if (daoMsgNoticeListBean == null)
				daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
			Dao.CreateOrUpdateStatus status = null;
			for (NotifyListBean bean : msgLists) {
				bean.setTeacherId(teacherId);
				// createOrUpdate matches on the bean's id field, so sending a notice again with
				// the same id updates its row instead of adding one.
				status = daoMsgNoticeListBean.createOrUpdate(bean);
				// Replies for this notice are stored and looked up under this key.
				String foreignId = bean.getMsgId() + bean.getDt();
				Collection<NotifyMyHuiFuBean> reponsemList = bean.getResponseItems();
				// Stored replies are replaced only when the incoming list is non-empty. A notice
				// saved with no replies keeps the ones already stored.
				if (reponsemList != null && reponsemList.size() > 0) {
					// 先删除该条记录的所有回复
					MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(foreignId);
					// 在添加
					for (NotifyMyHuiFuBean replyBean : reponsemList) {
						replyBean.setForeignId(foreignId);
						MsgNoticeMyReplyDBHelper.getInstance(mContext).createReply(replyBean);
					}
				}
			}
			// Holds only the last bean's createOrUpdate result, usually 1, not a total over the
			// list.
			count = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void updateUnRead(String msgId) {
		try {
			if (daoMsgNoticeListBean == null)
				daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
			UpdateBuilder<NotifyListBean, Integer> updateBuilder = daoMsgNoticeListBean.updateBuilder();
			// Marks every row with this msgId as read, whatever its type or teacherId.
			updateBuilder.updateColumnValue("isRead", 1);
			updateBuilder.where().eq("msgId", String.valueOf(msgId));
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	

	/**
	 * 添加消息通知
	 * @param msgLists
	 * @param msgNotifyType
	 * @return
	 */
	public long insertMsgNoticeListBean(List<NotifyListBean> msgLists,
	int msgNotifyType) {
		long count = 0;
		if (msgLists == null || msgLists.size() == 0) {
			return count;
		}
		try {
			if (daoMsgNoticeListBean == null)
			daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
			Dao.CreateOrUpdateStatus status = null;
			for (NotifyListBean bean : msgLists) {
				// Stamping the type is what lets queryMsgNoticeBean(int) and delAllData(int) find
				// these rows later.
				bean.setMsgNotifyType(msgNotifyType);
				status = daoMsgNoticeListBean.createOrUpdate(bean);
				String foreignId = bean.getMsgId() + bean.getDt();
				Collection<NotifyMyHuiFuBean> reponsemList = bean.getResponseItems();
				// Replies are written only for type 1, matching the read side in
				// queryMsgNoticeListBean(int).
				if (msgNotifyType == 1 
						&& reponsemList != null && reponsemList.size() > 0) {
					// 先删除该条记录的所有回复
					MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(foreignId);
					// 在添加
					for (NotifyMyHuiFuBean replyBean : reponsemList) {
					    replyBean.setForeignId(foreignId);
					    MsgNoticeMyReplyDBHelper.getInstance(mContext).createReply(replyBean);
					}
				}
			}
			// Like the teacher variant, this is the last bean's changed-line count only.
			count = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
			return count;
	}

	/**
	 *  获取某类型的消息通知列表
	 * @param msgNotifyType
	 * @return
	 */
	public List<NotifyListBean> queryMsgNoticeBean(int msgNotifyType) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Map entries are matched by equality and joined with AND. ORMLite passes the values
			// as select arguments.
			map.put("msgNotifyType", msgNotifyType);
			// Uses the DAO set by getInstance with no null check. Any failure here ends in a catch
			// and returns null.
			return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询班级圈 消息通知列表
	 * @param teacherId
	 * @return
	 */
	public List<NotifyListBean> queryMsgNoticeBean(String teacherId) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("teacherId", teacherId);
			return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  获取整条消息通知
	 * @param msgNotifyType
	 * @param msgId
	 * @return
	 */
	public List<NotifyListBean> queryMsgNoticeBean(int msgNotifyType, String msgId) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("msgNotifyType", msgNotifyType);
			// A row must match both the type and the msgId.
			map.put("msgId", msgId);
			return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询删除消息通知
	 * @param msgNotifyType
	 * @param msgId
	 * @return
	 */
	public boolean deleteMsgNotifyBean(int msgNotifyType, String msgId) {
		int number = 0;
		try {
			// Only the first matching row is deleted. Unlike the private overload, its replies are
			// left in place.
			List<NotifyListBean> datas = queryMsgNoticeBean(msgNotifyType, msgId);
			if (datas != null && datas.size() > 0) {
				NotifyListBean bean = datas.get(0);
				if (daoMsgNoticeListBean == null)
					daoMsgNoticeListBean = dbHelper.getClassDao(CampusNews.class);
				if (bean != null)
					number = daoMsgNoticeListBean.delete(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when exactly one row was removed. No match, or an error, gives false.
		return number == 1;
	}

	/**
	 * 删除消息通知数据
	 * @param bean
	 * @return
	 */
	private boolean deleteMsgNotifyBean(NotifyListBean bean) {
		boolean resultFlag = false;
		int number = 0;
		if (bean != null) {
			bean.getNotifylistbeanid();
			try {
				if (daoMsgNoticeListBean == null)
					daoMsgNoticeListBean = dbHelper.getClassDao(CampusNews.class);
				// Replies are removed for type 1 rows and for rows with a teacherId.
				if (bean.getMsgNotifyType() == 1 || !StringUtil.isEmpty(bean.getTeacherId())) {
					MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(bean.getMsgId() + bean.getDt());
				}
				// ORMLite deletes by the bean's id field, so the bean must come from a query.
				number = daoMsgNoticeListBean.delete(bean);
				if (number == 1)
					resultFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultFlag;
	}

	/**
	 * 删除该teacherId下面所有的消息通知
	 * @param teacherId
	 */
	public void delAllData(String teacherId) {
		try {
			// Each row goes through the private delete. For these rows the non-empty teacherId
			// means their replies are removed too.
			List<NotifyListBean> beans = queryMsgNoticeBean(teacherId);
			if (beans != null && beans.size() > 0) {
				for (NotifyListBean bean : beans) {
					deleteMsgNotifyBean(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询删除消息通知
	 * @param msgNotifyType
	 */
	public void delAllData(int msgNotifyType) {

		try {
			// Deleting row by row removes replies only for type 1 rows, or for rows that also
			// carry a teacherId.
			List<NotifyListBean> beans = queryMsgNoticeBean(msgNotifyType);
			if (beans != null && beans.size() > 0) {
				for (NotifyListBean bean : beans) {
					deleteMsgNotifyBean(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public  void  delAllData() {
		try {
			if (daoMsgNoticeListBean == null)
				daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);

			// With no where clause this removes every notice row for all teachers and types. The
			// next call then removes every reply.
			DeleteBuilder<NotifyListBean, Integer> deleteBuilder = daoMsgNoticeListBean.deleteBuilder();
			deleteBuilder.delete();
			MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
