/*
 * Stores per-account settings in the private SharedPreferences file named by ACCOUNT_ID, writing
 * objects as JSON strings and booleans directly. Each getInstance call reopens that file into the
 * static preferences field shared by the single instance. Every read, write or remove reopens it
 * through the application context if it is still null. Writes use commit, so they reach storage
 * before the call returns.
 */
package cn.teltaren.xxt.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * 账户设置
 */
public class AccountPreferences implements AccountPreferencesConstants {
	/**
	 * Created once under the class lock with a double null check; later calls return the same
	 * object.
	 */
	private static AccountPreferences instance=null;
	/**
	 * Static rather than per instance, so the last getInstance call decides which context opened
	 * the file that all methods use.
	 */
	private static SharedPreferences preferences = null;
    
    private AccountPreferences () {
       
    }
    
    public static AccountPreferences getInstance() {
    	// Runs before the null check, so the file is reopened on every call, not only the first.
    	preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
    	if (instance==null) {
	    	synchronized (AccountPreferences.class) {
		    	if (instance==null) {
		    		instance = new AccountPreferences();
		    	}
	    	}
    	}
    	return instance;
    }
    
    public static AccountPreferences getInstance(Context context) {
    	preferences = context.getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
    	if (instance==null) {
	    	synchronized (AccountPreferences.class) {
		    	if (instance==null) {
		    		instance = new AccountPreferences();
		    	}
	    	}
    	}
    	return instance;
    }
    public void setObject(Context context,String key,Object obj){
    	if(preferences == null){
    		preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, 
    				Context.MODE_PRIVATE);
    	}
    	Editor editor = preferences.edit();
        editor.putString(key, JsonUtil.toJSONString(obj));
        editor.commit();
    }
    
    public void setBooleanValue(Context context,String key,boolean bool){
    	if(preferences == null){
    		preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, 
    				Context.MODE_PRIVATE);
    	}
    	Editor editor = preferences.edit();
        editor.putBoolean(key, bool);
        editor.commit();
    }
    
    /**
     * Reads the JSON string stored under key and parses it into cls; when that yields null, the
     * caller's obj is returned as the default.
     */
    public <T> T getObject(Context context, String key,Class<T> cls,T obj){
     if(preferences == null){
  		preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, 
  				Context.MODE_PRIVATE);
  	 }
     T result = JsonUtil.parseObject(preferences.getString(key, null), cls);
    	return (result==null)?obj:result;
    }
    public boolean getBooleanValue(Context context, String key,boolean bool){
   	 	if(preferences == null){
	    		preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, 
	    				Context.MODE_PRIVATE);
	    }
   	 	return preferences.getBoolean(key,bool);
    }
    
    public void remove(Context context,String key){
      if(preferences==null){
    	   preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, 
    			   Context.MODE_PRIVATE);
      }
      Editor editor = preferences.edit();
      editor.remove(key);
      editor.commit();
    }


    
}
