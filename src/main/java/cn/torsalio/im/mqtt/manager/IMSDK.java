/*
 * Public entry point that starts and stops the MQTT messaging service, using stored preferences as
 * the connection settings. A start sets the PREPARE_CONNECT status, wipes the stored settings,
 * writes the new configuration, and validates it before starting MqttManagerService and recording
 * the start flag. A stop clears that flag and passes the caller's listener to MqttManagerService
 * before stopping it; if the service is already stopping or not running, it answers the listener
 * at once. All these static methods are synchronized on IMSDK.class, so a start and a stop cannot
 * interleave.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.im.mqtt.exception.StartIMServiceException;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.utils.IMClientIds;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMPlatformType;

import java.util.ArrayList;

public class IMSDK {


	private static String getTAG() {
		return IMSDK.class.getSimpleName();
	}

	/**
	 * A null configuration writes nothing, and exceptions are only logged. Because the settings
	 * were just cleared, checkMqttConnectParamters is what reports the bad input.
	 */
	private static synchronized void initMqttConnectParameters(Context context,
			IMConfiguration imConfiguration) {
		if (imConfiguration != null) {
			try {
				setMqttConnectParamters(context, imConfiguration, false);
			} catch (Exception e) {
				IMLogUtils
						.e(getTAG(),
								"************** initMqttConnectParameters() fail  ****************");
				e.printStackTrace();
			}
		}
	}

	static synchronized void clearMqttConnectParamters(Context context) {
		try {
			// Clearing wipes all IMAppPreferences data but leaves IMAccountPreferences untouched.
			setMqttConnectParamters(context, null, true);
		} catch (Exception e) {
			IMLogUtils
					.e(getTAG(),
							"************** clearMqttConnectParamters() fail  ****************");
			e.printStackTrace();
		}

	}

	/**
	 * Fields are checked in a fixed order, and only the first empty one is logged. A port of 0
	 * counts as missing, and a zero createTime is logged without failing.
	 */
	static synchronized boolean checkMqttConnectParamters(Context context) {
		boolean isCheckResult = false;
		String accountArea = IMAppPreferences.getInstance(
				context).getAccountArea();
		String accountPassword = IMAppPreferences.getInstance(
				context).getAccountPassword();
		String accountId = IMAppPreferences.getInstance(
				context).getAccountId();
		String accountToken = IMAppPreferences.getInstance(
				context).getAccountToken();

		String imHost = IMAppPreferences.getInstance(context).getIMHost();
		int imProt = IMAppPreferences.getInstance(context).getIMPort();
		String imApiHost = IMAppPreferences.getInstance(context).getIMApiHost();
		long createTime = IMAccountPreferences.getInstance(context)
				.getCreateTime();
		if (TextUtils.isEmpty(accountArea)) {
			IMLogUtils.e(getTAG(), "accountArea为空，accountArea=" + accountArea);
		} else if (TextUtils.isEmpty(accountPassword)) {
			IMLogUtils.e(getTAG(), "accountPassword为空，accountPassword="
					+ accountPassword);
		} else if (TextUtils.isEmpty(accountId)) {
			IMLogUtils.e(getTAG(), "accountId为空，accountId=" + accountId);
		} else if (TextUtils.isEmpty(accountToken)) {
			IMLogUtils.e(getTAG(), "accountToken为空，accountToken=" + accountToken);
		} else if (TextUtils.isEmpty(imHost)) {
			IMLogUtils.e(getTAG(), "imHost为空，imHost=" + imHost);
		} else if (TextUtils.isEmpty(imApiHost)) {
			IMLogUtils.e(getTAG(), "imApiHost为空，imApiHost=" + imApiHost);
		} else if (imProt == 0) {
			IMLogUtils.e(getTAG(), "imPort为空，imPort=" + imProt);
		} else {
			// a missing createTime is only logged, it does not fail the check
			if (createTime == 0) {
				IMLogUtils.e(getTAG(), "createTime为空，createTime=" + createTime);
			}
			isCheckResult = true;
		}

		return isCheckResult;
	}

	/**
	 * When not clearing, im must be non-null, or the first getter throws. If client id generation
	 * throws, an empty id is stored. Both topic lists in IMAccountPreferences are reset to empty
	 * lists.
	 */
	private static synchronized void setMqttConnectParamters(Context context,
			IMConfiguration im, boolean isClearParamter) {
		String phoneId = "";
		if (isClearParamter) {
			IMLogUtils
					.d(getTAG(),
							"**************   clear MqttConnectParamters ****************");
			IMAppPreferences.getInstance(context).clearAllData();
		} else {
			IMLogUtils
					.d(getTAG(),
							"**************   init MqttConnectParamters ****************");
			IMAppPreferences.getInstance(context).setAccountArea(
					im.getAccountArea());
			IMAppPreferences.getInstance(context).setAccountId(
					im.getAccountId());
			IMAppPreferences.getInstance(context).setAccountToken(
					im.getAccountToken());
			IMAppPreferences.getInstance(context).setAccountPassword(
					im.getAccountPassword());

			IMAppPreferences.getInstance(context).setIMHost(im.getImHost());
			IMAppPreferences.getInstance(context).setIMPort(im.getImPort());
			IMAppPreferences.getInstance(context).setIMApiHost(
					im.getImApiHost());
			IMAppPreferences.getInstance(context).setIMConfiguration(im);
			try {
				phoneId = IMClientIds.generateClientId(im.getAccountArea(),
						im.getAccountId(), IMPlatformType.Android);
			} catch (Exception e) {
				e.printStackTrace();
			}
			IMAppPreferences.getInstance(context).setClientId(phoneId);

			IMAccountPreferences.getInstance(context).setTopics(
					new ArrayList<>());
			IMAccountPreferences.getInstance(context).setDBTopics(
					new ArrayList<>());
		}

	}

	/**
	 * Throws SERVICE_IS_STOPPING while a stop is in progress, SERVICE_HAD_STARTED when the service
	 * is running with a status other than NONE, and INITPARAMTER_ERROR when the stored settings
	 * fail the check.
	 */
	public static synchronized void startIMService(Context context,
			IMConfiguration imConfiguration,
			boolean isDebug) throws StartIMServiceException {

		if (MqttManagerService.MQTTSERVICEISSTOPPING.get()) {
			throw new StartIMServiceException(
					StartIMServiceException.SERVICE_IS_STOPPING,
					"正在停止服务，不能开启，请稍后重试！");
		} else {

			boolean imServiceIsStart = IMManagerUtils.isServiceStart(context,
					context.getPackageName(),
					MqttManagerService.class.getName());
			// A service that is running but still in NONE status may be started again.
			if (imServiceIsStart
					&& MqttManagerService.connectionStatus != ConnectionStatus.NONE) {
				throw new StartIMServiceException(
						StartIMServiceException.SERVICE_HAD_STARTED,
						"服务已经启动");
			} else {

				MqttManagerService.changeMqttStatusNow(context,
						ConnectionStatus.PREPARE_CONNECT,
						" perpare to startService");
				
				// Clearing before the new configuration is written means a null configuration
				// leaves the settings empty, so the check below fails.
				clearMqttConnectParamters(context);
				
				IMLogUtils.setDebug(context, isDebug);

				IMLogUtils.setAppLogDirName(context, context.getPackageName());


				initMqttConnectParameters(context, imConfiguration);
				if (checkMqttConnectParamters(context)) {
					Intent service = new Intent(context, MqttManagerService.class);
					context.startService(service);
					// The start flag is set only after startService; stopCheckMqttService and
					// later stops rely on it.
					IMAppPreferences.getInstance(context).setMqttServiceStart(
							true);

				} else {
					throw new StartIMServiceException(
							StartIMServiceException.INITPARAMTER_ERROR,
							"启动服务参数不正确，请查看打印日志");
				}

			}
		}
	}

	public static synchronized void stopIMService(Context context,
			IMStopServiceListener imStopServiceListener) throws Exception {
		// Both arguments are required; a null one throws NullPointerException before anything else
		// happens.
		if (imStopServiceListener == null || context == null) {
			throw new NullPointerException(
					"Context or IMStopServiceListener is null");
		}
		boolean imServiceIsStart = IMManagerUtils.isServiceStart(context,
				context.getPackageName(),
				MqttManagerService.class.getName());

		if (imServiceIsStart) {
			if (MqttManagerService.MQTTSERVICEISSTOPPING.get()) {
				imStopServiceListener
						.onCompletedStop(
								IMStopServiceListener.ServiceStopStatus.SERVICE_IS_STOPPING,
								IMStopServiceListener.ServiceStopStatus.SERVICE_IS_STOPPING
										.getMsg());
			} else {
				// The flag is cleared before stopService, so the core-service alarm can be
				// cancelled. In this branch the outcome is reported through the listener given to
				// MqttManagerService, not here.
				IMAppPreferences.getInstance(context).setMqttServiceStart(false);

				MqttManagerService.setIMServiceListener(imStopServiceListener);

				context.stopService(new Intent(context, MqttManagerService.class));
			}
		} else {
			imStopServiceListener
					.onCompletedStop(
							IMStopServiceListener.ServiceStopStatus.SERVICE_HAD_STOP,
							IMStopServiceListener.ServiceStopStatus.SERVICE_HAD_STOP
									.getMsg());
		}
	}

}
