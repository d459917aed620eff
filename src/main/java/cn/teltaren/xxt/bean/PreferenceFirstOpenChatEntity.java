/*
 * Tracks, per SharedPreferences key, which class IDs have already had a chat opened, by keeping
 * them in one comma-joined string. Callers check with isFirstOpen and then record with firstOpen.
 */
package cn.teltaren.xxt.bean;

import android.content.SharedPreferences;

/**
 * 第一次打开聊天的判断和添加
 */
public class PreferenceFirstOpenChatEntity {

	public static final String NAME = ".FirstOpenChatEntity";

	/** 是否为（家长界面）第一次打开班级群聊 */
	public static final String FIRST_OPEN_CLASS_GROUP_PARENT = "first_open_class_group_parent";
	public static final String FIRST_OPEN_COMMITTEE_GROUP_PARENT = "first_open_committee_group_parent";
	/** 是否为（老师界面）第一次打开班级的家长群 */
	public static final String FIRST_OPEN_CLASS_GROUP_TEACHER = "first_open_class_group_teacher";
	public static final String FIRST_OPEN_COMMITTEE_GROUP_TEACHER = "first_open_committee_group_teacher";

	/**
	 * Splits the stored string on commas and compares each piece with the ID as text. For "3,12,"
	 * and classId 12 it returns false; for an empty or missing value the split yields one empty
	 * piece, nothing matches, and the result is true.
	 */
	public static boolean isFirstOpen(SharedPreferences preference,
			String name, int classId) {
		boolean result = false;
		String classIdStr = classId + "";
		String[] preClassIds = preference.getString(name, "").split(",");
		for (int i = 0; i < preClassIds.length; i++) {
			if (classIdStr.equals(preClassIds[i])) {
				return result;
			}
		}
		result = true;
		return result;
	}

	public static void firstOpen(SharedPreferences preference, String name,
			int classId) {
		// Appends the ID and a trailing comma without checking for duplicates, so two calls store
		// "12,12,", which isFirstOpen still reads correctly; commit writes synchronously.
		preference.edit()
				.putString(name, preference.getString(name, "") + classId + ",")
				.commit();
	}
}
