/*
 * Static helpers that connect stored IM messages to Android intents and alarms: received messages
 * and connection status go out as in-app broadcasts, and outgoing entities reach
 * MqttManagerService as publish intents. AlarmManager alarms drive the keep-alive ping and the
 * periodic checks of the push and core services. Each start helper has a stop helper that builds
 * the same PendingIntent, with the same request code and intent, so that the cancel matches the
 * alarm that was set. It also queries ActivityManager for running services and processes. It
 * handles a kick order by marking the service as stopping and stopping it when the order names
 * this client.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.KickOrder;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IMManagerUtils {

	private static String getTAG() {
		return IMManagerUtils.class.getSimpleName();
	}
	

	/**
	 * Wraps each Topic's string in an MqttTopic and keeps the input order; an empty list gives an
	 * empty list.
	 */
	static List<MqttTopic> changeToMqttTopic(List<Topic> topics) {
		List<MqttTopic> mqttTopics = new ArrayList<MqttTopic>();
		for (Topic topic : topics) {
			MqttTopic mqttTopic = new MqttTopic(topic.getTopic());
			mqttTopics.add(mqttTopic);
		}
		return mqttTopics;
	}


	/**
	 * Nothing is sent for a null or empty list. The business system and type are read only from
	 * the first entity, so the whole batch is routed by that element. For example, if
	 * getMqttMsgReceivedIntent returns A, entities with bizSys order and bizType pay go to action
	 * A_order_pay.
	 */
	static void broadcastToPushMessage(final Context context,
			List<IMMessageEntity> listMessageEntities) {
		if (listMessageEntities != null && listMessageEntities.size() > 0) {
			// The list is serialized once, and both broadcasts carry this same JSON string under
			// bizMessageArray.
			String messageJSON = JSON.toJSONString(listMessageEntities);
			IMLogUtils.d(getTAG(),
					"broadcast message to client :listMessageEntities size = "
							+ listMessageEntities.size());
			IMLogUtils
					.d(getTAG(),
							"broadcast message to client :listMessageEntities   messageJSON="
									+ messageJSON);

			String bizSystem = listMessageEntities.get(0).getBizSys();
			String bizType = listMessageEntities.get(0).getBizType();

			Intent bizMessageIntent = new Intent();
			bizMessageIntent.setAction(IMConstants
					.getMqttMsgReceivedIntent(context)
					+ "_"
					+ bizSystem
					+ "_" + bizType);
			bizMessageIntent.putExtra("bizSystem",
					bizSystem);
			bizMessageIntent.putExtra("bizType", bizType);
			bizMessageIntent.putExtra(
					"bizMessageArray", messageJSON);
			// setPackage limits delivery to receivers in this app's own package.
			bizMessageIntent.setPackage(context.getPackageName());
			context.sendBroadcast(bizMessageIntent);

			// The second broadcast uses the fixed suffix bizAllMessageAction, so one receiver can
			// get every business type without registering each combination.
			Intent allBizMessageIntent = new Intent();
			allBizMessageIntent.setAction(IMConstants
					.getMqttMsgReceivedIntent(context)
					+ "_"
					+ "bizAllMessageAction");
			allBizMessageIntent.putExtra("bizSystem",
					bizSystem);
			allBizMessageIntent
					.putExtra("bizType", bizType);
			allBizMessageIntent.putExtra(
					"bizMessageArray", messageJSON);
			allBizMessageIntent.setPackage(context.getPackageName());
			context.sendBroadcast(allBizMessageIntent);

		}
	}

	static void broadcastMqttConnectionStatus(Context context,
			ConnectionStatus status, String msg) {
		Intent statusIntent = new Intent();
		statusIntent
				.setAction(IMConstants.getActionMqttConnectionStatus(context));
		// The status travels as its enum ordinal, so receivers map integers back by
		// ConnectionStatus declaration order; reordering the enum constants changes the codes they
		// see.
		statusIntent.putExtra("cn.torsalio.im.key.STATUS_CODE",
				status.ordinal());
		statusIntent.putExtra("cn.torsalio.im.key.STATUS_MSG", msg);
		context.sendBroadcast(statusIntent);
	}

	/**
	 * A null entity does nothing; otherwise the packet is published to the topic carried inside
	 * the packet itself, by starting MqttManagerService with a publish intent.
	 */
	static void sendMessageByMqtt(Context context, IMMessageEntity entity) {
		if (entity != null) {

			ProcPacket procPacket = entity.changeToProcPacket();
			MqttTopic pubTopic = new MqttTopic(procPacket.getTopic());
			Intent sendIntent = getSendMsgIntent(context, pubTopic, procPacket);
			context.startService(sendIntent);

		}
	}

	/**
	 * The topic is sent as a JSON string, and the message is sent as JSON encoded by getBytes with
	 * the platform default charset, UTF-8 on Android. The service side must decode both the same
	 * way.
	 */
	static Intent getSendMsgIntent(Context context, MqttTopic topic,
			Object message) {
		Intent intent = new Intent(context, MqttManagerService.class);
		intent.setAction(IMConstants.getActionMqttPublishMsg(context));
		intent.putExtra("cn.torsalio.im.key.SENDMSG_TOPIC",
				JSON.toJSONString(topic));
		intent.putExtra("cn.torsalio.im.key.SENDMSG_MSG", JSON
				.toJSONString(message).getBytes());
		return intent;
	}

	/**
	 * Arms a one-shot RTC_WAKEUP broadcast alarm, and cancels any pending one first so only one
	 * ping alarm is outstanding. The delay in seconds is MQTT_KEEP_CONNECTION times the current
	 * value of mqtt_keep_connection_multiple. For example, 60 with a multiple of 2 fires 120
	 * seconds from now.
	 */
	static void scheduleNextPing(Context context) {
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				IMConstants.PENDINGINTENTFLAG_PINGSENDER, new Intent(
						IMConstants.getMqttPingAction(context)),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Calendar gives wall-clock time, which matches RTC_WAKEUP; changing the device clock
		// shifts when the ping fires.
		Calendar wakeUpTime = Calendar.getInstance();
		IMLogUtils.d(getTAG(), "scheduleNextPing  pingSender MqttManagerService.mqtt_keep_connection_multiple = "+MqttManagerService.mqtt_keep_connection_multiple.get());
		wakeUpTime
				.add(Calendar.SECOND, MqttManagerService.MQTT_KEEP_CONNECTION * MqttManagerService.mqtt_keep_connection_multiple.get());
		AlarmManager aMgr = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		aMgr.cancel(pendingIntent);
		aMgr.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(),
				pendingIntent);
	}

	static void cancelScheduleNextPing(Context context) {
		// The request code and action must match scheduleNextPing, or this cancel will not find
		// the pending alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				IMConstants.PENDINGINTENTFLAG_PINGSENDER, new Intent(
						IMConstants.getMqttPingAction(context)),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager aMgr = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		aMgr.cancel(pendingIntent);
	}
	
	/**
	 * Sets a repeating broadcast alarm with the pushService action. Its first trigger is the
	 * current elapsedRealtime, so it fires right away, and it then repeats every
	 * SERVICE_KEEP_START milliseconds. Any failure is only printed.
	 */
	static void startCheckPushService(Context context) {
		try {
			Intent pushIntent = new Intent();
			pushIntent.setAction("cn.torsalio.im.action.pushService");
			// FLAG_INCLUDE_STOPPED_PACKAGES, added in API 12, lets the broadcast reach the app even
			// when it is in the stopped state.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				pushIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(context,
					IMConstants.PENDINGINTENTFLAG_PUSHSERVICE, pushIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long startTime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first keeps repeated calls from stacking alarms and restarts the schedule
			// from now.
			am.cancel(pIntent);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					MqttManagerService.SERVICE_KEEP_START, pIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels the alarm set by startCheckPushService and then stops MqttPushService by its
	 * explicit component. Exceptions are printed, not thrown.
	 */
	static void stopCheckPushService(Context context) {
		try {
			Intent pushIntent = new Intent();
			pushIntent.setAction("cn.torsalio.im.action.pushService");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				pushIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(context,
					IMConstants.PENDINGINTENTFLAG_PUSHSERVICE, pushIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pIntent);
			
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(
					new ComponentName(context.getPackageName(),
							MqttPushService.class.getName()));
			context.stopService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same scheme as startCheckPushService, but uses the coreService action and the CORESERVICE
	 * request code, so the two alarms stay separate.
	 */
	static void startCheckMqttManagerService(Context context) {
		try {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("cn.torsalio.im.action.coreService");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(context,
					IMConstants.PENDINGINTENTFLAG_CORESERVICE, serviceIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long startTime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pIntent);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					MqttManagerService.SERVICE_KEEP_START, pIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only cancels the core-service alarm; unlike stopCheckPushService, it stops no service.
	 */
	static void stopCheckMqttManagerService(Context context) {
		try {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("cn.torsalio.im.action.coreService");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			PendingIntent pIntent = PendingIntent.getBroadcast(context,
					IMConstants.PENDINGINTENTFLAG_CORESERVICE, serviceIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startMqttManagerService(Context context) {
		Intent service = new Intent();
		service.setComponent(new ComponentName(context.getPackageName(), MqttManagerService.class.getName()));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		context.startService(service);
	}
	

	public static void startMqttPushService(Context context) {
		Intent service = new Intent();
		service.setComponent(new ComponentName(context.getPackageName(), MqttPushService.class.getName()));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		context.startService(service);
	}

	/**
	 * A service counts as started only if both its class name and its package match an entry. Only
	 * the entries that getAllBackgroundStartServices returns are searched.
	 */
	static synchronized boolean isServiceStart(Context context,
			String reqPackageName, String serviceClassName) {
		boolean isStart = false;
		List<ActivityManager.RunningServiceInfo> runningServices = IMManagerUtils
				.getAllBackgroundStartServices(context);

		for (int i = 0; i < runningServices.size(); i++) {
			if (serviceClassName.equals(runningServices.get(i).service
					.getClassName())
					&& reqPackageName.equals(runningServices.get(i).service
							.getPackageName())) {
				isStart = true;
				IMLogUtils.d(getTAG(),
						"serviceName: " + serviceClassName + " isStart: "
								+ isStart);
				break;
			}
		}

		if (!isStart) {
			IMLogUtils.d(getTAG(), "serviceName: " + serviceClassName
					+ " isStart: " + isStart);
		}

		return isStart;
	}

	static List<ActivityManager.RunningServiceInfo> getAllBackgroundStartServices(
			Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 200 entries are returned, and on newer Android versions the list holds only the
		// caller's own services.
		return myManager
				.getRunningServices(200);
	}

	/**
	 * Joins the class names, each followed by a space and a newline; for services A and B it gives
	 * "A \nB \n", and an empty list gives "".
	 */
	static String getServiceClassName(
			List<ActivityManager.RunningServiceInfo> runningServices) {
		String serviceClassName = "";
		for (int i = 0; i < runningServices.size(); i++) {
			serviceClassName = serviceClassName
					+ runningServices.get(i).service.getClassName() + " \n";
		}
		return serviceClassName;
	}


	/**
	 * Acts only when the payload parses to a KickOrder whose clientId equals the stored client id,
	 * ignoring case.
	 */
	static void kickOff(Context context,MqttManagerService coreService,
			ProcPacket procPacket) {
		KickOrder kickOrder = JSON.parseObject(procPacket.getPayload(),
				KickOrder.class);
		if (kickOrder != null) {
			String phoneId = IMAppPreferences.getInstance(context).getClientId();
			
			IMLogUtils.e(getTAG(),
					"kickOrder.clientId:" + kickOrder.getClientId()
							+ ", local clientId:" + phoneId);
			if (kickOrder.getClientId().equalsIgnoreCase(phoneId)) {
				IMLogUtils
						.e(getTAG(),
								"\n\r\n\r\n\r\n\r\n\r\n\r\n"
										+ "==========用户被其他用户挤下线============"
										+ "\n\r\n\r\n\r\n\r\n\r\n\r\n");
				 String reason =
				 "Not connected - kickOffOder reason:"+kickOrder.getReason();
				 
				// The conflict status is published before teardown, so listeners see the reason
				// before the service goes.
				MqttManagerService.changeMqttStatusNow(context,
						 ConnectionStatus.CONNECTION_CONFLICT,reason);

				// The start flag is cleared, then the stopping flag is set before stopService;
				// while that flag is true, IMSDK.startIMService rejects new starts with
				// SERVICE_IS_STOPPING.
				IMAppPreferences.getInstance(context).setMqttServiceStart(false);
				MqttManagerService.MQTTSERVICEISSTOPPING.set(true);
				// Replaces any listener that IMSDK.stopIMService registered with null before the
				// service is stopped.
				MqttManagerService.setIMServiceListener(null);
				context.stopService(new Intent(context,MqttManagerService.class));
			}
		}
	}

	/**
	 * Linear scan of the running processes; returns null when that list is null or no process has
	 * the pid.
	 */
	static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				IMLogUtils.d(getTAG(),"processName:"+procInfo.processName);
				return procInfo.processName;
			}
		}
		return null;
	}

	static void startCheckMqttService(Context context) {
		try {
			Intent service = new Intent();
			service.setComponent(new ComponentName(context.getPackageName(),
					MqttManagerService.class.getName()));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			// getService makes the alarm start MqttManagerService directly rather than send a
			// broadcast, and its request code and component must match stopCheckMqttService.
			PendingIntent bPendIntent = PendingIntent.getService(context,
					IMConstants.PENDINGINTENTFLAG_MQTTSERVICE, service,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// The first run comes 30000 ms, or 30 seconds, after now, then repeats every
			// SERVICE_KEEP_START milliseconds.
			long startTime = SystemClock.elapsedRealtime()
					+ 30000L;
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(bPendIntent);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime,
					MqttManagerService.SERVICE_KEEP_START, bPendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void stopCheckMqttService(Context context) {
		// The alarm is cancelled only when the stored start flag is false, so callers must clear
		// setMqttServiceStart first, as stopIMService and kickOff do; otherwise the alarm stays
		// armed.
		if (!IMAppPreferences.getInstance(context)
				.getMqttServiceStart()) {
			try {
				Intent service = new Intent();
				service.setComponent(new ComponentName(
						context.getPackageName(),
						MqttManagerService.class.getName()));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					service.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				}
				PendingIntent bPendIntent = PendingIntent.getService(context,
						IMConstants.PENDINGINTENTFLAG_MQTTSERVICE, service,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(bPendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
