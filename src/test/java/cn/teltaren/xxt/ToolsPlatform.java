package cn.teltaren.xxt;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The school platform for one "Tools" job test, as LocalPlatform is, with what those jobs need besides: it also answers
 * requests without a command by their path (a scanned web-login address, a picture upload), keeps every request the app
 * sends, and counts the request callbacks still to come, so a test can wait until each one has been delivered.
 */
public class ToolsPlatform implements AutoCloseable {

	/** A request as the platform received it. */
	public static final class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		/** The JSON body of a command. */
		public JSONObject json() throws Exception {
			return new JSONObject(body);
		}
	}

	private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*\"?(\\w+)");
	private final HttpServer server;
	private final Map<String, String> byCmd = new ConcurrentHashMap<>(), byPath = new ConcurrentHashMap<>();
	private final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<Field, Object> addresses = new HashMap<>();
	private final AtomicInteger pending = new AtomicInteger();
	private final IQTHttpRequest http = BaseNetworkRequestApi.httpRequest;
	private boolean loggedIn;

	public ToolsPlatform() throws IOException, IllegalAccessException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			requests.add(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), body));
			Matcher cmd = CMD.matcher(body);
			String reply = cmd.find() ? byCmd.get(cmd.group(1)) : byPath.get(path);
			byte[] b = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(reply == null ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		String configured = URLHelper.ROOT_URL;
		for (Field f : URLHelper.class.getFields()) {
			Object url = f.get(null);
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && url instanceof String
					&& ((String) url).startsWith(configured)) {
				addresses.put(f, url);
			}
		}
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, root() + ((String) e.getValue()).substring(configured.length()));
		}
		// Every request API sends through this one client: addresses it is given from final fields of URLHelper (which
		// can't be set) come here too, and each callback it is given is counted until it has run.
		BaseNetworkRequestApi.httpRequest = (IQTHttpRequest) Proxy.newProxyInstance(IQTHttpRequest.class.getClassLoader(),
				new Class<?>[]{IQTHttpRequest.class}, (proxy, method, args) -> {
					for (int i = 0; args != null && i < args.length; i++) {
						if (args[i] instanceof String && ((String) args[i]).startsWith(configured + "/")) {
							args[i] = root() + ((String) args[i]).substring(configured.length());
						}
						if (method.getParameterTypes()[i] == IApiCallBack.class && args[i] != null) {
							IApiCallBack callBack = (IApiCallBack) args[i];
							pending.incrementAndGet();
							args[i] = (IApiCallBack) (name, code, data, page) -> {
								try {
									callBack.onGetResult(name, code, data, page);
								} finally {
									pending.decrementAndGet();
								}
							};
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

	/** The platform answers the command with this JSON. */
	public ToolsPlatform reply(String cmd, String json) {
		byCmd.put(cmd, json);
		return this;
	}

	/** The platform answers a request without a command to this path with this body. */
	public ToolsPlatform replyAt(String path, String body) {
		byPath.put(path, body);
		return this;
	}

	/** The last request with this command, or without a command to this path; fails when there is none. */
	public Request sent(String cmdOrPath) {
		Request found = null;
		for (Request r : requests) {
			Matcher cmd = CMD.matcher(r.body);
			if (cmd.find() ? cmd.group(1).equals(cmdOrPath) : r.path.equals(cmdOrPath)) {
				found = r;
			}
		}
		assertNotNull("no request " + cmdOrPath, found);
		return found;
	}

	/** Whether a request with this command, or to this path, was sent. */
	public boolean wasSent(String cmdOrPath) {
		for (Request r : requests) {
			Matcher cmd = CMD.matcher(r.body);
			if (cmd.find() ? cmd.group(1).equals(cmdOrPath) : r.path.equals(cmdOrPath)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until every request callback has been delivered. */
	public void waitForReplies() throws InterruptedException {
		LocalPlatform.waitFor(() -> pending.get() == 0);
	}

	/**
	 * Logs in as the login screen does, with this reply to the login (cmd 10001): the login is sent, the reply is kept,
	 * its session and roles are the application's, and the current role is the one the kept reply gives.
	 */
	public void logIn(String loginReply) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		reply("10001", loginReply);
		LoginRequestApi.getInstance().login(app, app, "13800000002", "123456", "", (name, code, data, page) -> {
			try {
				LoginBean bean = JsonUtil.parseObject(data.toString(), LoginBean.class);
				RoleSerializableUtil.serializePerson(app, bean);
				BaseApplication.setItems(bean.getItems());
				((BaseApplication) app).setSession(bean.getSession());
				BaseApplication.setRole(RoleSerializableUtil.getCurrentRole(app));
				loggedIn = true;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		waitForReplies();
		assertTrue("not logged in", loggedIn);
	}

	@Override
	public void close() throws IllegalAccessException {
		BaseNetworkRequestApi.httpRequest = http;
		for (Map.Entry<Field, Object> e : addresses.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		server.stop(0);
		if (loggedIn) {
			BaseApplication.setRole(null);
			BaseApplication.setItems(null);
			((BaseApplication) RuntimeEnvironment.getApplication()).setSession("");
		}
	}
}
