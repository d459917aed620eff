/*
 * Starts the MQTT services again when certain system or app broadcasts arrive. It does nothing
 * unless a stored preference says the MQTT service was started. It first points the log directory
 * at the package name and copies the stored debug flag into IMLogUtils. It then chooses by action:
 * boot completed, user unlock, a connectivity change while the network is available, or a custom
 * core-service action each start the manager service. A custom push-service action starts the push
 * service instead.
 */
package cn.torsalio.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.torsalio.im.mqtt.manager.IMManagerUtils;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;

public class KeepServiceRunReceiver extends BroadcastReceiver {

	private static final String TAG = KeepServiceRunReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String actionName = intent.getAction();
		// This gate comes before the logging setup, so while the preference is off the receiver
		// neither logs nor starts anything.
		if (IMAppPreferences.getInstance(context).getMqttServiceStart()) {
			IMLogUtils.setAppLogDirName(context, context.getPackageName());
			IMLogUtils.ISDEBUG = IMAppPreferences.getInstance(context)
					.getDebug();

			// 系统引导启动完成
			if (actionName.equals(Intent.ACTION_BOOT_COMPLETED)) { 

				IMLogUtils.i(TAG, "************* mobile phone  boot completed");
				IMManagerUtils.startMqttManagerService(context);
			
				// 手机解锁
			} else if (actionName.equals(Intent.ACTION_USER_PRESENT)) {
				
				IMLogUtils.i(TAG,
						"************* mobile phone ACTION_USER_PRESENT");
				IMManagerUtils.startMqttManagerService(context);
			
				// 网络正常
			} else if (actionName.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
				
				// A connectivity broadcast fires on loss as well as on gain, so the service is
				// started only when the network check reports it usable.
				boolean mobNetOK = IMNetworkUtils.isNetworkAvailable(context);
				if (mobNetOK) {
					IMLogUtils.d(TAG, "network connection for useful");
					IMManagerUtils.startMqttManagerService(context);
				}
				
			} else if (actionName.equals("cn.torsalio.im.action.coreService")) {
				
				IMLogUtils.i(TAG, "************* mobile phone coreService ");
				IMManagerUtils.startMqttManagerService(context);
				
			} else if (actionName.equals("cn.torsalio.im.action.pushService")) {
				
				IMLogUtils.i(TAG, "************* mobile phone pushService");
				// This is the only action that starts the push service rather than the manager
				// service.
				IMManagerUtils.startMqttPushService(context);
				
			}
		}
	}
}
