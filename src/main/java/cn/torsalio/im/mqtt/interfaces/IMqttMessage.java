/*
 * Read access to a message's QoS, its payload bytes, and its retained and duplicate flags.
 */
package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;

public interface IMqttMessage {

	public int getQoS();

	public byte[] getPayload() throws MqttException;

	public boolean isRetained();

	public boolean isDuplicate();
}
