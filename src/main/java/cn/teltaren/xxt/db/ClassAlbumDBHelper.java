/*
 * Caches the class-album screens' data in the current user's ORMLite database and reads it back.
 * getInstance opens the DatabaseHelper for the role held by BaseApplication and stores it and six
 * DAOs in static fields, so it must run before any other method. The save methods other than
 * insertPhotoDetail and updClassAlbumInformation clear their table before creating the new row.
 * The single-object queries return the first matching row or null. Outside getInstance, exceptions
 * are printed and turned into -1, null or an empty result rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.ClassAlbumInformation;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.PhotoDetails;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 学生班级相册数据库操作类
 *
 */

public class ClassAlbumDBHelper {
	/**
	 * Shared by every caller: getInstance replaces the instance and all fields below on each call,
	 * so an instance made earlier ends up using the DAOs of the latest role.
	 */
	private static ClassAlbumDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;

	private static Dao<ClassAlbumList, Integer> daoClassAlbumListDao;//班级相册列表数据库接口
	private static Dao<ClassAlbumInformation, Integer> daoClassAlbumInformation;//班级相册信息数据库接口
	private static Dao<MorePhoto, Integer> daoMorePhonto;//照片数据库接口
	private static Dao<MorePhotoList, Integer> daoMorePhontoList;//班级相册列表界面数据库接口
	private static Dao<PhotosList, Integer> daoPhontosList;//相册中照片列表数据库接口
	private static Dao<PhotoDetails, Integer> daoPhotoDetails;//照片详情数据库接口

	// 每次调用都按当前角色重新初始化
	public static ClassAlbumDBHelper getInstance(Context context)
			throws SQLException {
		db = new ClassAlbumDBHelper();
		// The context argument is not used; the application context and the role kept by
		// BaseApplication decide which user's database is opened.
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		// The helper is chosen by user id and user type, so the DAOs below read and write that
		// user's tables.
		dbHelper = DatabaseHelper
				.getHelper(mContext, role.getUserId(), role.getUserType());
		daoClassAlbumListDao = dbHelper
				.getClassDao(ClassAlbumList.class);
		daoClassAlbumInformation = dbHelper
				.getClassDao(ClassAlbumInformation.class);
		daoMorePhontoList = dbHelper
				.getClassDao(MorePhotoList.class);
		daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
		daoPhontosList = dbHelper.getClassDao(PhotosList.class);
		daoPhotoDetails = dbHelper.getClassDao(PhotoDetails.class);
		return db;
	}

	private ClassAlbumDBHelper() {
	}

