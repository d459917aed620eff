/*
 * Closes the progress dialog opened in sendOrdinarySMS whenever the sent broadcast arrives, and
 * reports a failure with a log line and a toast on the owning activity.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

class SendSmsReceiver extends BroadcastReceiver{

	final OpenBusinessGetSmsModelActivity activity;

	SendSmsReceiver(OpenBusinessGetSmsModelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DialogUtil.closeProgressDialog();
		// Only RESULT_OK stays silent; any other result code shows the failure message.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			break;
		default:
			LogUtil.showLog("sendOrdinarySMS", "短信发送失败");
			UIUtil.showToast(activity, "短信发送失败");
			break;
		}
	}
}
