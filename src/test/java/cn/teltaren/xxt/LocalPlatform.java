package cn.teltaren.xxt;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.xxt.config.URLHelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school platform for one test: a server on 127.0.0.1 that answers each command ("cmd" in the JSON body)
 * with the reply the test gives, and 404 to the rest. While it runs, URLHelper's addresses point at it, so a
 * screen's request is answered within the test that sent it.
 */
public class LocalPlatform implements AutoCloseable {

	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"?(\\w+)");
	private final HttpServer server;
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	private final Map<Field, Object> addresses = new HashMap<>();

	public LocalPlatform() throws IOException, IllegalAccessException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher cmd = CMD.matcher(body);
			String reply = cmd.find() ? replies.get(cmd.group(1)) : null;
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
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && url instanceof String
					&& ((String) url).startsWith(configured)) {
				addresses.put(f, url);
			}
		}
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, root + ((String) e.getValue()).substring(configured.length()));
		}
	}

	/** The platform answers the command with this JSON. */
	public LocalPlatform reply(String cmd, String json) {
		replies.put(cmd, json);
		return this;
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("condition not reached in 20 s");
	}

	@Override
	public void close() throws IllegalAccessException {
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		server.stop(0);
	}
}
