/*
 * Receives notice of connection loss and each arriving message with its topic.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttCallback {
	public void connectionLost(Throwable cause);
	public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception;
}
