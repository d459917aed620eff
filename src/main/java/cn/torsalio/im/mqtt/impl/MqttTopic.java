/*
 * Mutable holder of a topic name and QoS level for IMqttTopic; the no-argument constructor leaves
 * the name null and the QoS 0.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttTopic;

public class MqttTopic implements IMqttTopic {

	private String name;
	private int qos;

	public MqttTopic() {
	}

	public MqttTopic(String topicName) {
		setName(topicName);
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getQoS() {
		return this.qos;
	}

	public void setQoS(int qoS) {
		this.qos = qoS;
	}

	@Override
	public String toString() {
		return "MqttTopic [name=" + name + ", qos=" + qos + "]";
	}

}
