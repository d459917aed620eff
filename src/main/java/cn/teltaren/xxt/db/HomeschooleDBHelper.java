/*
 * Stores and reads one school space (CampusList), its news posts (CampusNews), their comments and
 * the square notices, with each post's images and audio kept through MediaDB under the post id as
 * a string. getInstance must run first: it rebinds the static helper and DAOs that every instance
 * method shares, so all instances see the last binding. Writes go through insertCampusList, which
 * replaces the space and rewrites each post it carries with its media. Reads such as
 * queryCampusList and queryCampusNews load rows and then attach media per post. Errors are printed
 * and turned into null, false or 0 rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 友情空间DB
 */
public class HomeschooleDBHelper {

	/**
	 * Static state shared by every instance; it is overwritten on each getInstance call, so an
	 * older instance uses the newest DAOs.
	 */
	private static Context mContext;
	private static HomeschooleDBHelper db = null;
	private static DatabaseHelper dbHelper = null;
	private static Dao<CampusNews, Integer> daoCampusNews = null;
	private static Dao<CampusNewsComment, Integer> daoCampusNewsComment = null;
	private static Dao<CampusList, Integer> daoCampus = null;
	private static Dao<SquareBean, Integer> sqDao = null;
	/**
	 * 获取数据库操作实例（每次调用都会重新创建）
	 * @return
	 * @throws SQLException 
	 */
	public static HomeschooleDBHelper getInstance(Context context) throws SQLException{
		// A new instance is built on every call and the context argument is not used; the
		// application context and current Role decide which helper the DAOs come from.
		db = new HomeschooleDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		// The helper is looked up with the current role's user id and type, so the DAOs below
		// follow whichever role is current at this call.
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoCampus = dbHelper.getClassDao(CampusList.class);
		daoCampusNews = dbHelper.getClassDao(CampusNews.class);
		daoCampusNewsComment = dbHelper.getClassDao(CampusNewsComment.class);
		sqDao = dbHelper.getClassDao(SquareBean.class);
		return db;
	}
	
	private HomeschooleDBHelper(){
		
	}
	
