package cn.teltaren.xxt;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.xxt.config.URLHelper;

/**
 * LocalPlatform's school platform that also keeps what it was asked: each request's path and body, so a test can
 * check the command and parameters a screen sent. It answers each command ("cmd" in the body) with the JSON the test
 * gives, a path (an upload address) with the JSON given for it, and 404 to the rest.
 */
public class MsgPlatform implements AutoCloseable {

	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"?(\\w+)");
	private final HttpServer server;
	private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
	private final List<String[]> received = new CopyOnWriteArrayList<>();
	private final Map<Field, Object> addresses = new HashMap<>();

	public MsgPlatform() throws IOException, IllegalAccessException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher cmd = CMD.matcher(body);
			byte[] reply = null;
			if (cmd.find()) {
				reply = replies.get(cmd.group(1));
				for (Map.Entry<String, byte[]> e : replies.entrySet()) {
					if (e.getKey().startsWith(cmd.group(1) + "?") && has(body, e.getKey())) {
						reply = e.getValue();
					}
				}
			}
			if (reply == null) {
				for (Map.Entry<String, byte[]> e : replies.entrySet()) {
					if (e.getKey().startsWith("/") && path.startsWith(e.getKey())) {
						reply = e.getValue();
					}
				}
			}
			byte[] b = reply == null ? "{}".getBytes(StandardCharsets.UTF_8) : reply;
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(reply == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			received.add(new String[]{path, body});
		});
		server.start();
		String root = "http://127.0.0.1:" + server.getAddress().getPort(), configured = URLHelper.ROOT_URL;
		for (Field f : URLHelper.class.getFields()) {
			Object url = f.get(null);
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && url instanceof String
					&& ((String) url).startsWith(configured)) {
				addresses.put(f, url);
			}
		}
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, root + ((String) e.getValue()).substring(configured.length()));
		}
	}

	/** The platform answers the command (or, for a key starting with "/", requests to that path) with this JSON. */
	public MsgPlatform reply(String cmdOrPath, String json) {
		return reply(cmdOrPath, json.getBytes(StandardCharsets.UTF_8));
	}

	/** The platform answers the command with this JSON when the request's field has this value (a number or a string). */
	public MsgPlatform reply(String cmd, String field, Object value, String json) {
		return reply(cmd + "?" + field + "=" + value, json);
	}

	/** True when the JSON body's field has the value that the key "cmd?field=value" names. */
	private static boolean has(String body, String key) {
		try {
			Object value = new JSONObject(body).opt(key.substring(key.indexOf('?') + 1, key.indexOf('=')));
			return key.substring(key.indexOf('=') + 1).equals(String.valueOf(value));
		} catch (Exception e) {
			return false;
		}
	}

	/** The platform answers with these bytes (a packed reply such as the contacts list). */
	public MsgPlatform reply(String cmdOrPath, byte[] body) {
		replies.put(cmdOrPath, body);
		return this;
	}

	/** The bodies of the answered requests that carried this command, in the order they came. */
	public List<JSONObject> requests(String cmd) {
		List<JSONObject> found = new ArrayList<>();
		for (String[] r : received) {
			Matcher m = CMD.matcher(r[1]);
			if (m.find() && m.group(1).equals(cmd)) {
				try {
					found.add(new JSONObject(r[1]));
				} catch (Exception e) {
					throw new AssertionError("not JSON: " + r[1], e);
				}
			}
		}
		return found;
	}

	/** The number of answered requests to a path that starts with this. */
	public int requestsTo(String pathStart) {
		int n = 0;
		for (String[] r : received) {
			if (r[0].startsWith(pathStart)) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void close() throws IllegalAccessException {
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		server.stop(0);
	}
}
