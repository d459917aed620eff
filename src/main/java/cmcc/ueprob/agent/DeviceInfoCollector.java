/*
 * Gathers identifiers, app, locale, screen, network, operator, location and CPU details into one
 * JSON object, caches it through PrefsHelper.saveDeviceInfo and returns it. collectDeviceInfo
 * draws on AgentUtils for identifiers, meta-data and network state. As a side effect it records
 * the MAC in AgentConfig.MAC_ADDRESS. It returns null without saving when there is no
 * TelephonyManager, when none of IMEI, IMSI and MAC could be read, when the app key is missing, or
 * when a JSON or escaping security exception occurs. readCachedDeviceInfo works separately: it
 * parses the cache file named by CacheFileUtil and deletes the stored data when the content is
 * malformed.
 */
package cmcc.ueprob.agent;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {

	public static JSONObject collectDeviceInfo(Context context) {
		int macret = 0;
		JSONObject jsonObject = new JSONObject();

		try {

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (telephonyManager == null) {
				AgentUtils.logError("No IMEI & IMSI");
				return null;
			}

			String imei = null;
			String imsi = null;
			String mac = null;
			String model = null;
			String oem = null;
			String channel = null;

			int imeiret = 0;
			int imsiret = 0;

			try {
				// Without READ_PHONE_STATE, imei and imsi stay null rather than taking the
				// placeholder. JSONObject.put with a null value removes the key, so those fields
				// are then absent from the result.
				if (AgentUtils.hasPermission(context,
						Manifest.permission.READ_PHONE_STATE)) {

					imei = telephonyManager.getDeviceId();
					if (imei == null)
						imei = ApiParams.DEFAULT_VALUE.getValue();
					else {
						imeiret = 1;
						// When this AgentConfig flag is set, the JSON holds the MD5 hex digest of
						// the real IMEI. A placeholder value is never hashed.
						if (AgentConfig.ENCRYPT_IMEI)
							imei = AgentUtils.md5(imei);
					}

					imsi = telephonyManager.getSubscriberId();
					if (imsi == null)
						imsi = ApiParams.DEFAULT_VALUE.getValue();
					else {
						imsiret = 1;
						if (AgentConfig.ENCRYPT_IMSI)
							imsi = AgentUtils.md5(imsi);
					}

				}
			} catch (Exception e) {
				AgentUtils.logException("Exception: No IMEI & IMSI", e);
			}

			try {
				mac = AgentUtils.getMacAddress(context);
				if (mac == null) {
					mac = ApiParams.DEFAULT_VALUE.getValue();
					AgentUtils.logError("Failed to GET mac");
					// AgentConfig.MAC_ADDRESS follows the latest read: the MAC string when one was
					// read, and null on failure or exception.
					AgentConfig.MAC_ADDRESS = null;
				} 
				else {
					AgentConfig.MAC_ADDRESS = mac;
					macret = 1;
				}
			} catch (Exception e) {
				AgentUtils.logException("Exception: No MAC", e);
				AgentConfig.MAC_ADDRESS = null;

			}

			// Placeholder values never set these flags, so collection stops only when no real
			// identifier was read. A real MAC alone is enough even without phone-state permission.
			if (macret == 0 && imsiret == 0 && imeiret == 0) {
				AgentUtils.logError("No IMEI, NO MAC, NO IMSI");
				return null;
			}

			oem = Build.MANUFACTURER;
			model = Build.MODEL;

			jsonObject.put(ApiParams.MAC.getKey(), mac);
			jsonObject.put(ApiParams.IMEI.getKey(), imei);
			jsonObject.put(ApiParams.IMSI.getKey(), imsi);
			jsonObject.put(ApiParams.MODEL.getKey(), model);
			jsonObject.put(ApiParams.MANUFACTURER.getKey(), oem);

			channel = AgentUtils.getAppChannel(context);
			jsonObject.put(ApiParams.CHANNEL.getKey(), channel);
			// A missing app key ends collection after several fields were already put. The early
			// return skips saveDeviceInfo, so nothing is cached.
			String appkey = AgentUtils.getAppKey(context);
			if (appkey == null) {
				AgentUtils.logError("No appkey");
				return null;
			}
			jsonObject.put(ApiParams.APP_KEY.getKey(), appkey);
			
			// user id
			SharedPreferences sp = PrefsHelper.getUserIdPreferences(context);
			// The id is the one written by PrefsHelper.saveUserId, and it is "unknown" until one
			// has been saved.
			String userId = sp.getString(ApiParams.USER_ID.getKey(), "unknown");
			jsonObject.put(ApiParams.USER_ID.getKey(), userId);

			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				String versionname = info.versionName;
				int versioncode = info.versionCode;

				jsonObject.put(ApiParams.VERSION_NAME.getKey(), versionname);
				jsonObject.put(ApiParams.VERSION_CODE.getKey(), versioncode);

			} catch (PackageManager.NameNotFoundException e) {
				// when versionName cannot be found, we consider it nonexistent
				jsonObject.put(ApiParams.VERSION_NAME.getKey(), ApiParams.DEFAULT_VALUE.getValue());
				// In this branch VERSION_CODE holds the placeholder string instead of an int, so
				// readers cannot rely on a numeric type.
				jsonObject.put(ApiParams.VERSION_CODE.getKey(), ApiParams.DEFAULT_VALUE.getValue());
			}

			String apptype = "Android";

			jsonObject.put(ApiParams.APP_TYPE.getKey(), apptype);
			jsonObject.put(ApiParams.SDK_VERSION.getKey(), Build.VERSION.SDK_INT);

			String platform = "Android";
			String platformVersion = Build.VERSION.RELEASE;

			jsonObject.put(ApiParams.PLATFORM.getKey(), platform);

			jsonObject.put(ApiParams.PLATFORM_VERSION.getKey(), platformVersion);

			// Country, Language, Timezone

			Configuration config = new Configuration();// 获取手机当前的语言环境
			// Fills config from system settings. Country is the locale's country code and language
			// is the full locale string, so a zh_CN locale gives "CN" and "zh_CN".
			Settings.System.getConfiguration(context.getContentResolver(),
					config);
			if (config != null && config.locale != null) {
				jsonObject.put(ApiParams.COUNTRY.getKey(), config.locale.getCountry());
				jsonObject.put(ApiParams.LANGUAGE.getKey(), config.locale.toString());

				Calendar cal = Calendar.getInstance(config.locale);
				if (cal != null) {
					TimeZone tz = cal.getTimeZone();
					if (tz != null) {
						// This stores the raw offset in whole hours and ignores daylight saving.
						// Integer division truncates, so +5:30 (19800000 ms) becomes 5. The value
						// 8 is used whenever no time zone is available.
						jsonObject.put(ApiParams.TIMEZONE.getKey(),
								tz.getRawOffset() / (3600 * 1000));
					} else {
						jsonObject.put(ApiParams.TIMEZONE.getKey(), 8);
					}

				} else {
					jsonObject.put(ApiParams.TIMEZONE.getKey(), 8);
				}

			} else {
				jsonObject.put(ApiParams.COUNTRY.getKey(), ApiParams.DEFAULT_VALUE.getValue());
				jsonObject.put(ApiParams.LANGUAGE.getKey(), ApiParams.DEFAULT_VALUE.getValue());
				jsonObject.put(ApiParams.TIMEZONE.getKey(), 8);
			}

			// HEIGHT*WIDTH
			try {
				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(dm);
				int w = dm.widthPixels;
				int h = dm.heightPixels;

				// The size is stored as height*width in pixels, for example "1920*1080" for a
				// portrait screen 1080 pixels wide.
				String screensize = String.valueOf(h) + "*" + String.valueOf(w);
				jsonObject.put(ApiParams.SCREEN_SIZE.getKey(), screensize);
			} catch (Exception e) {
				jsonObject.put(ApiParams.SCREEN_SIZE.getKey(), ApiParams.DEFAULT_VALUE.getValue());
			}

			try {
				String[] nettype = AgentUtils.getNetworkType(context);

				jsonObject.put(ApiParams.NETWORK_TYPE.getKey(), nettype[0]);// 2G/3G, Wi-Fi or Unknown

				// A subtype is only filled for a mobile network, so Wi-Fi and Unknown get the
				// placeholder.
				if (nettype[0].equals("2G/3G")) {
					jsonObject.put(ApiParams.NETWORK_SUBTYPE.getKey(), nettype[1]);// mobile subtype
				} else {
					jsonObject.put(ApiParams.NETWORK_SUBTYPE.getKey(),
							ApiParams.DEFAULT_VALUE.getValue());
				}
			} catch (Exception e) {
				jsonObject.put(ApiParams.NETWORK_TYPE.getKey(), ApiParams.DEFAULT_VALUE.getValue());
			}

			try {
				jsonObject.put(ApiParams.OPERATOR.getKey(),
						telephonyManager.getNetworkOperatorName());// 运营商
			} catch (Exception e) {
				jsonObject.put(ApiParams.OPERATOR.getKey(),
						ApiParams.DEFAULT_VALUE.getValue());// 运营商
			}

			// Location is added only when enabled. Known coordinates are stored as strings, but
			// the no-fix case stores the numbers 0.0.
			if (AgentConfig.LOCATION_ENABLED) {
				Location loc = AgentUtils.getLastLocation(context);
				if (loc != null) {

					jsonObject.put(ApiParams.LATITUDE.getKey(),
							String.valueOf(loc.getLatitude()));
					jsonObject.put(ApiParams.LONGITUDE.getKey(),
							String.valueOf(loc.getLongitude()));

				} else {
					jsonObject.put(ApiParams.LATITUDE.getKey(), 0.0);
					jsonObject.put(ApiParams.LONGITUDE.getKey(), 0.0);
				}
			}

			// readCpuInfo may return null, in which case put removes the key and CPU_INFO is
			// absent.
			String cpuInfo = AgentUtils.readCpuInfo();
			jsonObject.put(ApiParams.CPU_INFO.getKey(), cpuInfo);

		} catch (JSONException e) {
			return null;
		} catch (SecurityException e) {
			AgentUtils.logException(
					"Failed to get IMEI. Forget to add permission READ_PHONE_STATE",
					e);
			return null;
		}

		// save jsonObject
		PrefsHelper.saveDeviceInfo(context, jsonObject);

		// The full JSON, identifiers included, is printed only when LOG_LEVEL is below LEVEL_INFO.
		AgentUtils.logInfo(jsonObject.toString());

		// return final result
		return jsonObject;
	}

	/**
	 * Reads the whole cache file in 16 KB chunks, appending each chunk as text, and parses the
	 * result as JSON. A missing, empty or unreadable file gives null.
	 */
	public static JSONObject readCachedDeviceInfo(Context context) {
		String fileName = CacheFileUtil.getCacheFileName(context);
		FileInputStream is = null;
		String outContent = "";

		JSONObject ret = null;

		try {
			is = context.openFileInput(fileName);

			byte[] inByte = new byte[16 * 1024];
			int len;
			while ((len = is.read(inByte)) != -1)
				outContent += new String(inByte, 0, len);

			if (outContent.length() == 0) {
				// File cached is empty
				return null;
			}

			try {
				ret = new JSONObject(outContent);
			} catch (JSONException e) {
				// Malformed content clears the header preferences and deletes the cache file. ret
				// stays null, and the finally block still closes the stream.
				PrefsHelper.deleteHeaderFile(context);
				CacheFileUtil.deleteCacheFile(context);

			} finally {
				is.close();
			}

		} catch (FileNotFoundException ea) {
			ret = null;
		} catch (IOException e) {
			ret = null;
		}

		return ret;
	}

}
