/*
 * Builds the map rows shown as home-page tools from comma-separated tool ids. An id is a position
 * in the three parallel arrays of names, types and icons, so "4" becomes the notice tool with the
 * tools_0 icon. The user's chosen ids are read from a per-user preferences file under
 * "study_tools_ids", with the full tool list for the role as the default. loadDataByUser returns
 * only the chosen tools, in stored order. getTools returns every tool of the role in its fixed
 * order and marks the chosen ones with ischeck "1".
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.xxt.bean.PreferenceToolsEntity;
import cn.teltaren.xxt.bean.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 
 *         首页工具类
 */
public class ZJMainToolsUtil {
	/**
	 * These are the keys of each row map; every value, including the icon resource id, is stored
	 * as a string.
	 */
	private static final String FROM = "from";
	private static final String ISCLICKED = "isclicked";
	private static final String ISCHECK = "ischeck";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String IMAGE = "image";
	// 教师默认显示的工具
	public static final String TOOLS_TEACHER_DEFAULT = "4,0,8,3";
	// 教师所有的工具
	public static final String TOOLS_TEACHER_ALL = "4,0,8,3,5,1,6,7";
	// 家长默认显示的工具
	public static final String TOOLS_PARENT_DEFAULT = "3,2,8,1";
	// 家长所有的工具
	public static final String TOOLS_PARENT_ALL = "3,2,8,1,7";
	/**
	 * 发布作业
	 */
	public static final String TOOL_00 = "0";
	/**
	 * 班级相册
	 */
	public static final String TOOL_01 = "1";
	/**
	 * 成绩查询
	 */
	public static final String TOOL_02 = "2";
	/**
	 * 课表查询
	 */
	public static final String TOOL_03 = "3";
	/**
	 * 发通知
	 */
	public static final String TOOL_04 = "4";
	/**
	 * 发公告
	 */
	public static final String TOOL_05 = "5";
	/**
	 * 教师点评
	 */
	public static final String TOOL_06 = "6";
	/**
	 * 电子期刊
	 */
	public static final String TOOL_07 = "7";
	/**
	 * 考勤查询
	 */
	public static final String TOOL_08 = "8";
	// 工具名称集合
	private static final String[] NAME_ARRAY = new String[] { "布置作业", "班级相册",
			"成绩查询", "课表查询", "发通知", "发布公告", "教师点评", "电子期刊", "考勤查询" };
	// 工具TYPE集合
	private static final String[] TYPE_ARRAY = new String[] { "0", "1", "2",
			"3", "4", "5", "6", "7", "8" };
	// 工具图标集合
	private static final int[] IMAGE_ARRAY = new int[] {
			R.drawable.zj_send_homework, R.drawable.jx_photo,
			R.drawable.jx_score, R.drawable.zj_course_select,
			R.drawable.tools_0, R.drawable.zj_class_notic,
			R.drawable.zj_teacher_comment, R.drawable.zj_electronic_journal,
			R.drawable.zj_attendance };

	/**
	 * @Title: loadDataByUser
	 * @Description: 查询当前用户选中的工具（未保存时为全部工具）
	 */
	public static List<Map<String, String>> loadDataByUser(Context context,
			Role user) {
		// Stays empty unless the user type is 1 (teacher) or 2, in which case an empty list is
		// returned.
		String ids = "";
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferenceToolsEntity.getPreferenceName(context, user),
					Context.MODE_PRIVATE);
			// 如果是教师
			if (user.getUserType() == 1) {
				// With nothing saved, every tool of the role is shown, not the shorter default
				// set.
				ids = sp.getString(
						"study_tools_ids",
						ZJMainToolsUtil.TOOLS_TEACHER_ALL);
			} else if (user.getUserType() == 2) {
				ids = sp.getString(
						"study_tools_ids",
						ZJMainToolsUtil.TOOLS_PARENT_ALL);
			}
			if (ids.equals("")) {
				return list;
			}
			String strIds[] = ids.split(",");
			for (int i = 0; i < strIds.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				// Each id must be a number from 0 to 8; anything else throws when parsed or when
				// used as an index.
				int k = Integer.valueOf(strIds[i]);
				map.put(NAME, NAME_ARRAY[k]);
				map.put(TYPE, TYPE_ARRAY[k]);
				map.put(IMAGE, "" + IMAGE_ARRAY[k]);
				map.put(FROM, "0");
				map.put(ISCLICKED, "0");
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 查询当前用户下的所有工具（包含选中和未选中的）
	 */
	public static List<Map<String, String>> getTools(Context context, Role user) {
		String ids = "";// 当前用户选中的工具id
		// 当前用户所有的工具id
		String allIds = "";
		String strIDs[] = null;
		String allStrIds[] = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null user yields an empty list.
		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferenceToolsEntity.getPreferenceName(context, user),
					Context.MODE_PRIVATE);
			// 如果是教师
			if (user.getUserType() == 1) {
				ids = sp.getString(
						"study_tools_ids",
						ZJMainToolsUtil.TOOLS_TEACHER_ALL);
				allIds = ZJMainToolsUtil.TOOLS_TEACHER_ALL;
			} else if (user.getUserType() == 2) {
				ids = sp.getString(
						"study_tools_ids",
						ZJMainToolsUtil.TOOLS_PARENT_ALL);
				allIds = ZJMainToolsUtil.TOOLS_PARENT_ALL;
			}
			// An empty saved string splits into one empty item, which matches no id, so every tool
			// is returned unchecked.
			strIDs = ids.split(",");
			allStrIds = allIds.split(",");
			for (int i = 0; i < allStrIds.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				int k = Integer.valueOf(allStrIds[i]);
				String id = allStrIds[i];
				map.put(NAME, NAME_ARRAY[k]);
				map.put(TYPE, TYPE_ARRAY[k]);
				map.put(IMAGE, "" + IMAGE_ARRAY[k]);
				map.put(FROM, "0");
				map.put(ISCHECK, "0");
				map.put(ISCLICKED, "0");
				// Marks the tool checked if its id appears anywhere in the saved list; e.g. a
				// parent who saved "3,2" gets ischeck "1" for 3 and 2, and "0" for 8, 1 and 7.
				for (int j = 0; j < strIDs.length; j++) {
					if (id.equals(strIDs[j])) {
						map.put(ISCHECK, "1");
						break;
					}
				}
				list.add(map);
			}
		}
		return list;
	}
}
