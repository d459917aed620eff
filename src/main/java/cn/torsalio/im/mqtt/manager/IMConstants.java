/*
 * Holds string and integer constants for the IM manager package, and builds broadcast action names
 * by putting the app's package name and an underscore before fixed base strings. Most constants
 * are package-private; BIZ_SDK_SYS and the two service actions are public. The four getters apply
 * the same prefix rule, which keeps apps that share this code from sharing action names.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;

/**
 * IM通用常量类
 */
public class IMConstants {

    public static final String BIZ_SDK_SYS = "im-sys";

    /**
     * Package-private, so only code in cn.torsalio.im.mqtt.manager can read these;
     * ACTION_MQTT_PUBLISH_MSG is also the base string for getActionMqttPublishMsg.
     */
    static final String ACTION_MQTT_PUBLISH_MSG = "cn.torsalio.im.action.SENDMSG";

    /**
     * Fixed strings with no package prefix, unlike the action built from ACTION_MQTT_PUBLISH_MSG.
     */
    static final String MQTT_PUBLISH_MSG_KEY_TOPIC = "cn.torsalio.im.key.SENDMSG_TOPIC";

    static final String MQTT_PUBLISH_KEY_MSG = "cn.torsalio.im.key.SENDMSG_MSG";

    static final String MQTT_STATUS_CODE="cn.torsalio.im.key.STATUS_CODE";

    static final String MQTT_STATUS_MSG="cn.torsalio.im.key.STATUS_MSG";
    
    
    /**
     * Plain string values; unlike the action names, these get no package prefix.
     */
    static final String BIZTYPE = "bizType";

    static final String BIZ_KICKOFF_TYPE = "kick";

    static final String BIZ_SUB_ADD_TOPIC = "subAdd";

    static final String BIZ_SUB_CANCEL_TOPIC = "subCancel";

    static final String BIZSYSTEM = "bizSystem";

    static final String BIZMESSAGEARRAY = "bizMessageArray";

    static final String BIZAllMESSAGE_ACTION = "bizAllMessageAction";

    // PendingIntent flag
    static final int PENDINGINTENTFLAG_MQTTSERVICE = 10000;

    /**
     * The six values run from 10000 to 10005 with no repeat, so each constant stays distinct; a
     * new one needs a value that is not already taken.
     */
    static final int PENDINGINTENTFLAG_PUSHSERVICE = 10001;

    static final int PENDINGINTENTFLAG_CORESERVICE = 10002;

    static final int PENDINGINTENTFLAG_PINGSENDER = 10003;

    static final int PENDINGINTENTFLAG_ALL_TOPICS = 10004;

    static final int pendingIntentFlag5 = 10005;


    /**
     * Private base names that callers reach only through the getters below, which add the package
     * prefix.
     */
    private static final String MQTT_MSG_RECEIVED_INTENT = "cn.torsalio.services.mqtt.MSGRECVD";

    private static final String ACTION_MQTT_CONNECTION_STATUS = "cn.torsalio.im.action.STATUS";

    private static final String MQTT_PING_ACTION = "cn.torsalio.services.action.PING";


    /**
     * 组装消息到达Intent
     * @param context
     * @return
     */
    static String getMqttMsgReceivedIntent(Context context) {
        // The package name in front keeps two apps using this SDK from receiving each other's
        // broadcasts. For example package "a.b" gives "a.b_cn.torsalio.services.mqtt.MSGRECVD".
        return context.getPackageName() + "_" + MQTT_MSG_RECEIVED_INTENT;
    }

    /**
     * 组装发送消息Intent
     * @param context
     * @return
     */
    static String getActionMqttPublishMsg(Context context) {
        // Same prefix rule as getMqttMsgReceivedIntent; for example package 'a.b' gives
        // 'a.b_cn.torsalio.im.action.SENDMSG'.
        return context.getPackageName() + "_" + ACTION_MQTT_PUBLISH_MSG;
    }

    /**
     * 组装连接状态Intent
     * @param context
     * @return
     */
    static String getActionMqttConnectionStatus(Context context) {
        // Package 'a.b' gives 'a.b_cn.torsalio.im.action.STATUS'.
        return context.getPackageName() + "_" + ACTION_MQTT_CONNECTION_STATUS;
    }

    /**
     * PING Action
     * @param context
     * @return
     */
    static String getMqttPingAction(Context context) {
        // Package 'a.b' gives 'a.b_cn.torsalio.services.action.PING'.
        return context.getPackageName() + "_" + MQTT_PING_ACTION;
    }

    /**
     * Public and without a prefix, unlike the four getter-built actions, so these strings are the
     * same whatever the app's package name is.
     */
    public static final String MQTT_CORESERVICE_ACTION = "cn.torsalio.im.action.coreService";
    public static final String MQTT_PUSHSERVICE_ACTION = "cn.torsalio.im.action.pushService";
}
