/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttException {
}
