/*
 * Collects page-visit and event records in memory and ships them in batches from one background
 * thread. a(JSONObject) sets the endpoint, the batch delay and the location flag; a(Context) opens
 * a page and creates the session id on first use, b(Context) closes that page into a record, and
 * b(Context, String) adds an event record. record() tags each item with the session id and arms
 * one delayed upload; upload() drains the list, merges it into the cached or freshly collected
 * device payload, saves that to the cache file and deletes the file only after the send returns a
 * response. All shared static fields are guarded by the lock on pending.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 探针入口：a(JSONObject) 初始化，a(Context)/b(Context) 标记页面的 resume/pause，b(Context, String) 记录事件。
 * 记录先留在内存里，session_timer 毫秒后连同设备信息（DeviceInfoCollector）一起经 HttpSender 发往 service_api；
 * 发送前整包写入缓存文件（CacheFileUtil），发送成功才删除，没发出去的下次一并发送。
 */
public class k {
	/**
	 * One daemon thread runs every upload in turn, so two uploads never overlap and the thread
	 * never keeps the process alive.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ueprob-agent");
		t.setDaemon(true);
		return t;
	});
	private static final List<JSONObject> pending = new ArrayList<JSONObject>();
	/**
	 * True from the moment an upload is armed until it drains pending, so a burst of record()
	 * calls schedules only one task.
	 */
	private static boolean scheduled;
	private static String sessionId;
	private static String page;
	private static long resumeTime;

	/** 初始化探针sdk */
	public static void a(JSONObject config) {
		JSONObject trimmedConfig = new JSONObject();
		try {
			// 调用方有的键名末尾带了空格
			for (Iterator<String> it = config.keys(); it.hasNext();) {
				String key = it.next();
				trimmedConfig.put(key.trim(), config.get(key));
			}
		} catch (JSONException e) {
			// A failing key stops the copy, but the keys already copied still take effect below.
			AgentUtils.logException("Bad agent config", e);
		}
		// Without service_api, SERVICE_API becomes null and upload() still caches but never sends;
		// without session_timer the current delay is kept.
		AgentConfig.SERVICE_API = trimmedConfig.optString("service_api", null);
		AgentConfig.SESSION_TIMER = trimmedConfig.optLong("session_timer", AgentConfig.SESSION_TIMER);
		AgentConfig.LOCATION_ENABLED = trimmedConfig.optBoolean("flag_get_location", false);
	}

	/** 页面 resume */
	public static void a(Context context) {
		synchronized (pending) {
			// The session id is made once, on the first resume whose app key is found; records
			// made before that carry a null id.
			if (sessionId == null) {
				String appkey = AgentUtils.getAppKey(context);
				if (appkey != null) {
					sessionId = AgentUtils.generateSessionId(appkey, context);
				}
			}
			page = context.getClass().getName();
			resumeTime = System.currentTimeMillis();
		}
	}

	/** 页面 pause：记录页面和停留时长 */
	public static void b(Context context) {
		JSONObject item = new JSONObject();
		synchronized (pending) {
			if (page == null) {
				return;
			}
			try {
				item.put("type", "page");
				item.put("name", page);
				item.put("start", AgentUtils.formatTimestamp(new Date(resumeTime)));
				item.put("duration", System.currentTimeMillis() - resumeTime);
			} catch (JSONException e) {
				return;
			}
			// Clearing page means a second pause without a resume in between records nothing.
			page = null;
		}
		record(context, item);
	}

	/** 记录事件 */
	public static void b(Context context, String event) {
		JSONObject item = new JSONObject();
		try {
			item.put("type", "event");
			item.put("name", event);
			item.put("time", AgentUtils.formatTimestamp(new Date()));
		} catch (JSONException e) {
			return;
		}
		record(context, item);
	}

	private static void record(Context context, JSONObject item) {
		// Only the application context is captured by the delayed task, so a pending upload holds
		// no reference to the page that triggered it.
		final Context app = context.getApplicationContext();
		synchronized (pending) {
			try {
				item.put(ApiParams.SESSION_ID.getKey(), sessionId);
			} catch (JSONException e) {
				return;
			}
			pending.add(item);
			if (scheduled) {
				return;
			}
			scheduled = true;
		}
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				upload(app);
			}
		}, AgentConfig.SESSION_TIMER, TimeUnit.MILLISECONDS);
	}

	private static void upload(Context context) {
		List<JSONObject> items;
		synchronized (pending) {
			// Copying and clearing under the lock lets new records arrive, and arm a fresh upload,
			// while this batch is being sent.
			items = new ArrayList<JSONObject>(pending);
			pending.clear();
			scheduled = false;
		}
		// 缓存文件里是上次没发出去的整包，没有就重新采集设备信息
		JSONObject fc = DeviceInfoCollector.readCachedDeviceInfo(context);
		if (fc == null) {
			fc = DeviceInfoCollector.collectDeviceInfo(context);
		}
		if (fc == null) {
			AgentUtils.logError("No device header, " + items.size() + " records dropped");
			return;
		}
		try {
			JSONArray data = fc.optJSONArray(ApiParams.DATA.getKey());
			if (data == null) {
				data = new JSONArray();
				fc.put(ApiParams.DATA.getKey(), data);
			}
			for (JSONObject item : items) {
				data.put(item);
			}
		} catch (JSONException e) {
			return;
		}
		// The merged payload is saved before sending, so when the send fails these records are
		// read back and merged into the next batch.
		CacheFileUtil.writeCacheFile(context, fc);
		if (AgentConfig.SERVICE_API != null
				&& HttpSender.sendAndReceive(context, fc, AgentConfig.SERVICE_API) != null) {
			CacheFileUtil.deleteCacheFile(context);
		}
	}
}
