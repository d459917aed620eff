package cn.teltaren.xxt.ui.login;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import static org.junit.Assert.fail;

/**
 * Keeps the parameters of each request that the request APIs hand to their shared http client, and passes the
 * request on unchanged (to the LocalPlatform of the test). Closing puts the client back.
 */
public final class LoginRequests implements AutoCloseable {

	private final IQTHttpRequest real = BaseNetworkRequestApi.httpRequest;
	private final List<Map<String, Object>> sent = new CopyOnWriteArrayList<>();

	public LoginRequests() {
		BaseNetworkRequestApi.httpRequest = (IQTHttpRequest) Proxy.newProxyInstance(IQTHttpRequest.class.getClassLoader(),
				new Class<?>[]{IQTHttpRequest.class}, (proxy, method, args) -> {
					if ("requestData".equals(method.getName())) {
						@SuppressWarnings("unchecked") Map<String, Object> params = (Map<String, Object>) args[2];
						sent.add(new HashMap<>(params));
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/** The parameters of the last request with this command. */
	public Map<String, Object> last(String cmd) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (cmd.equals(String.valueOf(sent.get(i).get("cmd")))) {
				return sent.get(i);
			}
		}
		fail("no request " + cmd + " among " + sent);
		return null;
	}

	/** How many requests with this command were sent. */
	public int count(String cmd) {
		int n = 0;
		for (Map<String, Object> params : sent) {
			if (cmd.equals(String.valueOf(params.get("cmd")))) n++;
		}
		return n;
	}

	@Override
	public void close() {
		BaseNetworkRequestApi.httpRequest = real;
	}
}
