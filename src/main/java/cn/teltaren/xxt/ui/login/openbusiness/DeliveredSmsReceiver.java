/*
 * Logs a line and shows a toast on the owning activity whenever a broadcast arrives;
 * OpenBusinessGetSmsModelActivity registers it for DELIVERED_SMS_ACTION, and it reads nothing from
 * the intent.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

class DeliveredSmsReceiver extends BroadcastReceiver{

	final OpenBusinessGetSmsModelActivity activity;

	DeliveredSmsReceiver(OpenBusinessGetSmsModelActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.showLog("sendOrdinarySMS", "收信人已经成功接收");
		UIUtil.showToast(activity, "收信人已经成功接收");
	}
}
