/*
 * Handles the reply to a class-list request. With state 1, it parses the body into ClassList and
 * starts the home-school ring screen with theme index 0, the teacher flag set and the list under
 * "TeachClasses". Any other state shows the server's "msg" text as a toast.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Activity;
import android.content.Intent;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ClassList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Summary 获取班级列表后跳转班圈
 * 
 */
class ClassListCallBack implements IApiCallBack{   

	final GroupChatListAdapter adapter;

	ClassListCallBack(GroupChatListAdapter groupChatListAdapter)
    {
        this.adapter = groupChatListAdapter;
    }

	@Override
	public void onGetResult(String url, String cmd, JSONObject jsonObj, int errorCode) {
		// Closing the dialog before any checks means it goes away on every outcome, including
		// network errors and JSON failures.
		DialogUtil.closeProgressDialog();
		if((errorCode!= 0)||jsonObj==null){
			ToastUtil.showToast(adapter.mContext,"网络连接出错，请稍候重试...");
			return;
		}
		try {
			if (jsonObj.getInt("state") == 1) {
				ClassList classList;
				classList = JsonUtil.parseObject(jsonObj.toString(), ClassList.class);
				// The action name is resolved with the context cast to Activity, so the adapter's
				// context must be an Activity.
				Intent intent = new Intent(
						IntentProjectUtil.getActionName(
								(Activity) adapter.mContext,
								IntentStaticString.HomeSchooleRingActivityStr)
								.toString());
				// 跳转标记
				intent.putExtra("themeIndex", 0);
				intent.putExtra("themeName", "班圈");
				// 传递班级列表
				intent.putExtra("isTeacher", true);
				intent.putExtra("TeachClasses", classList);
				adapter.mContext.startActivity(intent);

			} else {
				// getString throws JSONException if "msg" is absent; the catch below only prints
				// the stack trace, so no toast appears in that case.
				ToastUtil.showToast(adapter.mContext,
						jsonObj.getString("msg"));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
