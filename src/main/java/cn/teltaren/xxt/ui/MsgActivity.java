/*
 * Main message screen with a header: an add button that swaps its icon, a send button, and a
 * "more" button that toggles a popup list of four actions. onCreate wires it in order: views,
 * popup data, popup, listeners. The popup must follow iniData because its adapter binds moreList.
 * The listeners must follow initView because they attach to the views it finds. Two fragments are
 * also created and the radio group looked up.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeListView;
import cn.teltaren.xxt.adapter.MsgListAdapter;
import cn.teltaren.xxt.config.XXTMsgNode;
import cn.teltaren.xxt.ui.fragment.MsgFragment;
import cn.teltaren.xxt.ui.fragment.SMSFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 消息主界面
 *
 */
public class MsgActivity extends XXTBaseActivity implements View.OnClickListener {

	List<Map<String, String>> moreList;
	private RelativeLayout layoutHeader;
	private int height = 0;
	private ImageView more;
	PopupWindow pwMyPopWindow;
	private ListView lvPopupList;
	private MsgListAdapter adapter;
	private PullToRefreshSwipeListView msgList;
	private ImageView user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_activity);
		initView();
		iniData();
		iniPopupWindow();
		initlistener();
		fragments.add(new MsgFragment());
		fragments.add(new SMSFragment());
		radiogroup = (RadioGroup) findViewById(R.id.home_school_circle_radiogroup);
		LogUtil.showLog("timeactivity", "msgactivity2");
	}

	Context mContext;

	private LinearLayout menuView;

	private ImageView menuMsg;

	private ImageView menuSms;
	private TextView sendMsgTv;
	private RadioGroup radiogroup;
	private ImageView moreIv;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	private void initlistener(){
		more.setOnClickListener(this);
		menuMsg.setOnClickListener(this);
		menuSms.setOnClickListener(this);
		user.setOnClickListener(this);
		sendMsgTv.setOnClickListener(this);
moreIv.setOnClickListener(this);
	}
	private void initView() {
		mContext = this;
		user = (ImageView) findViewById(R.id.home_activity_head_user);
		more = (ImageView) findViewById(R.id.home_activity_head_btn_add);
		layoutHeader = (RelativeLayout) findViewById(R.id.table_head);
		// Inflated from its own layout with no parent; its touch listener restores the add
		// button's icon.
		menuView =
				(LinearLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.pulldown_menu_layout, null)
						.findViewById(R.id.pulldown_menu_layout_id);
		menuMsg = (ImageView) menuView.findViewById(R.id.menu_layout_send_msg);
		menuSms = (ImageView) menuView.findViewById(R.id.menu_layout_send_sms);
	
        sendMsgTv=(TextView) findViewById(R.id.tv_send_msg);
        moreIv=(ImageView) findViewById(R.id.home_activity_head_btn_more);
		menuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePulldownMenu();
				// Returning false lets the touch keep going to other handlers after the icon is
				// reset.
				return false;
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void hidePulldownMenu() {
		more.setBackgroundResource(R.drawable.pull_down_s);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_activity_head_btn_add) {
			// Only swaps the icon to pull_down_n; hidePulldownMenu swaps it back to pull_down_s.
			more.setBackgroundResource(R.drawable.pull_down_n);
		} else if (id == R.id.tv_send_msg) {
			// Opens ShowMsgAndSmsActivity with the ordinary SMS type, the same as popup row 2.
			Intent send = new Intent();
			send.putExtra(XXTMsgNode.SENDSMSTYPE,
					XXTMsgNode.SENDSMSTYPE_ORDINARYSMS);
			send.setClass(mContext, ShowMsgAndSmsActivity.class);
			startActivity(send);
		} else if (id == R.id.home_activity_head_btn_more) {
			// Toggles the popup, anchored to ll_add_view and shifted 130 pixels left and 8 down.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();
			} else {
				pwMyPopWindow.showAsDropDown(findViewById(R.id.ll_add_view),
						-130, 8);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Row multiplier used when sizing the popup's height.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;

	private void iniData() {
		// Each row is a one-key map so SimpleAdapter can bind "share_key" to the row's text view.
		// List order fixes the positions the popup's click listener handles: assign homework,
		// publish notice, start group chat, group SMS.
		moreList = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key", "布置作业");
		moreList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("share_key", "发布通知");
		moreList.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("share_key", "发起群聊");
		moreList.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("share_key", "群发短信");
		moreList.add(map4);
	}

	/**
	 * 初始化PopupWindow
	 */
	private void iniPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.task_detail_popupwindow, null);
		lvPopupList = (ListView) view.findViewById(R.id.lv_popup_list);
		pwMyPopWindow = new PopupWindow(view);
		pwMyPopWindow.setFocusable(true);
		lvPopupList.setAdapter(new SimpleAdapter(MsgActivity.this, moreList,
				R.layout.list_item_popupwindow, new String[] { "share_key" },
				new int[] { R.id.tv_list_item }));
		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses before starting anything. Position 2 opens the same ordinary-SMS
				// screen as the send button, and 3 opens SendMsgAndSmsActivity with no extras.
				pwMyPopWindow.dismiss();
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					Intent send1 = new Intent();
					send1.putExtra(XXTMsgNode.SENDSMSTYPE,
							XXTMsgNode.SENDSMSTYPE_ORDINARYSMS);
					send1.setClass(mContext, ShowMsgAndSmsActivity.class);
					startActivity(send1);
					break;
				case 3:
					Intent sendSMS = new Intent();
					sendSMS.setClass(mContext, SendMsgAndSmsActivity.class);
					startActivity(sendSMS);
					break;

				}
			}
		});
		// Under an unspecified spec a ListView measures about its first row plus padding, so the
		// height is multiplied to show three rows; a measured 150 pixels gives a 450-pixel popup.
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// 设置宽度
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		// 设置高度
		pwMyPopWindow.setHeight(lvPopupList.getMeasuredHeight() * NUM_OF_VISIBLE_LIST_ROWS);
		// With a background set and outside touch enabled, a tap outside the popup dismisses it.
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
		pwMyPopWindow.setOutsideTouchable(true);
	}

}
