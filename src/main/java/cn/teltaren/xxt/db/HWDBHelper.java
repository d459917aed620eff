/*
 * Stores homework drafts in the current user's ORMLite database. Saving upserts each draft,
 * reading returns all drafts, and deleting removes the drafts with a given id. getInstance sets
 * the shared static DAO from the role in BaseApplication and must run first. Errors are printed;
 * insert and delete then return silently, and select returns null.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkDraftBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * 作业草稿数据库操作类
 * 
 */

public class HWDBHelper {
	private static HWDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;

	private static Dao<HomeworkDraftBean, Integer> daoHWbean;// 草稿箱

	// 每次调用都按当前角色重新初始化
	public static HWDBHelper getInstance(Context context) throws SQLException {
		db = new HWDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper
				.getHelper(mContext, role.getUserId(), role.getUserType());
		daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
		return db;
	}

	private HWDBHelper() {
	}

	// 插入或更新作业草稿结果集
	public void insertHWBean(List<HomeworkDraftBean> list) {

		try {
			if (list == null || list.size() == 0) {
				return;
			}
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}
			for (HomeworkDraftBean hwbean : list) {
				// createOrUpdate inserts or overwrites by id, so drafts missing from the list are
				// left as they are. A failure stops the loop partway, and items already saved stay
				// saved.
				daoHWbean.createOrUpdate(hwbean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取作业草稿箱活动
	public List<HomeworkDraftBean> selectHWBean() {
		List<HomeworkDraftBean> result = null;
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}
			result = daoHWbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 删除指定id的作业草稿
	public void DeleteHWBean(String id) {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}
			DeleteBuilder<HomeworkDraftBean, Integer> dBuilder = daoHWbean
					.deleteBuilder();
			// Deletes every row whose id column equals the argument; an unknown id deletes
			// nothing.
			dBuilder.where().eq("id", id);
			dBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
