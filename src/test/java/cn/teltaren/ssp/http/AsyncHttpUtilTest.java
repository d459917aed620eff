/*
 * Runs the app's HTTP client against a local JDK HttpServer under Robolectric. The tests cover a
 * JSON post, a raw JSON string post, a failing GET, and a bitmap download that must retry once.
 * Each test fires a request whose result arrives through callBack, then calls await, which pumps
 * the main looper until code moves off -1. Two server paths reply with fixed JSON. The bitmap test
 * adds a third path itself.
 */
package cn.teltaren.ssp.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.teltaren.ssp.http.Imp.IQTHttpRequestImp;
import cn.teltaren.xxt.application.QtsppApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncHttpUtilTest {

	private HttpServer server;
	private String base;
	private volatile String requestBody;
	private JSONObject result;
	/**
	 * -1 means no callback has arrived yet; the tests below expect 0 after a success and 1 after a
	 * server error.
	 */
	private int code = -1;

	private final IApiCallBack callBack = new IApiCallBack() {
		@Override
		public void onGetResult(String url, String cmd, JSONObject data, int errorCode) {
			result = data;
			code = errorCode;
		}
	};

	/**
	 * The declared length is the UTF-8 byte count, not the character count, so multi-byte text is
	 * framed correctly.
	 */
	private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		Field f = QtsppApplication.class.getDeclaredField("mAppContext");
		f.setAccessible(true);
		// mAppContext is a private static field, so reflection puts the Robolectric application
		// there before each test.
		f.set(null, RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", ex -> {
			requestBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply(ex, 200, "{\"state\":1,\"cmd\":\"100\",\"dt\":\"d1\",\"msg\":\"hello\"}");
		});
		server.createContext("/fail", ex -> reply(ex, 500, "{\"state\":0,\"msg\":\"server error\"}"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void await() throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so
		// results posted to the UI thread are delivered. If no callback arrives, the loop just
		// ends and the assertions that follow fail.
		for (int i = 0; i < 200 && code == -1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postSendsJsonAndCallbackGetsTheBody() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100");
		params.put("page", 2);
		IQTHttpRequestImp.getInstance().requestData(RuntimeEnvironment.getApplication(), base + "/ok", params, callBack);
		await();
		assertEquals(0, code);
		assertEquals("hello", result.getString("msg"));
		JSONObject sent = new JSONObject(requestBody);
		assertEquals("100", sent.getString("cmd"));
		assertEquals(2, sent.getInt("page"));
		// The reply's dt value is kept per command, so cmd 100 now maps to d1.
		assertEquals("d1", AsyncHttpUtil.getAsyncHttpUtil().getDt("100"));
	}

	@Test
	public void sendJsonDataPostsTheJsonString() throws Exception {
		IQTHttpRequestImp.getInstance().sendJsonData(RuntimeEnvironment.getApplication(), base + "/ok",
				"{\"cmd\":\"100\",\"page\":2,\"name\":\"张三\"}", callBack);
		await();
		assertEquals(0, code);
		JSONObject sent = new JSONObject(requestBody);
		assertEquals("100", sent.getString("cmd"));
		// Compared as text, so the test passes whether page arrives as a number or as a string.
		assertEquals("2", sent.get("page").toString());
		assertEquals("张三", sent.getString("name"));
	}

	@Test
	public void serverErrorReachesTheFailureCallback() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "101");
		IQTHttpRequestImp.getInstance().getRequest(RuntimeEnvironment.getApplication(), base + "/fail", params, callBack);
		await();
		assertEquals(1, code);
		assertEquals("server error", result.getString("msg"));
	}

	@Test
	public void downloadBitmapSamplesAndTriesAgainAfterAFailure() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		AtomicInteger hits = new AtomicInteger();
		server.createContext("/pic", ex -> {
			if (hits.incrementAndGet() == 1) {
				// A length of -1 sends headers with no body, so the first attempt gets only a bare
				// 500.
				ex.sendResponseHeaders(500, -1);
			} else {
				ex.sendResponseHeaders(200, png.size());
				ex.getResponseBody().write(png.toByteArray());
			}
			ex.close();
		});
		// The 64×48 image must come back as 32×24, and the server must count exactly two requests:
		// the failed one and one retry.
		Bitmap bitmap = IQTHttpRequestImp.getInstance().downloadBitmap(base + "/pic", 2, 3);
		assertEquals(2, hits.get());
		assertEquals(32, bitmap.getWidth());
		assertEquals(24, bitmap.getHeight());
	}
}
