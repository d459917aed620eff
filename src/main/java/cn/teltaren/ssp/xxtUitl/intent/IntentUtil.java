/*
 * Wraps Android intent launching for the app's own screens, for other installed apps and for the
 * system share sheet. Every launch of another app goes through launch(), which adds the token and
 * flag extras and FLAG_ACTIVITY_NEW_TASK, and turns a null intent or an ActivityNotFoundException
 * into an "app not installed" toast. The startAPP variants differ only in how the intent is built
 * and which extras (type, id) are added. initQunLiao reads class groups from ContactsDBHelper and
 * picks a screen by how many there are.
 */
package cn.teltaren.ssp.xxtUitl.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.List;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.ContactsDBHelper;

/**
 * 按类启动界面、启动第三方应用（发现页的 CP 应用）和系统分享。
 * 第三方应用收到的参数：token、flag，以及可选的 type、id。
 */
public class IntentUtil {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** 是否装有该应用 */
	public static boolean haveInstallApp(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not present, and
			// that is mapped to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 该应用能否从桌面入口启动（类型 7 的应用按入口启动） */
	public static boolean haveInstallApp2(Context context, String packageName) {
		// An installed package that has no launcher entry still gives false here, unlike
		// haveInstallApp.
		return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	private static void launch(Context context, Intent intent, String token, int flag) {
		// The launcher-entry startAPP passes the result of getLaunchIntentForPackage, which is
		// null when the package has no launch intent; that case gets the same toast as a missing
		// app.
		if (intent == null) {
			Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("token", token);
		intent.putExtra("flag", flag);
		// Starting an activity from a context that is not an activity requires this flag, and it
		// also opens the other app in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
		}
	}

	private static Intent component(String packageName, String className) {
		// An explicit ACTION_MAIN intent aimed at one class; whether that class exists is only
		// found out when startActivity throws.
		return new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, className));
	}

	/** 启动应用的指定界面 */
	public static void startAPP(Context context, String packageName, String className, int flag, String token) {
		launch(context, component(packageName, className), token, flag);
	}

	/** 从应用入口启动 */
	public static void startAPP(Context context, String packageName, int flag, String token) {
		launch(context, context.getPackageManager().getLaunchIntentForPackage(packageName), token, flag);
	}

	/** 启动应用的指定界面并打开 type 所指的页，如 "101" 为更多圈子 */
	public static void startAPP(Context context, String packageName, String className, String token, String type) {
		Intent intent = component(packageName, className).putExtra("type", type);
		// This variant always sends flag 1, whatever the caller's context.
		launch(context, intent, token, 1);
	}

	/** 打开应用中的一条内容，type 为内容类型（如 "8"、"9"） */
	public static void startAPPType(Context context, String packageName, String className, int flag, String type,
			String token, String id) {
		Intent intent = component(packageName, className).putExtra("type", type).putExtra("id", id);
		launch(context, intent, token, flag);
	}

	/** 打开学习应用中的一个圈子（内容类型 8） */
	public static void startAPPType8(Context context, String packageName, String className, int flag, String token,
			String circleId) {
		startAPPType(context, packageName, className, flag, "8", token, circleId);
	}

	/** 授权登录（10084）返回后启动 CP 应用：类型 5 进指定界面，其余从入口启动 */
	public static void publicFoundCpAppLogin(Context context, int type, String packageName, String className,
			JSONObject response) {
		String token = response.optString("token");
		// Example: type 5 with a class name opens that class directly; type 5 with an empty class
		// name, or any other type, falls back to the launcher entry, both with flag 1.
		if (type == 5 && !TextUtils.isEmpty(className)) {
			startAPP(context, packageName, className, 1, token);
		} else {
			startAPP(context, packageName, 1, token);
		}
	}

	/** 进入班级群聊：只有一个班群时直接进入，多个时进班群列表 */
	public static void initQunLiao(Context context, Role role, String openType) {
		List<ContactsGroups> groups = null;
		try {
			// A SQLException is only printed and leaves groups null, which is then handled the
			// same as having no groups.
			groups = ContactsDBHelper.getInstance(context).queryGroupsAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		// With no groups the user only sees a wait message and no screen is opened.
		if (groups == null || groups.isEmpty()) {
			Toast.makeText(context, "加载班级数据，等等哦！", Toast.LENGTH_LONG).show();
		} else if (groups.size() == 1) {
			Bundle bundle = new Bundle();
			// The single group travels whole as a Serializable extra under the key "groups".
			bundle.putSerializable("groups", groups.get(0));
			IntentProjectUtil.startActivityByActionName(context, IntentStaticString.GDCommunicationActivityStr, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("fromtype", 1);
			IntentProjectUtil.startActivityByActionName(context, IntentStaticString.GuangdongClassGroupListActivityStr, bundle);
		}
	}

	/** 系统分享：文字，有本地图片时一起分享 */
	public static void shareTextToSystem(Context context, String title, String content, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				// insertImage copies the file into the shared image store and returns a URI
				// string, or null when storing fails; on null or a missing file the share stays
				// plain text.
				String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, title, null);
				if (uri != null) {
					intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri));
					intent.setType("image/*");
				}
			} catch (java.io.FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The chooser lets the user pick the target app and shows title as its heading.
		context.startActivity(Intent.createChooser(intent, title));
	}
}
