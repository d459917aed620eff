/*
 * Decides whether the current day differs from a stored date string, for the daily sign, share and
 * chat counters, and keeps SharedPreferences handles in public static fields. Each check compares
 * a stored value with DateUtil.getMillisecondFormatTime of the current time. The share, chat and
 * parent-chat checks store the current value when it differs, so only the first call of a day
 * returns true. isNewDay does not write same_day, so it keeps returning true until that key holds
 * the current value.
 */
package cn.teltaren.ssp.xxtUitl.task;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.cents.CentsTaskConditionBean;

import java.util.ArrayList;

public class TaskUtils {
	/**
	 * Task list kept in memory for the process; getTasksItems swaps an empty list for a new empty
	 * instance, so the caller may not get the object passed to setTasksItems.
	 */
	private static ArrayList<CentsTaskConditionBean> Taskitems = new ArrayList<CentsTaskConditionBean>();
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static int share_count = 0;
	public static int chat_count = 0;

	/**
	 * 角色表示
	 */
	public static SharedPreferences preferencesRole = null;
	public static SharedPreferences.Editor editorRole = null;

	/**
	 * 亲友团聊天表示
	 */
	public static int parent_chat_count = 0;
	public static SharedPreferences preferencesParentRole = null;
	public static SharedPreferences.Editor editorParentRole = null;

	public static ArrayList<CentsTaskConditionBean> getTasksItems() {
		if (Taskitems.isEmpty()) {
			Taskitems = new ArrayList<CentsTaskConditionBean>();
		}
		return Taskitems;
	}

	public static void setTasksItems(
			ArrayList<CentsTaskConditionBean> taskitems) {
		Taskitems = taskitems;
	}

	/**
	 * 是否是新的一天
	 * 
	 * @return true表示新的一天
	 */
	public static boolean isNewDay(Context context, String spName) {
		getSignPreference(context, spName);
		boolean isNewDay = false;
		if (preferences.getString("same_day", "").equals(DateUtil.getMillisecondFormatTime(System.currentTimeMillis()))) {
			LogUtil.showLog("[app]", "旧的一天");
		} else {
			LogUtil.showLog("[app]", "新的一天,签到清零");
			// Only the sign counter is reset; a same_day value that differs from the current
			// formatted time gives sign 0 and a true result.
			editor.putInt("sign", 0).apply();
			isNewDay = true;
		}
		return isNewDay;
	}
	
	public static void getSignPreference(Context context,String spName) {
		// The handle is bound only once, so later calls with another spName reuse the first file.
		// A null context before binding leaves preferences null, and the callers' getString then
		// throws NullPointerException.
		if(preferences == null && context != null){
			preferences = context.getApplicationContext().getSharedPreferences(
					spName, Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
	}

	/**
	 * 分享是否是新的一天
	 * 
	 * @return true表示新的一天
	 */
	public static boolean isShareNewDay(Context context, String spName) {
		getSignPreference(context, spName);
		boolean isNewDay = false;
		if (preferences.getString("share_same_day", "").equals(
				DateUtil.getMillisecondFormatTime(System.currentTimeMillis()))) {
		} else {
			editor.putString("share_same_day",
					DateUtil.getMillisecondFormatTime(System.currentTimeMillis()))
					.apply();
			isNewDay = true;
		}
		return isNewDay;
	}

	/**
	 * 聊天是否是新的一天
	 * 
	 * @return true表示新的一天
	 */
	public static boolean isChatSameDay(Context context, String spName) {
		// The file name joins spName with "chat_same_day", so each spName keeps its own date
		// record; editorRole is rebuilt on every call.
		preferencesRole = context.getSharedPreferences(
				spName + "chat_same_day", Context.MODE_PRIVATE);
		editorRole = preferencesRole.edit();
		boolean isNewDay = false;
		if (preferencesRole.getString("chat_same_day", "").equals(
				DateUtil.getMillisecondFormatTime(System.currentTimeMillis()))) {
		} else {
			editorRole
					.putString(
							"chat_same_day",
							DateUtil.getMillisecondFormatTime(System
									.currentTimeMillis())).apply();
			isNewDay = true;
		}
		return isNewDay;
	}

	/**
	 * 聊天是否是新的一天 亲友团聊天
	 * 
	 * @return true表示新的一天
	 */
	public static boolean isParentChatSameDay(Context context, String spName) {
		// The file suffix "parent_chat_day" differs from the key "parent_chat_same_day" inside it;
		// both are used the same way for the read and the write here.
		preferencesParentRole = context.getSharedPreferences(
				spName + "parent_chat_day", Context.MODE_PRIVATE);
		editorParentRole = preferencesParentRole.edit();
		boolean isNewDay = false;
		if (preferencesParentRole.getString("parent_chat_same_day", "").equals(
				DateUtil.getMillisecondFormatTime(System.currentTimeMillis()))) {
		} else {
			editorParentRole
					.putString(
							"parent_chat_same_day",
							DateUtil.getMillisecondFormatTime(System
									.currentTimeMillis())).apply();
			isNewDay = true;
		}
		return isNewDay;
	}

}
