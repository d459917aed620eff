/*
 * Stores shared document rows in their own table and tracks view, download and delete flags for
 * each document. These rows are looked up and updated by their id column rather than by a foreign
 * key. getInstance fills the static helper and DAO for the current role. Other methods recreate
 * the DAO if it is null, except findAllSquare and delAllData, which goes through it and expects
 * getInstance to have run. Errors are printed, and methods with a result report null, false, 0 or
 * -1.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDocDBHelper {
	private static ShareDocDBHelper db = null;
	private static DatabaseHelper dbHelper;
	private static Dao<ShareDocumentListBean, Integer> daoShareDocumentListBean = null;
	private static Context mContext = null;

	public static ShareDocDBHelper getInstance(Context cox) throws SQLException {
		db = new ShareDocDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoShareDocumentListBean = dbHelper
				.getClassDao(ShareDocumentListBean.class);
		return db;

	}

	private ShareDocDBHelper() {
		super();
	}

	/**
	 * 查询 ShareDocumentListBean
	 * */
	public List<ShareDocumentListBean> queryShareDocumentListBean() {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			List<ShareDocumentListBean> list = daoShareDocumentListBean
					.queryForAll();

			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 增加一个 ShareDocumentListBean ，如重复，则覆盖
	 */
	public long insertShareDocumentListBean(List<ShareDocumentListBean> list) {
		Dao.CreateOrUpdateStatus status = null;
		if (list == null || list.size() == 0) {
			return 0;
		}

		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			// Rows are created or overwritten by id without clearing the table first, so stored
			// documents missing from the list stay. The return value is the last bean's
			// changed-line count.
			for (ShareDocumentListBean shareDocumentListBean : list) {
				status = daoShareDocumentListBean
						.createOrUpdate(shareDocumentListBean);
			}
			return status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 查询所有 ShareDocumentListBean
	 * */
	public List<ShareDocumentListBean> findAllSquare() {
		try {
			List<ShareDocumentListBean> list = daoShareDocumentListBean
					.queryForAll();

			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除 ShareDocumentListBean 记录
	 * */
	public boolean deleteCampusNews(int id) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}

			// The result is true only when exactly one row was removed. deleteShareDocBean
			// performs the same delete.
			int i = daoShareDocumentListBean.deleteById(id);

			if (i == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除 ShareDocumentListBean 记录
	 * */
	public boolean deleteShareDocBean(int id) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}

			int i = daoShareDocumentListBean.deleteById(id);

			if (i == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除ShareDocumentListBean表中数据
	 * */
	public void delAllData() {
		try {
			List<ShareDocumentListBean> beans = findAllSquare();
			if (beans != null && beans.size() > 0) {
				for (ShareDocumentListBean sqb : beans) {
					// Each row is removed by getId through deleteCampusNews. That method catches
					// its own errors, so the loop runs over every row.
					deleteCampusNews(sqb.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据消息查询 isDownLoad
	 * */
	public int queryDownLoadInfromation(String createTime) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			List<ShareDocumentListBean> list = new ArrayList<ShareDocumentListBean>();
			Map<String, Object> params = new HashMap<String, Object>();
			// The string is compared with the id column. The first match's isDownLoad is returned,
			// and -1 means no row has that id or the query failed.
			params.put("id", createTime);
			list = daoShareDocumentListBean.queryForFieldValuesArgs(params);
			if ((list != null) && (list.size() > 0) && (list.get(0) != null)) {
				return list.get(0).getIsDownLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据消息查询 isView
	 * */
	public int queryViewedInfromation(String createTime) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			List<ShareDocumentListBean> list = new ArrayList<ShareDocumentListBean>();
			Map<String, Object> params = new HashMap<String, Object>();
			// Same lookup by id as queryDownLoadInfromation, returning isView instead, with -1 for
			// no match or an error.
			params.put("id", createTime);
			list = daoShareDocumentListBean.queryForFieldValuesArgs(params);
			if ((list != null) && (list.size() > 0) && (list.get(0) != null)) {
				return list.get(0).getIsView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void modifyDocViewStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("isView", id, status);
	}

	public void modifyDocDownLoadStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("isDownLoad", id, status);
	}

	public void modifyDocDelStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("status", id, status);
	}

	public void modifyShareDocumentListBeanStatus(String field, String id,
			String status) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			UpdateBuilder<ShareDocumentListBean, Integer> updateBuilder = daoShareDocumentListBean
					.updateBuilder();
			// The field string names the column to set, so it must match a column of
			// ShareDocumentListBean. The status string is written to the row whose id equals id,
			// and an unknown id changes nothing.
			updateBuilder.updateColumnValue(field, status);
			updateBuilder.where().eq("id", id);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
