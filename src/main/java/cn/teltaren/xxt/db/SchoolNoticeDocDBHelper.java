/*
 * Keeps document rows that belong to school notices, linked to their notice by the foreign_id
 * column. SchoolNoticeDBHelper drives it when saving, reading and deleting notices: deleteDoc
 * clears a notice's documents, createDoc adds one, and queryDocList fetches them. The download,
 * view and delete status methods read the first row, or update every row, for a given foreign_id.
 * getInstance sets the static helper and DAO; each other method recreates the DAO if it is null,
 * either directly or through a method that does. Failures are printed, and methods with a result
 * fall back to null, false, 0 or -1.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolNoticeDocDBHelper {
	private static SchoolNoticeDocDBHelper db = null;
	private static DatabaseHelper dbHelper;
	private static Dao<SchoolNoticeDocListBean, Integer> daoSchoolNoticeDocListBean = null;
	private static Context mContext = null;

	/**
	 * The cox argument is unused. A new instance is built on every call, and the shared static
	 * fields are reset for the role BaseApplication returns.
	 */
	public static SchoolNoticeDocDBHelper getInstance(Context cox)
			throws SQLException {
		db = new SchoolNoticeDocDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoSchoolNoticeDocListBean = dbHelper
				.getClassDao(SchoolNoticeDocListBean.class);

		return db;

	}

	private SchoolNoticeDocDBHelper() {
		super();
	}

	/**
	 * 根据 foreign_id 查询表
	 * */
	public List<SchoolNoticeDocListBean> queryDocList(String s) {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}

			// Returns every row whose foreign_id equals s, which may be an empty list. Null comes
			// back only after an exception.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("foreign_id", s);

			List<SchoolNoticeDocListBean> list = daoSchoolNoticeDocListBean
					.queryForFieldValuesArgs(params);

			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询 SchoolNoticeDocListBean
	 * */
	public List<SchoolNoticeDocListBean> querySchoolNoticeDocListBean() {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			List<SchoolNoticeDocListBean> list = daoSchoolNoticeDocListBean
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
	 * 增加一个 SchoolNoticeDocListBean ，如重复，则覆盖
	 */
	public long insertSchoolNoticeDocListBean(List<SchoolNoticeDocListBean> list) {
		Dao.CreateOrUpdateStatus status = null;
		if (list == null || list.size() == 0) {
			return 0;
		}

		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			// The table is not cleared first: each bean is created or overwritten by its id. Only
			// the last bean's changed-line count is returned, typically 1.
			for (SchoolNoticeDocListBean docList : list) {
				status = daoSchoolNoticeDocListBean.createOrUpdate(docList);
			}
			return status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 查询所有 SchoolNoticeDocListBean
	 * */
	public List<SchoolNoticeDocListBean> findAllSquare() {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			List<SchoolNoticeDocListBean> list = daoSchoolNoticeDocListBean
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
	 * 删除 SchoolNoticeDocListBean 记录
	 * */
	public void deleteDoc(String from_id) {

		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			// Removes every row whose foreign_id equals from_id, so all documents of one notice go
			// together. No match deletes nothing and raises no error.
			DeleteBuilder<SchoolNoticeDocListBean, Integer> delete = daoSchoolNoticeDocListBean
					.deleteBuilder();
			delete.where().eq("foreign_id", from_id);
			delete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 增加 SchoolNoticeDocListBean
	 */
	public long createDoc(SchoolNoticeDocListBean docBean) {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			// This returns the row count from create, not the new id; 0 means an error.
			return daoSchoolNoticeDocListBean.create(docBean);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 删除 SchoolNoticeDocListBean 记录
	 * */
	public boolean deleteCampusNews(int id) {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}

			// deleteById removes at most one row by primary key. The result is true only when
			// exactly one row went, so an unknown id gives false.
			int i = daoSchoolNoticeDocListBean.deleteById(id);

			if (i == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除 SchoolNoticeDocListBean 记录
	 * */
	public boolean deleteShareDocBean(int id) {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}

			// Performs the same primary-key delete as deleteCampusNews.
			int i = daoSchoolNoticeDocListBean.deleteById(id);

			if (i == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除SchoolNoticeDocListBean表中数据
	 * */
	public void delAllData() {
		try {
			List<SchoolNoticeDocListBean> beans = findAllSquare();
			if (beans != null && beans.size() > 0) {
				for (SchoolNoticeDocListBean sqb : beans) {
					// Rows are deleted one at a time by getSchoolnoticedoclistbeanid.
					// deleteCampusNews catches its own errors, so one failing row does not stop
					// the rest.
					deleteCampusNews(sqb.getSchoolnoticedoclistbeanid());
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
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			List<SchoolNoticeDocListBean> list = new ArrayList<SchoolNoticeDocListBean>();
			Map<String, Object> params = new HashMap<String, Object>();
			// The createTime value is matched against foreign_id. Only the first matching row's
			// isDownLoad is returned, and -1 means no row or an error; for example, a notice with
			// no stored document gives -1.
			params.put("foreign_id", createTime);
			list = daoSchoolNoticeDocListBean.queryForFieldValuesArgs(params);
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
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			List<SchoolNoticeDocListBean> list = new ArrayList<SchoolNoticeDocListBean>();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("foreign_id", createTime);
			// As in queryDownLoadInfromation, the first row for this foreign_id decides. A notice
			// with several documents therefore reports only one isView value.
			list = daoSchoolNoticeDocListBean.queryForFieldValuesArgs(params);
			if ((list != null) && (list.size() > 0) && (list.get(0) != null)) {
				return list.get(0).getIsView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The three wrappers differ only in the column they set: isView, isDownLoad or status.
	 */
	public void modifyDocViewStatus(String createTime, String status) {
		modifySchoolNoticeDocListBeanStatus("isView", createTime, status);
	}

	public void modifyDocDownLoadStatus(String createTime, String status) {
		modifySchoolNoticeDocListBeanStatus("isDownLoad", createTime, status);
	}

	public void modifyDocDelStatus(String createTime, String status) {
		modifySchoolNoticeDocListBeanStatus("status", createTime, status);
	}

	public void modifySchoolNoticeDocListBeanStatus(String field,
			String createTime, String status) {
		try {
			if (daoSchoolNoticeDocListBean == null) {
				daoSchoolNoticeDocListBean = dbHelper
						.getClassDao(SchoolNoticeDocListBean.class);
			}
			UpdateBuilder<SchoolNoticeDocListBean, Integer> updateBuilder = daoSchoolNoticeDocListBean
					.updateBuilder();
			// The field string is passed straight to updateColumnValue, so it must be a real
			// column name. The status string is written to every row whose foreign_id matches
			// createTime, and no match updates nothing.
			updateBuilder.updateColumnValue(field, status);
			updateBuilder.where().eq("foreign_id", createTime);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
