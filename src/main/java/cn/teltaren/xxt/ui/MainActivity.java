/*
 * Hosts four tab screens with ActivityGroup. Each screen runs as a child activity through the
 * local activity manager, and the selected child's decor view is swapped into the content frame.
 * tabs is built once in onCreate from the package name in config, so msgActivity and foundActivity
 * must run after pkName is set. A local broadcast receiver updates the unread badge from several
 * message actions. onCreate then sets the exit state and may start MQTT, and onDestroy unregisters
 * the receiver and removes the activity from the shared list.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.found.FoundToolsListHelper;
import cn.teltaren.xxt.ui.setting.SettingActivity;
import cn.torsalio.im.mqtt.manager.IMConfiguration;

/**
 * 主界面：消息、通讯录、发现、设置四个选项卡，各自的界面作为子 Activity 放在上方（与 FramgentActivity
 * 的做法相同），下方的 RadioGroup 切换。启动参数 "currentTab" 选第一个显示的选项卡。
 * 消息和发现的界面按包名选各省的版本；登录后在这里启动 IM。
 */
public class MainActivity extends ActivityGroup {

	/**
	 * The radio ids are in tab order, and index i selects tabs[i], so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_msg, R.id.main_tab_contacts,
			R.id.main_tab_found, R.id.main_tab_setting };

	private Class<?>[] tabs;
	private FrameLayout content;
	private TextView msgCount;
	private String pkName = "";
	/**
	 * -1 means no tab is shown yet, so the first showTab call never returns early.
	 */
	private int currentTab = -1;

	/** 各界面发出的未读消息数（extra "newMsg"） */
	private final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = intent.getIntExtra("newMsg", 0);
			// Counts above 99 show as "99+". A count of zero or a missing extra hides the badge.
			msgCount.setText(count > 99 ? "99+" : String.valueOf(count));
			msgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// 加入 XXTBaseActivity 的列表，finishAll 和 finish("cn.teltaren.xxt.ui.MainActivity") 才能关掉它
		XXTBaseActivity.sAllActivitys.add(this);
		pkName = BaseApplication.getShareData().getConfigRead().getPkName();
		tabs = new Class<?>[] { msgActivity(), GroupContactsActivity.class, foundActivity(), SettingActivity.class };
		content = (FrameLayout) findViewById(R.id.main_tab_content);
		msgCount = (TextView) findViewById(R.id.main_tab_msg_count);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ModuleBroadcastAction.NEWMSG_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_GZ_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_JX_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_SD_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_HEB_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_FJ_NOTICE);
		filter.addAction(ModuleBroadcastAction.NEWMSG_ZJ_NOTICE);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(newMsgReceiver, filter);

		RadioGroup group = (RadioGroup) findViewById(R.id.main_tab_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio id back to its index. An id that is not in TAB_IDS shows
				// nothing.
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		int tab = getIntent().getIntExtra("currentTab", 0);
		// Out-of-range values fall back to index 0, so currentTab 7 shows the message tab. check
		// fires the listener above when it changes the selection, and that is how the first screen
		// is shown.
		group.check(TAB_IDS[tab >= 0 && tab < TAB_IDS.length ? tab : 0]);

		// 登录后（选角色、注册后登录）都进到这里：下次启动 SplashActivity 直接进主界面（未登录的本来也进），
		// 退出登录时 SettingActivity 置回 1
		((BaseApplication) getApplication()).setExitState(2);
		startIM();
	}

	private Class<?> msgActivity() {
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			return GuangdongHuDongMsgActivity.class;
		} else if ("com.kuaike.app".equals(pkName)) {
			return JXHuDongMsgActivity.class;
		} else if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
			return ZJMainHuDongMsgActivity.class;
		} else if ("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)) {
			return SDHuDongMsgActivity.class;
		}
		return HuDongMsgActivity.class;
	}

	private Class<?> foundActivity() {
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			return GuangdongFoundActivity.class;
		} else if ("teltaren.xxt.gz".equals(pkName)) {
			// 贵州版的发现菜单（H5、CP 项及打开状态）按当前角色先准备好，GuiZhouFoundActivity 才能读
			FoundToolsListHelper.getInstance().initdata(this, BaseApplication.getRole(), 0);
			return GuiZhouFoundActivity.class;
		}
		return FoundActivity.class;
	}

	/** 子 Activity 按类名登记，再次切回时沿用原来的实例 */
	final void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		Intent intent = new Intent(this, tabs[index]);
		View view = getLocalActivityManager().startActivity(tabs[index].getName(), intent).getDecorView();
		// The frame holds one child view at a time. The previous view is only removed here; its
		// activity stays in the local activity manager.
		content.removeAllViews();
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 开启 MQTT 且已登录（112 是未登录时的默认角色）时启动 IM。连接参数取自 BaseApplication 读的
	 * msgservice.xml，其中没有的取应用带的 config.xml（ConfigRead.getMsgService）；都没有服务器地址时不启动。
	 * 切换角色时 SettingSelectRoleActivity 销毁 IM 并把 isrunningMqtt 置为 false，回到这里再按新角色启动。
	 */
	private void startIM() {
		Role role = BaseApplication.getRole();
		// Returns early if MQTT is disabled, if it is already running, or if the user id is the
		// default 112. The running flag prevents a second start when MainActivity is created
		// again.
		if (!Contacts_Utils.ISOPENMQTT || BaseApplication.isIsrunningMqtt() || role.getUserId() == 112) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("msgservice.xml", MODE_PRIVATE);
		ConfigRead config = BaseApplication.getShareData().getConfigRead();
		// Each setting prefers the stored preference and falls back to config. Only a missing host
		// stops the start.
		String host = sp.getString("host", config.getMsgService("host"));
		if (TextUtils.isEmpty(host)) {
			return;
		}
		// The client id joins user type and user id with "_", so type 1 and id 2001 give "1_2001".
		// The port string goes through parseInt, so a non-numeric value throws
		// NumberFormatException here.
		BaseApplication.startMqtt(new IMConfiguration(sp.getString("account", config.getMsgService("account")),
				sp.getString("pwd", config.getMsgService("pwd")), role.getUserType() + "_" + role.getUserId(),
				BaseApplication.getSession(), host, Integer.parseInt(sp.getString("port", config.getMsgService("port"))),
				sp.getString("domain", config.getMsgService("domain"))));
		// The flag is set only after startMqtt has been called. After any early return it stays
		// false, and a later onCreate tries again.
		BaseApplication.setIsrunningMqtt(true);
	}

	@Override
	protected void onDestroy() {
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(newMsgReceiver);
		XXTBaseActivity.sAllActivitys.remove(this);
		super.onDestroy();
	}
}
