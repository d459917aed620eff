/*
 * Shows a two-row list, "学习" and "资讯", whose rows open further screens. onCreate registers
 * MyCenterReceiver for "com.gd.new_msg2" on a local broadcast manager, and onDestroy unregisters
 * it. Row 1 either opens an attention activity, when pkName is the Guangdong package, or clears a
 * per-user focus counter in the default preferences. In that second case it broadcasts newMsg 0 on
 * the same action and opens a browser at the URL stored in the "aixuewangurl.xml" preferences.
 * MyCenterReceiver refreshes the list whenever that action arrives. initPara also records a
 * once-per-version-and-user first-show flag.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.StudyEntranceListAdapter;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.study.StudyEntranceItemPara;
import cn.teltaren.xxt.view.NoScrollListView;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现
 */
public class FoundEntranceActivity extends XXTBaseActivity implements
		OnItemClickListener, IApiCallBack {

	/**
	 * The order of the rows here sets the positions that onItemClick switches on: 0 opens the
	 * study screen and 1 the news screen.
	 */
	private List<StudyEntranceItemPara> paraList = new ArrayList<StudyEntranceItemPara>();
	private StudyEntranceListAdapter listAdapter;
	private NoScrollListView found_entrance_list_view;
	private MyCenterReceiver centerReceiver;
	private IntentFilter intentFilter;
	private SharedPreferences preference;
	/**
	 * Set in initPara; true only on the first onCreate for the current version, user id and user
	 * type.
	 */
	boolean isFirstShow = false;
	boolean isShowfound = false;
	boolean isShowLearn = false;
	private SharedPreferences aixuewangurl;
	
	public static final int FOUND_ENTRANCE_CIRCLE = 0;
	public static final int FOUND_ENTRANCE_STUDY = 1;
	public static final int FOUND_ENTRANCE_FOCUS=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.found_entrance_layout);
		// The same action string that onItemClick broadcasts, so this activity's receiver hears
		// its own reset.
		intentFilter = new IntentFilter("com.gd.new_msg2");
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
				intentFilter);
		initPara();
		initView();
		// Opened here and read in onItemClick, which can run only after onCreate has returned.
		aixuewangurl=getSharedPreferences("aixuewangurl.xml", MODE_PRIVATE);
	}

	private void initPara() {
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		// The key joins the version name, user id and user type, so the flag starts over after an
		// update or for another user.
		String firstShow = "FoundEntrance"
				+ ((BaseApplication) this.getApplicationContext())
						.getVersionName() + role.getUserId()
				+ role.getUserType();
		// The flag is read and then set to false at once, so later launches with the same key get
		// false.
		isFirstShow = preference.getBoolean(firstShow, true);
		Editor editor = preference.edit();
		editor.putBoolean(firstShow, false);
		editor.commit();

	}

	private void initView() {
		paraList.add(new StudyEntranceItemPara(R.drawable.found_study_logo, "学习",0));
		paraList.add(new StudyEntranceItemPara(
				R.drawable.found_news_logo, "资讯",0));
		listAdapter = new StudyEntranceListAdapter(this, paraList);
		found_entrance_list_view = (NoScrollListView) findViewById(R.id.found_entrance_list_view);
		found_entrance_list_view.setAdapter(listAdapter);
		found_entrance_list_view.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same key format as focusKey in onItemClick; user id 42 with type 1 gives
		// "com.gd.new.focus42_1".
		String shareName="com.gd.new.focus"+BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType();
		int num=preference.getInt(shareName, 0);
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate, on the same UIUtil manager.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					centerReceiver);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			IntentProjectUtil.startActivityByActionName(FoundEntranceActivity.this,IntentStaticString.GuangdongFoundActivityStr);
			break;
		case 1:
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				IntentProjectUtil.startActivityByActionName(FoundEntranceActivity.this,IntentStaticString.AttentionMainActivityStr);
			} else {									
				// The non-Guangdong path sets the focus counter to 0 and broadcasts newMsg 0
				// before it opens the browser.
				Editor editor =preference.edit();
				String focusKey ="com.gd.new.focus"+BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType();
				editor.putInt(focusKey,0);
				editor.commit();
				
				Intent newMsgIntent = new Intent();
				newMsgIntent.putExtra("newMsg", 0);
				newMsgIntent.setAction("com.gd.new_msg2");
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(newMsgIntent);
				Intent intent=new Intent("gd"+IntentStaticString.BrowserActivityStr);
				// Falls back to the given default address when no "url" has been stored.
				intent.putExtra("url", aixuewangurl.getString("url", "http://share.portal.example/infomation/xxt/index.html"));
				intent.putExtra("type", 1);
				intent.putExtra("title", "关注");
				intent.putExtra("isguanzhu", true);
				intent.putExtra("ishideback", false);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			// The statistics call runs only for the Guangdong package, after the attention
			// activity has been started.
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				sendMessage("user_aixuewang_news", "2", 1, "2", "1");
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void sendMessage(String key, String ptypeId, int type,
			String activityIds, String everyNum) {
		// The second argument is true when there is no role and false otherwise; both callbacks
		// ignore the reply.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					StatisticsActivity.tid, ptypeId, "1", key, type, activityIds, everyNum, new IApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, String errorCode,
								JSONObject response, int what) {
						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
					StatisticsActivity.tid, ptypeId, "1", key, type, activityIds, everyNum, new IApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, String errorCode,
								JSONObject response, int what) {
						}
					});
		}

	}

	@Override
	public void onGetResult(String requestUrl, String errorCode,
			JSONObject response, int what) {

	}

	/**
	 * Any broadcast with the "com.gd.new_msg2" action redraws the list through
	 * notifyDataSetChanged; the newMsg value does not change which rows appear.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.gd.new_msg2".equals(action)) {
				int newMsg = intent.getIntExtra("newMsg", 0);
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				}
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
