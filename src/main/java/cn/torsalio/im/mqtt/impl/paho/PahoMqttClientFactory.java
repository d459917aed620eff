/*
 * Joins scheme, host and port into the server URI and passes it, the client id and the store to
 * PahoMqttClient; hostURL goes in as given, so it takes a bare host without scheme or port.
 */
package cn.torsalio.im.mqtt.impl.paho;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;

/**
 * Makes Paho clients for plain TCP, e.g. host "10.0.0.1" and port 1883 give "tcp://10.0.0.1:1883".
 */
public class PahoMqttClientFactory implements IMqttClientFactory {

    @Override
    public IMqttClient create(String hostURL, int port, String clientId, IMqttPersistence imqttPersistence)
            throws MqttException {
        return new PahoMqttClient("tcp://" + hostURL + ":" + port, clientId, imqttPersistence);
    }
}
