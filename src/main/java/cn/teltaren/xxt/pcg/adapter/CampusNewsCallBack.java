/*
 * Handles the server reply to a campus-news request. With state 1, the body is parsed into
 * CampusNews and the comment-detail screen opens with it under the key "CampusNews". The progress
 * dialog is closed after a network error and after normal handling, including when reading "state"
 * fails.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Activity;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.CampusNews;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Summary 获取校园动态后跳转评论详情
 * 
 */
class CampusNewsCallBack implements IApiCallBack{   

	final GroupChatListAdapter adapter;

	CampusNewsCallBack(GroupChatListAdapter groupChatListAdapter)
    {
        this.adapter = groupChatListAdapter;
    }

	@Override
	public void onGetResult(String url, String cmd, JSONObject jsonObj, int errorCode) {
		// A non-zero errorCode or a missing body counts as a network failure, so the user sees a
		// toast and the progress dialog is closed.
		if((errorCode!= 0)||jsonObj==null){
			ToastUtil.showToast(adapter.mContext,"网络连接出错，请稍候重试...");
			DialogUtil.closeProgressDialog();
			return;
		}
		String result = jsonObj.toString();
		try {
			// Any state other than 1 is ignored without a message; only the dialog is closed
			// below.
			if (jsonObj.getInt("state") == 1) {
				CampusNews campusNews;
				campusNews = JsonUtil.parseObject(result, CampusNews.class);
				// The adapter's context is cast to Activity here, so the adapter must be built
				// with an Activity context.
				IntentProjectUtil.startActivityByActionNameSeries((Activity) adapter.mContext, IntentStaticString.CommentDetailActivityStr, "CampusNews", campusNews);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogUtil.closeProgressDialog();
	}
}
