/*
 * Caches the discovery screen's cp entries and ad entries in the current user's ORMLite database.
 * getInstance sets shared static DAOs for the role from BaseApplication, and it must run first
 * because the lazy lookups in the other methods use the dbHelper it stores. FoundCpBean rows carry
 * an isRecentCp flag that splits them into two groups. The one-argument insert clears the whole
 * table, while the flagged insert, query and delete touch only the group with the given flag.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 发现模块数据库操作类
 * 
 */

public class FoundDBHelper {
	private static FoundDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;

	private static Dao<FoundCpBean, Integer> daoFoundcpbean;// cp信息
	private static Dao<FoundAdsBean, Integer> daoFoundadsbean;// 广告信息

	// 每次调用都按当前角色重新初始化
	public static FoundDBHelper getInstance(Context context)
			throws SQLException {
		db = new FoundDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper
				.getHelper(mContext, role.getUserId(), role.getUserType());
		daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
		daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
		return db;
	}

	private FoundDBHelper() {
	}

	// 获取Cpbean
	public List<FoundCpBean> queryFoundCpBean() {
		List<FoundCpBean> results = null;
		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			results = daoFoundcpbean.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	// 获取Adsbean
	public List<FoundAdsBean> queryFoundAdsBean() {
		List<FoundAdsBean> results = null;
		try {
			if (daoFoundadsbean == null) {
				daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
			}
			results = daoFoundadsbean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	// 插入或更新FoundCpBean结果集
	public long insertFoundCpBean(List<FoundCpBean> list) {
		// Stays 0 for a null or empty list or when a call fails.
		long result = 0;
		try {
			if (list == null || list.size() == 0) {
				return result;
			}
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}

			// Clears both recent and non-recent cp rows before the upsert loop.
			daoFoundcpbean.deleteBuilder().delete();

			Dao.CreateOrUpdateStatus status = null;
			for (FoundCpBean cpbean : list) {
				// 判断是否存在
				status = daoFoundcpbean.createOrUpdate(cpbean);
			}
			// Only the last createOrUpdate's count is kept: three beans that each write one line
			// give 1, not 3. The list is known to be non-empty here, so status has been set.
			result = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 插入或更新FoundAdsBean结果集
	public long insertFoundAdsBean(List<FoundAdsBean> list) {
		long result = 0;
		try {
			if (list == null || list.size() == 0) {
				return result;
			}
			if (daoFoundadsbean == null) {
				daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
			}
			daoFoundadsbean.deleteBuilder().delete();
			Dao.CreateOrUpdateStatus status = null;
			for (FoundAdsBean cpbean : list) {
				// 判断是否存在
				status = daoFoundadsbean.createOrUpdate(cpbean);
			}
			result = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 插入或更新FoundCpBean结果集
	public long insertFoundCpBean(List<FoundCpBean> list, boolean isRecentCp) {
		long result = 0;
		try {
			if (list == null || list.size() == 0) {
				return result;
			}
			// Removes only the rows whose flag equals isRecentCp, so saving recent cps keeps the
			// other group intact.
			delFoundCpBean(isRecentCp);
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			Dao.CreateOrUpdateStatus status = null;
			for (FoundCpBean cpbean : list) {
				// The flag is set before saving so that queryFoundCpBean(boolean) and
				// delFoundCpBean can select this group.
				cpbean.setRecentCp(isRecentCp);
				// 判断是否存在
				status = daoFoundcpbean.createOrUpdate(cpbean);
			}
			result = status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取Cpbean
	public List<FoundCpBean> queryFoundCpBean(boolean isRecentCp) {
		List<FoundCpBean> results = null;
		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			Map<String, Object> fields = new HashMap<String, Object>();
			// The map key is a column name and must match the column that stores the flag.
			fields.put("isRecentCp", isRecentCp);
			results = daoFoundcpbean.queryForFieldValuesArgs(fields);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	// 删除FoundCp数据
	public void delFoundCpBean(boolean isRecentCp) {
		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			// Deletes row by row using the query above. If that query fails it returns null, and
			// nothing is deleted.
			List<FoundCpBean> list = queryFoundCpBean(isRecentCp);
			if (list != null && list.size() > 0) {
				for (FoundCpBean bean : list) {
					daoFoundcpbean.delete(bean);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
