/*
 * Read access to a topic's name and its QoS level.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttTopic {
	
	public String getName();

	public int getQoS();
}
