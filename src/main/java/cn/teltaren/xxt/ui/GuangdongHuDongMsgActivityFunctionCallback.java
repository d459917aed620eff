/*
 * Handles the class-list reply for a feature chosen by type and opens that feature's screen. After
 * the progress dialog closes, a failed call or null reply shows a network-error toast. State 1
 * with no classes shows a toast asking the user to set a class. State 1 with classes dispatches on
 * type, and any state other than 1 shows the server's msg.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.config.URLHelper;

import com.chinaMobile.MobileAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广东功能模块回调
 */
class GuangdongHuDongMsgActivityFunctionCallback implements IApiCallBack {
    final GuangdongHuDongMsgActivity activity;
    /**
     * Feature code fixed at construction; the inline comments name them: 15 class circle, 5
     * homework, 9 scores, 43 timetable, 8 attendance, 16 vote, 17 cookbook.
     */
    final int type;

    GuangdongHuDongMsgActivityFunctionCallback(final GuangdongHuDongMsgActivity activity, final int type) {
        this.activity = activity;
        this.type = type;
    }

    public void onGetResult(String api, String methodName, JSONObject json, int result) {
        DialogUtil.closeProgressDialog();
        // Both a zero result and a non-null reply are needed; either failing drops to the
        // network-error toast at the end.
        if (result == 0 && json != null) {
            try {
                // getInt and getString throw JSONException when the key is missing; the exception
                // is only logged, so the user gets no message.
                if (json.getInt("state") == 1) {
                    ClassList cList = JsonUtil.parseObject(json.toString(), ClassList.class);
                    // A null list, null items or zero items all stop here, whatever the type. A
                    // non-empty list with an unlisted type returns silently through the final
                    // else.
                    if (cList == null || cList.getItems() == null || cList.getItems().size() == 0) {
                        UIUtil.showToast(this.activity.mContext, "您需要设置所属班级才能使用此功能！");
                        return;
                    } else if (this.type == 15) {
                        // 班圈
                        Intent intent = new Intent(IntentProjectUtil.getActionName(this.activity, IntentStaticString.HomeSchooleRingActivityStr).toString());
                        intent.putExtra("themeIndex", 0);
                        intent.putExtra("themeName", "班圈");
                        intent.putExtra("isTeacher", true);
                        intent.putExtra("TeachClasses", cList);
                        // Only class circle receives the parsed list as TeachClasses. The other
                        // features start their screens without it, so for them the list only gates
                        // access.
                        this.activity.mContext.startActivity(intent);
                        return;
                    } else if (this.type == 5) {
                        // 作业
                        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeWorkTeacherActivityStr);
                        return;
                    } else if (this.type == 9) {
                        // 成绩
                        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ScoreListActivityStr);
                        return;
                    } else if (this.type == 43) {
                        // 课程表
                        Intent intent = new Intent(this.activity.mContext, BrowserActivity.class);
                        // The query string is built from role fields and the session. For example,
                        // area abbreviation A, user id 7, user type 1 and session S give
                        // ROOT_URL/site/courseschedule/index?CityId=A&UserId=7&RoleType=1&Session=S.
                        intent.putExtra("url", new StringBuilder(
                                String.valueOf(URLHelper.ROOT_URL)).append(
                                "/site/courseschedule/index?CityId=")
                                .append(this.activity.role.getAreaAbb())
                                .append("&UserId=")
                                .append(this.activity.role.getUserId())
                                .append("&RoleType=")
                                .append(this.activity.role.getUserType())
                                .append("&Session=")
                                .append(BaseApplication.getSession())
                                .toString());
                        intent.putExtra("title", "课程表");
                        Bundle bundle = new Bundle();
                        // Both browser-opening branches mark the browser intent with fromType 1 in
                        // an extras bundle.
                        bundle.putInt("fromType", 1);
                        intent.putExtras(bundle);
                        this.activity.mContext.startActivity(intent);
                        return;
                    } else if (this.type == 8) {
                        // 考勤
                        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.GDTeacherAttendanceActivityStr);
                        return;
                    } else if (this.type == 16) {
                        // 投票
                        IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.VoteListActivityStr);
                        return;
                    } else if (this.type == 17) {
                        // 食谱
                        this.activity.sendMessage("user_view_cookbook", "2", 1, "2", "1");
                        MobileAgent.onEvent(this.activity.mContext, "user_view_cookbook");
                        Intent intent = new Intent(this.activity.mContext, BrowserActivity.class);
                        // Same query layout as the timetable URL, but under /site/meal/index.
                        intent.putExtra("url", new StringBuilder(String.valueOf(URLHelper.ROOT_URL)).append("/site/meal/index?CityId=")
                                .append(this.activity.role.getAreaAbb())
                                .append("&UserId=")
                                .append(this.activity.role.getUserId())
                                .append("&RoleType=")
                                .append(this.activity.role.getUserType())
                                .append("&Session=")
                                .append(BaseApplication.getSession())
                                .toString());
                        intent.putExtra("title", "食谱");
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromType", 1);
                        intent.putExtras(bundle);
                        this.activity.mContext.startActivity(intent);
                        return;
                    } else return;
                }
                // Reached only when state is not 1, because every state-1 path returns above.
                ToastUtil.showToast(this.activity.mContext, json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(this.activity.mContext, "网络连接出错，请稍候重试...");
        }
    }
}
