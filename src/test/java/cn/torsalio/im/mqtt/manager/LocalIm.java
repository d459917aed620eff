/*
 * Runs an IM back end inside the test process, then drives the real MqttManagerService against it
 * under Robolectric. The constructor starts a Moquette broker that records every topic filter a
 * client subscribes to, and a small HTTP server that answers the topic and fetch queries with JSON
 * envelopes. serviceStarted must come after the app has asked Android to start the service, and
 * before publish, because only subscribed clients receive the peer's packet. close stops the
 * service first, then both servers.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.teltaren.xxt.LocalPlatform;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM on this machine for one test, as IMServiceTest runs it: a Moquette broker and the IM API on 127.0.0.1, whose
 * topic list gives the user one topic. The test creates the IM service that the app asks Android for, as the system
 * would; closing stops it and the servers.
 */
public final class LocalIm implements AutoCloseable {

	private final Server broker = new Server();
	private final HttpServer api;
	private final int port;
	private final String topic;
	/**
	 * Broker threads add to this set and the test thread polls it, so it is concurrent. Entries
	 * are never removed.
	 */
	private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
	private ServiceController<MqttManagerService> service;
	/** What the IM API answers to the topic query. */
	volatile String topicsRtnCode = "0000000";
	/** What the IM API answers to the message fetch. */
	volatile String fetchBizData = "{\"procPackets\":[],\"fetchOver\":true}";

	public LocalIm(String topic) throws Exception {
		this.topic = topic;
		// Binding port 0 lets the OS pick a free port; the socket is closed so the broker can bind
		// the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		// Only plain TCP is opened, and anonymous clients are allowed, so the peer in publish,
		// which sends no credentials, can connect.
		p.setProperty("websocket_port", "disabled");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		broker.startServer(p);
		broker.addInterceptHandler(new AbstractInterceptHandler() {
			public String getID() {
				return "subscriptions";
			}

			public void onSessionLoopError(Throwable error) {
			}

			// The filter string is stored as given, so serviceStarted matches only a subscription
			// to exactly the topic, not a wildcard covering it.
			public void onSubscribe(InterceptSubscribeMessage msg) {
				subscribed.add(msg.getTopicFilter());
			}
		});
		// Port 0 again picks a free port, which api() reads back; backlog 0 means the system
		// default.
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The topic list always holds one entry, the constructor's topic with period 0 and seq 0.
		// topicsRtnCode is read on each request, so a test can change it at any time.
		api.createContext("/im/topics", ex -> reply(ex, topicsRtnCode, "[{\"topic\":\"" + topic + "\",\"period\":0,\"seq\":0}]"));
		// bizData is inserted raw, so fetchBizData must be valid JSON; the default has no packets
		// and marks the fetch as over.
		api.createContext("/im/fetch", ex -> reply(ex, "0000000", fetchBizData));
		api.start();
	}

	/** The broker's port. */
	public int port() {
		return port;
	}

	/** The IM API's address, e.g. http://127.0.0.1:41234 */
	public String api() {
		return "http://127.0.0.1:" + api.getAddress().getPort();
	}

	/** The broker drops this client's connection. */
	boolean disconnectClient(String clientId) {
		return broker.disconnectClient(clientId);
	}

	/** Creates the IM service the app has asked to start and waits until it has subscribed to the user's topic. */
	public void serviceStarted(Application app) throws Exception {
		// Takes the app's queued start intents until one names MqttManagerService, dropping the
		// others; once service is set, later calls create nothing new.
		for (Intent started; service == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (MqttManagerService.class.getName().equals(started.getComponent().getClassName())) {
				// No flags and start id 1, as for a first start.
				service = Robolectric.buildService(MqttManagerService.class, started).create().startCommand(0, 1);
			}
		}
		if (service == null) {
			throw new AssertionError("the app started no IM service");
		}
		LocalPlatform.waitFor(() -> subscribed.contains(topic));
	}

	/** Another client publishes a packet of this business system, carrying the message, to the user's topic. */
	public void publish(String bizSys, String muuid, String message) throws Exception {
		ProcPacket packet = new ProcPacket();
		packet.setTopic(topic);
		// Every packet has seq 1; only muuid, bizSys and payload vary between calls.
		packet.setSeq(1);
		packet.setMuuid(muuid);
		packet.setLocalMid("peer::Android::1");
		packet.setFrom("peer");
		packet.setBizSys(bizSys);
		packet.setBizType("private");
		packet.setPayload(message);
		packet.setCreateTime(System.currentTimeMillis());
		MqttClient peer = new MqttClient("tcp://127.0.0.1:" + port, "peer", new MemoryPersistence());
		peer.connect();
		// QoS 1, not retained: a client that has not yet subscribed never gets this packet.
		peer.publish(topic, JSON.toJSONString(packet).getBytes(StandardCharsets.UTF_8), 1, false);
		peer.disconnect();
	}

	@Override
	public void close() throws Exception {
		try {
			if (service != null) {
				IMAppPreferences.getInstance(service.get()).setMqttServiceStart(false);
				service.destroy();
				// Waits for the service's stopping flag to clear, so its teardown ends before the
				// broker it uses is stopped.
				LocalPlatform.waitFor(() -> !MqttManagerService.MQTTSERVICEISSTOPPING.get());
			}
		} finally {
			// Runs even if stopping the service throws, so the ports are always released.
			broker.stopServer();
			api.stop(0);
		}
	}

	private static void reply(com.sun.net.httpserver.HttpExchange ex, String rtnCode, String bizData) throws java.io.IOException {
		// With rtnCode 0000000 and bizData [], this gives
		// {"rtnCode":"0000000","msg":"ok","ts":<now in ms>,"bizData":[]}.
		byte[] body = ("{\"rtnCode\":\"" + rtnCode + "\",\"msg\":\"ok\",\"ts\":" + System.currentTimeMillis() + ",\"bizData\":" + bizData + "}")
				.getBytes(StandardCharsets.UTF_8);
		// The length is the UTF-8 byte count, which can differ from the string's length.
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
