/*
 * Stores school notice list rows and keeps their images and document in step with them. Images go
 * through MediaDB and documents through SchoolNoticeDocDBHelper, both keyed by the notice id
 * written as a string. querySchoolNoticeListBean reattaches images and the first document when
 * reading. insertSchoolNoticeListBean replaces the whole notice table and rewrites each notice's
 * attachments. deleteCampusNews removes a notice together with its images, audio and document.
 * getInstance must run before the other methods, since it sets the static helper and DAO they
 * share.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class SchoolNoticeDBHelper {
	private static SchoolNoticeDBHelper db = null;
	private static DatabaseHelper dbHelper;
	private static Dao<SchoolNoticeListBean, Integer> daoSchoolNoticeListBean = null;
	private static Context mContext = null;

	public static SchoolNoticeDBHelper getInstance(Context cox)
			throws SQLException {
		db = new SchoolNoticeDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoSchoolNoticeListBean = dbHelper
				.getClassDao(SchoolNoticeListBean.class);

		return db;

	}

	private SchoolNoticeDBHelper() {
		super();
	}

	/**
	 * 查询 SchoolNoticeListBean
	 * */
	public List<SchoolNoticeListBean> querySchoolNoticeListBean() {
		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}

			List<SchoolNoticeListBean> list = daoSchoolNoticeListBean
					.queryForAll();

			// For every notice, images and documents are read back by String.valueOf(id). Only the
			// first document is attached, so a notice carries at most one file.
			if ((list != null) && (list.size() > 0)) {
				for (SchoolNoticeListBean listBean : list) {
					// 图片
					listBean.setImages(MediaDB.getInstance(mContext)
							.queryImage(String.valueOf(listBean.getId())));
					List<SchoolNoticeDocListBean> listDoc = SchoolNoticeDocDBHelper
							.getInstance(mContext).queryDocList(
									String.valueOf(listBean.getId()));
					if ((listDoc != null) && (listDoc.size() > 0)) {
						listBean.setFile(listDoc.get(0));
					}
				}
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 清空表后写入 SchoolNoticeListBean 列表，如重复，则覆盖
	 */
	public long insertSchoolNoticeListBean(List<SchoolNoticeListBean> list) {
		Dao.CreateOrUpdateStatus status = null;
		if (list == null || list.size() == 0) {
			return 0;
		}

		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}
			// With no where clause this empties the notice table, so the incoming list becomes the
			// full set. Attachment rows are not cleared here but replaced per id further down.
			daoSchoolNoticeListBean.deleteBuilder().delete();
			for (SchoolNoticeListBean listBean : list) {

				status = daoSchoolNoticeListBean.createOrUpdate(listBean);
				// 图片
				Collection<Image> listimage = listBean.getImages();
				// Old images for an id are removed only when the incoming notice carries images. A
				// notice sent without images therefore keeps the images already stored for its id.
				if (listimage != null && listimage.size() > 0) {
					// 删除原先的消息中对应的图片
					MediaDB.getInstance(mContext).deleteImage(
							String.valueOf(listBean.getId()));

					for (Image image : listimage) {
						image.setForeign_id(String.valueOf(listBean.getId()));
						MediaDB.getInstance(mContext).createImage(image);
					}
				}
				// 文档
				SchoolNoticeDocListBean listDoc = listBean.getFile();
				SchoolNoticeDocDBHelper.getInstance(mContext).deleteDoc(
						String.valueOf(listBean.getId()));
				if (listDoc != null) {
					listDoc.setForeign_id(String.valueOf(listBean.getId()));
					// The document is added with create, not createOrUpdate; old documents for
					// this id are deleted first, so repeated inserts do not add duplicate rows.
					SchoolNoticeDocDBHelper.getInstance(mContext).createDoc(
							listDoc);
				}
			}
			// Only the last createOrUpdate is reported: for three notices the result is the lines
			// changed by the third, usually 1. The empty-list check above keeps status from being
			// null here.
			return status.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 查询所有 SchoolNoticeListBean
	 * */
	public List<SchoolNoticeListBean> findAllSquare() {
		try {
			// This method does not create the DAO itself, so it depends on getInstance having set
			// it. Images and documents are not attached to the rows it returns.
			List<SchoolNoticeListBean> list = daoSchoolNoticeListBean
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
	 * 删除 SchoolNoticeListBean 记录
	 * */
	public boolean deleteCampusNews(int id) {
		try {
			if (daoSchoolNoticeListBean == null) {
				daoSchoolNoticeListBean = dbHelper
						.getClassDao(SchoolNoticeListBean.class);
			}

			// Images, audio and documents are removed by this id even when no notice row matched.
			// The result is true only when exactly one notice row was deleted.
			int i = daoSchoolNoticeListBean.deleteById(id);

			MediaDB.getInstance(mContext).deleteImage(String.valueOf(id));
			MediaDB.getInstance(mContext).deleteAudio(String.valueOf(id));
			SchoolNoticeDocDBHelper.getInstance(mContext)
					.deleteDoc(String.valueOf(id));
			if (i == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除SchoolNoticeListBean表中数据
	 * */
	public void delAllData() {
		try {
			List<SchoolNoticeListBean> beans = findAllSquare();
			if (beans != null && beans.size() > 0) {
				for (SchoolNoticeListBean sqb : beans) {
					// Each row goes through deleteCampusNews using getSchoolNoticeListBeanId, so
					// its attachments are cleared too. That method catches its own errors, so one
					// failing row does not stop the loop.
					deleteCampusNews(sqb.getSchoolNoticeListBeanId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
