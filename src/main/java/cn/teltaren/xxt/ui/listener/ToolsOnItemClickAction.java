/*
 * Maps a tool item number, given as a string from "0" to "8", to the screen it opens for the
 * current role. The constructor binds the activity, context and role and opens a role-specific
 * preference file. onItemClickAction first gates by user type and level, then branches on the
 * number, either opening screens by action name or building H5 URLs opened in BrowserActivity. The
 * score page also needs the account name, which getUserName reads and decodes from the login
 * preferences.
 */
package cn.teltaren.xxt.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.PreferenceToolsEntity;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

public class ToolsOnItemClickAction {

	private Activity mActivity;
	private Context mContext;
	private Role mRole;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSp;
	/**
	 * Placeholders are areaAbb (%s), then schoolId, userId and accountType (%d), so the role
	 * getters must return integral types. For example, "ab", 5, 7, 1 gives
	 * "...areaAbb=ab&schoolId=5&userId=7&accountType=1".
	 */
	public static final String courseString="/mobile/admin/webapp/classcoursev2t/index?areaAbb=%s&schoolId=%d&userId=%d&accountType=%d";
	
	public ToolsOnItemClickAction(Activity activity, Context context,Role role){
		mActivity=activity;
		mContext=context;
		mRole=role;
		// The preference file name is chosen by PreferenceToolsEntity from the context and role.
		// The editor is created once and kept for this object's lifetime.
		mSp=mContext.getSharedPreferences(PreferenceToolsEntity.getPreferenceName(context, role), Context.MODE_PRIVATE);
		mEditor=mSp.edit();
	}
	
	public void onItemClickAction(String number){
		// User type 1 skips the level check. Any other type must pass the level filter for its
		// level, or the click is ignored.
		if (mRole.getUserType()!=1
				&& !UserLevelFilterUtil.authenticatedUserLevelFilterZJ(mActivity, mRole.getLevel())){
			return;
		}
		if (StringUtil.isEmpty(number)) {
			return;
		}
		rememberClicked(number);
		// Numbers outside "0" to "8" match no branch and do nothing.
		if (number.equals("0")) {
			// 点击了作业
			// 跳转到教师作业创建界面
			if (mRole!=null &&mRole.getUserType()==1) {
				IntentProjectUtil.startActivityByActionName(mActivity,IntentStaticString.HomeworkCreateActivity);
			} else {
				// 跳转到家长作业查看界面
				IntentProjectUtil.startActivityByActionName(mActivity,IntentStaticString.HomeworkListActivityStr);	
			}
			
		} else if (number.equals("1")) {
			// 点击了班级相册
			IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.ClassAlbumActivityStr);
		} else if (number.equals("2")) {
			// 点击了成绩
			// 跳转H5
			jump2ScoreListH5();
		}else if (number.equals("3")){
			//课表
			jump2CourseListH5();
		} else if (number.equals("4")) {
			// 班级通知
			IntentProjectUtil.startActivityByActionName(mActivity,IntentStaticString.ZJMTeacherCreateMsgNotifyActivity);
		} else if (number.equals("5")) {
			// 校园通知
			if (mRole!=null &&mRole.getUserType()==1) {
				IntentProjectUtil.startActivityByActionName(mActivity,IntentStaticString.CreatSchoolNoticeActivity);
			} else {
				// 跳转到校园通知查看界面
				IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.SchoolNoticeActivity);	
			}
		} else if (number.equals("6")) {
			// 功能正在完善中，求关注
			ToastUtil.showToast(mActivity, "功能正在完善中，求关注");
		} else if (number.equals("7")) {
			// 功能正在完善中，求关注
			ToastUtil.showToast(mActivity, "功能正在完善中，求关注");
		}else if (number.equals("8")) {
			if (mRole.getUserType()==1) {
				// For type 1, an exact match on this package name picks one attendance screen, and
				// any other package picks the other.
				if (mActivity.getPackageName().equals("cn.teltaren.xxt.android.teacher")) {
					IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.ZJMTeacherAttendanceActivityStr);
				}else {
					IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.QTAttendanceActivity);
				}
			} else {
				Bundle mBundle=new Bundle();
				// These ids come from BaseApplication.getRole(), not from the mRole passed to the
				// constructor.
				mBundle.putLong("userId", BaseApplication.getRole().getUserId());
				mBundle.putInt("userType", BaseApplication.getRole().getUserType());
				// 跳转到zj请求考勤检阅界面
				IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.ZJParentAttendanceDetailActivityStr,mBundle);
			}
		} 
	}

	private void rememberClicked(String itemId) {
	}
	
	private void jump2CourseListH5() {
		
		if (mRole == null) {
			ToastUtil.showToast(mActivity, "获取用户信息失败，无法使用此功能");
			return;
		}
		String courseUrl = String.format(courseString,mRole.getAreaAbb(),mRole.getSchoolId(),mRole.getUserId(),mRole.getUserType());
		Intent intent = new Intent(mContext, BrowserActivity.class);
		intent.putExtra("url", URLHelper.ROOT_URL + courseUrl);
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 0);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	private void jump2ScoreListH5() {
		String userName=getUserName();
		// An empty name, whether none was stored or decoding failed, stops here with a toast and
		// no navigation.
		if (mRole == null ||userName==null||userName.equals("")) {
			ToastUtil.showToast(mActivity, "获取用户信息失败，无法使用此功能");
			return;
		}
		Intent intent = new Intent(mContext, BrowserActivity.class);
		// The account parameter carries the decoded login name, and platform is always android.
		intent.putExtra("url", URLHelper.ROOT_URL + "/mobile/pull/webapp/examv2t/list?"+"&areaAbb="+mRole.getAreaAbb()+"&userid="+mRole.getUserId()
				+"&account="+userName+"&platform=android");
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 0);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	private String getUserName() {
		String userName = "";
		// Mode 0 is Context.MODE_PRIVATE. The name is stored DES3-encoded under "uname".
		SharedPreferences sp = mContext.getSharedPreferences("login.xml",
				0);
		String encodedName = sp.getString("uname", "");
		if (!encodedName.equals("")) {	
			try {
				userName = CustomDES3Util.decode(encodedName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return userName;
	}
}
