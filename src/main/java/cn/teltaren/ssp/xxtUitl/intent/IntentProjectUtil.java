/*
 * Starts this app's screens by intent action rather than by class: the action is name with a
 * package-dependent prefix, or name alone when withPrefix is false, and every intent is limited to
 * the app's own package. The public overloads differ only in the extras they put in a Bundle and
 * whether a result is expected; all of them build their intent through intent.
 */
package cn.teltaren.ssp.xxtUitl.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 按动作名（IntentStaticString）启动本应用的界面。动作名前加本版本的地区前缀，
 * 与 GuangdongFoundDetailActivity、BaseApplication 中按包名取前缀的写法一致。
 */
public class IntentProjectUtil {

	/** 包名对应的动作名前缀，未知包名不加前缀 */
	private static String prefix(String packageName) {
		switch (packageName) {
		case "cn.teltaren.xxt.guangdong": return "gd";
		case "cn.teltaren.xxt": return "fj";
		case "com.kuaike.app": return "jx";
		case "cn.teltaren.xxt.zhejiang": return "zj";
		case "cn.teltaren.xxt.android.teacher": return "zjm";
		case "teltaren.xxt.gz": return "gz";
		case "cn.ixmera.xxt.shandong": return "sd";
		case "cn.teltaren.xxt.hebei": return "heb";
		default: return "";
		}
	}

	/** 例如山东版的 LoginActivity 得到 "sdLoginActivity" */
	public static StringBuilder getActionName(Context context, String name) {
		// Returns a StringBuilder, so callers needing the action as a String call toString, as
		// intent does.
		return new StringBuilder(prefix(context.getPackageName())).append(name);
	}

	/** withPrefix 为 false 时用不加前缀的动作名 */
	private static Intent intent(Context context, String name, Bundle bundle, boolean withPrefix) {
		Intent intent = new Intent(withPrefix ? getActionName(context, name).toString() : name);
		// startActivity resolves implicit intents only against filters that list the DEFAULT
		// category, so each target activity must declare it next to its action.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Limiting resolution to this package keeps another app's activity with the same action
		// from being chosen.
		intent.setPackage(context.getPackageName());
		if (bundle != null) {
			// putExtras copies the bundle's entries into the intent's own extras.
			intent.putExtras(bundle);
		}
		return intent;
	}

	public static void startActivityByActionName(Context context, String name) {
		context.startActivity(intent(context, name, null, true));
	}

	public static void startActivityByActionName(Context context, String name, Bundle bundle) {
		context.startActivity(intent(context, name, bundle, true));
	}

	public static void startActivityByActionName(Context context, String name, boolean withPrefix) {
		context.startActivity(intent(context, name, null, withPrefix));
	}

	public static void startActivityByActionName(Context context, String name, Bundle bundle, boolean withPrefix) {
		context.startActivity(intent(context, name, bundle, withPrefix));
	}

	public static void startActivityByActionNameForResult(Activity activity, String name, int requestCode) {
		// Needs an Activity, since only an activity receives onActivityResult for requestCode.
		activity.startActivityForResult(intent(activity, name, null, true), requestCode);
	}

	public static void startActivityByActionNameForResult(Activity activity, String name, int requestCode, Bundle bundle) {
		activity.startActivityForResult(intent(activity, name, bundle, true), requestCode);
	}

	/** 带一个序列化对象 */
	public static void startActivityByActionNameSeries(Context context, String name, String key, Serializable value) {
		// Going through the bundle overload applies the prefix as well.
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, value);
		startActivityByActionName(context, name, bundle);
	}

	/** 带一个字符串 */
	public static void startActivityByActionNameStringValue(Context context, String name, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		startActivityByActionName(context, name, bundle);
	}

	/** 图片浏览：位置和图片地址，如 "image_index"、"image_urls" */
	public static void startActivityByActionNameStringValue(Context context, String name, String indexKey, int index,
			String urlsKey, String[] urls) {
		Bundle bundle = new Bundle();
		bundle.putInt(indexKey, index);
		bundle.putStringArray(urlsKey, urls);
		startActivityByActionName(context, name, bundle);
	}
}
