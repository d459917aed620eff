/*
 * Client operations over MQTT: connect with options, disconnect, ping, publish, subscribe or
 * unsubscribe one topic or many, and set a callback.
 */
package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;

public interface IMqttClient {

	void connect(IMqttConnectOptions imqttConnectOptions) throws MqttException;

	void disconnect() throws MqttException, MqttPersistenceException;

	boolean isConnected();

	void ping() throws MqttException;

	void publish(IMqttTopic imqttTopic, IMqttMessage imqttMessage)
			throws MqttException;

	/**
	 * Incoming messages and connection loss reach the program through the IMqttCallback set here.
	 */
	void setCallback(IMqttCallback imqttCallback) throws MqttException;

	void subscribe(IMqttTopic[] imqttTopics)
			throws IllegalArgumentException, MqttException;

	void subscribe(IMqttTopic imqttTopic) throws IllegalArgumentException,
			MqttException;

	void unsubscribe(IMqttTopic[] imqttTopics) throws IllegalArgumentException, MqttException;

	void unsubscribe(IMqttTopic imqttTopic) throws IllegalArgumentException, MqttException;

}
