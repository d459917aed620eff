/*
 * Converts dip to pixels and reads ANDROID_ID as a device identifier, returning "" instead of
 * null.
 */
package cn.teltaren.ssp.xxtUitl.device;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

	public static int dip2px(Context context, float dip) {
		// The added 0.5 rounds to nearest: 3 dip at density 1.5 gives 4.5, plus 0.5, cast to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 设备标识：系统已不允许应用读取 IMEI，取 ANDROID_ID */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
