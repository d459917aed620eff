package cn.teltaren.xxt;

import android.content.Context;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school platform for one test: a server on 127.0.0.1 that answers each command ("cmd" in the JSON body)
 * with the reply the test gives, a request without a command (an upload, a web address) by its path, and 404 to
 * the rest. It keeps every request it got, so a test can check what a screen sent. While it runs, URLHelper's
 * addresses point at it; the final ones (HOMEWORK_URL, VOTE_URL, ...) can't be set, so the request APIs' shared
 * httpRequest is wrapped to send what goes to the configured root here as well, and to keep each callback waiting
 * until it has run or its screen has cancelled its requests. Closing waits until none is left waiting.
 */
public class LocalPlatform implements AutoCloseable {

	/** A request as the platform got it. */
	public static final class Request {
		public final String path, query, body;
		private final String cmd;

		Request(String path, String query, String body) {
			// The first "cmd" in the body counts, quoted ("10001") or a bare number (100213). A
			// body without one, such as an upload, gets null.
			Matcher m = CMD.matcher(body);
			this.cmd = m.find() ? m.group(1) : null;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		/** The JSON body of a command. */
		public JSONObject json() throws JSONException {
			return new JSONObject(body);
		}

		/** It has this command, or has none and went to a path that starts with this. */
		boolean is(String cmdOrPath) {
			// A command request matches only its exact command. A request without one matches only
			// keys that begin with "/", by path prefix: "/upload" matches "/upload/img".
			return cmd != null ? cmd.equals(cmdOrPath) : cmdOrPath.startsWith("/") && path.startsWith(cmdOrPath);
		}
	}

	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"?(\\w+)");
	private final HttpServer server;
	private final Map<String, byte[]> replies = new ConcurrentHashMap<>();
	private final List<Request> received = new CopyOnWriteArrayList<>();
	private final Map<Field, Object> addresses = new HashMap<>();
	private final IQTHttpRequest http = BaseNetworkRequestApi.httpRequest;
	/** Each callback of a request sent through the wrapped httpRequest that has not run yet, with its request's context. */
	private final Map<Object, Object> waiting = new ConcurrentHashMap<>();

