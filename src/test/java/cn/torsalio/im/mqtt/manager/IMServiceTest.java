package cn.torsalio.im.mqtt.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;

import com.alibaba.fastjson.JSON;


import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM service against a Moquette broker and a small IM API on 127.0.0.1. The test does the system's part:
 * it creates the service that IMSDK asks for, hands it the intents the IM layer sends it, and destroys it once stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMServiceTest {

    /**
     * Every packet, outgoing message and peer subscription uses this one topic.
     */
    private static final String TOPIC = "class/1";

    /**
     * Written by the connect-status listener and read by has(); copy-on-write so entries added on
     * another thread are seen safely while streaming.
     */
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private final List<IMMessageEntity> received = new CopyOnWriteArrayList<>();
    /**
     * Filled on the peer's MQTT callback thread while the test thread polls it.
     */
    private final List<ProcPacket> peerReceived = new CopyOnWriteArrayList<>();
    private LocalIm im;
    private Application app;
    private ServiceController<MqttManagerService> service;
    /**
     * Set by a test that destroys the service itself, so stopIM does not destroy it a second time.
     */
    private boolean destroyed;
    /**
     * Stays null in tests that never call connect(), hence the null check in stopIM.
     */
    private MqttClient peer;

    @Before
    public void startServers() throws Exception {
        // Must run before the local IMManager below, which shadows the field name for the rest of
        // this method.
        im = new LocalIm(TOPIC);

        app = RuntimeEnvironment.getApplication();
        IMManager im = IMManager.getInstance(app);
        // The "status|reason" format written here is what has() matches against.
        im.addConnectStatusListener(app, (status, reason) -> statuses.add(status + "|" + reason));
        im.addAllMessageListener(app, received::addAll);
        im.register(app);
    }

    /** Starts the IM service as the app does and waits until it has subscribed; the peer joins the topic too. */
    private void connect() throws Exception {
        startService();
        // The peer joins only after the service reports a successful subscription, so both clients
        // are on the topic before any test publishes.
        waitFor(() -> has(ConnectionStatus.CONNECTED, "subscribeToTopics is success"));
        peer = new MqttClient("tcp://127.0.0.1:" + im.port(), "peer", new MemoryPersistence());
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                // Payloads are UTF-8 JSON ProcPackets; the peer also receives its own publishes
                // because it is subscribed to the same topic.
                peerReceived.add(JSON.parseObject(new String(message.getPayload(), StandardCharsets.UTF_8), ProcPacket.class));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        peer.connect();
        peer.subscribe(TOPIC, 1);
    }

    /** IMSDK asks Android for the service; the test creates it, as the system would. */
    private void startService() throws Exception {
        IMSDK.startIMService(app, new IMConfiguration("sd", "secret", "t100", "token-1", "127.0.0.1", im.port(),
                im.api()), false);
        // getNextStartedService removes the recorded intent from the queue; the service is created
        // and started with startId 1, as the system would.
        service = Robolectric.buildService(MqttManagerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void stopIM() throws Exception {
        if (peer != null && peer.isConnected()) {
            peer.disconnect();
        }
        if (service != null && !destroyed) {
            // Clears the stored start flag, destroys the service, then waits until
            // MQTTSERVICEISSTOPPING is false so the next test does not start while this service is
            // still stopping.
            IMAppPreferences.getInstance(app).setMqttServiceStart(false);
            service.destroy();
            waitFor(() -> !MqttManagerService.MQTTSERVICEISSTOPPING.get());
        }
        im.close();
    }

    @Test
    public void messagesPassBetweenClientsAndLandInTheImDatabase() throws Exception {
        connect();
        // Seq 1 gives muuid "m-1", the id looked up in the database below.
        peer.publish(TOPIC, JSON.toJSONString(packet("chat", "private", 1, "hello from peer")).getBytes(StandardCharsets.UTF_8), 1, false);
        waitFor(() -> !received.isEmpty());
        assertEquals("hello from peer", received.get(0).getPayload());
        assertEquals("hello from peer", IMDAOManager.getManagerInstance(app).selectMessageByMuuid("m-1").getPayload());

        IMMessageEntity out = new IMMessageEntity();
        out.setTopic(TOPIC);
        out.setFrom("t100");
        out.setBizSys("chat");
        out.setBizType("private");
        out.setLocalMid("t100::Android::1");
        out.setPayload("hello from app");
        IMManager.getInstance(app).sendMessageByMqtt(app, out);
        // Sending goes through another start intent, which the test delivers to the running
        // service with startId 2.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // Matched by payload, not position, because the peer's own "hello from peer" is also in
        // the list.
        waitFor(() -> peerReceived.stream().anyMatch(p -> "hello from app".equals(p.getPayload())));
    }

    @Test
    public void anAccountLoggedInAfterAnotherDoesNotGetItsImDatabase() throws Exception {
        // the account before kept a message in its IM database
        IMAppPreferences.getInstance(app).setAccountId("t099");
        IMMessageEntity before = new IMMessageEntity();
        // nanoTime keeps the muuid unique between runs.
        before.setMuuid("b-" + System.nanoTime());
        IMDAOManager.getManagerInstance(app).saveMessage(app, before);
        connect();
        assertNull(IMDAOManager.getManagerInstance(app).selectMessageByMuuid(before.getMuuid()));
    }

    @Test
    public void kickOrderForThisClientEndsTheSession() throws Exception {
        connect();
        // A kick naming another client id comes first (seq 1), then one naming this client's
        // stored id (seq 2).
        publish(kick("sd::other::Android::1", "other device"), 1);
        publish(kick(IMAppPreferences.getInstance(app).getClientId(), "signed in elsewhere"), 2);
        // The MQTT thread reports the conflict, then asks to stop the service.
        Intent[] stopped = new Intent[1];
        // getNextStoppedService consumes the intent, so the first one found is kept in stopped[0]
        // across polls; the empty reason part accepts a conflict with any reason.
        waitFor(() -> (stopped[0] != null || (stopped[0] = shadowOf(app).getNextStoppedService()) != null)
                && has(ConnectionStatus.CONNECTION_CONFLICT, ""));
        // The kick aimed at the other client must not have produced a conflict.
        assertFalse(has(ConnectionStatus.CONNECTION_CONFLICT, "other device"));
        assertFalse(IMAppPreferences.getInstance(app).getMqttServiceStart());
        assertEquals(MqttManagerService.class.getName(), stopped[0].getComponent().getClassName());

        // Robolectric only records the stop request, so the test destroys the service itself and
        // marks it done for teardown.
        service.destroy();
        destroyed = true;
        waitFor(() -> !MqttManagerService.MQTTSERVICEISSTOPPING.get());
        // mqttClient and connectionStatus are static, so they can still be read after the service
        // is destroyed.
        assertFalse(MqttManagerService.mqttClient.isConnected());
        assertEquals(ConnectionStatus.CONNECTION_CONFLICT, MqttManagerService.connectionStatus);
    }

    @Test
    public void lostConnectionIsReportedAndTheServiceReconnects() throws Exception {
        connect();
        // Cleared so the CONNECTED check below can match only a reconnect, not the first
        // connection.
        statuses.clear();
        assertTrue(im.disconnectClient(IMAppPreferences.getInstance(app).getClientId()));
        waitFor(() -> has(ConnectionStatus.NOTCONNECTED_UNKNOWN, "connectionLost"));
        waitFor(() -> has(ConnectionStatus.CONNECTED, "subscribeToTopics is success"));
    }

    @Test
    public void refusedTopicQueryIsReportedAndNoConnectionIsMade() throws Exception {
        // Set before the service starts, so its first topic query gets this return code.
        im.topicsRtnCode = "1990603";
        startService();
        waitFor(() -> has(ConnectionStatus.NOTCONNECTED_HTTP_REQUEST_ERROR, ""));
        // The empty reason part makes this true for a CONNECTING report with any reason.
        assertFalse(has(ConnectionStatus.CONNECTING, ""));
        assertFalse(MqttManagerService.mqttClient.isConnected());
    }

    /**
     * seq drives both ids: seq 2 gives muuid "m-2" and localMid "peer::Android::2".
     */
    private static ProcPacket packet(String bizSys, String bizType, long seq, String payload) {
        ProcPacket p = new ProcPacket();
        p.setTopic(TOPIC);
        p.setSeq(seq);
        p.setMuuid("m-" + seq);
        p.setLocalMid("peer::Android::" + seq);
        p.setFrom("peer");
        p.setBizSys(bizSys);
        p.setBizType(bizType);
        p.setPayload(payload);
        p.setCreateTime(System.currentTimeMillis());
        return p;
    }

    private static String kick(String clientId, String reason) {
        // The values are pasted in unescaped, so they must not contain quotes or backslashes.
        return "{\"clientId\":\"" + clientId + "\",\"reason\":\"" + reason + "\"}";
    }

    private void publish(String kickOrder, long seq) throws Exception {
        // The kick JSON travels as the packet's payload string under bizSys "im-sys" and bizType
        // "kick".
        peer.publish(TOPIC, JSON.toJSONString(packet("im-sys", "kick", seq, kickOrder)).getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private boolean has(ConnectionStatus status, String reasonPart) {
        // The enum's string plus "|" pins the status exactly; reasonPart is a substring, and ""
        // matches any reason.
        return statuses.stream().anyMatch(s -> s.startsWith(status + "|") && s.contains(reasonPart));
    }

    /** Runs the main looper (broadcasts, HTTP callbacks) until the condition holds, for at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms until a 20000 ms deadline, idling the main looper before each check so
        // queued broadcasts and callbacks run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not reached in 20 s");
    }

    @Test
    public void statusReachesTheAppAgainAfterItsListenersAreRegisteredAnew() throws Exception {
        IMManager manager = IMManager.getInstance(app);
        // Only the message listener is added again; connect() waits on statuses, so it passes only
        // if the status listener from startServers still reports after re-registering.
        manager.unRegister(app);
        manager.addAllMessageListener(app, received::addAll);
        manager.register(app);
        connect();
    }

    @Test
    public void emptyFetchReplyStillLetsTheServiceConnect() throws Exception {
        im.fetchBizData = "[]";
        connect();
    }

    @Test
    public void fetchedPacketsWithoutALocalIdAreAllKept() throws Exception {
        ProcPacket first = packet("chat", "private", 1, "first"), second = packet("chat", "private", 2, "second");
        first.setMuuid("f-" + System.nanoTime());
        second.setMuuid("f-" + System.nanoTime());
        // Both packets lack a localMid and have distinct muuids; each must still be stored.
        first.setLocalMid(null);
        second.setLocalMid(null);
        im.fetchBizData = "{\"procPackets\":" + JSON.toJSONString(new ProcPacket[]{first, second}) + ",\"fetchOver\":true}";
        connect();
        assertEquals("first", IMDAOManager.getManagerInstance(app).selectMessageByMuuid(first.getMuuid()).getPayload());
        assertEquals("second", IMDAOManager.getManagerInstance(app).selectMessageByMuuid(second.getMuuid()).getPayload());
    }

    @Test
    public void corruptStoredTopicsAreResetAndTheServiceConnects() throws Exception {
        // "account_t100" matches the configured account; both keys hold cut-off JSON.
        app.getSharedPreferences("account_t100", 0).edit()
                .putString("topicPackets", "[{\"topic\":").putString("DBtopicPackets", "[{\"topic\":").commit();
        connect();
    }

    @Test
    public void networkChangeWhileTheBrokerIsSlowToAnswerDoesNotHoldUpTheMainThread() throws Exception {
        // A port that accepts the TCP connection but never answers stands in as the broker,
        // leaving the service stuck in connecting.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            IMSDK.startIMService(app, new IMConfiguration("sd", "secret", "t100", "token-1", "127.0.0.1", silent.getLocalPort(),
                    im.api()), false);
            service = Robolectric.buildService(MqttManagerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            waitFor(() -> has(ConnectionStatus.CONNECTING, ""));
            // Closing the socket after 5 s ends the pending connect, which caps how long a blocked
            // main thread could wait.
            new Thread(() -> { // the broker goes away after 5 s, which ends a connect that holds up the main thread
                try {
                    Thread.sleep(5000);
                    silent.close();
                } catch (Exception e) {
                }
            }).start();
            long start = System.currentTimeMillis();
            app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Handling the connectivity broadcast must finish before the 5 s close, so it cannot
            // be waiting on that connect.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }
}
