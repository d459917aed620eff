/*
 * Sends parent-committee requests for a class: two parent lists, setting committee members and
 * opening the committee. It also checks whether the current user is on a committee. Each method
 * builds a HashMap with a "cmd" code, merges ShareData's app info for it, adds its own fields and
 * calls the inherited httpRequest.requestData with the callback. Four methods use
 * PARENT_COMMITTEE_GROUP_URL, and checkIsCommittee uses LOGIN_URL.
 */
package cn.teltaren.xxt.http.pcg;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**
 * No constructor is declared, so the default public one allows instances besides the shared one
 * from getInstance.
 */
public class ParentCommiteeGroupRequestApi extends BaseNetworkRequestApi {
    private static ParentCommiteeGroupRequestApi api = null;

    public static ParentCommiteeGroupRequestApi getInstance() {
        if (api == null)
            api = new ParentCommiteeGroupRequestApi();
        return api;
    }

    public void getClassParents(Context context, long classId, IApiCallBack callback) {
        String url = URLHelper.PARENT_COMMITTEE_GROUP_URL;
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("cmd", "100153");
        // Here the app info is merged before classId is added, so classId replaces any classId key
        // from app info. The notice request classes use the opposite order.
        postParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(postParams.get("cmd"))));
        postParams.put("classId", classId);
        httpRequest.requestData(context, url, postParams, callback);
    }

    public void getParents(Context context, long classId, IApiCallBack callback) {
        String url = URLHelper.PARENT_COMMITTEE_GROUP_URL;
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("cmd", "100151");
        postParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(postParams.get("cmd"))));
        // getParents uses cmd 100151 and getClassParents uses 100153; both send only classId.
        postParams.put("classId", classId);
        httpRequest.requestData(context, url, postParams, callback);
    }

    public void setParentCommittee(Context context, long classId, int type, String userIds,
                                   IApiCallBack callback) {
        String url = URLHelper.PARENT_COMMITTEE_GROUP_URL;
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("cmd", "100152");
        postParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(postParams.get("cmd"))));
        // Committee members go as one String, userIds, next to an int type.
        postParams.put("classId", classId);
        postParams.put("type", type);
        postParams.put("userIds", userIds);
        httpRequest.requestData(context, url, postParams, callback);
    }

    public void openParentCommittee(Context context, long classId, IApiCallBack callback) {
        String url = URLHelper.PARENT_COMMITTEE_GROUP_URL;
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // cmd 100154 sends only classId.
        postParams.put("cmd", "100154");
        postParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(postParams.get("cmd"))));
        postParams.put("classId", classId);
        httpRequest.requestData(context, url, postParams, callback);
    }

    public void checkIsCommittee(Context context, IApiCallBack callback) {
        // This request goes to the login endpoint, not the committee URL, and takes no class id.
        String url = URLHelper.LOGIN_URL;
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("cmd", "100023");
        postParams.putAll(ShareData.getInstance().getAppInfo(String.valueOf(postParams.get("cmd"))));
        httpRequest.requestData(context, url, postParams, callback);
    }

    public void CancelRequest(Context context) {
        // Delegates to httpRequest.CancelRequest for the given context.
        httpRequest.CancelRequest(context);
    }

}
