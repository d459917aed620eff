/*
 * Shared UI helpers, some of which keep static state: httpResponsePrevHandle sets isExit for a
 * state-4 response, and confirm sets isShowDialog whenever it opens a guidance dialog. Guests,
 * free users and teachers are steered by a toast, a dialog or a started screen, and dialog actions
 * run only in button listeners, so nothing further happens until the user taps.
 */
package cn.teltaren.ssp.xxtUitl.ui;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.NoLoginActivity;
import cn.teltaren.xxt.ui.login.open.OpenActivity;

/**
 * 界面公共处理：提示、对话框、游客与免费用户的引导、请求返回的预处理
 */
public class UIUtil {

	/** 游客账号的 userId */
	private static final int GUEST_USER_ID = 112;

	/** 为 true 时 AsyncHttpUtil 把 state 为 4 的返回交给回调(交出后复位) */
	public static boolean isExit = false;
	/** 切换角色时是否已弹出引导框(弹出时不再直接进入主界面) */
	public static boolean isShowDialog = false;
	public static boolean isfirstenter1 = false;
	public static boolean isfirstenter2 = false;
	public static boolean isfirstenter3 = false;
	/** 当前照片的评论数 */
	public static int commentcount = 0;
	/** 当前班级 id */
	public static Long classid;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
		return LocalBroadcastManager.getInstance(context);
	}

	public static boolean isUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** 请求返回的统一预处理：state 为 4 时提示服务器的 msg，并让这次返回交给回调 */
	public static void httpResponsePrevHandle(Context context, JSONObject response) {
		// optInt returns -1 when state is missing or not a number, so such responses, like a null
		// one, pass through untouched.
		if (response == null || response.optInt("state", -1) != 4) return;
		String msg = response.optString("msg", "");
		// A missing or empty msg still sets isExit but shows no toast; a null context does the
		// same.
		if (context != null && msg.length() > 0) showToast(context, msg);
		isExit = true;
	}

	/** 游客(未登录)时打开登录引导页并返回 true */
	public static boolean gotoNolong(Context context, long userId) {
		// Both the guest id and -1 count as not logged in; every other id returns false without
		// starting anything.
		if (userId != GUEST_USER_ID && userId != -1) return false;
		Intent intent = new Intent(context, NoLoginActivity.class);
		// Passes the calling class's simple name under "type", e.g. "MainActivity" when called
		// from that activity.
		intent.putExtra("type", context.getClass().getSimpleName());
		// A non-Activity context has no task to start into, so NEW_TASK is needed or startActivity
		// throws.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** 当前角色是否为免费用户 */
	public static boolean isFreeUser() {
		Role role = BaseApplication.getRole();
		// A null role counts as not free.
		return role != null && role.getIsFreeUser() == 1;
	}

	private static void confirm(Context context, String msg, String ok, DialogInterface.OnClickListener onOk) {
		// Set before the dialog shows and not cleared here, whichever button is pressed.
		isShowDialog = true;
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton(ok, onOk).setNegativeButton("以后再说", null).show();
	}

	/** 免费用户尚未完善信息：引导到注册页完善 */
	public static void registerUi(final Activity activity) {
		confirm(activity, "您还没有完善信息，完善后即可使用该功能", "立即前往", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The role is read at tap time, so it reflects any change made while the dialog
				// was open.
				Role role = BaseApplication.getRole();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putInt("UserType", role.getUserType());
				bundle.putInt("accountId", role.getAccountId());
				IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.RegistrationActivityStr, bundle);
			}
		});
	}

	/** 免费用户已完善信息但未开通业务：引导到开通页 */
	public static void completeUi(final Activity activity) {
		confirm(activity, "您的信息已完善，开通业务后即可使用该功能", "立即开通", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toOpenXXT(activity);
			}
		});
	}

	/** 打开业务开通页 */
	public static void toOpenXXT(Activity activity) {
		activity.startActivity(new Intent(activity, OpenActivity.class));
	}

	/** 开通申请提交成功，确定后关闭当前页 */
	public static void openSuccessUi(final Activity activity) {
		// Not cancelable, so back or outside taps can't dismiss it; the activity closes only
		// through the button.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("开通申请已提交成功")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** 老师点击只对家长开放的功能 */
	public static void teacherUi(Context context) {
		showToast(context, "该功能暂只对家长开放");
	}

	/** 手机号已存在：提示服务器的说明，可直接去登录 */
	public static void cunzaiNumUi(final Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentProjectUtil.startActivityByActionName(context, IntentStaticString.LoginActivityStr);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 只有"确定"的提示框；finish 为 true 时确定后关闭 activity */
	public static void openDialog(final Activity activity, String msg, final boolean finish, boolean cancelable) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish is captured when the dialog is built.
						if (finish) activity.finish();
					}
				}).show();
	}

	/** 确认后打开拨号界面 */
	public static void phoneCallDialog(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("拨打电话").setMessage(phone)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; no call is
						// placed and no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						// Same NEW_TASK rule as in gotoNolong.
						if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 列表为空时显示的视图；text 为 null 时不显示文字 */
	public static View getEmptyView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// 20 dp of padding, e.g. 40 px at density 2, cast down.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		if (text != null) tv.setText(text);
		return tv;
	}
}
