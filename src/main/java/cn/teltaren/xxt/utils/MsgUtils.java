/*
 * Holds the feature type strings and stores per-user term start and end times in the
 * "term_week.xml" preferences. It also counts the weeks between two times and builds a URL-safe
 * Base64 parameter from a user id and an avatar address. Start and end are saved separately, each
 * with a synchronous commit.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.teltaren.xxt.bean.Role;

import java.nio.charset.StandardCharsets;

/**
 * 互动页功能入口的类型标识，以及按角色保存在本地的学期起止时间和学期周数计算。
 */
public class MsgUtils {

	public static final String HOME_WORK = "home_work";
	public static final String MSG_NOTIFY = "msg_notify";
	public static final String NOTIFY = "notify";
	public static final String GROUP_CHAT = "group_chat";
	public static final String SMS_CHAT = "sms_chat";
	public static final String ALBUM = "album";
	public static final String ATTENDANCE = "attendance";
	public static final String CONTACTS = "contacts";
	public static final String COURSE_SCHEDULE = "course_schedule";
	public static final String COURSE_VIDEO = "course_video";
	public static final String CHECK_SCORE = "check_score";
	public static final String GROWTH_REPORT = "growth_report";
	public static final String GROW_TREE = "grow_tree";
	public static final String KID_WHERE = "kid_where";
	public static final String CLASS_GROUNP = "class_group";
	public static final String LOVE_SCIENCE = "love_science";
	public static final String WEEKLY_SELECTION = "weekly_selection";

	/**
	 * One week in milliseconds, the unit for getTermWeek.
	 */
	private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("term_week.xml", Context.MODE_PRIVATE);
	}

	private static String key(Role role, String name) {
		// Each user gets separate keys, such as "start_123" for user id 123; a null role shares
		// the keys ending in "_0".
		return name + "_" + (role == null ? 0 : role.getUserId());
	}

	public static long getStartTermWeek(Context context, Role role) {
		return prefs(context).getLong(key(role, "start"), 0);
	}

	public static long getEndTermWeek(Context context, Role role) {
		return prefs(context).getLong(key(role, "end"), 0);
	}

	public static void updateTermStartWeek(Context context, Role role, long start) {
		prefs(context).edit().putLong(key(role, "start"), start).commit();
	}

	public static void updateTermEndWeek(Context context, Role role, long end) {
		prefs(context).edit().putLong(key(role, "end"), end).commit();
	}

	/** start到end（毫秒）跨越的周数，不足一周按一周算；end不晚于start时为0 */
	public static long getTermWeek(long start, long end) {
		if (end <= start) {
			return 0;
		}
		// Rounds up: 10 days gives (10d + 7d - 1 ms) / 7d = 2, and exactly 14 days gives 2.
		return (end - start + WEEK - 1) / WEEK;
	}

	/**
	 * 酷多啦登录地址的参数：用户id和头像地址。合作方的加密方式不在本项目的代码里，这里只做URL安全的Base64编码。
	 */
	public static String getKuDuoLaAddress(int userId, String avatarThumb) {
		// The id and avatar are joined with "|", and a null avatar leaves just "id|". URL_SAFE
		// uses '-' and '_', NO_WRAP adds no line breaks, and "=" padding is kept.
		String plain = userId + "|" + (avatarThumb == null ? "" : avatarThumb);
		return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
