/*
 * Keeps one shared, per-user list of selectable tools, made of built-in entries plus recommended
 * content providers fetched from the server, and remembers which ones are checked.
 * initGdMsgToolsList must run first: it sets the context, role and per-user preferences, builds
 * the list from stored state and schedules a delayed server query. The answer arrives in
 * onGetResult, which replaces the provider list, rebuilds the tools and sends a local broadcast so
 * views can reload. Checked state lives in SharedPreferences as a comma-terminated string of tool
 * types, read while building and rewritten by saveData, which also splits the list into checked
 * and unchecked parts.
 */
package cn.teltaren.ssp.xxtUitl.gdMsgHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdMsgToolsListHelper implements IApiCallBack {

	public static final String GUANGDONG_TOOLS_UPDATE_BROADCAST_ACTION = "com.gd.msg.tools.update";

	public static final String GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY = "guangdongCheckedToolsTypes";

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls share one object.
	 */
	public static synchronized GdMsgToolsListHelper getInstance() {
		if (toolsListHelper == null) {
			toolsListHelper = new GdMsgToolsListHelper();
		}
		return toolsListHelper;
	}

	Context mContext;
	private static GdMsgToolsListHelper toolsListHelper = null;
	private ArrayList<ToolsBean> mToolBeanList = new ArrayList<ToolsBean>(); // 所有列表数据
	private ArrayList<ToolsBean> mCheckedToolBeanList = new ArrayList<ToolsBean>(); // 已选择列表数据
	private ArrayList<ToolsBean> mUnCheckedToolBeanList = new ArrayList<ToolsBean>(); // 未选择列表数据
	private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();

	private SharedPreferences.Editor meditor;

	private SharedPreferences toolsshare;
	private String checknamelist;
	private Handler handler;
	Role role;

	public void initGdMsgToolsList(Context context, Role role, long delay) {
		mContext = context;
		this.role = role;
		// Each user id and user type pair gets its own preferences file, so selections of
		// different accounts don't mix.
		toolsshare = mContext.getSharedPreferences(
				role.getUserId() + "_" + role.getUserType()
						+ "_toolsitem.xml", Context.MODE_PRIVATE);
		meditor = toolsshare.edit();
		updateGuangDongMsgToolsList();
		// new Handler() binds to the calling thread's Looper, so the first call must come from a
		// thread that has one, and the delayed query runs on that thread.
		if (handler == null) {
			handler = new Handler();
		}
		// Dropping any pending query first means repeated calls leave only one scheduled request.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, delay);
	}

	private void updateGuangDongMsgToolsList() {
		mToolBeanList.clear();
		mToolBeanList.addAll(MapComparator.GetInitToolsActivityList(role));

		for (FoundCpBean tmpFoundCpBean : cpList) {
			ToolsBean toolsItem = new ToolsBean();
			toolsItem.setName(tmpFoundCpBean.getName());
			int type = 0;
			try {
				type = Integer.parseInt(tmpFoundCpBean.getId());
			} catch (Exception e) {
			}
			// Offsetting by 10000 puts provider types in their own range, e.g. id "5" becomes
			// 10005; an id that doesn't parse leaves 0 and so becomes 10000. getCpBean reverses
			// this mapping.
			type = type + 10000;
			toolsItem.setType(type);
			toolsItem.setIscheck(0);
			toolsItem.setUnreadCount(0);
			toolsItem.setDrawableid(-1);
			toolsItem.setUrl(null);
			toolsItem.setIcon(tmpFoundCpBean.getThumb());
			toolsItem.setId(tmpFoundCpBean.getId());
			mToolBeanList.add(toolsItem);
		}

		// The saved selection is applied before saveData rewrites it, so checked state survives a
		// rebuild of the list; types no longer present drop out of the stored string once the
		// catalogue has loaded.
		String savedTypes = toolsshare.getString(
				GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, "");
		updateCpToolsUsedStatus(mToolBeanList);

		saveData();
		if (cpList.isEmpty()) {
			meditor.putString(
					GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, savedTypes);
			meditor.commit();
		}
	}

	/**
	 * @Description 从SharedPreferences恢复各项工具的选择状态，无保存记录时默认选中前4项
	 */
	private void updateCpToolsUsedStatus(List<ToolsBean> toolslist) {
		String savedata = toolsshare.getString(
				GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, "");
		// An empty record, which saveData also writes when nothing is checked, checks the first
		// four entries, so the list must hold at least four items here.
		if (savedata == null || savedata.equals("")) {
			for (int i = 0; i < 4; i++) {
				toolslist.get(i).setIscheck(1);
			}
		} else {
			// split drops the trailing empty piece, so "3,10005," gives ["3","10005"] and items of
			// type 3 and 10005 are checked; this method only ever sets items to checked, never
			// clears them.
			String[] typs = savedata.split(",");
			for (int i = 0; i < toolslist.size(); i++) {
				int type = toolslist.get(i).getType();
				for (int j = 0; j < typs.length; j++) {
					if (typs[j].equals("" + type)) {
						toolslist.get(i).setIscheck(1);
					}
				}
			}
		}
	}

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			// Only roles with a nonzero level ask the server; the result comes back through
			// onGetResult on this helper.
			if (role.getLevel() != 0) {
				FoundRequestApi.getInstance().queryRecommendCpList(mContext, 0,
						GdMsgToolsListHelper.this);
			}
		}
	};

	/**
	 * @Description 持久化保存已选择的工具SharedPreferences
	 * @return 已选择项目type包装string
	 */
	public String saveData() {

		mCheckedToolBeanList.clear();
		mUnCheckedToolBeanList.clear();

		String ids = "";
		checknamelist = "";

		for (int i = 0; i < mToolBeanList.size(); i++) {

			ToolsBean tmpToolsBean = mToolBeanList.get(i);
			// Both partitions keep the items in list order.
			if (tmpToolsBean.getIscheck() == 1) {
				ids += tmpToolsBean.getType() + ",";
				mCheckedToolBeanList.add(tmpToolsBean);
			} else {
				mUnCheckedToolBeanList.add(tmpToolsBean);
			}
		}

		for (int i = 0; i < mCheckedToolBeanList.size(); i++) {
			checknamelist += mCheckedToolBeanList.get(i).getName() + ",";
		}

		// commit writes synchronously; e.g. checked types 1 and 10005 store "1,10005,".
		meditor.putString(
				GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, ids);
		meditor.commit();
		return ids;
	}

	public String getChecknamelist() {
		return checknamelist;
	}

	public void setChecknamelist(String checknamelist) {
		this.checknamelist = checknamelist;
	}

	/**
	 * @Description 根据工具type获取CpBean
	 * @param type
	 * @return
	 */
	public FoundCpBean getCpBean(int type) {
		// Returns the first provider whose id plus 10000 equals type, or null; an unparseable id
		// matches type 10000.
		for (FoundCpBean tmpFoundCpBean : cpList) {
			int tmpType = 0;
			try {
				tmpType = Integer.parseInt(tmpFoundCpBean.getId());
			} catch (Exception e) {
			}
			tmpType = tmpType + 10000;
			if (type == tmpType) {
				return tmpFoundCpBean;
			}
		}

		return null;
	}

	@Override
	public void onGetResult(String requestName, String code, JSONObject result,
			int state) {
		// The progress dialog is closed first, whatever the outcome.
		DialogUtil.closeProgressDialog();
		// state 0 means the request itself went through; otherwise the failure toast shows.
		// Inside, the JSON "state" field decides: 1 handles the provider list, 4 is ignored, other
		// values are logged with "msg".
		if (state == 0) {
			try {
				int resultcode = result.getInt("state");
				switch (resultcode) {
				case 1:
					if ("10099".equals(code)) {

						FoundCpAndAdsList list = JsonUtil.parseObject(
								result.toString(), FoundCpAndAdsList.class);
						ArrayList<FoundCpBean> foundCpBeans = list.getItems();
						// Only beans with status 2 are kept; a null item list leaves the old
						// providers, tool list and stored selection untouched.
						if (foundCpBeans != null) {
							cpList.clear();
							for (FoundCpBean bean : foundCpBeans) {
								if (bean.getStatus() == 2) {
									cpList.add(bean);
								}
							}
							updateGuangDongMsgToolsList();
							// 通知已经更新
							Intent intent = new Intent(
									GUANGDONG_TOOLS_UPDATE_BROADCAST_ACTION);
							// The broadcast goes out after the rebuild so receivers read the new
							// lists.
							UIUtil.getLocalBroadcastManager(
									mContext.getApplicationContext())
									.sendBroadcast(intent);
						}
					}
					break;
				case 4:

					break;
				default:
					LogUtil.showLog("GdMsgToolsListHelper", code
							+ " Error Code:" + resultcode + " "
							+ result.getString("msg"));
					break;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * Returns the internal list itself, which the next rebuild or saveData refills in place.
	 */
	public ArrayList<ToolsBean> getmToolBeanList() {
		return mToolBeanList;
	}

	public ArrayList<ToolsBean> getmCheckedToolBeanList() {
		return mCheckedToolBeanList;
	}

	public ArrayList<ToolsBean> getmUnCheckedToolBeanList() {
		return mUnCheckedToolBeanList;
	}

}
