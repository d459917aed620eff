/*
 * Shows the discovery tool list for the current role and routes taps to feature screens. onCreate
 * builds the list from FoundToolsListHelper and registers a local receiver for the tools-update
 * action. That receiver and a tap on a new CP item both post message 0 to the update handler,
 * which calls notifyDataSetChanged on the adapter. The receiver is unregistered in onDestroy. Taps
 * dispatch on the tapped row's ToolsBean type.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.FoundGuizhouAdapter;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.found.FoundToolsListHelper;
import cn.teltaren.xxt.listener.StudyCpListViewOnItemClickListener;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class GuiZhouFoundActivity extends XXTBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * When true, initView replaces the role's H5 items with ten sample entries before the list is
	 * built.
	 */
	private boolean DEBUG = false;
	private ListView hudong_listview;

	private MyCenterReceiver centerReceiver;

	private IntentFilter intentFilter;
	private ArrayList<ToolsBean> mToolBeanList;
	
	/**
	 * Package-private so the update handler can reach it.
	 */
	FoundGuizhouAdapter newAdapter;

	/**
	 * Created with the activity; message 0 refreshes the adapter.
	 */
	private Handler handler = new GuiZhouFoundActivityUpdateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guizhou_found_activity);
		// Set before use because onItemClick, gotoBrowser and startFoundBrowserActivity navigate
		// through mContext.
		mContext = this;
		initView();
		registerReceiver();
		initdata();
	}
	
	private void registerReceiver() {
		intentFilter = new IntentFilter("com.gz.found.tools.update");
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this)
		.registerReceiver(centerReceiver, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering if the receiver was never created.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(GuiZhouFoundActivity.this).unregisterReceiver(centerReceiver);
		}
	}

	private void initView() {
		if (DEBUG) {
			List<H5Item> h5items = new ArrayList<H5Item>();
			// Builds sample items with ids 0 to 9 and names ending in the same index.
			for (int i = 0; i < 10; i++) {
				H5Item item = new H5Item();
				item.setName("某某应用" + i);
				item.setId("" + i);
				item.setUrl("http://203.0.113.10:9080/upfile/picture/tea/userpic/gz/3349268/3349268_portrait.png");
				item.setIcon("http://203.0.113.10:9080/upfile/picture/tea/userpic/gz/3349268/3349268_portrait.png");
				h5items.add(item);
			}
			role.setHtml5Items(h5items);
		}

		hudong_listview = (ListView) findViewById(R.id.guizhou_found_main_refresh_id);
		hudong_listview.setOnItemClickListener(this);
		// role must be non-null here, since it is both read and passed to the adapter.
		mToolBeanList = FoundToolsListHelper.getInstance().updateFoundItemList(role);
		newAdapter = new FoundGuizhouAdapter(this, mToolBeanList, role);
		hudong_listview.setAdapter(newAdapter);

	}

	private void gotoBrowser(String url, String title) {
		Intent tointent = new Intent(mContext, BrowserActivity.class);
		tointent.putExtra("url", url);
		tointent.putExtra("title", title);
		// Adds FLAG_ACTIVITY_NEW_TASK to the browser intent.
		tointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(tointent);
	}

	private void startFoundBrowserActivity(String id, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putInt("type", 1);
		// Casts mContext to Activity, so mContext must be an Activity. The bundle carries id, name
		// and type 1.
		IntentProjectUtil.startActivityByActionName((Activity) mContext,
				IntentStaticString.FoundBrowserActivityStr, bundle);
	}

	private void initdata() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing happens on a tap unless UIUtil.gotoNolong returns false for this user id.
		if (!UIUtil.gotoNolong(mContext, role.getUserId())) {
			// The item comes from the row's ViewHolder tag, not from position, so the adapter must
			// set that tag.
			FoundGuizhouAdapter.ViewHolder holder = (FoundGuizhouAdapter.ViewHolder) view.getTag();
			ToolsBean bean = holder.getToolsBean();
			// Types 1 to 4 are handled individually, 10000 to 19999 are H5 pages, and 20000 or
			// more are CP items. For example, 15000 opens the browser and 20000 starts CP login,
			// while 5 to 9999 or a negative type does nothing.
			int type = bean.getType();
			if(type == 1) {
				// A null or empty phone sends the user to the bind screen instead of the main one.
				if(role.getPhone() == null || role.getPhone().equals("")) {
					IntentProjectUtil.startActivityByActionName(GuiZhouFoundActivity.this, IntentStaticString.CentsBindActivity);
				} else {
					IntentProjectUtil.startActivityByActionName(GuiZhouFoundActivity.this, IntentStaticString.CentsMainActivity);
				}
			} else
			if(type == 2) {
				// User type 1 opens teacher attendance; any other type opens parent attendance
				// detail.
				if (role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(GuiZhouFoundActivity.this,
							IntentStaticString.TeacherAttendanceActivityStr);
				}else{
					IntentProjectUtil.startActivityByActionName(GuiZhouFoundActivity.this,
							IntentStaticString.ParentAttendanceDetailActivityStr);
				}
			} else
			if(type == 4) {
				IntentProjectUtil.startActivityByActionName(GuiZhouFoundActivity.this,
						IntentStaticString.ClassAlbumActivityStr);
			} else
			if(type == 3) {
				startActivity(new Intent(GuiZhouFoundActivity.this, FoundActivity.class));
			} else
			if (type >= 10000 && type < 20000) { //普通H5
				// A URL containing the {token} placeholder is not opened; a toast shows instead.
				if (bean.getUrl() != null && bean.getUrl().contains("{token}")) {
					ToastUtil.showToast(GuiZhouFoundActivity.this, "Url need token!");
				} else {
					gotoBrowser(bean.getUrl(), bean.getName());
				}
			} else if (type >= 20000) {
				//CP
				if (bean.getIscheck() == 0) { //若点击的item为new，则预置其新标记为false
					// An unchecked item, where ischeck is 0, is marked checked and saved. Message
					// 0 then redraws the list before the CP login starts.
					bean.setIscheck(1);
					FoundToolsListHelper.getInstance().saveData();
					handler.sendEmptyMessage(0); //更新列表
				}
				FoundCpBean cpBean = FoundToolsListHelper.getInstance().getCpBean(bean);	
				// The listener is built only to run cpLoginProcess. Both calls pass null as the
				// second argument.
				StudyCpListViewOnItemClickListener cpClickListener = new StudyCpListViewOnItemClickListener(mContext,
						cpBean, null);
				cpClickListener.cpLoginProcess(cpBean, null);
			}
		}
	}

	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context con, Intent intent) {
			// Matches the action the receiver was registered for in registerReceiver.
			if ("com.gz.found.tools.update".equals(intent
					.getAction())) {
					handler.sendEmptyMessage(0);
			}
		}
	}

}
