/*
 * Manages the app's ORMLite-backed SQLite database, one file per user key. getHelper sets the key,
 * reads the project config, lets init possibly wipe the databases folder, and then has
 * OpenHelperManager build the shared helper. Table classes come from the config list; onCreate
 * builds them and stores their class names, comma-joined, under "databean" in the databean.xml
 * preferences. On a version rise, onUpgrade either drops and rebuilds every listed table, or
 * copies the rows of the recorded tables aside, rebuilds, and writes the rows back. Static fields
 * carry this state between calls, so getHelper must run before the helper is built.
 */
package cn.teltaren.ssp.db.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.db.CursorToObject;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.config.ConfigRead;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;

/**
 * 一般说来一个app设计一个DatabaseHelper即可.DatabaseHelper里面牵涉到表的管理，表的版本更新等等管理.
 * */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /***
     * dataHelper
     */
    private static DatabaseHelper dataHelper = null;
    /***
     * 数据库的名字
     */
    private static String DATABASE_NAME="qtspp_dtat";
    /***
     * 数据库版本
     */
    public static int DATABASE_VERSION = 1;
    /***
     * 保存已创建过的表(以","号分割)及数据库版本等信息
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Set by both the constructor and getHelper; init reads preferences through it and onUpgrade
     * passes it to the cursor conversion.
     */
    private static Context mContext;
    /**
     * Key of the form apptype_usertype (apptype 2 and usertype 1 give "2_1"), appended to the file
     * name so each combination gets its own database; it stays empty until getHelper or exitDb
     * sets it.
     */
    public static String userid="";
    /***
     * 需迁移数据的表
     */
    private HashMap<Object,List<Object>> olddata=new HashMap<Object,List<Object>>();
    /***
     * 项目配置类的实例化
     */
    private static ConfigRead config;
    /**
     * SQLiteDatabase对象
     */
    private static SQLiteDatabase mDatabase;
    /**
     * ConnectionSource对象
     */
    private static ConnectionSource mConnectionSource;
    /***
     * 数据库实体表
     */
    private static List<Class<?>> list;
    /***
     * SharedPreferences
     */
    private static SharedPreferences.Editor editor;

    private static HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    public DatabaseHelper(Context context) {
        // The file name is "qtspp_dtat" followed by userid, e.g. "qtspp_dtat2_1"; DATABASE_VERSION
        // is read here, so init must already have applied the configured version.
        super(context, "qtspp_dtat"+userid, null, DATABASE_VERSION);
        mContext=context;
    }


    /***
     * 获取实例化DatabaseHelper对象.此处context传入getApplicationContext()防止内存泄漏.
     * @param context getApplicationContext()
     * @param apptype 应用类型
     * @param usertype 用户类型
     * @return 实例化DatabaseHelper对象
     */
    public static DatabaseHelper getHelper(Context context, int apptype, int usertype) {
        mContext=context;
        // Must be set before OpenHelperManager builds the helper below, because the constructor
        // reads it for the file name.
        userid = String.valueOf(apptype)+"_"+String.valueOf(usertype);
        config=QtsppApplication.getConfig();
        // Runs before the helper exists, so the configured version and table list are in place and
        // any wipe of the databases folder happens before the file is opened.
        init();		
		dataHelper=OpenHelperManager.getHelper(mContext,DatabaseHelper.class);
        return dataHelper;
    }
    
    /**
     * Acts only while a helper exists: it records the new user key and closes the current
     * database. The helper obtained again after setHelper(null) is constructed with the new
     * userid, and DaoManager's cache is cleared so DAOs bound to the old connection are not
     * reused.
     */
    public static void exitDb(int apptype, int usertype){
    	if(dataHelper != null){
    		userid = String.valueOf(apptype) + "_" + String.valueOf(usertype);
    		OpenHelperManager.setHelper(null);
    		dataHelper.getWritableDatabase(Contacts_Utils.SQLPWD).close();
    		dataHelper = OpenHelperManager.getHelper(mContext,
    				DatabaseHelper.class);
    		DaoManager.clearCache();
    		dataHelper = null;
    	}
    }

    /** SQLCipher 的接口形式；此处无加密，密码不用，交给 Android 的 SQLite */
    public net.sqlcipher.database.SQLiteDatabase getReadableDatabase(String password) {
        return new net.sqlcipher.database.SQLiteDatabase(getReadableDatabase());
    }

    public net.sqlcipher.database.SQLiteDatabase getWritableDatabase(String password) {
        return new net.sqlcipher.database.SQLiteDatabase(getWritableDatabase());
    }

    public static String getSuffix() {
        return "";
    }

    /**
     * 判断SD卡是否可用
     * @return true : 可用<br>false : 不可用
     */
    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     * @return SD卡的路径
     */
    public static String getSdCardPath() {
        // Returns null rather than a path when external storage is not mounted, so callers must
        // check for null.
        if (isSdCardAvailable()) {
            return getExternalStorageDirectory().toString() ;
        } else {
            return null;
        }
    }

    /**
     * 获取外存目录
     *
     * @return 外存目录
     */
    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    private static void init(){
    	//数据库名
    	if(!"".equals(config.getDatabaseName())){
    		DATABASE_NAME=config.getDatabaseName();
    	}
    	//版本
    	if(config.getDatabaseVersion()!=0){
    		DATABASE_VERSION=config.getDatabaseVersion();
    	}
    	//表
    	if(config.getDatabaseClass()!=null){
    		list=config.getDatabaseClass();
    	}else{
    		list=new ArrayList<Class<?>>();
    	}
		mSharedPreferences = mContext.getSharedPreferences("databean.xml", Context.MODE_PRIVATE);
		// isfirstenter stays "0" until a first run is recorded. The else branch runs only on that
		// first run with deletedata 1. The inner branch runs on later runs with deletedata 1 when
		// the stored version is lower: stored "1" and configured 3 wipe the folder and store "3".
		// With deletedata other than 1 nothing is deleted, and a non-numeric stored version makes
		// parseInt throw NumberFormatException.
		if (!mSharedPreferences.getString("isfirstenter", "0").equals("0")
				|| config.getDeletedata() != 1) {
			if (Integer.parseInt(mSharedPreferences.getString("dataversion",
					"1")) < DATABASE_VERSION && config.getDeletedata() == 1) {
				File folder = new File("/data/data/" + config.getPkName()
						+ "/databases");
				if (folder.exists()) {
					// Deletes every file in the app's databases folder, so the helper then finds
					// no file and onCreate builds the tables fresh.
					for (File f : folder.listFiles()) {
						f.delete();
					}
				}
				editor = mSharedPreferences.edit();
				editor.putString("isfirstenter", "1");
				editor.putString("dataversion",
						String.valueOf(DATABASE_VERSION));
				editor.commit();
			}
		} else {
			File folder = new File("/data/data/" + config.getPkName()
					+ "/databases");
			if (folder.exists()) {
				for (File f : folder.listFiles()) {
					f.delete();
				}
			}
			editor = mSharedPreferences.edit();
			editor.putString("isfirstenter", "1");
			editor.putString("dataversion", String.valueOf(DATABASE_VERSION));
			editor.commit();
		}
	}
    
    
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    	String databeans="";
        try {
        	mDatabase=database;
        	mConnectionSource=connectionSource;
        	// A name is appended only after its createTable succeeds. If the second of three
        	// tables throws, the loop ends and "databean" records just the first, e.g. "a.User,".
        	for(Class<?> cls:list){
        		 TableUtils.createTable(connectionSource, cls);
        		 databeans+=cls.getName()+",";
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after a failure, storing whatever names were collected.
        setmSharedPreferencesData(databeans);
    }

    /***
     * 更新数据库。具体更新策略根据项目的要求定制，此处程序为了省事，直接删除所有的表，然后再重新建立.
     * [设置清空数据，则强制将所有表删除并重新创建，不做数据保护；若设置为不清空数据，则数据保护，且新修改的表及新添加的字段需采用数据库操作进行增量方式维护]
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,int oldVersion, int newVersion) {
    	//如果设置清空数据，则删除全部表并重新创建表
    	if(config.getDeletedata()==1){
            // With deletedata 1, every listed table is dropped (the true flag ignores drop errors)
            // and recreated empty, so no data survives; "databean" is not rewritten in this
            // branch.
            try {
            	mDatabase=db;
            	mConnectionSource=connectionSource;
            	for(Class<?> cls:list){
            		TableUtils.dropTable(connectionSource, cls, true);
            	}
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
            	mDatabase=db;
            	mConnectionSource=connectionSource;
            	for(Class<?> cls:list){
            		TableUtils.createTable(connectionSource, cls);
            	}
            } catch (SQLException e) {
                e.printStackTrace();
            }
    	}
        //原有已创建的实体表
        String databeans=mSharedPreferences.getString("databean", "");
    	// deletedata 0 keeps the data. A value other than 0 or 1 leaves the schema untouched on
    	// upgrade.
    	if(config.getDeletedata()==0){
    		try {
    			// An empty "databean" value splits to one empty string, and that entry is skipped.
    			for(String s:databeans.split(",")){
    	    		if(s.length()==0) continue;
    	    		List<Object> addlist=new ArrayList<Object>();
    	    		try {
    	    			// The table name is taken as the simple class name, so "a.b.User" gives
    	    			// "select * from User"; this relies on each table being named after its
    	    			// class.
    	    			String strsql="select * from "+s.substring(s.lastIndexOf(".")+1);
    	    			Cursor cursor = db.rawQuery(strsql, null);
    	    			if(cursor!=null){
	    	    			try {
	    	    				// Each row is turned into a new instance of the recorded class and
	    	    				// added to addlist, using that class's DAO.
	    	    				CursorToObject.cursorToObject2(mContext, addlist, getClassDao(Class.forName(s)), cursor, Class.forName(s).newInstance());
	    	    			} catch (InstantiationException e) {
	    	    				e.printStackTrace();
	    	    			} catch (IllegalAccessException e) {
	    	    				e.printStackTrace();
	    	    			}
	    	    			if(cursor!=null){
	    	    				cursor.close();
	    	    			}
	    	    			// Rows are held in memory, keyed by Class, until the tables have been
	    	    			// rebuilt.
	    	    			olddata.put(Class.forName(s),addlist);
    	    			}
    				} catch (ClassNotFoundException e) {
    					e.printStackTrace();
    				}
    			}
    		} catch (java.sql.SQLException e1) {
    			e1.printStackTrace();
    		}
    		try {
    			mDatabase=db;
    			mConnectionSource=connectionSource;
    			// Drops every table recorded in "databean", including those of classes no longer
    			// in the list.
    			for(String s:databeans.split(",")){
    				try {
						 TableUtils.dropTable(connectionSource, Class.forName(s), true);
					} catch (ClassNotFoundException e) {
    					e.printStackTrace();
					}
    			}
        	} catch (java.sql.SQLException e) {
        		e.printStackTrace();
        	}
        	try {
                mDatabase=db;
                mConnectionSource=connectionSource;
                // Recreates the tables from the current list, which may add classes or columns
                // compared with the recorded ones.
                for(Class<?> cls:list){
                	TableUtils.createTable(connectionSource, cls);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
    		if(olddata!=null && olddata.size()>0){
    			try {
    			mDatabase=db;
    			mConnectionSource=connectionSource;
    	    		for(Class<?> cls:list){
    	    			// Only classes that are both recorded and still listed get their rows
    	    			// written back, each through its DAO's create; rows of classes removed
    	    			// from the list are discarded.
    	    			if(olddata.containsKey(cls)){
    	    				int len=olddata.get(cls).size();
    	    				for(int i=0;i<len;i++){
    	    					getClassDao(cls).create(olddata.get(cls).get(i));
    	    				}
    	    			}
    	    		}
    			} catch (java.sql.SQLException e) {
    				e.printStackTrace();
    			}
    			
    		}
        	// "databean" is rewritten here with the tables of the current list, so a later upgrade
        	// finds the tables to migrate.
        	String newbeans="";
        	for(Class<?> cls:list){ newbeans+=cls.getName()+","; }
        	setmSharedPreferencesData(newbeans);
        	olddata.clear();
    		olddata=null;
    	}
    }
    
    /**
     * Stores the comma-joined class names that onUpgrade reads back; commit writes them
     * synchronously.
     */
    private void setmSharedPreferencesData(String databeans) {
        editor = mSharedPreferences.edit();
        editor.putString("databean", databeans);
        editor.commit();
    }
    
    /**
     * 根据传的class 获取dao对象
     * @param cls 实体类
     * @return dao对象，class不在实体表中时为null
     * @throws SQLException
     */
    public <T> Dao<T, Integer> getClassDao(Class<?> cls) throws SQLException {
    	// Returns null for any class outside the configured list, so callers must check. The cast
    	// assumes an Integer id.
    	if(list!=null && list.contains(cls)){
    		return (Dao<T, Integer>) getDao(cls);
    	}else{
    		return null;
    	}
    }
    
    /**
     * Implemented by callers that turn a cursor's rows into a list of T.
     */
    public interface IResultMapperCallBack<T> {

		public List<T> resultMapper(Cursor cursor);

	}
}
