package cn.torsalio.im.mqtt.manager;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.torsalio.im.utils.IMLogUtils;

/**
 * Watches the mobile data link: when it comes up while MQTT is down, the service reconnects.
 */
class PhoneStateChangeListener extends PhoneStateListener {

    private final MqttManagerService service;

    PhoneStateChangeListener(MqttManagerService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        IMLogUtils.d(MqttManagerService.getTAG(), "onDataConnectionStateChanged state=" + state);
        // Only the change to DATA_CONNECTED counts. Other states, or an MQTT link that is still
        // up, queue no connect.
        if (state == TelephonyManager.DATA_CONNECTED && !service.isMqttConnected()) {
            service.submitConnectMqttTask();
        }
    }
}
