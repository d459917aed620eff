package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttException;

/**
 * Error of the MQTT client; the library's own exception is kept as the cause.
 */
public class MqttException extends Exception implements IMqttException {

    private static final long serialVersionUID = 1L;

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        // Copies the cause's message, so a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }
}
