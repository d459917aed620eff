/*
 * Receives the WeChat share result: onCreate hands the launching intent to the WeChat API, which
 * calls back onResp with the outcome. A successful share is reported as a statistics event through
 * sendMessage, and the activity finishes after any response. onGetResult handles server replies
 * for the task-list and task-record commands, caching the task list in TaskUtils and closing the
 * progress dialog.
 */
package cn.ixmera.xxt.shandong.wxapi;

import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.bean.cents.CentsTaskConditionBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.StatisticsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享结果的回调界面
 */
public class WXEntryActivity extends XXTBaseActivity implements IApiCallBack, IWXAPIEventHandler {

    /**
     * Created in onCreate, before handleIntent, so the intent's result can be dispatched to this
     * activity's handler methods.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        //  输出返回信息
        String result = "";
        // Maps the WeChat error code to a log label; only ERR_OK sends the statistics event, and
        // every branch falls through to finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "成功";
                sendMessage("user_share_success", "", 1, "", "");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝";
                break;
            default:
                result = "未知原因";
                break;
        }
        LogUtil.showLog("[app]", "分享回调的结果为:" + result);
        // Closes the activity once the result is logged, whatever the error code was.
        finish();
    }

    @Override
    protected void sendMessage(String EventName, String taskId, int taskNumber, String command, String from) {
        // The only difference between the branches is the boolean argument: true when there is no
        // role, false otherwise; both send the same event fields with the literal "1".
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, StatisticsActivity.tid,
                    taskId, "1", EventName, taskNumber, command, from,
                    new RoleShareCallback(this));
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, StatisticsActivity.tid,
                    taskId, "1", EventName, taskNumber, command, from,
                    new RoleShareCallback(this));
        }
    }

    /**
     * 记录分享任务
     */
    private void recordShareTask() {
        // This only starts the task-list fetch when the cache is empty; that reply arrives later
        // through onGetResult, so it may not be stored before the record call below is sent.
        loadTaskConditionsIfNeeded();
        CentsRequestApi.getInstance().CentsRecord(this,
                role.getClassId(), TaskIDEnum.SHARE.getTaskId(), this);
    }

    /**
     * 获取任务项(为记录分享任务提供taskId)
     */
    private void loadTaskConditionsIfNeeded() {
        // A null list and an empty list both count as missing, so either triggers a new request.
        if (TaskUtils.getTasksItems() == null ||
                TaskUtils.getTasksItems().size() == 0) {
            CentsRequestApi.getInstance().CentsConditionList(this, this);
        }
    }

    @Override
    public void onGetResult(String requestCmd, String requestTag, JSONObject response, int statusCode) throws JSONException {
        // statusCode 1 is treated as a failed request: a share-failure toast is shown and the
        // dialog is closed before returning.
        if (statusCode == 1) {
            ToastUtil.showToast(mContext, "分享失败");
            DialogUtil.closeProgressDialog();
            return;
        }
        try {
            // A reply is processed only when it is non-null, its cmd is not -1 and statusCode is
            // 0; anything else shows the network-error toast.
            if (response != null && response.getInt("cmd") != -1 && statusCode == 0) {
                int cmd = response.getInt("cmd");
                if (cmd == 100119) {//获取任务列表
                    ArrayList tasks = (JsonUtil.parseObject(
                            response.toString(), CentsTaskConditionBeanList.class).getItems());
                    // An empty list leaves the existing cache as it is and returns before the
                    // dialog is closed.
                    if (tasks.isEmpty()) {
                        LogUtil.showLog("[app]", "获取的任务列表为空");
                        return;
                    }
                    LogUtil.showLog("[app]", "获取的任务列表长度为:" + tasks.size());
                    TaskUtils.setTasksItems(tasks);
                } else if (cmd == 100115) {//记录是否成功
                    int state = response.getInt("state");
                    // A state of 1 means the record succeeded; it is logged and the method returns
                    // early.
                    if (state == 1) {
                        LogUtil.showLog("[app]", "分享是否成功:1才成功,其他都失败" + state);
                        return;
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "网络异常，请稍后重试");
            }
            DialogUtil.closeProgressDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtil.closeProgressDialog();
        }
    }
}
