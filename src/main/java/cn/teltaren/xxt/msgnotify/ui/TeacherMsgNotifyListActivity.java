package cn.teltaren.xxt.msgnotify.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.msgnotify.ui.fragment.TeacherMsgNotifyFragment;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;

import messagenotify.cn.qtone.xxt.R;

/**
 * 老师的通知列表：“收到的通知”（类型1）和“发出的通知”（类型2）两页，各由一个 TeacherMsgNotifyFragment 显示；
 * 可发新通知、看待发通知。参数 currentTab 为打开时所在的页（1 或 2）。
 */
public class TeacherMsgNotifyListActivity extends XXTBaseFragmentActivity implements View.OnClickListener {

	private final TeacherMsgNotifyFragment[] fragments = new TeacherMsgNotifyFragment[2];
	private TextView[] tabs;
	private View receiveDot;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_msg_notify_list_activity);
		tabs = new TextView[] { (TextView) findViewById(R.id.teacher_msg_notify_tab_receive),
				(TextView) findViewById(R.id.teacher_msg_notify_tab_send) };
		receiveDot = findViewById(R.id.teacher_msg_notify_receive_dot);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.msg_notify_list_back_btn).setOnClickListener(this);
		findViewById(R.id.teacher_msg_notify_create_btn).setOnClickListener(this);
		findViewById(R.id.teacher_msg_notify_wait_btn).setOnClickListener(this);
		// Only currentTab 2 opens the sent page; any other value, or none, opens the received
		// page.
		showTab(getIntent().getIntExtra("currentTab", 1) == 2 ? 1 : 0);
	}

	/** index 0 为收到的通知，1 为发出的通知；每页的 fragment 只建一次 */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding and showing keep each page's fragment and its state instead of replacing it.
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			fragments[index] = new TeacherMsgNotifyFragment(index + 1);
			ft.add(R.id.teacher_msg_notify_container, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.parseColor("#2ab6f3") : Color.GRAY);
		}
	}

	/** 收到的通知有未读时显示红点 */
	public void updateReceiverIcon(boolean hasUnread) {
		receiveDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.msg_notify_list_back_btn) {
			finish();
		} else if (id == R.id.teacher_msg_notify_tab_receive) {
			showTab(0);
		} else if (id == R.id.teacher_msg_notify_tab_send) {
			showTab(1);
		} else if (id == R.id.teacher_msg_notify_create_btn) {
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.TeacherCreateMsgNotifyActivity);
		} else if (id == R.id.teacher_msg_notify_wait_btn) {
			startActivity(new Intent(this, WaitToSendMsgNotifyListActivity.class));
		}
	}

	/** 通知详情里删除、回复后返回 RESULT_OK，刷新当前页 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only the visible page; the hidden page keeps its old data.
		if (resultCode == RESULT_OK && current >= 0) {
			fragments[current].refreshData();
		}
	}
}
