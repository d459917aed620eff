/*
 * Adapts the IM request handler's two callbacks to this app's success and fail pair. The
 * SendGroupsMsgBean given at construction is passed through as the second success argument, and
 * the third argument is always null. Subclasses supply success and fail. onFailure drops the error
 * code, so only the message reaches fail.
 */
package cn.teltaren.xxt.pcg.activity;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.db.model.IMMessageEntity;

/**
 * 发送聊天消息的回调：成功时带上服务器返回的消息、发送时的会话和错误码为空，失败时给出错误信息。
 */
public abstract class XXTIMSendCallBack extends IMRequestHandler<IMMessageEntity> {

	private final SendGroupsMsgBean sendGroupsMsgBean;

	public XXTIMSendCallBack(SendGroupsMsgBean sendGroupsMsgBean) {
		this.sendGroupsMsgBean = sendGroupsMsgBean;
	}

	public abstract void success(Object result, Object session, String msg);

	public abstract void fail(String msg);

	@Override
	public void onSuccess(IMMessageEntity result) {
		success(result, sendGroupsMsgBean, null);
	}

	@Override
	public void onFailure(String errorCode, String errorMsg) {
		fail(errorMsg);
	}
}
