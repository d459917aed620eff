/*
 * Reads and writes RoleOpenControlBean rows through an ORMLite DAO taken from the DatabaseHelper
 * of the role that BaseApplication currently returns. getInstance must be called first, because it
 * fills the static helper and DAO fields that every instance method uses, and it rebuilds them on
 * each call. The lookups filter on joinId, either alone or together with finish or complete equal
 * to 1. Exceptions are printed; the lookups then give null or false, and insert and update just
 * return.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 角色开启状态表
 * 
 */
public class RoleOpenControlDBHelper {
	private static RoleOpenControlDBHelper db = null;
	private static DatabaseHelper dbHelper;
	private static Dao<RoleOpenControlBean, Integer> roleDao = null;
	private static Context mContext = null;

	/**
	 * 获得实例
	 * */
	public static RoleOpenControlDBHelper getInstance(Context context)
			throws Exception {
		// The context argument is not used. The application context is stored before the
		// constructor runs because the constructor reads mContext when dbHelper is still null.
		mContext = BaseApplication.getAppContext();
		db = new RoleOpenControlDBHelper();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		// Each call reassigns the static DAO, so it always follows whichever role BaseApplication
		// returns at the time of the call.
		roleDao = dbHelper.getClassDao(RoleOpenControlBean.class);
		return db;
	}

	private RoleOpenControlDBHelper() {
		if (dbHelper == null) {
			Role role = BaseApplication.getRole();
			dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
					role.getUserType());
		}
	}

	/**
	 * 插入
	 * */
	public void insertRole(RoleOpenControlBean role) {
		try {
			roleDao.create(role);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新
	 * */
	public void updateRole(RoleOpenControlBean role) {
		try {
			roleDao.update(role);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过joinId查找
	 * */
	public RoleOpenControlBean findObj(long joinId) {
		try {
			QueryBuilder<RoleOpenControlBean, Integer> qbb = roleDao
					.queryBuilder();
			// Only the first matching row is returned. If several rows share a joinId the others
			// are ignored, and no match gives null.
			qbb.where().eq("joinId", joinId);
			List<RoleOpenControlBean> list = qbb.query();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 通过joinId查询其finish状态是否为1
	 * 
	 * @return true 或 false
	 */
	public boolean findRole(long joinId) {
		try {
			QueryBuilder<RoleOpenControlBean, Integer> qbb = roleDao
					.queryBuilder();
			// One row with this joinId and finish 1 is enough for true. No such row, or an
			// exception, gives false.
			qbb.where().eq("joinId", joinId).and().eq("finish", 1);
			List<RoleOpenControlBean> list = qbb.query();
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 通过joinId查询其complete状态是否为1
	 */
	public boolean findRoleByComplete(long joinId) {
		try {
			QueryBuilder<RoleOpenControlBean, Integer> qbb = roleDao
					.queryBuilder();
			// Same test as findRole, but on the complete column, so a row can have finish 1 and
			// still give false here.
			qbb.where().eq("joinId", joinId).and().eq("complete", 1);
			List<RoleOpenControlBean> list = qbb.query();
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
