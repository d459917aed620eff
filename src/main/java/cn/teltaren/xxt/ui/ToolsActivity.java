/*
 * Shows the bottom-bar "more" grid of tools and lets the user choose which tools appear on the
 * home page. Outside edit mode, the grid lists the helper's reduced list and taps go to the tools
 * listener. In edit mode it lists every tool and taps toggle a tool's checked flag. Leaving edit
 * mode needs at least four checked tools; the choice is then saved, a statistics event is sent and
 * the screen finishes with RESULT_OK. Unread counts are refreshed on resume, on EventBus item
 * events and on a local broadcast that goes through the handler. A one-time hint popup appears on
 * the first visit.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.GuangdongToolsAdapter;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.view.HIndPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 底部栏 更多activity
 */
public class ToolsActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {

	private ImageView backview;
	private TextView toolstitle;
	private TextView toolssettings;
	private View empty_notice;
	private GridView mtoolsgridview;

	private LinearLayout llMoreEmpty;
	private TextView txt_notice;

	/**
	 * Handles grid taps outside edit mode.
	 */
	private GdHuDongMsgToolsListener gdHuDongMsgToolsListener;

	/**
	 * Handles grid taps in edit mode by toggling the tapped tool.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;

	ArrayList<ToolsBean> mtoolbeanlist;
	GuangdongToolsAdapter mtoolsadapter;
	HIndPopupWindow hind;

	/**
	 * True while the full list is shown for editing; passed to the adapter whenever the list is
	 * rebuilt.
	 */
	private boolean isedit;
	private MsgDBHelper msgDBHelper = null;
	/**
	 * Set only on entering edit mode, so the settings button can finish the screen only after an
	 * edit session has been completed.
	 */
	private boolean isOK = false;
	private String toolsstring = "";
	private MyCenterReceiver centerReceiver;
	View popu_view;
	/**
	 * What 0 refreshes the grid for the update broadcast; what 100 shows the hint popup anchored
	 * under popu_view.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mtoolsadapter.notifyDataSetChanged();
			}else if(msg.what ==100){
				hind.showAsDropDown(popu_view);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangdong_tools_activity_layout);
        try {
			// A failure leaves the helper null, and it is still passed to MapComparator.InitUnRead
			// later.
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		llMoreEmpty = (LinearLayout) findViewById(R.id.llMoreEmpty);
		txt_notice = (TextView) findViewById(R.id.txt_notice);
		backview = (ImageView) findViewById(R.id.guangdong_tools_public_back_image);
		toolstitle = (TextView) findViewById(R.id.guangdong_tools_title);
		toolssettings = (TextView) findViewById(R.id.guangdong_tools_settings_id);
		empty_notice = findViewById(R.id.empty_notice);
		mtoolsgridview = (GridView) findViewById(R.id.guangdong_tools_gridview_id);
		initListener();
		registerReceiver();
		initdata();
		firstShowPopWindow();
	}


	private void initListener() {
		backview.setOnClickListener(this);
		toolssettings.setOnClickListener(this);
	}

	private void initdata() {
		gdHuDongMsgToolsListener=new GdHuDongMsgToolsListener(mContext,role);
		onItemClickListener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes mtoolbeanlist, so it must be the list the current adapter shows, which
				// updateToolsList keeps true.
				ToolsBean item = (ToolsBean) mtoolbeanlist.get(position);
				UpdateGridView(item);
			}
		};
		// The screen opens outside edit mode.
		updateToolsList(false);
	}
 
	/**
	 * 
	 * 方法描述:更新工具列表
	 * <p>
	 * 如果点击了编辑按钮，显示所有的列表，如果没有点击编辑按钮，就只显示用户已经选中的工具列表
	 * 
	 */
	private void updateToolsList(boolean editable) {
		if(editable){
			mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmToolBeanList();
			mtoolsgridview.setOnItemClickListener(onItemClickListener);
		}else{
			mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmUnCheckedToolBeanList();
			mtoolsgridview.setOnItemClickListener(gdHuDongMsgToolsListener);
		}
		// Unread counts are filled in before the new adapter is built and bound.
		MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		mtoolsadapter = new GuangdongToolsAdapter(this, mtoolbeanlist, isedit);
		mtoolsgridview.setAdapter(mtoolsadapter);
		mtoolsadapter.notifyDataSetChanged();
		//  如果点击了编辑按钮，显示所有的列表，则不展示没有数据的提示，如果没有点击编辑按钮，就只显示用户已经选中的工具列表，如果没有选中任何工具，就展示没有数据的空列表提示
		if(mtoolbeanlist.isEmpty()){
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				llMoreEmpty.setVisibility(View.VISIBLE);
				mtoolsgridview.setVisibility(View.GONE);
			} else {
				empty_notice.setVisibility(View.VISIBLE);
				mtoolsgridview.setVisibility(View.GONE);
			}
		}else{
			if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				llMoreEmpty.setVisibility(View.GONE);
				mtoolsgridview.setVisibility(View.VISIBLE);
			} else {
				empty_notice.setVisibility(View.GONE);
				mtoolsgridview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * 方法描述：第一次进入ToolsActivity页面，要显示一个PopupWindow来提示操作
	 * 
	 */
	private void firstShowPopWindow() {
		popu_view=findViewById(R.id.popu_view);
		// Posted to the main looper, so it runs after onCreate has finished.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);

				// The key includes the app version, the user id and the user type, so the hint
				// returns after an update or for another user.
				String key = "ToolsActivityShow"
						+ ((BaseApplication) getApplicationContext())
								.getVersionName() + role.getUserId()
						+ role.getUserType();
				boolean firstShow = sp.getBoolean(key, true);
				SharedPreferences.Editor editor = sp.edit();
				// The flag is written false before it is checked, so the hint is shown at most
				// once per key.
				editor.putBoolean(key, false);
				editor.commit();
				if (firstShow) {
					hind = new HIndPopupWindow(mContext, role.getUserType(),
							110);
					// The popup is shown from the handler rather than directly here.
					handler.sendEmptyMessage(100);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration in onResume pairs with unregistration in onPause, so events are received
		// only while the screen is in front.
		EventBus.getDefault().register(this);
		mtoolbeanlist = MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		mtoolsadapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	final void UpdateGridView(ToolsBean bean) {
		// Every item with the tapped item's type has its flag flipped; the adapter is then told to
		// redraw.
		for (int j = 0; j < mtoolbeanlist.size(); j++) {
			ToolsBean mbean = mtoolbeanlist.get(j);
			if (mbean.getType() == bean.getType()) {
				if (bean.getIscheck() == 1) {
					mbean.setIscheck(0);
				} else {
					mbean.setIscheck(1);
				}
			}
		}
		mtoolsadapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.guangdong_tools_public_back_image) {
			finish();
		} else if (id == R.id.guangdong_tools_settings_id) {
			if (isedit) {
				// Too few checked tools keeps the screen in edit mode with a toast.
				if (!checkCount()) {
					return;
				}
				isedit = false;
				toolstitle.setText("更多功能");
				toolssettings.setText("设置");
				txt_notice.setVisibility(View.GONE);
				// Persists the choices before the reduced list is reloaded from the helper.
				toolsstring = GdMsgToolsListHelper.getInstance().saveData();
				updateToolsList(false);
			} else {
				isedit = true;
				txt_notice.setVisibility(View.VISIBLE);
				toolstitle.setText("首页设置");
				toolssettings.setText("完成");
				updateToolsList(true);
				isOK = true;
			}
			// Entering edit mode sets the text to "完成", so this runs only when leaving edit mode,
			// after isOK was set by an earlier entry.
			if (toolssettings.getText().toString().trim().equals("设置") && isOK) {
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					this.sendMessage("user_select_more_functions", "2",
							1, GdMsgToolsListHelper.getInstance().getChecknamelist(), "1");	
				}
				CountUtil.onEvent(this, "user_select_more_functions"); 
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}

	}
	@Override
	protected void sendMessage(String event,String userclient,int num,String name,String notifyType){
		
		// Statistics are sent only for the guangdong package.
		if(("cn.teltaren.xxt.guangdong").equals(pkName)){
			if(role==null){
				// The second argument is true when role is null and false otherwise; replies to
				// both requests are ignored.
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext,true,StatisticsActivity.tid,userclient,"1",event,num,name,notifyType,new IApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, String errorMsg, JSONObject root,
							int operationType) {
					}
				});
			}else{
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext,false,StatisticsActivity.tid,userclient,"1",event,num,name,notifyType,new IApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, String errorMsg, JSONObject root,
							int operationType) {
					}
				});
			}
			
		}
	}
	private boolean checkCount() {
		boolean result = false;
		int count = 0;
		for (ToolsBean bean : mtoolbeanlist) {
			if (bean.getIscheck() == 1) {
				count++;
			}
		}
		// Example: 3 checked tools gives a centred toast and false; 4 or more gives true.
		if (count < 4) {
			Toast toast = Toast.makeText(this, "至少选择4个功能到首页", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Background delivery of item events is not used; refreshing happens in onEventMainThread.
	 */
	public void onEvent(Event.ItemListEvent event) {
	}

	public void onEventMainThread(Event.ItemListEvent event) {
		// Recomputes unread counts for the list currently shown and redraws on the main thread.
		mtoolbeanlist = MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		mtoolsadapter.notifyDataSetChanged();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate, so it is unregistered here when the screen is
		// destroyed.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					centerReceiver);
		}
	}
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the tools-update action triggers a refresh, and it goes through the handler.
			if ("com.gd.msg.tools.update".equals(intent.getAction())) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onGetResult(String requestUrl, String errorMsg,
			JSONObject root, int operationType) {
		
	}
	private void registerReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.gd.msg.tools.update");
		centerReceiver = new MyCenterReceiver();
		// Registered with the local broadcast manager, so only broadcasts sent inside the app
		// reach it.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
				intentfilter);
		
	}
}
