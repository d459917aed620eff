/*
 * Holds a byte payload and a QoS level for IMqttMessage; the retained and duplicate flags are
 * fixed at false.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttMessage;

import java.util.Arrays;

public class MqttMessage implements IMqttMessage {

	/**
	 * Kept as the array passed in, so later changes to that array show in the message.
	 */
	private byte[] payload;
	/**
	 * Stays 0 unless setQoS is called.
	 */
	private int qos = 0;

	public MqttMessage(byte[] payload) {
		this.payload = payload;
	}

	public MqttMessage(String payload) {
		// Encodes with the platform default charset, as the no-argument String.getBytes() does.
		this(payload.getBytes());
	}

	@Override
	public int getQoS() {
		return this.qos;
	}

	@Override
	public byte[] getPayload() throws MqttException {
		return this.payload;
	}

	@Override
	public boolean isRetained() {
		return false;
	}

	@Override
	public boolean isDuplicate() {
		return false;
	}

	public void setQoS(int qos) {
		this.qos = qos;
	}

	@Override
	public String toString() {
		return "MqttMessage [payload=" + Arrays.toString(payload) + ", qos="
				+ qos + "]";
	}

}
