/*
 * Keeps app-wide settings in the private SharedPreferences file named QUANTONGHEJIAOYU, with the
 * same singleton and static-file pattern as the account settings. getInstance reopens the file
 * into a shared static field, and setObject, getObject and remove reopen it if it is null. Objects
 * are stored as JSON strings, and message types as ints under keys tied to the current user id.
 */
package cn.teltaren.xxt.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * APP 自定义配置文件
 */
public class AppPreferences implements AppPreferencesConstants {

	private static AppPreferences instance = null;
	private static SharedPreferences preferences = null;

	public static AppPreferences getInstance() {
		preferences = BaseApplication.getAppContext().getSharedPreferences(
				QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
		if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences();
				}
			}
		}
		return instance;
	}

	public static AppPreferences getInstance(Context context) {
		preferences = context.getSharedPreferences(QUANTONGHEJIAOYU,
				Context.MODE_PRIVATE);
		if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences();
				}
			}
		}
		return instance;
	}

	public void setObject(Context context, String key, Object obj) {
		if (preferences == null) {
			preferences = BaseApplication.getAppContext()
					.getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
		}
		Editor editor = preferences.edit();
		editor.putString(key, JsonUtil.toJSONString(obj));
		editor.commit();
	}
	/**
	 * 保存消息类型
	 * @param key
	 * @param msgType
	 */
	public void saveQZMsgType(String key, int msgType) {
		// Does not reopen the file when preferences is null, so a getInstance call must come
		// first; key "qz" with user id 42 is stored as "qz_42".
		preferences.edit().putInt(key+"_" + BaseApplication.getRole().getUserId(), msgType).commit();
	}

	/**
	 * 获取当前用户的消息类型
	 * @param key
	 */
	public int getQZMsgType(String key) {
		// Builds the same per-user key as saveQZMsgType and returns 0 when nothing is stored under
		// it.
		return preferences.getInt(key+"_" + BaseApplication.getRole().getUserId(), 0);
	}

	public <T> T getObject(Context context, String key,
			Class<T> cls, T obj) {
		if (preferences == null) {
			preferences = BaseApplication.getAppContext()
					.getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
		}
		// A null parse result makes the caller's default obj the return value.
		T result = JsonUtil.parseObject(preferences.getString(key, null), cls);
		return (result == null) ? obj : result;
	}

	public void remove(Context context, String key) {
		if (preferences == null) {
			preferences = BaseApplication.getAppContext()
					.getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
		}
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

}
