/*
 * Caches the homework list in the current user's ORMLite database. getInstance binds a shared
 * static DAO for the role from BaseApplication and must run first. The insert upserts each item,
 * the select returns all rows, and the delete removes rows by id. Exceptions are printed and
 * swallowed, and the select returns null when one occurs.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.HomeworkListBeanTwo;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * 作业列表数据库操作类
 * 
 */

public class HomeWorkDBHelper {
	private static HomeWorkDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;

	private static Dao<HomeworkListBeanTwo, Integer> daoHomeWorkbean;// 作业列表

	// 每次调用都按当前角色重新初始化
	public static HomeWorkDBHelper getInstance(Context context)
			throws SQLException {
		db = new HomeWorkDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper
				.getHelper(mContext, role.getUserId(), role.getUserType());
		daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
		return db;
	}

	private HomeWorkDBHelper() {
	}

	// 插入或更新作业列表结果集
	public void insertHomeWorkBean(List<HomeworkListBeanTwo> list) {

		try {
			if (list == null || list.size() == 0) {
				return;
			}
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			for (HomeworkListBeanTwo hwbean : list) {
				// Upserts by id without clearing the table, so items dropped from a newer list
				// stay cached until DeleteHomeWorkBean removes them.
				daoHomeWorkbean.createOrUpdate(hwbean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取作业列表
	public List<HomeworkListBeanTwo> selectHomeWorkBean() {
		List<HomeworkListBeanTwo> result = null;
		try {
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			// Returns every cached item; an empty table gives an empty list rather than null.
			result = daoHomeWorkbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 删除指定id的作业列表项
	public void DeleteHomeWorkBean(String id) {
		try {
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			DeleteBuilder<HomeworkListBeanTwo, Integer> dBuilder = daoHomeWorkbean.deleteBuilder();
			// Removes the rows whose id column equals the string; no match deletes nothing.
			dBuilder.where().eq("id", id);
			dBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
