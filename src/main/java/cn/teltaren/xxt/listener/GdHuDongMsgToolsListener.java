/*
 * Routes taps on the toolbar grid to feature screens, keyed by each item's integer type and the
 * current Role. onItemClick reads the ToolsBean from the tapped view's
 * GuangdongToolsAdapterViewHolder tag and hands its type to the static mStartActivity. That method
 * applies two user-level filters and clears the unread count for the type. It then starts an
 * activity or browser page directly, or for user type 1 first fetches the class list through
 * getClassesByType and dispatches again when it arrives. Every path casts the Context to Activity,
 * so an Activity must be passed.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.GuangdongToolsAdapterViewHolder;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.StatisticsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具栏点击事件
 * 
 * 
 */
public class GdHuDongMsgToolsListener implements AdapterView.OnItemClickListener {

	private Role role = null;

	private Context mContext;

	private MsgDBHelper msgDBHelper = null;
	private int userType;

	/**
	 * role must be non-null, since its user type is read here. If MsgDBHelper.getInstance throws,
	 * the error is printed and msgDBHelper stays null.
	 */
	public GdHuDongMsgToolsListener(Context context, Role role) {
		mContext = context;
		this.role = role;
		userType = role.getUserType();
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped view's tag must be a GuangdongToolsAdapterViewHolder, and its ToolsBean
		// supplies the type that selects the destination.
		ToolsBean item = ((GuangdongToolsAdapterViewHolder) view.getTag()).getToolsBean();
		mStartActivity(mContext, role, item.getType());
	}

