/*
 * Shows a fixed four-row list of entrances and opens the matching screen when a row is tapped. Row
 * positions come from the order in which initView fills paraList and match the FOUND_ENTRANCE_*
 * values that onItemClick switches on, so reordering rows means changing both. The activity row
 * needs a TipMsgObject, which is taken from the "activity" parcelable extra or, when that extra is
 * missing, fetched in the background through the public-params request. Until it arrives, tapping
 * that row does nothing. The browser URL is the object's H5 URL with the current role's
 * identifiers appended.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.StudyEntranceListAdapter;
import cn.teltaren.xxt.bean.SwitchBean.TipMsgObject;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.study.StudyEntranceItemPara;
import cn.teltaren.xxt.view.NoScrollListView;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现入口页面
 */
public class JxFoundEntranceActivity extends XXTBaseActivity implements
		AdapterView.OnItemClickListener {
	// 圈子
	public static final int FOUND_ENTRANCE_CIRCLE = 0;
	// 学习
	public static final int FOUND_ENTRANCE_STUDY = 1;
	// 关注
	public static final int FOUND_ENTRANCE_FOCUS = 2;
	// 活动
	public static final int FOUND_ENTRANCE_ACTIVITY = 3;

	/*** 参数列表 */
	private List<StudyEntranceItemPara> paraList = new ArrayList<StudyEntranceItemPara>();
	/*** item列表 */
	private NoScrollListView found_entrance_list_view;
	/*** item适配器 */
	private StudyEntranceListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before setContentView, which is why the
		// title is removed first.
		setContentView(R.layout.found_entrance_layout);
		initPara();
		initView();
	}

	/**
	 * Stays null until it is read from the intent extra or set by the callback in reLoadData.
	 */
	TipMsgObject dataBean;

	private void initPara() {
		dataBean = (TipMsgObject) this.getIntent().getParcelableExtra(
				"activity");
		if (dataBean == null) {
			// The network fetch happens only when no extra was supplied.
			reLoadData();
		}
	}


	/**
	 * 初始化view
	 */
	private void initView() {
		// 圈子
		paraList.add(new StudyEntranceItemPara(R.drawable.found_circle_logo,
				"圈子", 0));
		// 学习
		paraList.add(new StudyEntranceItemPara(R.drawable.found_study_logo,
				"学习", 0));
		// 关注
		paraList.add(new StudyEntranceItemPara(R.drawable.found_focus_logo,
				"关注", 0));
		// 活动
		paraList.add(new StudyEntranceItemPara(R.drawable.activity_icon, "活动",
				1));
		// 实例化listAdapter
		listAdapter = new StudyEntranceListAdapter(this, paraList);
		found_entrance_list_view = (NoScrollListView) this
				.findViewById(R.id.found_entrance_list_view);
		// 为found_entrance_list_view设置适配器
		found_entrance_list_view.setAdapter(listAdapter);
		// 为found_entrance_list_view添加item单击事件
		found_entrance_list_view.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 to 3 follow the insertion order in initView.
		switch (position) {
		case 0:
			// 跳转到圈子首页
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.CircleActivity, new Bundle());
			break;
		case 1:
			// 跳转到学习首页
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.STUDYACTIVITY, new Bundle());
			break;
		case 2:
			// 跳转到关注首页
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.GuanZhuActivity, new Bundle());
			break;
		case 3:
			// A tap on the activity row is ignored while dataBean is still null.
			if (dataBean != null) {
				Intent intent = new Intent(this, BrowserActivity.class);
				Bundle bundle = new Bundle();
				String url = dataBean.getH5Url();
				// Ensures a query part exists; a URL without "?" becomes url + "?&accountId=…",
				// while one that already has "?" gets "&accountId=…" directly.
				if(!url.contains("?")){
					url+="?";
				}
				StringBuilder ub = new StringBuilder();
				// The four role values are appended as plain query parameters, with no URL
				// encoding.
				ub.append(url).append("&accountId=" + role.getAccountId())
						.append("&userType=" + role.getUserType())
						.append("&userId=" + role.getUserId())
						.append("&areaAbb=" + role.getAreaAbb());
				bundle.putString("url", ub.toString());
				bundle.putString("title", dataBean.getTitle());
				// The share text embeds the configured server address from ShareData.
				bundle.putString(
						"desc",
						"我参加江西和校园\"最美教师\"评选活动啦(点击http://"
								+ ShareData.getInstance().getConfigRead()
										.getAddress()
								+ "/mobile3/introduction/download.html下载客户端");
				bundle.putInt("type", 1);
				bundle.putBoolean("isOnly", true);
				intent.putExtras(bundle);
				this.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	

	public void reLoadData() {
		HomeRequestApi.getInstance().getPublicParams(mContext, new IApiCallBack() {
			@Override
			public void onGetResult(String tag, String command,
					JSONObject response, int code) throws JSONException {
				// Only code 0 is handled; any other code leaves dataBean unchanged.
				if (code == 0) {
					try {
						int state = response.getInt("state");
						if (state == 1) {

							// Only command 100726 fills dataBean, by parsing the tipMsgObject
							// string field into a TipMsgObject.
							if ("100726"
									.equals(command)) {
								String set = response
										.getString("tipMsgObject");
								dataBean = JsonUtil.parseObject(set,
										TipMsgObject.class);
							}
						} else {
							// A non-1 state is shown to the user as the command, the state code
							// and the server's msg.
							ToastUtil.showToast(mContext, command
									+ " Error Code:" + state + " "
									+ response.getString("msg"));
						}
					} catch (JSONException e) {
						// A JSON error is logged and dataBean stays null, so the activity row
						// remains inactive.
						e.printStackTrace();
						LogUtil.showLog(JxFoundEntranceActivity.class
								.getSimpleName(), e.getLocalizedMessage());
					}
				}
			}
		});
	}
}
