/*
 * Builds the SharedPreferences file name for one role's tools and holds that file's key names.
 * Each role and user gets its own file.
 */
package cn.teltaren.xxt.bean;

import android.content.Context;

/**
 * SharePreference 实体
 */
public class PreferenceToolsEntity {

	private static final String PREFERENCE_NAME_INFIX = ".tools.";

	/**
	 * Joins the app package, ".tools.", the sub-role type and the user ID: package "a.b", sub-role
	 * 2 and user 7 give "a.b.tools.2.7".
	 */
	public static String getPreferenceName(Context context, Role role) {
		return context.getPackageName() + PREFERENCE_NAME_INFIX
				+ role.getSubRoleType() + "." + role.getUserId();
	}

	/* 此行以下对应SharedPreferences中的name和key */
	/**
	 * SharePreference is 被更新
	 */
	public static final String IS_SETTED = "is_setted";
	/**
	 * 学习工具APP的ID合集 saved 字段，以英文逗号分隔
	 */
	public static final String STUDY_TOOLS_IDS = "study_tools_ids";
	/**
	 * 健康成长工具APP的ID合集 saved 字段，以英文逗号分隔
	 */
	public static final String CP_TOOLS_IDS = "cp_tools_ids";

}
