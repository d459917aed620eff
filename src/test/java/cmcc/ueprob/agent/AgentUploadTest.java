/*
 * Runs under Robolectric against a local HttpServer that decodes each upload into a JSON object
 * and queues it. setUp starts the server on a free port, gives the app a prob_appkey and an active
 * network, and passes a config naming the server to k.a. Each test then records through k, polls
 * the queue and checks the records' names and order. After a successful upload each test also
 * waits for the cache file to disappear.
 */
package cmcc.ueprob.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgentUploadTest {
	private HttpServer server;
	/**
	 * Filled on the server's handler thread and polled by the tests, so a blocking queue links the
	 * two.
	 */
	private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
	/**
	 * When above 0, the next request is answered with 500; getAndSet resets it, so only one
	 * request fails.
	 */
	private final AtomicInteger failNext = new AtomicInteger();
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for service_api.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/TRACEProbeService/accept", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Takes the form body after its first '=', then URL-decodes it, Base64-decodes it and
			// parses it as JSON.
			String content = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
			try {
				received.add(new JSONObject(new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8)));
			} catch (Exception e) {
				// A body that doesn't parse aborts the handler before any answer, so nothing is
				// queued and the test's poll gets null.
				throw new RuntimeException(e);
			}
			int code = failNext.getAndSet(0) > 0 ? 500 : 200;
			// Length 2 matches the two bytes of "ok".
			ex.sendResponseHeaders(code, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();

		app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		// The upload's appkey is expected to equal this meta-data value.
		meta.putString("prob_appkey", "probe-test");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every test starts on a connected Wi-Fi network; the mobile-data test replaces it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		JSONObject config = new JSONObject();
		config.put("service_api", "http://127.0.0.1:" + server.getAddress().getPort() + "/TRACEProbeService/accept");
		config.put("session_timer ", 50);
		k.a(config);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void recordedEventAndScreenReachTheService() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		// Expected upload order: the named event at index 0 and the activity's class name at index
		// 1, both with one session_id.
		k.a(screen);
		k.b(screen, "user_class_sync");
		k.b(screen);

		// Waits up to 10 seconds; null means nothing arrived.
		JSONObject upload = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(upload);
		assertEquals("probe-test", upload.getString("appkey"));
		JSONArray data = upload.getJSONArray("data");
		assertEquals("user_class_sync", data.getJSONObject(0).getString("name"));
		assertEquals(Activity.class.getName(), data.getJSONObject(1).getString("name"));
		assertEquals(data.getJSONObject(0).getString("session_id"), data.getJSONObject(1).getString("session_id"));
		waitUntilCacheGone();
	}

	@Test
	public void recordsTheServiceRefusedAreSentAgainWithTheNextOnes() throws Exception {
		// The first upload gets 500, so its single record must come back at the front of the next
		// upload, before the new one.
		failNext.set(1);
		k.b(app, "study_third_recommendation");
		JSONObject refused = received.poll(10, TimeUnit.SECONDS);
		assertEquals(1, refused.getJSONArray("data").length());

		k.b(app, "user_class_sync");
		JSONArray data = received.poll(10, TimeUnit.SECONDS).getJSONArray("data");
		assertEquals(2, data.length());
		assertEquals("study_third_recommendation", data.getJSONObject(0).getString("name"));
		assertEquals("user_class_sync", data.getJSONObject(1).getString("name"));
		waitUntilCacheGone();
	}

	@Test
	public void recordsReachTheServiceOverMobileDataWithNoApnName() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the Wi-Fi network from setUp with a connected mobile one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		k.b(app, "user_class_sync");

		JSONObject upload = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(upload);
		assertEquals("user_class_sync", upload.getJSONArray("data").getJSONObject(0).getString("name"));
		waitUntilCacheGone();
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds, for the cache file named by CacheFileUtil
	 * to be deleted.
	 */
	private void waitUntilCacheGone() throws InterruptedException {
		File cache = new File(app.getFilesDir(), CacheFileUtil.getCacheFileName(app));
		for (int i = 0; i < 100 && cache.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(cache.exists());
	}
}
