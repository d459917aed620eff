package cn.teltaren.xxt;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.teltaren.xxt.config.URLHelper;

/**
 * LocalPlatform that also keeps the last request body of each command, so a test can check what a
 * screen sent, and that also serves the addresses URLHelper keeps in final fields. Same rules: each
 * command answered with the JSON given, 404 to the rest.
 */
public class FoundPlatform implements AutoCloseable {

	private final HttpServer server;
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> sent = new ConcurrentHashMap<>();
	private final Map<Field, Object> addresses = new HashMap<>();

	public FoundPlatform() throws IOException, IllegalAccessException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String reply = null;
			try {
				JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String cmd = body.optString("cmd");
				sent.put(cmd, body);
				reply = replies.get(cmd);
			} catch (JSONException e) {
				// not a command: 404
			}
			byte[] b = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(reply == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		String root = "http://127.0.0.1:" + server.getAddress().getPort(), configured = URLHelper.ROOT_URL;
		for (Field f : URLHelper.class.getFields()) {
			Object url = f.get(null);
			if (Modifier.isStatic(f.getModifiers()) && url instanceof String
					&& ((String) url).startsWith(configured)) {
				addresses.put(f, url);
			}
		}
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			set(e.getKey(), root + ((String) e.getValue()).substring(configured.length()));
		}
	}

	/** Some addresses (VOTE_URL, HOMEWORK_URL, ...) are final fields built from ROOT_URL: they are pointed here too. */
	private static void set(Field f, Object value) throws IllegalAccessException {
		if (!Modifier.isFinal(f.getModifiers())) {
			f.set(null, value);
			return;
		}
		try {
			Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
			unsafe.putObjectVolatile(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), value);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The platform answers the command with this JSON. */
	public FoundPlatform reply(String cmd, String json) {
		replies.put(cmd, json);
		return this;
	}

	/** The last request body sent with this command, or null. */
	public JSONObject sent(String cmd) {
		return sent.get(cmd);
	}

	@Override
	public void close() throws IllegalAccessException {
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			set(e.getKey(), e.getValue());
		}
		server.stop(0);
	}
}