	public LocalPlatform() throws IOException, IllegalAccessException {
		// Port 0 lets the system pick a free port; root() reads the one it got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Request r = new Request(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery(),
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			received.add(r);
			byte[] reply = null;
			for (Map.Entry<String, byte[]> e : replies.entrySet()) {
				// && binds before ||. A plain key is taken only while nothing is chosen, but a
				// "cmd?field=value" key that holds always replaces it, so a conditional reply wins
				// over the plain reply for the same command.
				if (reply == null && r.is(e.getKey()) || r.cmd != null && e.getKey().startsWith(r.cmd + "?") && has(r.body, e.getKey())) {
					reply = e.getValue();
				}
			}
			// With no matching reply, the body is "{}" and the status is 404.
			byte[] b = reply == null ? "{}".getBytes(StandardCharsets.UTF_8) : reply;
			ex.getResponseHeaders().add("Content-Type", "application/json");
			// no kept-alive connection outlives this platform: a later one may get the same port
			ex.getResponseHeaders().add("Connection", "close");
			ex.sendResponseHeaders(reply == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// The root is read before any field is rewritten, since ROOT_URL may itself be one of the
		// fields.
		String configured = URLHelper.ROOT_URL;
		for (Field f : URLHelper.class.getFields()) {
			Object url = f.get(null);
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && url instanceof String
					&& ((String) url).startsWith(configured)) {
				// Each old value is kept so close() can put it back.
				addresses.put(f, url);
			}
		}
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, root() + ((String) e.getValue()).substring(configured.length()));
		}
		BaseNetworkRequestApi.httpRequest = (IQTHttpRequest) Proxy.newProxyInstance(IQTHttpRequest.class.getClassLoader(),
				new Class<?>[] {IQTHttpRequest.class}, (proxy, method, args) -> {
					// The context is taken only from the first argument; a call without one gets
					// null.
					Object context = args != null && args.length > 0 && args[0] instanceof Context ? args[0] : null;
					if ("CancelRequest".equals(method.getName())) {
						// CancelRequest releases every waiting callback of that context by
						// identity, and is still passed on to the real httpRequest.
						waiting.values().removeIf(c -> c == context);
					}
					// The args array is rewritten in place. Address strings are rewritten before
					// the callback check, so a string argument is never wrapped.
					for (int i = 0; args != null && i < args.length; i++) {
						if (args[i] instanceof String && ((String) args[i]).startsWith(configured)) {
							args[i] = root() + ((String) args[i]).substring(configured.length());
						} else if (method.getParameterTypes()[i] == IApiCallBack.class && args[i] != null) {
							// Only IApiCallBack parameters are wrapped, and null callbacks are
							// left as they are.
							args[i] = waited(args[i], context);
						}
					}
					try {
						return method.invoke(http, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/** This platform's address, e.g. http://127.0.0.1:41234 */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The platform answers the command (or, for a key starting with "/", a request without one to that path) with this JSON. */
	public LocalPlatform reply(String cmdOrPath, String json) {
		return reply(cmdOrPath, json.getBytes(StandardCharsets.UTF_8));
	}

	/** The platform answers with these bytes (a packed reply such as the contacts list). */
	public LocalPlatform reply(String cmdOrPath, byte[] body) {
		replies.put(cmdOrPath, body);
		return this;
	}

	/** The platform answers the command with this JSON when the request's field has this value (a number or a string). */
	public LocalPlatform reply(String cmd, String field, Object value, String json) {
		// reply("100215", "classId", 31, json) stores the key "100215?classId=31".
		return reply(cmd + "?" + field + "=" + value, json);
	}

	/** True when the JSON body's field has the value that the key "cmd?field=value" names. */
	private static boolean has(String body, String key) {
		try {
			// For "100215?classId=31" the field is classId. Its value, number 31 or string "31",
			// compares as "31". A missing field reads as "null".
			Object value = new JSONObject(body).opt(key.substring(key.indexOf('?') + 1, key.indexOf('=')));
			return key.substring(key.indexOf('=') + 1).equals(String.valueOf(value));
		} catch (JSONException e) {
			// A body that is no JSON object, such as an upload, never matches a conditional reply.
			return false;
		}
	}

	/** The requests with this command, or without one to a path that starts with this, in the order they came. */
	public List<Request> requests(String cmdOrPath) {
		List<Request> found = new ArrayList<>();
		for (Request r : received) {
			if (r.is(cmdOrPath)) {
				found.add(r);
			}
		}
		return found;
	}

	/** The last request with this command, or without one to a path that starts with this; null if none came. */
	public Request sent(String cmdOrPath) {
		List<Request> found = requests(cmdOrPath);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The screen's callback, waiting until its first onGetResult has run or the context's requests are cancelled. */
	private Object waited(Object callBack, Object context) {
		Object token = new Object();
		// Without a context the token maps to itself, so no CancelRequest can release it; only
		// onGetResult can.
		waiting.put(token, context == null ? token : context);
		Set<Class<?>> interfaces = new LinkedHashSet<>();
		// getInterfaces() lists only directly declared interfaces. The whole superclass chain is
		// walked so that interfaces a superclass implements are kept too.
		for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
			interfaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		return Proxy.newProxyInstance(callBack.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
				(proxy, method, args) -> {
					try {
						return method.invoke(callBack, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					} finally {
						// onGetResult releases the wait even when it throws; no other callback
						// method releases it.
						if ("onGetResult".equals(method.getName())) {
							waiting.remove(token);
						}
					}
				});
	}

	/**
	 * Every request sent through httpRequest since the platform started has had its reply handed to its screen
	 * (or was cancelled by it), and the main looper has nothing queued.
	 */
	public boolean settled() {
		// Both are needed: a callback that has run may still have posted work to the main looper.
		return waiting.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This polls every 20 ms of real time. Each round runs the main-looper tasks due now, then
		// checks.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// fail throws AssertionError, which ends the test.
		fail("condition not reached in 20 s");
	}

	/** Waits until every request the test sent through httpRequest has reached its screen, then stops. */
	@Override
	public void close() throws Exception {
		try {
			waitFor(this::settled);
		} finally {
			// The wrapper and addresses are restored in finally, so even a failed wait leaves no
			// later test talking to a stopped server.
			BaseNetworkRequestApi.httpRequest = http;
			for (Map.Entry<Field, Object> e : addresses.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
			server.stop(0);
		}
	}
}
