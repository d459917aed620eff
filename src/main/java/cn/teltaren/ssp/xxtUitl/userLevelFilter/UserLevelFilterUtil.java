/*
 * Each filter returns true when the level passes; otherwise refuse shows a toast, sends level 0 to
 * the login screen, and returns false. The GD filters take a Role and read its level, a null role
 * counting as 0; the others take a level directly and differ only in the levels they accept and
 * the message.
 */
package cn.teltaren.ssp.xxtUitl.userLevelFilter;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Role;

/**
 * 按用户等级过滤功能入口：通过返回 true；不通过时给出提示(未登录的转到登录页)并返回 false。
 * 等级 0 为未登录，1 为已注册；山东/河北的 1、4 级与快课的 1、3 级尚未开通业务。
 */
public class UserLevelFilterUtil {

	private static boolean refuse(Context context, int level, String msg) {
		if (level == 0) {
			Toast.makeText(context, "登录后才可以使用此功能", Toast.LENGTH_SHORT).show();
			IntentProjectUtil.startActivityByActionName(context, IntentStaticString.LoginActivityStr);
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		// Always false, so a filter can end with "|| refuse(...)" and return that result.
		return false;
	}

	private static int level(Role role) {
		return role == null ? 0 : role.getLevel();
	}

	private static boolean gd(Context context, int level, boolean pass) {
		// Short-circuit: refuse runs only when pass is false, e.g. level 1 in GD2to4 toasts the
		// message while level 0 is sent to login.
		return pass || refuse(context, level, "开通业务后才可以使用此功能");
	}

	/** 广东：2~4 级 */
	public static boolean userLevelFilterGD2to4(Context context, Role role) {
		int l = level(role);
		return gd(context, l, l >= 2 && l <= 4);
	}

	/** 广东：2~5 级 */
	public static boolean userLevelFilterGD2to5(Context context, Role role) {
		int l = level(role);
		return gd(context, l, l >= 2 && l <= 5);
	}

	/** 广东：2~3 级 */
	public static boolean userLevelFilterGD2to3(Context context, Role role) {
		int l = level(role);
		return gd(context, l, l >= 2 && l <= 3);
	}

	/** 广东：2、3、5 级 */
	public static boolean userLevelFilterGD2to3And5(Context context, Role role) {
		int l = level(role);
		return gd(context, l, l == 2 || l == 3 || l == 5);
	}

	/** 山东/河北：已开通(2、3 级) */
	public static boolean authenticatedUserLevelFilterSD(Context context, int level) {
		return level == 2 || level == 3 || refuse(context, level, "需要开通“和教育”才可使用此功能！");
	}

	/** 快课：已开通(2 级及以上，3 级除外) */
	public static boolean authenticatedUserLevelFilterJX(Context context, int level) {
		// Accepts 2, and 4 and above; level 3 is refused like 0 and 1.
		return (level >= 2 && level != 3) || refuse(context, level, "需要开通“人人通”才可使用此功能！");
	}

	/** 浙江：已开通(2 级及以上) */
	public static boolean authenticatedUserLevelFilterZJ(Context context, int level) {
		return level >= 2 || refuse(context, level, "开通业务后才可以使用此功能");
	}

	/** 已注册(1 级及以上) */
	public static boolean registeredUserLevelFilterSD(Context context, int level) {
		// A negative level misses the login branch and shows an empty toast.
		return level >= 1 || refuse(context, level, "");
	}

	public static boolean registeredUserLevelFilterJX(Context context, int level) {
		return level >= 1 || refuse(context, level, "");
	}

	public static boolean registeredUserLevelFilterZJ(Context context, int level) {
		return level >= 1 || refuse(context, level, "");
	}
}
