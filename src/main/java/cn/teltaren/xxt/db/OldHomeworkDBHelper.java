/*
 * Keeps at most one HomeworkRemenberBean per user id and user type, for the current role read from
 * BaseApplication. getInstance binds the static DAO to that role's database. Unlike the other
 * helpers, these methods pass SQLException on to the caller.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.HomeworkRemenberBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class OldHomeworkDBHelper {

	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<HomeworkRemenberBean, Integer> roleDao;
	private static OldHomeworkDBHelper db = null;

	public static OldHomeworkDBHelper getInstance() throws Exception {
		db = new OldHomeworkDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		roleDao = dbHelper.getClassDao(HomeworkRemenberBean.class);
		return db;
	}

	private OldHomeworkDBHelper() {
	}

	/**
	 * 保存当前角色的作业记录
	 * 
	 * @param bean
	 * @throws SQLException
	 */
	public void insertHomework(HomeworkRemenberBean bean) throws SQLException {
		// 插入一条记录的话先删除before
		DeleteBuilder<HomeworkRemenberBean, Integer> deleteBuilder = roleDao.deleteBuilder();
		// Removing the role's old record first keeps one row per role. If create then fails, the
		// role is left with no record.
		deleteBuilder.where().eq("userId", BaseApplication.getRole().getUserId()).and()
				.eq("userType", BaseApplication.getRole().getUserType());
		deleteBuilder.delete();

		// The bean is stamped with the current role so that getHw can find it.
		bean.setUserId(BaseApplication.getRole().getUserId());
		bean.setUserType(BaseApplication.getRole().getUserType());
		roleDao.create(bean);
	}

	/**
	 * 查询当前角色的作业记录
	 * 
	 * @return
	 * @throws SQLException
	 */
	public HomeworkRemenberBean getHw() throws SQLException {
		QueryBuilder<HomeworkRemenberBean, Integer> qb = roleDao.queryBuilder();
		qb.where().eq("userId", BaseApplication.getRole().getUserId()).and()
				.eq("userType", BaseApplication.getRole().getUserType());
		// Returns the first match, or null when the role has no record.
		List<HomeworkRemenberBean> homeworks = qb.query();
		if (homeworks != null && homeworks.size() > 0) {
			return homeworks.get(0);
		}
		return null;
	}

}
