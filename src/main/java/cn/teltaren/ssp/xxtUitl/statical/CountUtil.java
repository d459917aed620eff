/*
 * Forwards an event id to MobileAgent.onEvent only when the configured package name equals
 * "cn.teltaren.xxt.guangdong"; for any other package the call does nothing.
 */
package cn.teltaren.ssp.xxtUitl.statical;

import android.content.Context;

import cn.teltaren.xxt.ui.BaseApplication;

import com.chinaMobile.MobileAgent;

public class CountUtil {
	/**
	 * 事件统计
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void onEvent(Context context, String eventId) {
		if ("cn.teltaren.xxt.guangdong".equals(BaseApplication.getConfig()
				.getPkName())) {
			MobileAgent.onEvent(context, eventId);
		}

	}
}
