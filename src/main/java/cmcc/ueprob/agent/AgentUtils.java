/*
 * Static helpers for an Android agent that read device identifiers, manifest meta-data,
 * connectivity state and proxy settings, format dates, build MD5 hex digests and filter logging by
 * AgentConfig.LOG_LEVEL. Most methods take a Context and query system services on each call, so
 * the class holds no state of its own. generateSessionId combines formatTimestamp, getMacAddress
 * and hasPermission, while DeviceInfoCollector uses the meta-data readers, getMacAddress,
 * getNetworkType, getLastLocation, readCpuInfo and md5. Failures are mostly caught and logged
 * through logException, and the method returns null or a placeholder instead.
 */
package cmcc.ueprob.agent;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgentUtils {
	/**
	 * Thresholds that the log methods at the end compare against AgentConfig.LOG_LEVEL, where a
	 * lower configured level lets more through. At LEVEL_DEBUG every method logs, at LEVEL_INFO
	 * only exceptions and warnings log, and at LEVEL_ERROR nothing logs.
	 */
	public static final int LEVEL_DEBUG = 101;
	public static final int LEVEL_INFO = 102;
	public static final int LEVEL_ERROR = 103;

	/**
	 * Check permission
	 * 
	 * @param context
	 * @param permission
	 * 
	 * @return true if the app has been granted that permission.
	 */
	public static boolean hasPermission(Context context, String permission) {
		// The check is made against this app's own package name, so the result reflects the
		// calling app's grants.
		PackageManager pm = context.getPackageManager();
		if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the value part of the first line of /proc/cpuinfo, or null when the file cannot be
	 * opened or read. For a first line "Processor : ARMv7", everything after the first colon is
	 * kept and trimmed, giving "ARMv7". A line without a colon gives indexOf -1, so substring(0)
	 * keeps the whole line.
	 */
	public static String readCpuInfo() {
		String result = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			if (fr != null) {
				try {
					BufferedReader br = new BufferedReader(fr, 1024);
					result = br.readLine();
					br.close();
					fr.close();
				} catch (IOException e) {
					AgentUtils.logException("Could not read from file /proc/cpuinfo", e);
				}
			}
		} catch (FileNotFoundException e) {
			AgentUtils.logException("Could not open file /proc/cpuinfo", e);
		}

		if (result != null) {
			int pos = result.indexOf(':');
			result = result.substring(pos + 1);
		}

		return result == null ? null : result.trim();
	}

	/**
	 * Picks the port that goes with getProxyHost. It returns 8080 only when the active network is
	 * Wi-Fi and its SSID equals "sample_ssid" ignoring case. It returns 80 in every other case,
	 * including no active network and every mobile extra-info value.
	 */
	public static int getProxyPort(Context context) {
		int port;
		ConnectivityManager cmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cmanager.getActiveNetworkInfo();

		if (netInfo == null) {
			port = 80;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String ssid = wmanager.getConnectionInfo().getSSID();
			if (ssid.equalsIgnoreCase("sample_ssid")) {
				port = 8080;
			} else {
				port = 80;
			}
		} else {
			// On mobile networks the extra-info string is logged and then compared
			// case-sensitively against the fixed values below.
			String extraInfo = netInfo.getExtraInfo();
			AgentUtils.logInfo("net type:" + extraInfo);
			// getExtraInfo() can return null on mobile networks; that case yields port 80.
			if (extraInfo == null || extraInfo.equals("cmnet")) {
				port = 80;
			} else if (extraInfo.equals("cmwap")) {
				port = 80;
			} else if (extraInfo.equals("3gwap")) {
				port = 80;
			} else if (extraInfo.equals("3gnet")) {
				port = 80;
			} else if (extraInfo.equals("uninet")) {
				port = 80;
			} else if (extraInfo.equals("uniwap")) {
				port = 80;
			} else if (extraInfo.equals("ctwap")) {
				port = 80;
			} else {
				port = 80;
			}
		}
		return port;
	}

	/**
	 * Returns true when the mobile network or the Wi-Fi network is in CONNECTED state, checking
	 * mobile first. A missing ConnectivityManager gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// getNetworkInfo returns null on devices without that network type, so it is checked
			// before getState().
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				return true;
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
				return true;
		}
		return false;
	}

	// Date format: yyyy-MM-dd
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// Uses the default locale and time zone, so the string is the device's local calendar day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	// Format of timestamp: yyyyMMddHHmmssSSS
	public static String formatTimestamp(Date timestamp) {
		// The result is seventeen digits with no separators: 4 for the year, 2 each for month,
		// day, hour, minute and second, and 3 for milliseconds. generateSessionId puts it at the
		// start of each session id.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return formatter.format(timestamp);
	}

	/**
	 * Returns the prob_appkey entry from the application's manifest meta-data, trimmed. It returns
	 * null when the entry is absent or the lookup throws. A null metaData Bundle throws inside the
	 * try and lands in the catch, so it also yields null.
	 */
	public static String getAppKey(Context context) {

		String apikey = null;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				Bundle metadata = ai.metaData;
				apikey = metadata.getString("prob_appkey");
				if (apikey == null) {
					logInfo("Could not read prob_appkey meta-data from AndroidManifest.xml.");
					apikey = null;
				}
			}
		} catch (Exception e) {
			AgentUtils.logException("Could not read prob_appkey meta-data from AndroidManifest.xml.", e);
			apikey = null;
		}

		return apikey == null ? null : apikey.trim();
	}

	/**
	 * Builds "timestamp_ID_APPKEY", upper-casing the identifier and the app key, and cuts the
	 * result to 128 characters. The identifier is the Wi-Fi MAC when one is available. Otherwise
	 * it is the IMSI if READ_PHONE_STATE is granted, and otherwise a random "RID" string. appkey
	 * must be non-null because toUpperCase is called on it.
	 */
	public static String generateSessionId(String appkey, Context context) {

		Date date = Calendar.getInstance().getTime();

		String timestamp = AgentUtils.formatTimestamp(date);

		String imsi = null;
		String mac = AgentUtils.getMacAddress(context);

		// IMSI is only consulted when the MAC is unavailable. If it is also null, or permission is
		// missing, the random fallback below is used.
		if (mac == null) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				if (null != telephonyManager) {
					if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
						imsi = telephonyManager.getSubscriberId();

						if (imsi == null) {
							imsi = mac;
						}
					}
				}
			} catch (Exception e) {
				AgentUtils.logException("Can NOT get imsi for session id", e);
				// This is the same random fallback as below, used when the telephony lookup
				// throws.
				imsi = "RID" + (100000 * Math.random() + Math.random()) + "";

				if (imsi.length() > 16) {
					imsi = imsi.substring(0, 16);
				}
			}
		} else {
			imsi = mac;
		}

		if (imsi == null) {
			// 100000 * random + random gives a double such as 52341.876543219. The string is then
			// "RID52341.876543219", 18 characters, which is cut to the 16-character
			// "RID52341.8765432".
			imsi = "RID" + (100000 * Math.random() + Math.random()) + "";

			if (imsi.length() > 16) {
				imsi = imsi.substring(0, 16);
			}
		}

		// For example, app key "demo" and a MAC with lower-case hex digits give the 17-digit
		// timestamp, then "_", the MAC in upper case, then "_DEMO". The 128 cap only matters for a
		// very long app key.
		String key = timestamp + "_" + imsi.toUpperCase() + "_" + appkey.toUpperCase();
		if (key.length() > 128) {
			key = key.substring(0, 128);
		}

		return key;

	}

	/**
	 * Returns the prob_app_channel meta-data value, or "unknown" when the meta-data, the entry or
	 * the package lookup is missing. A missing entry is logged as an error and a failed lookup as
	 * an exception.
	 */
	public static String getAppChannel(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai && null != ai.metaData) {
				Bundle metadata = ai.metaData;
				String channel = metadata.getString("prob_app_channel");
				if (null != channel) {
					return channel;
				} else {
					AgentUtils.logError("Could not read prob_app_channel meta-data from AndroidManifest.xml.");
					channel = "unknown";
				}
			}
		} catch (Exception e) {
			AgentUtils.logException("Could not read prob_app_channel meta-data from AndroidManifest.xml.", e);
		}
		return "unknown";
	}

	/**
	 * Wi-Fi is checked first, so it wins when both networks are connected. The subtype slot is
	 * filled only for a connected mobile network. Without ACCESS_NETWORK_STATE both slots stay
	 * "Unknown".
	 */
	public static String[] getNetworkType(Context context) {
		// [0]: Wi-Fi, 2G/3G or Unknown; [1]: mobile subtype name
		String[] netType = { "Unknown", "Unknown" };

		if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			netType[0] = "Unknown"; // 没有权限，无法检测
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				netType[0] = "Unknown";
			} else {
				if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					netType[0] = "Wi-Fi";
					return netType;
				}

				NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile = info.getState();
				if (mobile == NetworkInfo.State.CONNECTED) {
					netType[0] = "2G/3G";
					netType[1] = info.getSubtypeName();
					return netType;
				}

			}
		}

		return netType;
	}

	/**
	 * A new UserLocation is built on every call, and nothing is cached here.
	 */
	public static Location getLastLocation(Context context) {
		UserLocation userLocation = new UserLocation(context);
		return userLocation.getLocation();
	}

	/**
	 * Any exception, for example from a missing permission or WifiManager, is logged and gives
	 * null. generateSessionId and DeviceInfoCollector both treat null as "no MAC".
	 */
	public static String getMacAddress(Context context) {
		String result = null;

		try {
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			result = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e1) {
			AgentUtils.logException("Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e1);
		}

		return result;
	}

	/**
	 * Returns the 32-character lower-case hex MD5 of str's bytes in the platform default charset,
	 * or an empty string if MD5 is unavailable.
	 */
	public static String md5(String str) {
		String result = null;

		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());

			byte[] bytes = md5.digest();

			StringBuffer md5Str = new StringBuffer("");
			for (int i = 0; i < bytes.length; i++) {
				// Java bytes are signed, so negative values are shifted into 0..255. Values under
				// 16 get a leading zero to keep two digits per byte: byte -1 becomes 255 and
				// prints "ff", and byte 10 prints "0a".
				int v = bytes[i];
				if (v < 0)
					v += 256;
				if (v < 16)
					md5Str.append("0");
				md5Str.append(Integer.toHexString(v));
			}

			result = md5Str.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}

	/**
	 * Returns a proxy host only for a mobile network whose extra info matches one of the three
	 * commented values below. No active network, Wi-Fi and every other value all give null.
	 */
	public static String getProxyHost(Context context) {
		String host = null;

		ConnectivityManager cmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cmanager.getActiveNetworkInfo();

		if (netInfo == null) {
			host = null;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

			WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String ssid = wmanager.getConnectionInfo().getSSID();
			if (ssid.equalsIgnoreCase("sample_ssid")) {
				host = null;
			} else {
				host = null;
			}
		} else {
			String extraInfo = netInfo.getExtraInfo();

			AgentUtils.logInfo("net type:" + extraInfo);

			if (extraInfo == null || extraInfo.equals("cmnet")) {
				host = null;
			} else if (extraInfo.equals("cmwap")) {
				// cmwap goes through the 10.0.0.172 proxy
				host = "10.0.0.172";
			} else if (extraInfo.equals("3gwap")) {
				// 3gwap goes through the 10.0.0.172 proxy
				host = "10.0.0.172";
			} else if (extraInfo.equals("3gnet")) {
				host = null;
			} else if (extraInfo.equals("uninet")) {
				host = null;
			} else if (extraInfo.equals("uniwap")) {
				host = null;
			} else if (extraInfo.equals("ctwap")) {
				// ctwap goes through the 10.0.0.200 proxy
				host = "10.0.0.200";
			} else {
				host = null;
			}
		}
		return host;
	}

	/**
	 * Exceptions are logged with their stack trace while LOG_LEVEL is below LEVEL_ERROR, so at
	 * debug or info level.
	 */
	public static void logException(String msg, Throwable exception) {
		if (AgentConfig.LOG_LEVEL < LEVEL_ERROR)
			Log.e("TRACE-Agent", msg, exception);
	}

	public static void logError(String msg) {
		// Errors share logInfo's stricter threshold and appear only below LEVEL_INFO, for example
		// at LEVEL_DEBUG.
		if (AgentConfig.LOG_LEVEL < LEVEL_INFO)
			Log.e("TRACE-Agent", msg);
	}

	public static void logInfo(String msg) {
		if (AgentConfig.LOG_LEVEL < LEVEL_INFO)
			Log.i("TRACE-Agent", msg);
	}

	public static void logWarning(String msg) {
		// Warnings use <= so they still appear when LOG_LEVEL is LEVEL_INFO.
		if (AgentConfig.LOG_LEVEL <= LEVEL_INFO)
			Log.w("TRACE-Agent", msg);
	}
}
