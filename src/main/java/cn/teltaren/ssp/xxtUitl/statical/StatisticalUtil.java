/*
 * Records, per user, the times at which each module number was used, stored as a JSON list under
 * the key userId + "_statisticalDatas" in the StatisticalData preferences. setStatisticaldata
 * loads the list, appends the current time to the matching entry or adds a new one, and writes it
 * back. sendStatisticalDataApi uploads the stored list and clears it when the callback reports
 * method 0. Every getListData call overwrites the shared static statisticalDatas.
 */
package cn.teltaren.ssp.xxtUitl.statical;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ModelStatistical.ModelStatistical;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatisticalUtil {
	private static List<ModelStatistical> statisticalDatas;
	private static SharedPreferences sp;

	static {
		// Preferences are opened once at class load from the application context, so
		// BaseApplication must already hold its context before any method here runs.
		sp =BaseApplication.getAppContext().getSharedPreferences("StatisticalData",Context.MODE_PRIVATE);
	}

	public static void setStatisticaldata(String modelNumber) {
		statisticalDatas = getListData(BaseApplication.getRole().getUserId());
		List<Long> time = new ArrayList<Long>();
		boolean isExisted = false;
		if (statisticalDatas.size() > 0) {
			for (ModelStatistical bean : statisticalDatas) {
				if (bean.getModelNumber().equals(modelNumber)) {
					isExisted = true;
					time = bean.getTime();
					// Removing and re-adding the matched entry moves it to the end of the list;
					// the immediate break ends the loop right after the list is modified, which
					// would otherwise throw ConcurrentModificationException.
					statisticalDatas.remove(bean);
					time.add(DateUtil.getCurrentTime());
					bean.setTime(time);
					statisticalDatas.add(bean);
					time = null;
					break;
				}
			}

		}

		// Reached for an empty list or when nothing matched; for example, a module number not seen
		// before gets a new entry holding one timestamp.
		if (statisticalDatas.size() == 0 || isExisted == false) {
			ModelStatistical bean = new ModelStatistical();
			bean.setModelNumber(modelNumber);
			time = new ArrayList<Long>();
			time.add(DateUtil.getCurrentTime());
			bean.setTime(time);
			statisticalDatas.add(bean);
		}
		saveListData(BaseApplication.getRole().getUserId(), statisticalDatas);
		LogUtil.showLog("bean",statisticalDatas.size()+"");

	}

	public static void sendStatisticalDataApi(Context context) {
		List<ModelStatistical> listStatisticalData = getListData(BaseApplication
				.getRole().getUserId());
		StatisticsRequestApi.getInstance().getStatisticsApis(context,
				listStatisticalData, new IApiCallBack() {
					@Override
					public void onGetResult(String tag, String errorCode,
							JSONObject data, int method) throws JSONException {
						if (method == 0) {
							//成功后回调清空数据
							cleanSpData();
						}

					}
				});
	}

	public static void saveListData(int userId, List list) {

		// commit writes synchronously; for example, user 7 is stored under "7_statisticalDatas".
		sp.edit().putString(userId + "_statisticalDatas",JsonUtil.toJSONString(list)).commit();

	}

	public static List<ModelStatistical> getListData(int userId) {

		// A missing key defaults to "[]", so a user with no records gets an empty list.
		statisticalDatas = JsonUtil.parseObjectList(sp.getString(userId+ "_statisticalDatas", "[]"), ModelStatistical.class);
		return statisticalDatas;
	}
	
	public static void cleanSpData() {
		// The key is built from the role that is current when the callback runs, not from the one
		// used when the upload started.
		sp.edit().putString(BaseApplication.getRole().getUserId() + "_statisticalDatas","[]").commit();
	}

}
