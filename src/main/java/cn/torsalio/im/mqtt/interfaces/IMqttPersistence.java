/*
 * Empty interface passed to IMqttClientFactory.create as the persistence argument.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttPersistence {
}
