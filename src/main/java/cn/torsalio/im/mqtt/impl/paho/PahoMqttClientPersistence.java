package cn.torsalio.im.mqtt.impl.paho;

import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * Paho persistence that stores nothing. The given IMqttPersistence is ignored. containsKey always
 * reports false, get returns null, keys returns no keys, and put, remove, clear, open and close have
 * no effect.
 */
public class PahoMqttClientPersistence implements MqttClientPersistence {

	public PahoMqttClientPersistence(IMqttPersistence imqttPersistence) {

	}

	@Override
	public void clear() throws MqttPersistenceException {

	}

	@Override
	public void close() throws MqttPersistenceException {

	}

	@Override
	public boolean containsKey(String key) throws MqttPersistenceException {
		return false;
	}

	@Override
	public MqttPersistable get(String key) throws MqttPersistenceException {
		return null;
	}

	@Override
	public Enumeration keys() throws MqttPersistenceException {
		return java.util.Collections.emptyEnumeration();
	}

	@Override
	public void open(String clientId, String serverURI) throws MqttPersistenceException {

	}

	@Override
	public void put(String key, MqttPersistable persistable)
			throws MqttPersistenceException {

	}

	@Override
	public void remove(String key) throws MqttPersistenceException {

	}

}
