/*
 * Sets up process-wide state at application start and exposes it through static fields and
 * getters: preferences, the configured package name, crash reporting, skin locale, the image
 * loader and the current network type. When the config enables it, the IM client is registered and
 * incoming message lists are re-posted on EventBus once the contact groups are read from the
 * database; earlier batches are buffered and retried every 5 seconds on a static Handler. IM start
 * and stop share the onCompletedStop flag, so a start requested while a stop is pending is retried
 * 10 seconds later. Per-user settings live in preference files named from the current Role.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import cmcc.ueprob.agent.k;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.MsgServiceConnBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.SkinEnum;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.service.GuangdongLoadDataService;
import cn.teltaren.xxt.view.TextStrPopuWindow;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.exception.StartIMServiceException;
import cn.torsalio.im.mqtt.manager.ConnectionStatus;
import cn.torsalio.im.mqtt.manager.IMConfiguration;
import cn.torsalio.im.mqtt.manager.IMConnectStatusListener;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.mqtt.manager.IMMessageListener;
import cn.torsalio.im.mqtt.manager.IMSDK;
import cn.torsalio.im.mqtt.manager.IMStopServiceListener;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseApplication extends QtsppApplication {

	/**
	 * Application全局类
	 */

	private static BaseApplication mbaseapplication;
	/**
	 * Filled lazily by getShareData and read by init and getMsgServiceConnBean; setShareData can
	 * replace it.
	 */
	private static ShareData shareData;
	/**
	 * Rebuilt by initSkinLanguageMapping during onCreate; setSkin looks up the language code here,
	 * so a skin needs an entry before it is set.
	 */
	private static HashMap<SkinEnum, String> skinLanguageMapping = new HashMap<SkinEnum, String>();
	private static List<Role> items = null;
	/**
	 * Cache for getRole; setRole replaces it, and setting null makes the next getRole reload the
	 * serialized role.
	 */
	private static Role role = null;
	private static SharedPreferences sp;
	/**
	 * Assigned in onCreate, so getMsgServiceConnBean can only build its bean after the application
	 * has been created.
	 */
	private static SharedPreferences msgservicexml;// 保存初始化mqtt的的消息

	/**用于appName*/
	private String appName;
	/**用于版本号的获取*/
	private String versionName;
	private static String session = "";
	/** 系统版本号 */
	public static String systemVersion;
	/** 网络信息 */
	public static String NETWORK_TYPE;

	/**
	 * Null means the contact groups have not been loaded yet; the IM message listener uses that to
	 * choose between posting messages and buffering them.
	 */
	static List<ContactsGroups> mcontactsgrouplist = null;
	
	private static int classgroupcount = 0;//班级群组总数
	private static int jiaweiquncount = 0;//家委群总数
	private static String classId=""; //班级id
	
	/** 记录敏感词 */
	private String[] sensitive_sz;
	private String sensitive_str;
	/**
	 * Set by init; the static helpers that reach the database, preferences or the IM SDK through
	 * it need onCreate to have run first.
	 */
	static Context appContext;
	private static boolean isrunningMqtt = false;
	private static IMManager imManager;

	/**
	 * Read from the config in init and again in initCrashHandler; the package-specific branches in
	 * this class compare it with literal package names.
	 */
	static String pkName;

	private static int beforeuserid;

	private static int beforeusertype;

	private static MsgServiceConnBean mMsgServiceConnBean = null;

	/**
	 * True when no IM stop is pending; destoryMqtt sets it false, the stop listener sets it from
	 * the result, and startMqtt only starts the service while it is true.
	 */
	static boolean onCompletedStop=true;

	public void onCreate() {
		super.onCreate();
		//首先配置网络请求优化
		RequestManager.init(this);
		this.systemVersion = Build.VERSION.RELEASE;
		this.sp = this.getSharedPreferences("login.xml", MODE_PRIVATE);
		msgservicexml = this.getSharedPreferences("msgservice.xml",
				MODE_PRIVATE);
		
		// init must run first: it sets appContext and pkName and decides
		// Contacts_Utils.ISOPENMQTT, which initCrashHandler, the EventBus registration and the IM
		// branch below all read.
		init();
		initCrashHandler();
		initSkinLanguageMapping();
		mbaseapplication = this;
		// Must be assigned before initMQTT, which adds its listeners to this manager.
		imManager = IMManager.getInstance(this);
		if (Contacts_Utils.ISOPENMQTT) {
			// Registers this application as an EventBus subscriber; the onEvent methods further
			// down are its handler methods.
			EventBus.getDefault().register(appContext);
			try {
				// A failure to start the service is only logged, so IM setup still continues.
				startService(new Intent(this, GuangdongLoadDataService.class));
			} catch (Exception e) {
				LogUtil.showErrorLog("dgl", Log.getStackTraceString(e));
			}
			initMQTT();

		}
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Keeps NETWORK_TYPE current through setNetworkType for as long as this receiver stays
		// registered.
		registerReceiver(new NetWorkChangeBroadcastReceiver(), filter);
		// This check reads the package name from the config directly, while the one below uses the
		// cached pkName.
		if ("teltaren.xxt.gz".equals(getConfig().getPkName())) {
			InitProb();
		}
		if ("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName) || "com.kuaike.app".equals(pkName) || "cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName)){
			// Runs the background check at once and then every 2000 ms on the daemon timer; for
			// other packages the task is never scheduled.
			timer.schedule(mTimerTask, 0, 2000);
		}
		initImageLoader();
	}


	/**
	 * Builds a JSON config and hands it to k.a; any exception, including one from the JSON puts,
	 * is printed and startup continues.
	 */
	private void InitProb() {
		try {
			JSONObject config=new JSONObject();
			//探针后台服务请求的地址
			config.put("service_api", "http://trace.hotpotpro.com:8080/TRACEProbeService/accept");
			//代理地址
			config.put("proxy_addr", null);
			//端口号
			config.put("proxy_port ", null);//端口号
			//上传间隔时间ms
			config.put("session_timer ", 3000);
			//是否采集地址信息
			config.put("flag_get_location ", false);
			//上传策略
			config.put("upload_policy", 29);
			//缓存池的去顶方式
			config.put("batch_policy", 11);
			k.a(config);//初始化探针sdk
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Decodes into RGB_565, two bytes per pixel, downsampled by whole-number factors, and caches
	 * in memory by default; four loader threads share a weak-reference memory cache and a disk
	 * cache in the app's loader directory.
	 */
	private void initImageLoader(){
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片解码类型
				.cacheInMemory(true).build();

		// The disk cache size works out to 50 * 1024 * 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(4)
				.diskCacheSize(50 *1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileCount(10)
				.diskCache(new UnlimitedDiskCache(new File(FileManager.getImageLoaderCachePath(this))))
				.defaultDisplayImageOptions(defaultOptions).build();

		// Must happen before any screen asks ImageLoader to display an image, which is why it runs
		// from onCreate.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Android calls onTerminate only in emulated processes, not on production devices, so this
	 * timer cancel does not run on real phones.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		if ("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName) || "com.kuaike.app".equals(pkName) || "cn.teltaren.xxt.guangdong".equals(pkName)){
			timer.cancel();
		}
	}

	public static int getJiaweiquncount() {
		return jiaweiquncount;
	}
	public static void setJiaweiquncount(int jiaweiquncount) {
		BaseApplication.jiaweiquncount = jiaweiquncount;
	}
	public static int getClassgroupcount() {
		return classgroupcount;
	}
	public static void setClassgroupcount(int classgroupcount) {
		BaseApplication.classgroupcount = classgroupcount;
	}
	public static String getClassId() {
		return classId;
	}
	public static void setClassId(String classId) {
		BaseApplication.classId = classId;
	}

	public static boolean isIsrunningMqtt() {
		return isrunningMqtt;
	}

	public static void setIsrunningMqtt(boolean isrunningMqtt) {
		BaseApplication.isrunningMqtt = isrunningMqtt;
	}

	public static void setMsgServiceConnBean(
			MsgServiceConnBean msgServiceConnBean) {
		BaseApplication.mMsgServiceConnBean = msgServiceConnBean;
	}

	public static MsgServiceConnBean getMsgServiceConnBean() {
		// The connection settings are built once from msgservice.xml. Missing keys take the values
		// the app ships in config.xml (ConfigRead.getMsgService).
		if (mMsgServiceConnBean == null) {
			// getShareData guarantees the config is loaded before its msg service values serve as
			// defaults.
			ConfigRead config = getShareData().getConfigRead();
			mMsgServiceConnBean = new MsgServiceConnBean();
			mMsgServiceConnBean.setHost(msgservicexml.getString("host", config.getMsgService("host")));
			mMsgServiceConnBean.setPort(msgservicexml.getString("port", config.getMsgService("port")));
			mMsgServiceConnBean.setDomain(msgservicexml.getString("domain", config.getMsgService("domain")));
			mMsgServiceConnBean.setAccount(msgservicexml.getString("account",
					config.getMsgService("account")));
			mMsgServiceConnBean.setPwd(msgservicexml.getString("pwd", config.getMsgService("pwd")));
			// clientId has no config default and falls back to an empty string.
			mMsgServiceConnBean.setClientId(msgservicexml.getString("clientId",
					""));
			setMsgServiceConnBean(mMsgServiceConnBean);
		}
		// Once built, the bean is returned as is; later writes to msgservice.xml are not seen
		// until setMsgServiceConnBean replaces it or sets it to null.
		return mMsgServiceConnBean;
	}

	private void init() {

		appContext = this;
		// getShareData also caches the config read, which pkName and the ismqtt value below come
		// from.
		shareData = getShareData();
		if (shareData != null) {
			pkName = shareData.getConfigRead().getPkName();
		}
		// 初始化语音组件
		SpeechUtility.createUtility(BaseApplication.this,
				"appid=" + getString(R.string.app_id));

		// Only the values 0 and 1 change Contacts_Utils.ISOPENMQTT; any other value leaves it as
		// it was.
		if (shareData.getConfigRead().getIsmqtt() == 0) {
			Contacts_Utils.ISOPENMQTT = false;
		} else if (shareData.getConfigRead().getIsmqtt() == 1) {
			Contacts_Utils.ISOPENMQTT = true;
		}
	}

	/**
	 * EventBus calls this on the main thread, and onEvent below on the posting thread, for each
	 * posted message list; neither acts on the messages, they only give the registration in
	 * onCreate its handler methods.
	 */
	public void onEventMainThread(List<IMMessageEntity> imMessageEntities) {

	}// 主线程订阅

	public void onEvent(List<IMMessageEntity> imMessageEntities) {

	}

	/**
	 * Adds a connection-status listener that ignores every status and a message listener, then
	 * registers the client; it relies on imManager and appContext set in onCreate.
	 */
	public static void initMQTT() {
		imManager.addConnectStatusListener(appContext,
				new IMConnectStatusListener() {
					@Override
					public void handleConnectStatus(
							ConnectionStatus connectionStatus, String why) {
					}
				});
		imManager.addAllMessageListener(appContext, new IMMessageListener() {

			@Override
			public void onReceiveMessages(List<IMMessageEntity> imMessage) {
				// Empty batches are dropped without any post.
				if (imMessage.size() > 0) {
					// With the group list already loaded, the batch goes straight to EventBus
					// subscribers.
					if (mcontactsgrouplist != null) {
						EventBus.getDefault().post(imMessage);
					} else {
						try {
							// First batch before groups are known: try to load them now, plus the
							// disabled groups for one package.
							mcontactsgrouplist = ContactsDBHelper
									.getInstance(appContext)
									.querygroup3();
							if (pkName.equals("cn.teltaren.xxt.guangdong")) {
								mDisableGroupslist = ContactsDBHelper.getInstance(appContext).QuerydisableGroup();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// Here only null counts as not loaded, so an empty list posts at once,
						// whereas mrunnable keeps waiting on an empty list too.
						if (mcontactsgrouplist == null) {
							// 每隔5秒读取一次数据库中的联系人信息,直到联系人信息不为空
							for (int i = 0; i < imMessage.size(); i++) {
								mmessageEntities.add(imMessage.get(i));
							}
							// Removing the pending retry first keeps a single mrunnable queued
							// however many batches arrive; their messages accumulate in
							// mmessageEntities.
							handler.removeCallbacks(mrunnable);
							handler.postDelayed(mrunnable, 5000);
						} else {
							EventBus.getDefault().post(imMessage);
						}
					}
				}
			}
		});
		imManager.register(appContext);
	}

	/**
	 * The last configuration passed to startMqtt, replayed by mrunnable2; destoryMqtt clears it.
	 */
	static IMConfiguration mmIMConfiguration = null;

	public static void startMqtt(IMConfiguration configuration) {
		mmIMConfiguration=configuration;
		// If no stop is pending the service starts now; otherwise the start is retried 10 seconds
		// later. Example: destoryMqtt returns before its listener reports, the flag is still
		// false, so startMqtt posts mrunnable2 instead of starting.
		if (onCompletedStop==true) {
			try {
				IMSDK.startIMService(appContext, configuration, true);
			} catch (StartIMServiceException e) {
				switch (e.getCode()) {

				}
			}
		} else {
			handler.postDelayed(mrunnable2, 10000);
		}

	}

	private static Runnable mrunnable2 = new Runnable() {

		@Override
		public void run() {
			// Forces the flag true before retrying, so the retry starts the service even if the
			// stop listener has not reported yet.
			onCompletedStop = true;
			startMqtt(mmIMConfiguration);
		}
	};

	/**
	 * Marks a stop as pending and drops the saved configuration, then asks the SDK to stop. The
	 * result is the flag right after that call: true only if the listener has already reported
	 * success or an already-stopped service. If it reports later, the caller sees false while the
	 * flag becomes true afterwards. An exception also yields false.
	 */
	public static boolean destoryMqtt() {
		onCompletedStop=false;
		mmIMConfiguration = null;
		try {
				IMSDK.stopIMService(appContext, new IMStopServiceListener() {

					@Override
					public void onCompletedStop(ServiceStopStatus status,
							String message) {

						switch (status) {
							case SERVICE_STOP_SUCCESS:
								onCompletedStop = true;
								break;
							case SERVICE_STOP_FAIL:
								onCompletedStop = false;
								break;
							case SERVICE_HAD_STOP:
								onCompletedStop = true;
								break;
						}
					}
				});
		} catch (Exception e) {
			onCompletedStop = false;
		}
		return onCompletedStop;
	}

	/**
	 * Messages received before the contact groups were loaded, in arrival order; filled by the
	 * message listener and drained by mrunnable.
	 */
	static List<IMMessageEntity> mmessageEntities = new ArrayList<IMMessageEntity>();

	/**
	 * Retries the group query every 5 seconds until it returns a non-empty list, then posts all
	 * buffered messages as one list.
	 */
	static Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			try {
				mcontactsgrouplist = ContactsDBHelper
						.getInstance(appContext)
						.querygroup3();
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					mDisableGroupslist = ContactsDBHelper.getInstance(appContext).QuerydisableGroup();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (mcontactsgrouplist == null
					|| mcontactsgrouplist.size() == 0) {
				// 再次读取数据库中的联系人信息,直到联系人信息不为空
				handler.postDelayed(this, 5000);
			} else {
				// A copy is posted so the clear on the next line does not empty the list
				// subscribers receive.
				EventBus.getDefault().post(new ArrayList<IMMessageEntity>(mmessageEntities));
				mmessageEntities.clear();
			}
		}

	};
	/**
	 * Disabled groups; loaded alongside the contact groups only for one package, and reloaded on
	 * every getmDisableGroupslist call.
	 */
	static List<DisableGroups> mDisableGroupslist = null;
    /**
     * Created when the class is initialized, with that thread's looper; in normal startup that is
     * the main thread, so both retry runnables and their database queries run there.
     */
    static Handler handler = new Handler() {
    };





	/**
	 * 获取全局BaseApplication
	 * 
	 * @return
	 */
	public static BaseApplication getBaseApplication() {
		// Normally returns the instance stored in onCreate; the locked branch only runs if this is
		// called before onCreate has set it.
		if (mbaseapplication == null) {
			synchronized (BaseApplication.class) {
				if (mbaseapplication == null) {
					mbaseapplication = new BaseApplication();

				}
			}
		}
		return mbaseapplication;
	}

	public void setShareData(ShareData share) {
		BaseApplication.shareData = share;
	}

	/**
	 * Synchronized so concurrent first callers do not create and configure the shared data twice;
	 * after that the cached instance is returned.
	 */
	public static synchronized ShareData getShareData() {
		if (shareData == null) {
			shareData = ShareData.getInstance();
			// 缓存配置文件读取的信息到share中
			shareData.setConfigRead(getConfig());

		}
		return shareData;
	}

	public static List<Role> getItems() {
		return items;
	}

	public static void setItems(List<Role> items) {
		BaseApplication.items = items;
	}

	/**
	 * Returns the cached role, else loads the saved one, else builds a fixed default, so the
	 * result is never null. The per-user preference files below take their names from it; with the
	 * default role the message setting lives in 112_2_message.xml.
	 */
	public static synchronized Role getRole() {
		if (role != null) {
			return role;
		} else {
			try {
				// A failed load is printed and treated like no saved role.
				role = RoleSerializableUtil.getCurrentRole(appContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (role == null) {
				role = new Role();
				role.setUserId(112);
				role.setUserType(2);
				role.setLevel(0);
				role.setUserPoints("0");

			}
			return role;
		}
	}

	public static void setRole(Role role) {
		BaseApplication.role = role;
	}

	public static String getSession() {
		return session;
	}

	public void setSession(String session) {
		BaseApplication.session = session;
	}

	/**
	 * 初始化异常捕获
	 */
	private void initCrashHandler() {
		// Does nothing when shareData is null. Crash reporting is on only in non-debug builds and
		// only for two package names; every other case passes false.
		if (shareData != null) {
			pkName = shareData.getConfigRead().getPkName();
			boolean reportCrash = false;
			if (!LogUtil.debug) {
				if (pkName.equals("cn.teltaren.xxt.guangdong")
						|| pkName.equals("teltaren.xxt.gz")) {
					reportCrash = true;
				} else
					reportCrash = false;
			}
			CrashHandler.getInstance().init(appContext, reportCrash);
		}
	}

	/**
	 * 记录敏感词,除去发通知所有要发表的东西都要调用
	 * 
	 * @param view
	 * @param s
	 */
	public boolean isContainSensitive(View view, String s) {
		// Reads the comma-separated word list from login.xml, falling back to the built-in
		// resource string. Among the words found in s it reports the one whose first occurrence is
		// earliest; on a tie the word listed first wins. Example: list ab,cd and text xcdab give
		// cd at index 1 before ab at 3. Null or empty text returns false with no message.
		boolean con = false;
		String key = "";
		int loc = -1;
		sensitive_str = sp.getString("sensitive_str", getResources()
				.getString(R.string.sensitive_str));
		// split keeps empty entries between commas, and an empty word is contained in any text at
		// index 0, so a doubled comma would flag every non-empty text.
		sensitive_sz = sensitive_str.split(",");
		if (s != null && s.length() > 0)
			for (String str : sensitive_sz) {
				if (s.contains(str)) {
					if (!con)
						con = true;
					if (loc == -1) {
						loc = s.indexOf(str);
						key = str;
					} else if (loc > s.indexOf(str)) {
						loc = s.indexOf(str);
						key = str;
					}
				}
			}
		// One package shows a toast; all others show a popup anchored below the given view.
		if (con) {
			if (pkName.equals("cn.teltaren.xxt"))
				ToastUtil.showToast(getAppContext(), "对不起,你填写的( " + key
						+ " )文字包含了不合适发表的内容，请修改了再提交!");
			else
				new TextStrPopuWindow(getAppContext(), "对不起,你填写的( " + key
						+ " )文字包含了不合适发表的内容，请修改了再提交!").showAsDropDown(view);
		}
		return con;
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	

	/**
	 * 初始化皮肤
	 */
	private void initSkinLanguageMapping(){
		// Falls back to TEACHER_BLUE for any stored id matching neither skin, including a missing
		// entry; setSkin then writes the chosen id back.
		skinLanguageMapping = new HashMap<SkinEnum, String>();
		skinLanguageMapping.put(SkinEnum.TEACHER_BLUE, "zh");
		skinLanguageMapping.put(SkinEnum.PARENT_PURPLE, "jz");
		
		SharedPreferences mSharedPreferences =getSharedPreferences("skinType", Context.MODE_PRIVATE);
		int skinType = mSharedPreferences.getInt("skinId", 0);
		if(skinType == SkinEnum.TEACHER_BLUE.getSkinId()){
			setSkin(SkinEnum.TEACHER_BLUE);
		}else if(skinType == SkinEnum.PARENT_PURPLE.getSkinId()){
			setSkin(SkinEnum.PARENT_PURPLE);
		}else{
			setSkin(SkinEnum.TEACHER_BLUE);
		}
	}
	
	/**
	 * 保存皮肤
	 * @param skinEnum
	 */
	public void setSkin(SkinEnum skinEnum) {
		// Switches the app locale to the skin's language code with country CN so resource lookups
		// resolve against that locale, then saves the skin id. A skin without an entry in
		// skinLanguageMapping passes null to Locale, which throws NullPointerException.
		String language = skinLanguageMapping.get(skinEnum);
		Resources resource = this.getResources();
		Configuration config = resource.getConfiguration();
		config.locale = new Locale(language, "CN");  
		resource.updateConfiguration(config, null);
		
		//保存皮肤ID配置
		SharedPreferences mSharedPreferences = this.getSharedPreferences("skinType", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("skinId", skinEnum.getSkinId());
		// commit writes synchronously, so the id is stored before the method returns.
		mEditor.commit();
	}
	
	/**
	 * Never returns null: when the package lookup fails it returns an empty PackageInfo, whose
	 * versionName is null, and getVersionName then tries again on its next call.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		 
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return pi == null ? new PackageInfo() : pi;
	}
	
	public String getVersionName() {
		if (versionName == null) {
			versionName = getPackageInfo().versionName;
		}
		return versionName;
	}
	
	/**
	 * Cached after the first lookup of the label.
	 */
	public String getAppName(){
		if (appName == null) {
			appName = (String) getPackageManager().getApplicationLabel(
					getApplicationInfo());
		}
		return appName;
	}
	
	

	/**
	 * 检测应用是否切换到后台
	 */
	private class CheckAppBackgroudTimerTask extends TimerTask {

		/**
		 * Runs on the timer's daemon thread every 2 seconds. When the top task belongs to another
		 * package it flips isAppOnBackgroud to true once and, if isAppDie is false, sends
		 * SHOW_APP_SWITCH_TO_BACKGROUD. The flag starts true and this task never clears it, so
		 * nothing is sent until setIsAppOnBackgroud(false) is called.
		 */
		@Override
		public void run() {
			String topactivityTaskName = null;
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

			// getRunningTasks(1) asks for the top task only, so index 0 is the foreground task.
			topactivityTaskName = runningTaskInfos.get(0).topActivity
					.getPackageName();

			if (topactivityTaskName == null) {
				return;
			}

			if (!topactivityTaskName.equals(BaseApplication.pkName)) {
				if (isAppOnBackgroud) {
					return;
				}
				isAppOnBackgroud = true;

				if (!isAppDie) {
					appBackgroudHandler
							.sendEmptyMessage(SHOW_APP_SWITCH_TO_BACKGROUD);
				}
			}
		}
	}

	/**
	 * Message code sent by the timer task; appBackgroudHandler passes every message, this one
	 * included, to the default handling.
	 */
	private static final int SHOW_APP_SWITCH_TO_BACKGROUD = 0;

	/**
	 * Starts true, which keeps the timer task from sending anything until setIsAppDie(false).
	 */
	private boolean isAppDie = true;
	private CheckAppBackgroudTimerTask mTimerTask = new CheckAppBackgroudTimerTask();

	/**
	 * A daemon timer, so its thread does not keep the process alive.
	 */
	private Timer timer = new Timer(true);

	private boolean isAppOnBackgroud = true;

	private int sendMsgCount = 0;

	private ArrayList<ChatMessage> mmChatmessage;

	Handler appBackgroudHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Defaults to 1 when Exit.xml has no stored value.
	 */
	public int getExitState() {
		return this.getSharedPreferences("Exit.xml", MODE_PRIVATE).getInt(
				"exit", 1);
	}

	public void setExitState(int state) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences(
				"Exit.xml", MODE_PRIVATE).edit();
		sharedata.putInt("exit", state);
		sharedata.commit();
	}

	/**
	 * Each state name is its own key in Perfect.xml; unknown names read as 0.
	 */
	public int getPerfectState(String state) {
		return this.getSharedPreferences("Perfect.xml", MODE_PRIVATE).getInt(
				state, 0);
	}

	public void setPerfectState(String state, int zero_one) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences(
				"Perfect.xml", MODE_PRIVATE).edit();
		sharedata.putInt(state, zero_one);

		sharedata.commit();
	}

	/**
	 * 0 means no start time has been stored yet.
	 */
	public long getStartTime() {
		return this.getSharedPreferences("survival_time.xml", MODE_PRIVATE)
				.getLong("time", 0);
	}

	public void setStartTime(long time) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences(
				"survival_time.xml", MODE_PRIVATE).edit();
		sharedata.putLong("time", time);
		sharedata.commit();
	}

	/**
	 * Adds a prefix based on the package name. For example, "cn.teltaren.xxt.guangdong" with key "X"
	 * gives "gdX". Unknown packages get the key unchanged.
	 */
	private static StringBuilder getActionName(String packageName, String key) {
		StringBuilder builder = new StringBuilder();

		if ("cn.teltaren.xxt.guangdong".equals(packageName)) {
			builder.append("gd" + key);
		} else if ("cn.teltaren.xxt".equals(packageName)) {
			builder.append("fj" + key);
		} else if ("cn.teltaren.xxt.zhejiang".equals(packageName)) {
			builder.append("zj" + key);
		} else if ("teltaren.xxt.gz".equals(packageName)) {
			builder.append("gz" + key);
		} else if ("cn.teltaren.xxt.android.teacher".equals(packageName)) {
			builder.append("zjm" + key);
		} else {
			builder.append(key);
		}

		return builder;
	}

	public static int getBeforeuserid() {
		return beforeuserid;
	}

	public static void setBeforeuserid(int beforeuserid) {
		BaseApplication.beforeuserid = beforeuserid;
	}

	public static int getBeforeusertype() {
		return beforeusertype;
	}

	public static void setBeforeusertype(int beforeusertype) {
		BaseApplication.beforeusertype = beforeusertype;
	}

	/**
	 * Loads the groups once when none are cached; on SQLException it prints the error and returns
	 * null. Unlike the message path, it does not load the disabled groups.
	 */
	public static List<ContactsGroups> getMcontactsgrouplist() {
		if (mcontactsgrouplist==null){
			try {
				mcontactsgrouplist = ContactsDBHelper
						.getInstance(appContext)
						.querygroup3();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mcontactsgrouplist;
	}

	public static void setMcontactsgrouplist(
			List<ContactsGroups> mcontactsgrouplist) {
		BaseApplication.mcontactsgrouplist = mcontactsgrouplist;
	}

	public void setIsAppOnBackgroud(boolean isAppOnBackgroud) {
		this.isAppOnBackgroud = isAppOnBackgroud;
	}

	public boolean getIsAppOnBackgroud() {
		return isAppOnBackgroud;
	}

	public int getSendMsgCount() {
		return sendMsgCount;
	}

	public void setSendMsgCount(int sendMsgCount) {
		this.sendMsgCount = sendMsgCount;
	}

	public boolean isAppDie() {
		return isAppDie;
	}

	public void setIsAppDie(boolean isAppDie) {
		this.isAppDie = isAppDie;
	}

	//获取密码状态
	public boolean getPasswordState()
	{
		// The file name is built from the current role's phone, so each phone number has its own
		// password settings; a null phone gives null_password.xml. Defaults to false.
		return this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).getBoolean("password", false);
	}
	
	public void setPasswordState(boolean password)
	{
		SharedPreferences.Editor sharedata=this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).edit();
		sharedata.putBoolean("password", password);
		sharedata.commit();
	}
	
	//获取密码
	public String getCipher()
	{
		// Read from the same per-phone file as the password state; a fixed default string is
		// returned when none is stored.
		return this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).getString("cipher", "Liuyz");
	}
	
	public void setCipher(String cipher)
	{
		SharedPreferences.Editor sharedata=this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).edit();
		sharedata.putString("cipher", cipher);
		sharedata.commit();
	}
	
	/**
	 * Same per-phone file; 0 when no time is stored.
	 */
	public long getDataTime(){
		return this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).getLong("dataTime", 0);
	}
	
	public void setDataTime(long dataTime){
		SharedPreferences.Editor sharedata=this.getSharedPreferences(this.getRole().getPhone()+"_password.xml", MODE_PRIVATE).edit();
		sharedata.putLong("dataTime", dataTime);
		sharedata.commit();
	}
	
	//获取信息提示音状态
	public boolean getMessageState()
	{
		// The file name combines user id and type, for example 112_2_message.xml for user 112 of
		// type 2; the sound is on (true) until changed.
		return this.getSharedPreferences(this.getRole().getUserId()+"_"+this.getRole().getUserType()+"_message.xml", MODE_PRIVATE).getBoolean("message", true);
	}
	
	//修改信息提示音状态
	public void setMessageState(boolean messageState)
	{
		SharedPreferences.Editor sharedata=this.getSharedPreferences(this.getRole().getUserId()+"_"+this.getRole().getUserType()+"_message.xml", MODE_PRIVATE).edit();
		sharedata.putBoolean("message", messageState);
		sharedata.commit();
	}
	
	//获取通知草稿保留状态
	public boolean getNotifyDraftState()
	{
		// Same per-user naming with _notify_draft.xml; drafts are kept (true) by default.
		return this.getSharedPreferences(this.getRole().getUserId()+"_"+this.getRole().getUserType()+"_notify_draft.xml", MODE_PRIVATE).getBoolean("retention", true);
	}
	
	//修改通知草稿保留状态
	public void setNotifyDraftState(boolean messageState)
	{
		SharedPreferences.Editor sharedata=this.getSharedPreferences(this.getRole().getUserId()+"_"+this.getRole().getUserType()+"_notify_draft.xml", MODE_PRIVATE).edit();
		sharedata.putBoolean("retention", messageState);
		sharedata.commit();
	}
	
	/**
	 * 联网判断
	 */
	private class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Registered in onCreate; forwards each connectivity change to setNetworkType.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				setNetworkType(context);
			}
		}

	}

	/**
	 * No active network sets the value meaning none; wifi maps to wifi and the listed mobile
	 * subtypes to 2g, 3g or 4g. Any other network type or mobile subtype leaves NETWORK_TYPE at
	 * its previous value, which is null before the first assignment.
	 */
	private void setNetworkType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			NETWORK_TYPE = "无";
		} else {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				NETWORK_TYPE = "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

				int networkType = networkInfo.getSubtype();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					NETWORK_TYPE = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
					NETWORK_TYPE = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					NETWORK_TYPE = "4g";
					break;
				}
			}
		}
		LogUtil.showLog("hxd", "newworktype:" + NETWORK_TYPE);
	}
	
	/**
	 * 不做任何处理
	 */
	public static void setmDisableGroupslist(List<DisableGroups> mDisableGroupslist) {
	
	}
	/**
	 * @return the mDisableGroupslist
	 */
	public static List<DisableGroups> getmDisableGroupslist() {
		// Queries the database on every call and overwrites the static list; on SQLException the
		// error is printed and the previously cached list, possibly null, is returned.
		try {
			mDisableGroupslist = ContactsDBHelper
				.getInstance(appContext).QuerydisableGroup();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mDisableGroupslist;
	}
}
