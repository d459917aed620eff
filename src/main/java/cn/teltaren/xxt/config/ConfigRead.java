/*
 * Loads one Properties set from an asset XML file and turns it into typed settings held by a
 * process-wide singleton. getInstance keeps the application context, so the singleton does not
 * hold on to whatever component asked first. parsingConfig, or read, must run before any getter,
 * because every field stays null or zero until read fills it, and getMsgService dereferences
 * properties. A failed load still passes an empty Properties to read, so every setting falls back
 * to its default.
 */
package cn.teltaren.xxt.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 读取 assets/config.xml（Java Properties 的 XML 格式，键见 ConfigKeyNode），缺少的键取默认值。
 */
public class ConfigRead {

	/** 协议版本、子版本、是否开 MQTT、升级时是否清空数据库（1 清空，0 迁移数据） */
	private static final String PROTOCOL_VERSION = "protocol-version";
	private static final String SUBVERSION = "subversion";
	private static final String ISMQTT = "ismqtt";
	private static final String DELETEDATA = "deletedata";

	/**
	 * Created once in getInstance; later calls ignore their context argument and return the same
	 * object.
	 */
	private static ConfigRead instance;

	private final Context context;
	private String address;
	private String databaseName;
	private int databaseVersion;
	private List<Class<?>> databaseClass;
	private int timeoutFile;
	private int timeoutData;
	private boolean sendJson;
	private String protocolVersion;
	private int subversion;
	private int ismqtt;
	private int deletedata;
	private Properties properties;

	private ConfigRead(Context context) {
		this.context = context;
	}

	public static synchronized ConfigRead getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigRead(context.getApplicationContext());
		}
		return instance;
	}

	public void parsingConfig() {
		Properties p = new Properties();
		// Try-with-resources closes the asset stream even when loadFromXML throws.
		try (InputStream in = context.getAssets().open("config.xml")) {
			p.loadFromXML(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even after an IOException, including a malformed-XML error, so a missing or
		// broken file yields all defaults instead of stopping here.
		read(p);
	}

	/** 取各项配置，缺少的键用 ConfigKeyNode 中的默认值 */
	void read(Properties p) {
		// Kept so that getMsgService can look up keys that have no field of their own.
		properties = p;
		address = p.getProperty(ConfigKeyNode.address, ConfigKeyNode.DEFAULTVALUEADDRESS);
		databaseName = p.getProperty(ConfigKeyNode.databaseName, "");
		// Integer.parseInt throws NumberFormatException on a non-numeric value, and read does not
		// catch it, so a bad number stops read and leaves the fields after it unset.
		databaseVersion = Integer.parseInt(p.getProperty(ConfigKeyNode.databaseVersion, "0"));
		timeoutFile = Integer.parseInt(p.getProperty(ConfigKeyNode.timeoutFine, ConfigKeyNode.DEFAULTVALUETime));
		timeoutData = Integer.parseInt(p.getProperty(ConfigKeyNode.timeoutData, ConfigKeyNode.DEFAULTVALUETime));
		// Boolean.parseBoolean never throws: any value other than a case-insensitive "true" gives
		// false.
		sendJson = Boolean.parseBoolean(p.getProperty(ConfigKeyNode.isSendJson, ConfigKeyNode.DEFAULTVALUEISSENDJSON));
		protocolVersion = p.getProperty(PROTOCOL_VERSION, ConfigKeyNode.DEFAULTVALUEPROTOCOLVERSION);
		subversion = Integer.parseInt(p.getProperty(SUBVERSION, "0"));
		ismqtt = Integer.parseInt(p.getProperty(ISMQTT, "0"));
		deletedata = Integer.parseInt(p.getProperty(DELETEDATA, "0"));
		// 表对应的类：database-class.1、database-class.2…，值是相对于 database-class-package 的类名
		String pkg = p.getProperty(ConfigKeyNode.beanPackageName, "");
		databaseClass = new ArrayList<Class<?>>();
		// Counts upward from index 1 and stops at the first missing key, so a gap ends the list:
		// with keys ending 1, 2 and 4, only the first two are loaded.
		for (int i = 1; p.getProperty(ConfigKeyNode.databaseClass + i) != null; i++) {
			String name = p.getProperty(ConfigKeyNode.databaseClass + i).trim();
			try {
				// An empty package means each value is already a full class name; otherwise
				// package a.b and value C give a.b.C.
				databaseClass.add(Class.forName(pkg.isEmpty() ? name : pkg + "." + name));
			} catch (ClassNotFoundException e) {
				// A class that cannot be found is skipped, so the list can be shorter than the
				// number of keys.
				e.printStackTrace();
			}
		}
	}

	public String getAddress() {
		return address;
	}

	/** 本应用的包名，各省版本按它区分 */
	public String getPkName() {
		return context.getPackageName();
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public int getDatabaseVersion() {
		return databaseVersion;
	}

	/**
	 * Returns the live list, so a caller that changes it changes the list every other caller sees.
	 */
	public List<Class<?>> getDatabaseClass() {
		return databaseClass;
	}

	public int getTimeoutFile() {
		return timeoutFile;
	}

	public int getTimeoutData() {
		return timeoutData;
	}

	public boolean isSendJson() {
		return sendJson;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public int getSubversion() {
		return subversion;
	}

	public int getIsmqtt() {
		return ismqtt;
	}

	public int getDeletedata() {
		return deletedata;
	}

	/** 即时消息的一项连接设置（host、port、domain、account、pwd），键为 "msgservice-" 加项名，没有时为空 */
	public String getMsgService(String name) {
		return properties.getProperty("msgservice-" + name, "");
	}
}
