/*
 * Manages stored article image records in the same per-user database, through an ORMLite DAO for
 * AttentionImageBean. As in the article helper, getInstance resolves the database from the current
 * role and writes the helper and DAO into static fields that every instance shares. It must
 * therefore be called before any other method. Each operation catches and prints exceptions, then
 * reports failure through its return value.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class ArticleImagesDBHelper {
    private static ArticleImagesDBHelper db = null;
 
    private static Context mContext;
    private static DatabaseHelper dbHelper;
    private static Dao<AttentionImageBean, Integer> daoHWbean;

 
    // 每次调用都按当前角色重新创建
    public static ArticleImagesDBHelper getInstance(Context context)throws SQLException {
        db = new ArticleImagesDBHelper();
        mContext = BaseApplication.getAppContext();
        Role mRole = BaseApplication.getRole();
        // The database is chosen by the role's user id and type, so calling again after a role
        // change retargets all instances.
        dbHelper = DatabaseHelper.getHelper(mContext,mRole.getUserId(),mRole.getUserType());
        daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
        return db;
    }
 
    private ArticleImagesDBHelper() {
 
    }
 
     /**
     * 插入文章图片信息
     * @param info
     */
    public void insertHWBean(AttentionImageBean info){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
			// Inserts a new image row, or updates the row that has the same id.
			daoHWbean.createOrUpdate(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**查询文章图片的集合*/
    public List<AttentionImageBean> queryList(){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
    		// Null here means an exception occurred, not an empty table.
    		return daoHWbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 删除文章的图片
     * @param articleId
     * @return
     */
    public int deleteArticle(long articleId){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
			DeleteBuilder<AttentionImageBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			deleteBuilder.where().eq("articleId", articleId);
			deleteBuilder.delete();
			// Returns 1 whether or not any image matched; -1 follows an exception.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return -1;
    }

    /**
     * 删除文章的全部图片
     * @param articleId
     * @return
     */
    public int deleteAllArticle(long articleId){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
			DeleteBuilder<AttentionImageBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Uses the same filter as deleteArticle, so both methods remove only this article's
			// images; they differ only in the log line.
			deleteBuilder.where().eq("articleId", articleId);
			deleteBuilder.delete();
			LogUtil.showLog("[app]", "删除全部成功");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return -1;
    }
    
    
    /**
     * This no-argument overload clears every image row, and it returns 0 rather than -1 on
     * failure.
     */
    public int deleteAllArticle(){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
			DeleteBuilder<AttentionImageBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			deleteBuilder.delete();
			LogUtil.showLog("[app]", "删除全部收藏成功");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    
    /**
     * 查询文章已保存的图片
     * @param articleId
     * @return
     */
    public List<AttentionImageBean> isArticleAlreayStore(long articleId){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
            }
			 final QueryBuilder<AttentionImageBean, Integer> qb = daoHWbean.queryBuilder();
			 qb.where().eq("articleId", articleId);
			 List<AttentionImageBean> results = qb.query();
			 // A query with no matches falls through to null, the same result as an exception.
			 // Callers see null both when nothing is stored and when the read failed.
			 if ((results != null) && (results.size() > 0) ) {
				 return results;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
}