	// 班级相册列表界面缓存数据保存
	public long insetClassAlbumList(ClassAlbumList classList) {
		long result = -1;
		try {
			if (classList != null) {
				// dbHelper is set only by getInstance, so this lazy lookup, repeated in every
				// method, depends on getInstance having run.
				if (daoClassAlbumListDao == null) {
					daoClassAlbumListDao = dbHelper
							.getClassDao(ClassAlbumList.class);
				}
				// Deleting every row first keeps at most one cached list. The result is the
				// created row count (1 on success), or -1 when classList is null or a call fails.
				daoClassAlbumListDao.deleteBuilder().delete();
				result = daoClassAlbumListDao.create(classList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询班级相册列表缓存数据
	public ClassAlbumList queryClassAlbumList() {
		ClassAlbumList result = null;
		try {
			if (daoClassAlbumListDao == null) {
				daoClassAlbumListDao = dbHelper
						.getClassDao(ClassAlbumList.class);
			}
			// Since the save method keeps one row, the first row is the latest list; an empty
			// table gives null.
			List<ClassAlbumList> list = daoClassAlbumListDao.queryForAll();
			if (list != null && list.size() > 0) {
				result = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 班级相册信息界面缓存数据保存
	public long insertClassAlbumInformation(
			ClassAlbumInformation classInformation, long classId) {
		long result = -1;
		try {
			if (classInformation != null) {
				// The classId is stamped on the object before saving so that
				// queryClassAlbumInformation can find it by that column.
				classInformation.setClassId(classId);
				if (daoClassAlbumInformation == null) {
					daoClassAlbumInformation = dbHelper
							.getClassDao(ClassAlbumInformation.class);

				}
				// All rows are deleted whatever their classId, so caching class 7 drops the entry
				// for class 3, and a later query for 3 returns null.
				daoClassAlbumInformation.deleteBuilder().delete();
				result = daoClassAlbumInformation.create(classInformation);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询班级相册信息界面缓存数据
	public ClassAlbumInformation queryClassAlbumInformation(long classId) {
		ClassAlbumInformation result = null;
		List<ClassAlbumInformation> list = new ArrayList<ClassAlbumInformation>();
		try {
			if (daoClassAlbumInformation == null) {
				daoClassAlbumInformation = dbHelper
						.getClassDao(ClassAlbumInformation.class);
			}
			QueryBuilder<ClassAlbumInformation, Integer> queryBuilder = daoClassAlbumInformation
					.queryBuilder();
			// Filters on the classId column; with no match, result stays null.
			queryBuilder.where().eq("classId", classId);
			final List<ClassAlbumInformation> listTemp = queryBuilder.query();
			if (listTemp != null && listTemp.size() > 0) {
				list.addAll(listTemp);
			}
			if (list != null && list.size() > 0) {
				result = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 更新班级相册信息界面缓存数据
	public long updClassAlbumInformation(
			ClassAlbumInformation classInformation, long classId) {
		long result = -1;
		try {
			if (classInformation != null) {
				classInformation.setClassId(classId);
				if (daoClassAlbumInformation == null) {
					daoClassAlbumInformation = dbHelper
							.getClassDao(ClassAlbumInformation.class);
				}
				// update locates the row by the entity's id and returns the number of rows
				// changed, so 0 means no stored row had that id.
				result = daoClassAlbumInformation.update(classInformation);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 班级相册界面相册列表缓存数据保存
	public long insertPhotosList(PhotosList photosList, long classId) {
		long result = -1;
		try {
			if (photosList != null) {
				photosList.setClassId(classId);
				if (daoPhontosList == null) {
					daoPhontosList = dbHelper.getClassDao(PhotosList.class);
				}
				// As in the other caches, the table is cleared first, so only the most recently
				// saved class's photo list remains.
				daoPhontosList.deleteBuilder().delete();
				result = daoPhontosList.create(photosList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询班级相册界面相册列表缓存数据
	public PhotosList queryPhotosList(long classId) {
		PhotosList result = null;
		try {
			if (daoPhontosList == null) {
				daoPhontosList = dbHelper.getClassDao(PhotosList.class);
			}
			List<PhotosList> list = new ArrayList<PhotosList>();
			QueryBuilder<PhotosList, Integer> queryBuilder = daoPhontosList
					.queryBuilder();
			queryBuilder.where().eq("classId", classId);
			final List<PhotosList> listTemp = queryBuilder.query();
			if (listTemp != null && listTemp.size() > 0) {
				list.addAll(listTemp);
			}
			if (list != null && list.size() > 0) {
				result = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 相册详情界面缓存数据保存
	public long insertPhotoDetail(PhotoDetails details) {
		long result = -1;
		try {
			if (details != null) {
				if (daoPhotoDetails == null) {
					daoPhotoDetails = dbHelper.getClassDao(PhotoDetails.class);

				}
				// Nothing is deleted here, so saved details accumulate, and searchPhontoDetails
				// can return them alongside older rows.
				result = daoPhotoDetails.create(details);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询查询相册详情缓存数据
	public List<PhotoDetails> searchPhontoDetails(long columeId) {
		List<PhotoDetails> result = new ArrayList<PhotoDetails>();
		try {
			if (daoPhotoDetails == null) {
				daoPhotoDetails = dbHelper.getClassDao(PhotoDetails.class);
			}
			QueryBuilder<PhotoDetails, Integer> queryBuilder = daoPhotoDetails
					.queryBuilder();
			// Matches rows whose photoId column equals the argument. No match gives an empty list,
			// while a failure gives null (set in the catch).
			queryBuilder.where().eq("photoId", columeId);
			final List<PhotoDetails> listTemp = queryBuilder.query();
			if (listTemp != null && listTemp.size() > 0) {
				result.addAll(listTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	// 班级相册列表界面缓存数据保存
	public long insertMorePhontoList(MorePhotoList classList) {
		long result = -1;
		try {
			if (classList != null) {
				if (daoMorePhontoList == null) {
					daoMorePhontoList = dbHelper
							.getClassDao(MorePhotoList.class);
				}
				daoMorePhontoList.deleteBuilder().delete();
				result = daoMorePhontoList.create(classList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询班级相册列表缓存数据
	public MorePhotoList queryMorePhontoList() {
		MorePhotoList result = null;
		try {
			if (daoMorePhontoList == null) {
				daoMorePhontoList = dbHelper.getClassDao(MorePhotoList.class);
			}
			List<MorePhotoList> listTemp = daoMorePhontoList.queryForAll();
			if (listTemp != null && listTemp.size() > 0) {
				result = listTemp.get(0);
				// Every cached MorePhoto row becomes the items, because queryPhontos does not
				// filter by list.
				result.setItems(queryPhontos());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询班级相册列表缓存数据
	public List<MorePhoto> queryPhontos() {
		List<MorePhoto> result = null;
		try {
			if (daoMorePhonto == null) {
				daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
			}
			// Returns all stored MorePhoto rows, or null if the lookup fails.
			result = daoMorePhonto.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 查询查询相册列表缓存数据
	public List<MorePhoto> searchPhontos(String keyWord) {
		List<MorePhoto> result = new ArrayList<MorePhoto>();
		try {
			if (daoMorePhonto == null) {
				daoMorePhonto = dbHelper.getClassDao(MorePhoto.class);
			}
			QueryBuilder<MorePhoto, Integer> queryBuilder = daoMorePhonto
					.queryBuilder();
			// Substring match on the desc column: the keyword trip becomes the pattern %trip%.
			queryBuilder.where().like("desc", "%" + keyWord + "%");
			final List<MorePhoto> listTemp = queryBuilder.query();
			if (listTemp != null && listTemp.size() > 0) {
				result.addAll(listTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null on failure but an empty list when nothing matches.
			result = null;
		}
		return result;

	}

}
