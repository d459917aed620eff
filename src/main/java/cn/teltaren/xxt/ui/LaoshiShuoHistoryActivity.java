/*
 * Shows the locally stored message history with one counterpart, chosen by intent extras. Each
 * onResume re-reads the extras, queries MsgDBHelper for received (issend 2) or sent (issend 1)
 * messages, sorts them and binds a HistoryMsgAdapter. A long press opens one reusable popup. Its
 * listeners read the selected row from the POSITION and mmSendGroupsMsgBean fields, so those are
 * set before each show. The create button, and for sent history the name label, launch other
 * screens with the same receiverId.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LaoshiShuoHistoryActivity extends XXTBaseActivity implements
		View.OnClickListener {

	private ListView msg_listview;
	private TextView receive_nameTv;
	/**
	 * Rows last loaded by init; the long-click listener indexes into it by adapter position, so it
	 * must be the same list the adapter shows.
	 */
	List<SendGroupsMsgBean> list;
	private MsgDBHelper msgDBHelper = null;

	private Button createImage;
	private String name;
	private String usertype;
	private String receiverId;
	/**
	 * init reads the extra with default 0. Only 1 and 2 load anything, so any other value leaves
	 * list and adapter as they were.
	 */
	private int issend = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.laoshishuo_history_activity);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private String pageNmae = "";

	/**
	 * Runs from onResume, so returning to this screen reloads and re-sorts from the database each
	 * time. Loading errors are only printed, which leaves the previous list and adapter in place.
	 */
	private void init() {
		try {
			// Retried here because initView swallows a failure of getInstance and can leave the
			// helper null.
			if (msgDBHelper == null) {
				msgDBHelper = MsgDBHelper.getInstance();
			}
			pageNmae = this.getPackageName();
			name = getIntent().getStringExtra("name");
			usertype = getIntent().getStringExtra("usertype");
			receiverId = getIntent().getStringExtra("receiverId");
			issend = getIntent().getIntExtra("issend", 0);
			// For received history the package name picks the query; the label gets the "来自："
			// prefix and stops responding to taps.
			if (issend == 2) {
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					list = msgDBHelper.getMsmList4(receiverId, 4);
				} else {
					list = msgDBHelper.getMsmList3(receiverId, 4);
				}
				receive_nameTv.setText("来自：" + name);
				receive_nameTv.setOnClickListener(null);
			} else if (issend == 1) {
				list = msgDBHelper.getMsmList2(receiverId, 4);
				receive_nameTv.setText("发给：" + name);
				receive_nameTv.setOnClickListener(this);
			}
			if (list != null && list.size() > 0) {
				// newest first
				Collections.sort(list, new Comparator<SendGroupsMsgBean>() {
					@Override
					public int compare(SendGroupsMsgBean lhs,
							SendGroupsMsgBean rhs) {
						// Compares dt as strings with rhs before lhs, so the larger string sorts
						// first; for dt "120" and "115", "120" comes ahead.
						return String.valueOf(rhs.getDt()).compareTo(
								String.valueOf(lhs.getDt()));
					}
				});
				HistoryMsgAdapter adapter = new HistoryMsgAdapter(this, list,
						issend);

				msg_listview.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try block so long presses still work when loading throws; it is re-set
		// on every resume.
		msg_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The popup appears only when a role exists and pkName is not exactly the
						// base package. Returning true consumes the long press, so no ordinary
						// item click follows.
						SendGroupsMsgBean bean = list.get(position);
						if (null != role
								&& !pkName.equals("cn.teltaren.xxt")) {
							showOperationPanle(bean, view, position,
									role.getUserType());
						}

						return true;
					}
				});
	}

	int POSITION;
	PopupWindow popupwindow;

	/**
	 * Builds the popup on the first call and reuses it. Copying reads the bean field stored on
	 * each call. The type argument is captured only on the first call, so the favorites item's
	 * visibility and the type sent to FavoriteDialogActivity stay fixed after that.
	 */
	final void showOperationPanle(final SendGroupsMsgBean bean, View view,
			int operationPosition, final int type) {
		POSITION = operationPosition;
		mmSendGroupsMsgBean = bean;
		if (popupwindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(
					R.layout.public_show_save_h_item, null);
			TextView tv_save = (TextView) contentView
					.findViewById(R.id.public_popup_h_save);
			View v_view = contentView.findViewById(R.id.public_popup_h_view);
			TextView tv_collect = (TextView) contentView
					.findViewById(R.id.public_popup_h_share);
			tv_save.setText("复制");
			// The second item and its divider show only for the guangdong package when the type is
			// not 1.
			if ("cn.teltaren.xxt.guangdong".equals(pageNmae) && type != 1) {
				v_view.setVisibility(View.VISIBLE);
				tv_collect.setVisibility(View.VISIBLE);
				tv_collect.setText("收藏到成长树");
			}

			tv_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (POSITION < 0) {
						Toast.makeText(LaoshiShuoHistoryActivity.this,
								"标题没可复制的文字", Toast.LENGTH_LONG).show();
						return;
					}
					String copyText = mmSendGroupsMsgBean.getContent();

					// Empty or null content shows a toast instead of copying; either way the popup
					// closes.
					if (TextUtils.isEmpty(copyText)) {
						ToastUtil.showToast(mContext, "没有可复杂的内容");
					} else {
						// 复制到粘贴板
						StringUtil.copy(copyText, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");
					}
					popupwindow.dismiss();
				}
			});
			tv_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LaoshiShuoHistoryActivity.this,
							FavoriteDialogActivity.class);
					// The id is sent as a string, along with the title, content and captured type.
					intent.putExtra("id", String.valueOf(mmSendGroupsMsgBean.getId()));
					intent.putExtra("type", type);
					intent.putExtra("title", mmSendGroupsMsgBean.getTitle());
					intent.putExtra("content", mmSendGroupsMsgBean.getContent());
					startActivity(intent);
					popupwindow.dismiss();
				}
			});

			popupwindow = new PopupWindow(contentView, screenWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupwindow.setAnimationStyle(R.style.PopupAnimStyle);
			popupwindow.setFocusable(true);
			popupwindow.setOutsideTouchable(true);
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// 居中
		int xoffSet = screenWidth / 2 - popupwindow.getWidth() / 2;
		// The horizontal offset is half the screen minus half the popup width; this popup is
		// screen-wide, so 1080 pixels gives 540 − 540 = 0. The vertical offset lifts the popup
		// from below the row by the row height plus the popup's stored height.
		int yoffSet = -view.getHeight() - popupwindow.getHeight();

		popupwindow.showAsDropDown(view, xoffSet, yoffSet);
	}

	private PopupWindow operationPopupWindow;
	int operationPosition;
	private SendGroupsMsgBean mmSendGroupsMsgBean;
	private DisplayMetrics metric;

	private void showOperationPanle(View view, int operationPosition,
			SendGroupsMsgBean item) {
		this.operationPosition = operationPosition;
		this.mmSendGroupsMsgBean = item;

		if (operationPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.group_list_operation,
					null);
			TextView tv_operation_collect = (TextView) contentView
					.findViewById(R.id.group_operation_collect);
			operationPopupWindow = new PopupWindow(contentView,
					screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow
					.setBackgroundDrawable(new BitmapDrawable());

			tv_operation_collect
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

		}

		// 居中
		int xoffSet = screenWidth / 2 - operationPopupWindow.getWidth() / 2;
		// This popup is half the screen wide, so the offset centers it: 1080 pixels gives 540 −
		// 270 = 270.
		int yoffSet = -view.getHeight() - operationPopupWindow.getHeight();

		operationPopupWindow.showAsDropDown(view, xoffSet, yoffSet);
	}

	private void initListener() {
		createImage.setOnClickListener(this);
	}

	private void initView() {
		msg_listview = (ListView) findViewById(R.id.msgHistory_listview);
		receive_nameTv = (TextView) findViewById(R.id.receive_name);
		// Read once at creation; the long-click listener checks it on every press.
		role = BaseApplication.getRole();
		createImage = (Button) findViewById(R.id.create_msgBtn);
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.create_msgBtn) {
			Bundle bundle = new Bundle();
			// Starts the compose screen through an action-name lookup, with receiverId under
			// "addnewsms" plus name, usertype and "sendmore" set to "1".
			bundle.putString("addnewsms", receiverId);
			bundle.putString("name", name);
			bundle.putString("usertype", usertype);

			bundle.putString("sendmore", "1");
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.SendMsgAndSmsActivityStr, bundle);
		} else if (id == R.id.receive_name) {
			Intent intent = new Intent(LaoshiShuoHistoryActivity.this,
					ReceiverSmsPersonActivity.class);
			intent.putExtra("receiverId", receiverId);
			startActivity(intent);
		}
	}
}
