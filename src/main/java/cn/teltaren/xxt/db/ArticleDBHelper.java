/*
 * Saves, lists, checks and deletes article records in a per-user database through an ORMLite DAO.
 * getInstance must run first: it picks the database from the current role and stores the helper
 * and DAO in static fields that every instance shares. Each call to it therefore retargets all
 * existing instances. The other methods catch every exception, print it and report failure through
 * the return value instead of throwing.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticleDBHelper {
    private static ArticleDBHelper db = null;
 
    private static Context mContext;
    private static DatabaseHelper dbHelper;
    private static Dao<ArticleBean, Integer> daoHWbean;

 
    // 每次调用都按当前角色重新创建
    public static ArticleDBHelper getInstance(Context context)throws SQLException {
        // Each call creates a fresh object, but its working state lives in the statics assigned
        // next.
        db = new ArticleDBHelper();
        mContext = BaseApplication.getAppContext();
        Role mRole = BaseApplication.getRole();
        // The helper is chosen by user id and user type, so a role change before this call
        // switches databases. A null role throws a NullPointerException here.
        dbHelper = DatabaseHelper.getHelper(mContext,mRole.getUserId(),mRole.getUserType());
        daoHWbean = dbHelper.getClassDao(ArticleBean.class);
        return db;
    }
 
    private ArticleDBHelper() {
 
    }
 
     /**
     * 插入文章信息
     * @param info
     */
    public void insertHWBean(ArticleBean info){
    	try {
    		// Refetches the DAO from the current dbHelper when it is unset; this still needs
    		// getInstance to have assigned dbHelper.
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(ArticleBean.class);
            }
			// createOrUpdate inserts the bean when no row has its id and updates that row
			// otherwise.
			daoHWbean.createOrUpdate(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**查询文章的集合*/
    public List<ArticleBean> queryList(){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(ArticleBean.class);
            }
    		// An empty table gives an empty list; null is returned only after an exception.
    		return daoHWbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 删除文章
     * @param articleId
     * @return
     */
    public int deleteArticle(long articleId){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(ArticleBean.class);
            }
			DeleteBuilder<ArticleBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Filters on the column named articleId, which must match the bean's mapped column
			// name.
			deleteBuilder.where().eq("articleId", articleId);
			deleteBuilder.delete();
			// Returns 1 even when no row matched, because the delete count is ignored; -1 means an
			// exception occurred.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return -1;
    }

    /**
     * 删除全部文章
     * @return
     */
    public int deleteAllArticle(){
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(ArticleBean.class);
            }
			DeleteBuilder<ArticleBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// With no where clause, this removes every article row in the current user's database.
			deleteBuilder.delete();
			LogUtil.showLog("[app]", "删除全部成功");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return -1;
    }
    
    /**
     * 文章是否已经存在
     * @param articleId
     * @return
     */
    public int isArticleAlreayStore(long articleId){
    	int returnValue=0;
    	try {
    		if(daoHWbean==null){
            	daoHWbean = dbHelper.getClassDao(ArticleBean.class);
            }
			 QueryBuilder<ArticleBean, Integer> qb = daoHWbean.queryBuilder();
			 qb.where().eq("articleId", articleId);
			 List<ArticleBean> results = new ArrayList<ArticleBean>();
			 results = qb.query();
			 // Yields 1 when at least one row has this id and 0 otherwise. An exception also
			 // leaves 0, so a failed read looks the same as not stored.
			 returnValue = (results != null && results.size() > 0) ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return returnValue;
    }
}
