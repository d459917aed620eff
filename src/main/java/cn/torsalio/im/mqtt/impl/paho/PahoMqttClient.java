/*
 * Maps the IM interface types onto Paho's blocking MqttClient and back. Topics become arrays of
 * names and QoS values, connect options are copied field by field, and incoming Paho messages are
 * rebuilt as MqttTopic and MqttMessage for the IM callback. One wrapped client serves the object's
 * whole life, so connect must succeed before publish or subscribe can reach the broker.
 */
package cn.torsalio.im.mqtt.impl.paho;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttMessage;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.mqtt.interfaces.IMqttCallback;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;
import cn.torsalio.im.mqtt.interfaces.IMqttMessage;
import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;
import cn.torsalio.im.mqtt.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * IMqttClient over Paho's blocking client. Paho's exceptions come out as the IM ones; a publish
 * uses the QoS of its topic.
 */
public class PahoMqttClient implements IMqttClient {

    private final MqttClient client;

    /**
     * Package-private, so instances come from code in this package; the IM persistence is wrapped
     * so that Paho can use it.
     */
    PahoMqttClient(String serverURI, String clientId, IMqttPersistence persistence) throws MqttException {
        try {
            client = new MqttClient(serverURI, clientId, new PahoMqttClientPersistence(persistence));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void connect(IMqttConnectOptions options) throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttConnectOptions pahoOptions = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        // Only these four options are copied; Paho's defaults apply to everything else.
        pahoOptions.setCleanSession(options.getCleanSession());
        pahoOptions.setKeepAliveInterval(options.getKeepAliveInterval());
        pahoOptions.setUserName(options.getUserName());
        // A null password leaves Paho's own default untouched.
        if (options.getPassword() != null) {
            pahoOptions.setPassword(options.getPassword());
        }
        try {
            client.connect(pahoOptions);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttException, MqttPersistenceException {
        try {
            // Paho's persistence exception is a subclass of its MqttException, so it must be
            // caught first to keep its own IM type.
            client.disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Paho sends the keep-alive pings itself; this only reports a lost connection.
     */
    @Override
    public void ping() throws MqttException {
        if (!client.isConnected()) {
            throw new MqttException("not connected");
        }
    }

    @Override
    public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException {
        try {
            // The message's own QoS is ignored; the topic's QoS is used and retained is always
            // false.
            client.publish(topic.getName(), message.getPayload(), topic.getQoS(), false);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void setCallback(final IMqttCallback callback) throws MqttException {
        // Replaces any callback set earlier on the Paho client.
        client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topicName, org.eclipse.paho.client.mqttv3.MqttMessage msg) throws Exception {
                // The received QoS is put on both the new topic and the new message.
                MqttTopic topic = new MqttTopic(topicName);
                topic.setQoS(msg.getQos());
                MqttMessage message = new MqttMessage(msg.getPayload());
                message.setQoS(msg.getQos());
                callback.messageArrived(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    @Override
    public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
        // Names and QoS values go into parallel arrays with the same index, the form Paho's batch
        // subscribe takes.
        String[] names = new String[topics.length];
        int[] qos = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].getName();
            qos[i] = topics[i].getQoS();
        }
        try {
            client.subscribe(names, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
        // A single topic goes through the array form, so the conversion lives in one place.
        subscribe(new IMqttTopic[]{topic});
    }

    @Override
    public void unsubscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
        // Only the names are needed to unsubscribe.
        String[] names = new String[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].getName();
        }
        try {
            client.unsubscribe(names);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void unsubscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
        unsubscribe(new IMqttTopic[]{topic});
    }
}
