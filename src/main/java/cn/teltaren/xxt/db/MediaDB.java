/*
 * Keeps image and audio rows linked to their owner by a foreign_id string, the post id in
 * HomeschooleDBHelper. getInstance must run before any other method: it builds a new instance and
 * rebinds the static helper and both DAOs from the current Role, so all instances share the latest
 * binding. Reads match on foreign_id, deletes remove every row for one foreign_id, and updates
 * swap a single row by its own id. Errors are printed and turned into null or 0.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体资源数据库操作类
 */
public class MediaDB {

	
	private static MediaDB mediaDB;
	private static DatabaseHelper dbHelper;
	private static Dao<Image, Integer> daoImage = null;
	private static Dao<Audio, Integer> daoAudio = null;
	private static Context mContext;
	
	private MediaDB(){
		
	}
	public static MediaDB getInstance(Context context) throws SQLException{
		// The context argument is not used; the application context is used instead.
		mContext = BaseApplication.getAppContext();
		mediaDB = new MediaDB();
		Role role = BaseApplication.getRole();
		// The DAOs come from the helper for the current role's user id and type, matching the
		// binding HomeschooleDBHelper makes.
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoImage = dbHelper.getClassDao(Image.class);
		daoAudio = dbHelper.getClassDao(Audio.class);
		return mediaDB;
	}
	
	
	public List<Image> queryImage (String foreign_id){
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			// Matches only rows whose foreign_id equals the given string, so the post id must be
			// passed as its decimal text.
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("foreign_id", foreign_id);
			return  daoImage.queryForFieldValuesArgs(where);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null, not an empty list, on failure; callers then set null media on the post.
		return null;
	}
	
	public List<Audio> queryAudio (String foreign_id){
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("foreign_id", foreign_id);
			return  daoAudio.queryForFieldValuesArgs(where);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same body as createAudio: returns the create result, or 0 on error.
	 */
	public long insertAudio (Audio audio){
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			return daoAudio.create(audio);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public long insertImage (Image image){
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			return daoImage.create(image);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public long updateImage(Image image){
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			// Deletes the stored row with this image's id, then inserts this one. Other images
			// with the same foreign_id are kept.
			DeleteBuilder<Image, Integer> deleteBuilder=daoImage.deleteBuilder();
			// Only the row whose id equals this image's id is removed, not every image of the
			// post.
			deleteBuilder.where().idEq(daoImage.extractId(image));
			int deleted=deleteBuilder.delete();
			
			// This foreign_id query is used only for the log line.
			QueryBuilder<Image, Integer> queryBuilder=daoImage.queryBuilder();
			queryBuilder.where().eq("foreign_id", String.valueOf(image.getForeign_id()));
			List<Image> testQuery=queryBuilder.query();
			
			LogUtil.showLog("MediaDB", deleted+"  "+testQuery);
			LogUtil.showLog("MediaDB", ""+daoImage.create(image));
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns 0, whether or not the delete and create succeeded.
		return 0;
		
	}
	
	
	public long updateAudio(Audio audio){
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			DeleteBuilder<Audio, Integer> deleteBuilder=daoAudio.deleteBuilder();
			// Clears the stored audio row with this audio's id before inserting the given one, the
			// same as updateImage.
			deleteBuilder.where().idEq(daoAudio.extractId(audio));
			int deleted=deleteBuilder.delete();
			
			QueryBuilder<Audio, Integer> queryBuilder=daoAudio.queryBuilder();
			queryBuilder.where().eq("foreign_id", String.valueOf(audio.getForeign_id()));
			List<Audio> testQuery=queryBuilder.query();
			
			LogUtil.showLog("MediaDB", deleted+"  "+testQuery);
			LogUtil.showLog("MediaDB", ""+daoAudio.create(audio));
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
		
	}
	
	/**
	 * Same body as insertImage; insertCampusList calls this one.
	 */
	public long createImage(Image image){
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			return daoImage.create(image);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
		
		
	}
	public long createAudio(Audio audio){
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			return daoAudio.create(audio);
		} catch (SQLException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public void deleteAudio(String foreign_id){
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			DeleteBuilder<Audio, Integer> deleteBuilder = daoAudio.deleteBuilder();
			// Removes every audio row of the owner, so insertCampusList clears a post's audio
			// before writing the new list.
			deleteBuilder.where().eq("foreign_id", String.valueOf(foreign_id));
			deleteBuilder.delete();
		
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteImage(String foreign_id){
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			DeleteBuilder<Image, Integer> deleteBuilder = daoImage.deleteBuilder();
			deleteBuilder.where().eq("foreign_id", String.valueOf(foreign_id));
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