	/**
	 * Each branch matches one type value, and a type below 10000 that no branch matches does
	 * nothing beyond the unread update. Several branches split on user type 1 versus others. User
	 * type 1 goes through getClassesByType, so its screen opens only once the class list is known
	 * to be non-empty.
	 */
	public static void mStartActivity(Context context, Role role, int type) {
		// 点击执行判断
		
		if(!UserLevelFilterUtil.userLevelFilterGD2to5((Activity)context, role)){
			// A false result from the first filter ends the tap with no unread update and no
			// navigation, whatever the type.
			return ;
		}
		// A local lookup is used because this method is static and cannot read the instance field.
		// A failed lookup only skips the unread update.
		MsgDBHelper msgDBHelper = null;
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Types 5, 4, 9 and 8 must also pass the narrower filter before anything else happens.
		if (type == 5 || type == 4 || type == 9 || type == 8){
			if(!UserLevelFilterUtil.userLevelFilterGD2to3And5((Activity)context, role)){
				return ;
			}
		}
		// 执行释放未读操作
		if (msgDBHelper != null && type != 5) {
			// Type 5 keeps its unread count here. Every other type that passed the filters has
			// updateUnRead called with its own value, even one that no branch below handles.
			msgDBHelper.updateUnRead(type);
		}
		if (type == 15) {
			// Here and for type 10, the user type comes from BaseApplication.getRole() rather than
			// from the role argument. The other branch opens the class-circle screen with
			// isTeacher false and no class list.
			if (BaseApplication.getRole().getUserType() == 1) {
				getClassesByType(context, role, 15);
			} else {
				Intent intentClass = new Intent(IntentProjectUtil.getActionName(((Activity)context), IntentStaticString.HomeSchooleRingActivityStr).toString());
				intentClass.putExtra("themeIndex", 0);
				intentClass.putExtra("isTeacher", false);
				intentClass.putExtra("themeName", "班圈");
				context.startActivity(intentClass);
			}
		} else if (type == 41) {
			Intent intentRingActivity = new Intent(context, BrowserActivity.class);
			// Query values are concatenated exactly as the Role getters and getSession return
			// them. For example, a role whose user type is 2 yields RoleType=2 in the link.
			String growTreeUrl = URLHelper.ROOT_URL + "/site/growtree/index?CityId=" + role
					.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role
					.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId=" + role
					.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone();
			intentRingActivity.putExtra("url", growTreeUrl);
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 1);
			bundle.putString("title", "成长树");
			intentRingActivity.putExtras(bundle);
			context.startActivity(intentRingActivity);
		} else if (type == 10) {
			if (BaseApplication.getRole().getUserType() == 1) {
				getClassesByType(context, role, 10);
			} else {
				IntentProjectUtil.startActivityByActionName(((Activity)context),
										   IntentStaticString.GDAlbumTeacherCenterActivtiy);
			}
		} else if (type == 46) {
			IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.GroupContactsActivityStr);
		} else if (type == 42) {
			// Nothing opens when the role's class id is 0 or negative. Otherwise the id and the
			// class name go into the bundle.
			if (role.getClassId() > 0) {
				Bundle bd = new Bundle();
				bd.putLong("classId", role.getClassId());
				bd.putString("className", role.getClassName());
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.ClassInformationActivityStr, bd);
			}
		} else if (type == 5) {
			// For type 5, only user types 1, 2 and 3 lead anywhere. Any other user type returns
			// without opening a screen.
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 5);
			} else if (role.getUserType() == 2 || role.getUserType() == 3) {
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.HomeWorkParentActivityStr);
			}
		} else if (type == 4) {
			// Type 1 users open the teacher notice list on tab index 1. All other users get the
			// parent list with no bundle.
			if (role.getUserType() == 1) {
				Bundle b = new Bundle();

				b.putInt("currentTab", 1);
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.TeacherMsgNotifyListActivityStr, b);
			} else {
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.ParentMsgNotifyListActivityStr);
			}
		} else if (type == 7) {
			IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.HuoDongListActivity);
		} else if (type == 9) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 9);
			} else {
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.ScoreListActivityStr);
			}
		} else if (type == 43) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 43);
			} else {
				Intent intent = new Intent(context, BrowserActivity.class);
				String url = URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + role
						.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role
						.getUserType() + "&Session=" + BaseApplication.getSession();
				intent.putExtra("url", url);
				intent.putExtra("title", "课程表");
				Bundle bundle = new Bundle();
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (type == 8) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 8);
			} else {
				IntentProjectUtil.startActivityByActionName(((Activity)context),IntentStaticString.GDParentAttendanceDetailActivityStr);
			}
		} else if (type == 14) {
			IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.ShareDocumentListActivityStr);
		} else if (type == 16) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 16);
			} else {
				IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.VoteListActivityStr);
			}
		} else if (type == 17) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 17);
			} else {
				// Before the page opens, the view is reported twice under the same event name:
				// once to the statistics API through sendMessage and once through CountUtil.
				sendMessage(context, role, "user_view_cookbook", "2", 1, "2", "1");
				CountUtil.onEvent(context, "user_view_cookbook");
				Intent intent = new Intent(context, BrowserActivity.class);
				String url = URLHelper.ROOT_URL + "/site/meal/index?CityId=" + role
						.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role
						.getUserType() + "&Session=" + BaseApplication.getSession();
				intent.putExtra("url", url);
				intent.putExtra("title", "食谱");
				Bundle bundle = new Bundle();
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (type >= 10000) {
			FoundCpBean bean = GdMsgToolsListHelper.getInstance().getCpBean(type);
			StudyCpListViewOnItemClickListener cpListViewOnItemClickListener = new StudyCpListViewOnItemClickListener(context);
			cpListViewOnItemClickListener.cpLoginProcess(bean, null);
		}
	}
	private void gotoBrowser(String url, String title) {
		Intent intent = new Intent(mContext, BrowserActivity.class);
		intent.putExtra("url", url);// 链接
		intent.putExtra("type", 1);// control the title displays or not
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void startFoundBrowserActivity(String id, String name) {
		Bundle data = new Bundle();
		data.putString("id", id);
		data.putString("name", name);
		data.putInt("type", 1);
		IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.FoundBrowserActivityStr, data);
	}

	
	/**
	 * Shows a progress dialog, requests the class list, and on success opens the screen for type.
	 * It handles types 15, 5, 9, 43, 8, 16, 17 and 10, and does nothing further for any other
	 * value.
	 */
	private static void getClassesByType(final Context context, final Role role, final int type) {
		DialogUtil.showProgressDialog(context, "加载中,请稍候...");
		SettingApi.getInstance().getClassList(context, new IApiCallBack() {
			@Override
			public void onGetResult(String url, String stateCode, JSONObject json, int code) {
				// The dialog is closed before the result is examined, so it goes away on every
				// outcome, including network errors and a failed parse.
				if (DialogUtil.isProgressDialogShowing()) {
					DialogUtil.closeProgressDialog();
				}
				// A nonzero code or a null json shows the generic network-error toast. A state
				// other than 1 shows the server's msg field instead.
				if (code == 0 && json != null) {
					try {
						if (json.getInt("state") == 1) {
							ClassList classList = JsonUtil.parseObject(json.toString(), ClassList.class);
							// A null result, a null item list or an empty list all stop here with
							// a toast, so no screen opens for an account with no class.
							if (classList == null || classList.getItems()==null||classList.getItems().size()==0) {
								UIUtil.showToast(context, "您需要设置所属班级才能使用此功能！");
								return;
							}
							// Only type 15 passes the parsed ClassList on, as the TeachClasses
							// extra with isTeacher true. The other types use the fetch only as a
							// gate.
							if (type == 15) {
								Intent intentClass = new Intent(IntentProjectUtil.getActionName(((Activity)context), IntentStaticString.HomeSchooleRingActivityStr).toString());
								intentClass.putExtra("themeIndex", 0);
								intentClass.putExtra("themeName", "班圈");
								intentClass.putExtra("isTeacher", true);
								intentClass.putExtra("TeachClasses", classList);
								context.startActivity(intentClass);
							} else if (type == 5) {
								IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.HomeWorkTeacherActivityStr);
							} else if (type == 9) {
								IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.ScoreListActivityStr);
							} else if (type == 43) {
								Intent intent = new Intent(context, BrowserActivity.class);
								String pageUrl = URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + role
										.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role
										.getUserType() + "&Session=" + BaseApplication.getSession();
								intent.putExtra("url", pageUrl);
								intent.putExtra("title", "课程表");
								Bundle bundle = new Bundle();
								bundle.putInt("fromType", 1);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else if (type == 8) {
								IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.GDTeacherAttendanceActivityStr);
							} else if (type == 16) {
								IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.VoteListActivityStr);
							} else if (type == 17) {
								sendMessage(context, role, "user_view_cookbook", "2", 1, "2", "1");
								CountUtil.onEvent(context, "user_view_cookbook");
								Intent intent = new Intent(context, BrowserActivity.class);
								String pageUrl = URLHelper.ROOT_URL + "/site/meal/index?CityId=" + role
										.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role
										.getUserType() + "&Session=" + BaseApplication.getSession();
								intent.putExtra("url", pageUrl);
								intent.putExtra("title", "食谱");
								Bundle bundle = new Bundle();
								bundle.putInt("fromType", 1);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} else if (type == 10) {
								IntentProjectUtil.startActivityByActionName(((Activity)context), IntentStaticString.GDAlbumTeacherCenterActivtiy);
							}

						} else {
							ToastUtil.showToast(context, json.getString("msg"));
						}
					} catch (JSONException e) {
						// A missing state or msg field ends up here and is only printed, leaving
						// no toast and no navigation.
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(context, "网络连接出错，请稍候重试...");
				}
			}
		});
	}
	
	/**
	 * Sends a statistics event for eventName with StatisticsActivity.tid and the given codes,
	 * type, id and intro. The second argument is true only when role is null, and both callbacks
	 * ignore the reply.
	 */
	static void sendMessage(Context context, Role role, String eventName, String codes, int type, String id, String intro) {
		if(role == null)
		{
			StatisticsRequestApi.getInstance().getStatisticsApi(context, true, StatisticsActivity.tid, codes, "1", eventName, type, id, intro, new IApiCallBack() {
				@Override
				public void onGetResult(String url, String stateCode, JSONObject json, int code) {
				}
			});
		}
		else
		{
			StatisticsRequestApi.getInstance().getStatisticsApi(context, false, StatisticsActivity.tid, codes, "1", eventName, type, id, intro, new IApiCallBack() {
				@Override
				public void onGetResult(String url, String stateCode, JSONObject json, int code) {
				}
			});
		}
		
	}
}
