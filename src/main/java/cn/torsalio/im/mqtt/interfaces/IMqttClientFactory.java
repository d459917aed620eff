/*
 * Creates an IMqttClient from a host, a port, a client id and a persistence object.
 */
package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;

public interface IMqttClientFactory {
	
	public IMqttClient create(String hostURL, int port,
			String clientId, IMqttPersistence imqttPersistence)
			throws MqttException;

}
