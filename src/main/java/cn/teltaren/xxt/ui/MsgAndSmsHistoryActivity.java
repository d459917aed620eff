/*
 * Shows the stored message history for one receiver as a list and lets the user copy a message's
 * text or open a compose screen for that receiver. The receiver id, display name, user type and
 * direction flag come from the launching intent. init() reloads and re-sorts the list from
 * MsgDBHelper on every onResume. A long press opens a reusable copy popup that reads from the same
 * list field the adapter shows. Taps on the compose button or the receiver name start other
 * screens with the current receiver id.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.HistoryMsgAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class MsgAndSmsHistoryActivity extends XXTBaseActivity implements
		android.view.View.OnClickListener {
	private ListView msg_listview;
	private MsgDBHelper msgDBHelper = null;
	private TextView receive_nameTv;
	private String receiverId;
	private String name, usertype;
	private Button createImage;
	List<SendGroupsMsgBean> list;
	/**
	 * Starts at -1 but is replaced on every init() by the "issend" extra, which defaults to 0 when
	 * absent.
	 */
	private int issend = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_sms_history_activity);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate rebuilds the list each time the screen returns to
		// the front, for example after coming back from the compose screen.
		init();
	}

	private void init() {
		try {
			// initView() may have failed to get the helper (its exception is only printed), so the
			// lookup is retried here before the first query.
			if (msgDBHelper == null)
				msgDBHelper = MsgDBHelper.getInstance();
			name = getIntent().getStringExtra("name");
			usertype = getIntent().getStringExtra("usertype");
			receiverId = getIntent().getStringExtra("receiverId");
			// 2 loads getMsmList3 and labels the header "来自：", 1 loads getMsmList2 and labels it
			// "发给：". Any other value leaves list as it was and sets no new adapter.
			issend = getIntent().getIntExtra("issend", 0);
			if (issend == 2) {
				list = msgDBHelper.getMsmList3(receiverId, 4);
				
				receive_nameTv.setText("来自：" + name);
			} else if (issend == 1) {
				list = msgDBHelper.getMsmList2(receiverId, 4);
				receive_nameTv.setText("发给：" + name);
			}

			if (list != null && list.size() > 0) {
				// 按时间倒序排列
				Collections.sort(list, new Comparator<SendGroupsMsgBean>() {
					public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
						return String.valueOf(rhs.getDt()).compareTo(String.valueOf(lhs.getDt()));
					}
				});
				HistoryMsgAdapter adapter = new HistoryMsgAdapter(this, list,
						issend);
				msg_listview.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		createImage.setOnClickListener(this);

	}

	private void initView() {
		msg_listview = (ListView) findViewById(R.id.msgHistory_listview);
		receive_nameTv = (TextView) findViewById(R.id.receive_name);
		receive_nameTv.setOnClickListener(this);
		this.role = BaseApplication.getRole();
		createImage = (Button) findViewById(R.id.create_msgBtn);
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returning true consumes the long press, so no ordinary item click follows it.
		msg_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The copy panel is suppressed in the "cn.teltaren.xxt" package, but the long click
				// is still consumed by returning true.
				if (!"cn.teltaren.xxt".equals(pkName)) {
					showOperationPanle(view, position);
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Set on each long press and read later by the single popup click listener, which is why the
	 * position is kept in a field and not captured.
	 */
	int operationPosition;
	PopupWindow operationPopupWindow;
	
	/**
	 * 显示复制操作面板
	 * 
	 * @param anchor
	 *            长按的列表项
	 * @param position
	 *            列表项位置
	 */
	final void showOperationPanle(View anchor, int position) {
		this.operationPosition = position;
		// The popup and its listener are built only once and reused; later calls only move the
		// stored position and show it again.
		if (operationPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.copy_popup, null);
			TextView deleteTextButton = (TextView) contentView
					.findViewById(R.id.popup_copy);
			deleteTextButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A negative position is rejected with a toast before list.get() is called.
					if (operationPosition < 0) {
						Toast.makeText(MsgAndSmsHistoryActivity.this, "标题没可复制的文字", Toast.LENGTH_LONG).show();
						return;
					}
					String contents = list.get(operationPosition).getContent();
					if (TextUtils.isEmpty(contents)) {
						ToastUtil.showToast(mContext, "没有可复制的内容");
					} else {
						StringUtil.copy(contents, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");
					}
					operationPopupWindow.dismiss();
				}
			});
			operationPopupWindow = new PopupWindow(contentView,
					screenWidth / 2, LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The popup is screenWidth / 2 wide, so this centres it: with screenWidth 1080 the width
		// is 540 and xPos = 540 - 270 = 270, an offset from the anchor's left edge.
		int xPos = (screenWidth / 2)
				- (operationPopupWindow.getWidth() / 2);
		// showAsDropDown places the popup below the anchor, so subtracting the anchor's height
		// lifts it to about the row's top edge.
		int yPos = -anchor.getHeight() - operationPopupWindow.getHeight();
		operationPopupWindow.showAsDropDown(anchor, xPos, yPos);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.create_msgBtn) {
			Bundle bundle = new Bundle();
			// Passes the current receiver id, name and user type to the compose screen, with
			// "sendmore" set to "1".
			bundle.putString("addnewsms", receiverId);
			bundle.putString("name", name);
			bundle.putString("usertype", usertype);
			bundle.putString("sendmore", "1");
			// The "cn.teltaren.xxt" package opens a different compose screen; both receive the same
			// bundle.
			if("cn.teltaren.xxt".equals(pkName)){
				IntentProjectUtil.startActivityByActionName(MsgAndSmsHistoryActivity.this,
						IntentStaticString.TeacherCreateMsgNotifyActivityFJ, bundle);
			}else{
				IntentProjectUtil.startActivityByActionName(MsgAndSmsHistoryActivity.this,
						IntentStaticString.SendMsgAndSmsActivityStr, bundle);
			}
		} else if (id == R.id.receive_name) {
			// Tapping the receiver name opens ReceiverSmsPersonActivity for the same receiverId.
			Intent intent = new Intent(this, ReceiverSmsPersonActivity.class);
			intent.putExtra("receiverId", receiverId);
			startActivity(intent);
		}

	}

}
