/*
 * A store failure raised as an MqttException; the parent constructor reads the cause's message, so
 * cause can't be null.
 */
package cn.torsalio.im.mqtt.impl;

/**
 * The client's message store failed.
 */
public class MqttPersistenceException extends MqttException {

    private static final long serialVersionUID = 1L;

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
