package cn.teltaren.xxt;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * The school platform of LocalPlatform that also keeps the body of each request it got, so a test can check what a
 * screen sent: a server on 127.0.0.1 answering each command with the reply the test gives, 404 to the rest, while
 * URLHelper's addresses point at it. URLHelper's final addresses (HOMEWORK_URL, CLASSCIRCLE_URL, ...) cannot be
 * set, so the request APIs' shared httpRequest is wrapped to send what goes to the configured root here as well.
 * Wait for replies with LocalPlatform.waitFor; closing waits until every request the test triggered has been answered.
 */
public class SchoolPlatform implements AutoCloseable {

	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"?(\\w+)");
	private final HttpServer server;
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	private final Map<String, String> files = new ConcurrentHashMap<>();
	private final List<String[]> received = new CopyOnWriteArrayList<>();
	private final Map<Field, Object> addresses = new HashMap<>();
	private final IQTHttpRequest http = BaseNetworkRequestApi.httpRequest;
	/** Requests sent through the wrapped httpRequest whose callback has not been called yet. */
	private static final AtomicInteger pending = new AtomicInteger();

	public SchoolPlatform() throws IOException, IllegalAccessException {
		pending.set(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher cmd = CMD.matcher(body);
			String command = cmd.find() ? cmd.group(1) : null;
			for (String path : files.keySet()) {
				if (command == null && ex.getRequestURI().getPath().contains(path)) {
					command = path;
				}
			}
			String reply = command == null ? null : replies.containsKey(command) ? replies.get(command) : files.get(command);
			received.add(new String[] {command, body});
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
		BaseNetworkRequestApi.httpRequest = (IQTHttpRequest) Proxy.newProxyInstance(IQTHttpRequest.class.getClassLoader(),
				new Class<?>[] {IQTHttpRequest.class}, (proxy, method, args) -> {
					for (int i = 0; args != null && i < args.length; i++) {
						if (args[i] instanceof String && ((String) args[i]).startsWith(configured)) {
							args[i] = root + ((String) args[i]).substring(configured.length());
						} else if (method.getParameterTypes()[i] == IApiCallBack.class && args[i] != null) {
							args[i] = counted(args[i]);
						}
					}
					try {
						return method.invoke(http, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/** The platform answers the command with this JSON. */
	public SchoolPlatform reply(String cmd, String json) {
		replies.put(cmd, json);
		return this;
	}

	/** The platform answers a file upload (a body without a command) to an address that contains this path with this reply. */
	public SchoolPlatform replyToUpload(String path, String reply) {
		files.put(path, reply);
		return this;
	}

	/** How many requests with this command (or upload path) the platform has answered. */
	public int count(String cmd) {
		int n = 0;
		for (String[] r : received) {
			if (cmd.equals(r[0])) {
				n++;
			}
		}
		return n;
	}

	/** The body of the last request with this command, or null if none came. */
	public JSONObject sent(String cmd) throws JSONException {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (cmd.equals(received.get(i)[0])) {
				return new JSONObject(received.get(i)[1]);
			}
		}
		return null;
	}

	/** The screen's callback, counted as pending until its first onGetResult has run. */
	private static Object counted(Object callBack) {
		pending.incrementAndGet();
		AtomicBoolean done = new AtomicBoolean();
		java.util.Set<Class<?>> interfaces = new java.util.LinkedHashSet<>();
		for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
			interfaces.addAll(java.util.Arrays.asList(c.getInterfaces()));
		}
		return Proxy.newProxyInstance(callBack.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
				(proxy, method, args) -> {
					try {
						return method.invoke(callBack, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					} finally {
						if ("onGetResult".equals(method.getName()) && done.compareAndSet(false, true)) {
							pending.decrementAndGet();
						}
					}
				});
	}

	/**
	 * Every request sent since the platform started has had its reply handed to its screen, and the main looper has
	 * nothing queued. For screens that send the same request more than once, where the screen shows no difference
	 * between the first and the last reply.
	 */
	public static boolean settled() {
		return pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Waits until every request the test triggered has been answered and handed to its screen, then stops. */
	@Override
	public void close() throws Exception {
		try {
			LocalPlatform.waitFor(SchoolPlatform::settled);
		} finally {
			BaseNetworkRequestApi.httpRequest = http;
			for (Map.Entry<Field, Object> e : addresses.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
			server.stop(0);
		}
	}
}