	/**
	 * 友情空间的搜索
	 * @param key
	 * @return
	 */
	public List<CampusNews> searchCampusNews(String key){
		// Stays empty for an empty key, and is replaced by the query result otherwise.
		List<CampusNews> searchList = new ArrayList<CampusNews>();
		if (!"".equals(key)) {
			try{
				if (daoCampusNews == null) {
					daoCampusNews = dbHelper.getClassDao(CampusNews.class);
				}
				QueryBuilder<CampusNews,Integer> queryBuilder=daoCampusNews.queryBuilder();
				Where where=queryBuilder.where();
				where.or(where.like("content", "%"+key+"%"), where.like("userName", "%"+key+"%"));
				// Matches posts whose content or userName contains the key anywhere; for key
				// "math", "%math%" matches "maths homework".
				searchList=queryBuilder.query();
				// Each hit gets its images and audio loaded by its id as a string, the same
				// foreign_id that insertCampusList writes.
				if(searchList!=null&&searchList.size()>0){
					for(int i=0;i<searchList.size();i++){
						if(searchList.get(i)!=null){
							int id=searchList.get(i).getId();
							searchList.get(i).setImages(MediaDB.getInstance(mContext).queryImage(String.valueOf(id)));
							searchList.get(i).setAudios(MediaDB.getInstance(mContext).queryAudio(String.valueOf(id)));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return searchList;
	}
	
	
	/**
	 * 查询学校空间对象
	 * @return
	 */
	public CampusList queryCampusList(){
		// Returns null when the table is empty or a query fails.
		List<CampusList> campusList = new ArrayList<CampusList>();
		CampusList campus = null;
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			campusList = daoCampus.queryForAll();
			if (campusList != null && campusList.size() > 0) {
				// Only the first stored row is used, and every stored post is attached to it, with
				// no filter by space.
				campus = campusList.get(0);
				campus.setItems(queryCampusNews());
			}else {
				campus = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return campus;
	}
	
	/**
	 * 插入学校空间对象
	 * 
	 * @param campus
	 * @return
	 */
	public long insertCampusList(CampusList campus) {
		// Ends as the result of the last image or audio create, or 0 if the posts carry no media
		// or an error occurs; with one post holding two images and one audio it is the audio
		// create's result.
		long temp = 0;
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			// Before, after, news and comment lists are read only for the log line below.
			List<CampusList> before = daoCampus.queryForAll();
			// Every stored space row is removed first, so at most the given space remains; posts
			// not in its items stay in their table.
			int deleted = daoCampus.deleteBuilder().delete();
			List<CampusList> after = daoCampus.queryForAll();
			List<CampusNews> newsList=daoCampusNews.queryForAll();
			List<CampusNewsComment> commentList=daoCampusNewsComment.queryForAll();
			LogUtil.showLog("HomeschooleDBHelper", deleted+" "+newsList+"   "+commentList+" "+before+" "+after);
			// The space row is created before its posts, and an exception here skips writing all
			// of them.
			daoCampus.create(campus);
			Collection<CampusNews> items = campus.getItems();
			
			if (items != null && items.size() > 0) {
				Iterator<CampusNews> newsIterator = items.iterator();
				
				while (newsIterator.hasNext()) {
					CampusNews campusNews = newsIterator.next();
					// Any row with this post's id is removed through the encrypted database opened
					// with Contacts_Utils.SQLPWD, so create below does not hit an existing id.
					dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD)
							.delete(daoCampusNews.getTableName(), "id=?", new String[]{String.valueOf(campusNews.getId())});
					daoCampusNews.create(campusNews);
					Collection<Image> imgs = campusNews.getImages();
					if (imgs != null && imgs.size() > 0) {
						// Old images for the post are cleared only when new ones are given; a post
						// arriving with no images keeps its stored ones.
						MediaDB.getInstance(mContext).deleteImage(String.valueOf(campusNews.getId()));
						Iterator<Image> imgit = imgs.iterator();
						while (imgit.hasNext()) {
							Image im = imgit.next();
							// Links each image to its post by the post id as a string, which
							// queryImage later matches.
							im.setForeign_id(String.valueOf(campusNews.getId()));
							temp = MediaDB.getInstance(mContext).createImage(im);
						}
					}
					Collection<Audio> auds = campusNews.getAudios();
					if (auds != null && auds.size() > 0) {
						MediaDB.getInstance(mContext).deleteAudio(String.valueOf(campusNews.getId()));
						Iterator<Audio> audsit = auds.iterator();
						while (audsit.hasNext()) {
							Audio audio = audsit.next();
							audio.setForeign_id(String.valueOf(campusNews.getId()));
							temp = MediaDB.getInstance(mContext).createAudio(audio);
						}
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	
	
	/**
	 * 查询学校空间列表
	 * 
	 * @return
	 */
	public List<CampusNews> queryCampusNews() {
		// Null is returned on failure; an empty table gives the list from queryForAll.
		List<CampusNews> campusNewsList = null;
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			// Every post is returned, and each one costs two MediaDB lookups.
			campusNewsList = daoCampusNews.queryForAll();
			
			if ( campusNewsList != null && campusNewsList.size() > 0) {
				Iterator<CampusNews> campusNewsit = campusNewsList.iterator();
				while (campusNewsit.hasNext()) {
					CampusNews campusNews = campusNewsit.next();
					List<Image> images = MediaDB.getInstance(mContext).queryImage(String.valueOf(campusNews.getId()));
					campusNews.setImages(images);
					List<Audio> audios =  MediaDB.getInstance(mContext).queryAudio(String.valueOf(campusNews.getId()));
					campusNews.setAudios(audios);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			campusNewsList = null;
		}

		return campusNewsList;
	}

	
	/**
	 * 查询学校空间某条信息下面的评论
	 * 
	 * @param campusNews
	 * @return
	 */
	public List<CampusNewsComment> queryCampusNewsComment(CampusNews campusNews) {
		List<CampusNewsComment> queryCampusNewsComment = null;
		try {
			if (daoCampusNewsComment == null) {
				daoCampusNewsComment = dbHelper.getClassDao(CampusNewsComment.class);
			}
			// Comments are matched on column campusNews_id; a null argument throws inside the try
			// and the method returns null.
			queryCampusNewsComment = daoCampusNewsComment.queryForEq("campusNews_id", campusNews.getId());
			LogUtil.showLog("HomeschoolDBHelper", queryCampusNewsComment.toString());
		} 
		 catch (Exception e) {
			e.printStackTrace();
			queryCampusNewsComment = null;
		}
		return queryCampusNewsComment;
	}

	
	/**
	 * 查询学校空间某条信息下面的图片
	 * 
	 * @param campusNews
	 * @return
	 */
	public List<Image> queryCampusImage(CampusNews campusNews) {
		List<Image> images = null;
		try {
			images = MediaDB.getInstance(mContext).queryImage(String.valueOf(campusNews.getId()));
			} 
			 catch (Exception e) {
			e.printStackTrace();
		}
		return images;
	}
	
	

	/**
	 * 根据动态id删除一条值
	 * @param id
	 * @return
	 */
	public boolean deleteCampusNews(int id){
		// False when no row or more than one row was removed, or on any exception.
		boolean deCampusNews = true;
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			if(daoCampusNews.deleteById(id) != 1){
				deCampusNews = false;
			}
			// Media rows for the id are removed even when no post row was deleted; comments are
			// not touched.
			MediaDB.getInstance(mContext).deleteImage(String.valueOf(id));
			MediaDB.getInstance(mContext).deleteAudio(String.valueOf(id));
		} catch (Exception e) {
			deCampusNews = false;
			e.printStackTrace();
		}
		return deCampusNews;
	}
	
	
	/**
	 * 根据id查询一条动态
	 * 
	 * @param id
	 * @return
	 */
	public CampusNews queryCampusNews(int id) {
		
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("id", id);
			// Looks up by id through a field-value map and takes the first match, filling its
			// media as queryCampusNews does; null if nothing matches or on error.
			List<CampusNews> campusNews = daoCampusNews.queryForFieldValuesArgs(where);
			
			if (campusNews != null && campusNews.size() > 0) {
				CampusNews news=campusNews.get(0);
				List<Image> images = MediaDB.getInstance(mContext).queryImage(String.valueOf(news.getId()));
				news.setImages(images);
				List<Audio> audios =  MediaDB.getInstance(mContext).queryAudio(String.valueOf(news.getId()));
				news.setAudios(audios);
				return news;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * 更新空间
	 * 
	 * @param campus
	 * @return
	 */
	public boolean updateCampus(CampusList campus) {
		// True only when update touched exactly one row; 0 rows, for an id not stored, gives
		// false.
		int row = 0;
		boolean updateCampus = true;
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			row = daoCampus.update(campus);
			if(row == 1){
				updateCampus = true;
			}else {
				updateCampus = false;
			}
		} catch (SQLException e) {
			updateCampus = false;
			e.printStackTrace();
		} catch (Exception e) {
			updateCampus = false;
			e.printStackTrace();
		} 
		return updateCampus;
	}
	
	/**
	 * 更新动态
	 * 
	 * @param campusNews
	 */
	public boolean updateCampusNews(CampusNews campusNews) {
		int row = 0;
		boolean updateCampusNews = true;
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			// The result depends only on this post row update; media rewrites below run regardless
			// and their results are ignored.
			row = daoCampusNews.update(campusNews);
			List<Image> images=campusNews.getImages();
			if(images!=null&&images.size()>0){
				for(Image item:images){
					// Each updateImage call replaces the stored row of that one item.
					MediaDB.getInstance(mContext).updateImage(item);
				}
			}
			List<Audio> audios=campusNews.getAudios();
			if(audios!=null&&audios.size()>0){
				for(Audio item:audios){
					MediaDB.getInstance(mContext).updateAudio(item);
				}
			}
			if (row == 1) {
				updateCampusNews = true;
			} else {
				updateCampusNews = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateCampusNews = false;
		}
		
		return updateCampusNews;
	}
	
	
	/**
	 * 保存广场公告
	 * @param sq
	 */
	public void insertSquare(SquareBean sq) {
		try {
			// Deletes the stored row matching this bean before creating it again, so saving the
			// same notice twice keeps one row.
			sqDao.delete(sq);
			sqDao.create(sq);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取广场公告
	 */
	public List<SquareBean> findAllSquare() {
		try {
			// Returns null on error rather than an empty list.
			return sqDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
