/*
 * Builds and sends a teacher's notification: it collects receivers from the shared contact
 * selection, the text, a signature, an importance level, an optional scheduled time and, for one
 * package, a send type. It then posts them through MsgNotifyRequestApi, and the reply comes back
 * to onGetResult. On create, the password lockout check runs first and may close the screen or
 * open the password screen. Picker screens report back through onActivityResult, which refreshes
 * the level label or the receiver lists. Speech recognition can append dictated text to the
 * content field; a shared flag tracks whether listening is active and drives the control button's
 * image and animation.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.parser.JsonParser;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.msgnotify.widget.SelectTimePopupWindow;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.ForceScrollEditText;
import cn.teltaren.xxt.view.SelectLkPopupWindow;
import cn.teltaren.xxt.view.SelectSendTypePopupWindow;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the content field's TextWatcher, the click listener for every control, and the callback
 * for the send request.
 */
public class TeacherCreateMsgNotifyActivity extends XXTBaseActivity implements TextWatcher, View.OnClickListener,
		IApiCallBack {

	/**
	 * Request codes passed to the pickers; onActivityResult switches on them, so they must stay
	 * distinct.
	 */
	private static final byte GET_MSG_NOTIFY_TYPE = 11;
	private static final byte PASSWORD = 1;
	private static final byte UPDATE_RECEIVER_LIST = 12;

	/**
	 * Limit in StringUtil.calculateLength units; sending is refused above it, and the counter
	 * turns red past it.
	 */
	private static final int MAX_COUNT = 250;

	/**
	 * Intent extra key used both to pass the current level to the type picker and to read the
	 * chosen level back.
	 */
	public static final String MSG_NOTIFY_IMPORTANT_LEVEL = "msg_notify_important_level";

	private SelectTimePopupWindow selectTimePopupWindow;
	/**
	 * Null until the time picker opens or send is pressed; holds the scheduled time, and its
	 * milliseconds become the send timestamp.
	 */
	Calendar calendar = null;

	private ImageView backBt;
	private Button sendMsgNotifyBt;
	private LinearLayout notice_reminder_text_layout;
	private View receiverAddBt;
	private TextView msgNotifyReceiverTv;
	private View msgNotifyTypeBt;
	private View msgNotifyTimeSetBt;
	private TextView msgNotifyTypeTv;
	TextView msgNotifyTimeTv;
	ForceScrollEditText sendContent;
	Button signatureBt;
	SelectLkPopupWindow lkMenuWindow;
	private TextView msgTypeHintTextView;
	private TextView sendContentSize;
	private View btnChatRecord;
	private TextView receiverCountTv;//通知接收人数
	/**
	 * Running receiver total shown as "共N人"; reset and recounted on each receiver update.
	 */
	private int receviercount;

	/**
	 * Both lists are cleared and rebuilt by updateReceiverList and passed unchanged to
	 * SendMsgNotify.
	 */
	private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();// 接收群组列表
	private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();// 接收人列表

	/**
	 * Timestamp of the last wrong password, read from the application; 0 means none is recorded.
	 */
	private long datatime = 0;
	private long nowdatatiem = 0;
	/**
	 * Index 0 to 2 of the chosen signature style, passed to the popup so it can mark the current
	 * choice.
	 */
	int positionImg = 0;
	/**
	 * Signature text shown on the button and sent with the notification.
	 */
	String uName = null;
	String userName = null;

	/**
	 * 1 is normal and 2 is important; any other value hides the hint row and leaves the type label
	 * empty, which blocks sending.
	 */
	private int msgNotifyImportantLevel = 1;// 重要程度

	private BaseApplication application;
	private String receiverNames;// 接收人名称
	private List<ContactsGroups> checkGroups;
	private int canUseOa;

	private ContactsInformation userDetails;
	private List<ContactsInformation> listContacts;
	private ContactsDBHelper mContactsDBHelper;

	private String content;

	/**
	 * -1 means no group type is known; otherwise it is the type of the last group looked at.
	 */
	private int groupType = -1;

	private SpeechRecognizer mIat;// 语音识别对象
	private Toast mToast;
	private Intent mIntent;
	private Context mContext;
	private TextView voice2text_text_view;
	private View getVoiceView;
	private ImageView getVoiceCloseBt;
	private ImageView voiceCtrlBt;
	ScrollView mScrollView;
	/**
	 * 动画
	 */
	AnimationDrawable voiceAnimationDrawable;
	/**
	 * 语音转文字 -- 点击次数
	 */
	private int msg_notify_voice_2_text_bt_clicked= 0;

	private Handler mHandler;
	/**
	 * 通知的发送方式
	 */
	SelectSendTypePopupWindow mSendTypeWindow;
	/**
	 * msgSendType below is 0 for app message plus SMS and 1 for app only; packages other than the
	 * one checked are forced to -1 at send time.
	 */
	TextView mTvSendType; //通知显示
	//发送方式
	int msgSendType = 0;

	/**
	 * 初始化参数
	 */
	private void initPara() {
		mContext = this;
		application = (BaseApplication) this.getApplicationContext();
		checkPasswordState(); // 必须在 application 赋值之后调用，否则application值为空，指针异常
		userName = role.getUsername();
		canUseOa = role.getCanUseOA();
		// Needs a non-empty userName; for a name "AB" this yields "A老师", the default signature
		// that matches positionImg 0.
		uName = userName.substring(0, 1) + "老师";

		//************通讯录数据库*************
		try {
			// If opening the database fails, the helper stays null and that null is passed on to
			// initCheckGroups.
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e1) {
			ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
			e1.printStackTrace();
		}

		mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		if (bundle != null) {
			// The "personContacts" extra is optional; without it userDetails stays null.
			userDetails = (ContactsInformation) bundle.getSerializable("personContacts");
		}

		// groupType starts as the type of the first checked group, and is sent to the contacts
		// picker.
		checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);

		if(checkGroups.size()!=0){
			groupType = checkGroups.get(0).getType();
		}

		// One package defaults to the important level, which initView's updateMsgNotifyTypeTv then
		// shows.
		if("com.kuaike.app".equals(pkName)){//课栈重要程度为重要
			msgNotifyImportantLevel = 2;
		}
	}

	/**
	 * 初始化语音听写
	 */
	private void init() {
		// One Toast is reused by showTip, so a new tip replaces the text of the last one instead
		// of queueing another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);// 语音转文字提示
		// Init success arrives later through mInitListener; setParam configures the recognizer
		// right away.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);// 语音识别对象
		setParam();
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			LogUtil.showLog(TAG, "SpeechRecognizer init() code = " + code);
			// Any non-zero init code is reported to the user.
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 调用oa时，判断应用密码错误次数至达上线次数
	 */
	private void checkPasswordState() {

		nowdatatiem = System.currentTimeMillis();
		datatime = application.getDataTime();
		// Only applies when the application's password flag is set and the user type is 1.
		if (application.getPasswordState()) {
			if (role.getUserType() == 1) {
				// Lockout lasts 300 s from the last error; for an error 120 s ago the toast shows
				// 300 - 120 = 180 seconds and the screen closes.
				if (nowdatatiem - datatime < 5 * 60 * 1000 && datatime != 0) { // 上次错误输入距离当前时间。
					ToastUtil.showToast(TeacherCreateMsgNotifyActivity.this, "由于你之前连续输错3次，请等" + (300 - (nowdatatiem - datatime) / 1000)
							+ "秒后在试！");
					finish();
				} else { // 超过5分钟或上次错误输入时间为空
					gotoPasswordActivity();
				}
			}
		}
	}

	/**
	 * 跳转到应用密码输入界面
	 */
	private void gotoPasswordActivity() {
		// The 200 ms post runs after onCreate returns; a result code "200" from that screen closes
		// this one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivity.this,
						IntentStaticString.EnterPasswordActivityStr, PASSWORD);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For this package, receivers are chosen by a plain startActivity with no result, so the
		// list is reread from ShareData on every resume.
		if("com.kuaike.app".equals(pkName)){
			updateReceiverList();
		}
	}

	/**
	 * Log tag for the recognizer logs.
	 */
	static String TAG = TeacherCreateMsgNotifyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_notify_send_layout);

		// Order matters: initPara sets uName before initView puts it on the signature button,
		// views must exist before listeners attach, and updateReceiverList writes to views.
		initPara();
		initView();
		initlistener();
		init();

		this.updateReceiverList();
	}

	@Override
	public void onDestroy() {
		// 清除已选的联系人
		super.onDestroy();
		// Clears the shared contact selection so the next compose screen starts with none chosen.
		ShareData.getInstance().cleanGroup();
	}

	/**
	 * 添加按钮监听
	 */
	private void initlistener() {
		// Every edit recomputes the remaining-count label through afterTextChanged.
		sendContent.addTextChangedListener(this);// 输入字数的监听
		sendContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touching the content field closes the voice panel; returning false lets the
				// field still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setVoice2TextViewGone();
				}
				return false;
			}
		});

		backBt.setOnClickListener(this);
		sendMsgNotifyBt.setOnClickListener(this);
		receiverAddBt.setOnClickListener(this);
		msgNotifyTypeBt.setOnClickListener(this);
		msgNotifyTimeSetBt.setOnClickListener(this);
		signatureBt.setOnClickListener(this); // 添加签名按钮的监听

		btnChatRecord.setOnClickListener(this);

		getVoiceCloseBt.setOnClickListener(this);
		voiceCtrlBt.setOnClickListener(this); // 控制语音输入
		mTvSendType.setOnClickListener(this);
	}

	/**
	 * 初始化界面控件
	 */
	@SuppressLint("HandlerLeak")
	private void initView() {
		mIntent = getIntent();
		mContext = this;
		backBt = (ImageView) findViewById(R.id.send_msg_notify_back_btn);
		sendMsgNotifyBt = (Button) findViewById(R.id.send_msg_notify_bt);
		receiverAddBt = findViewById(R.id.chose_receiver_bt);
		msgNotifyReceiverTv = (TextView) findViewById(R.id.msg_notify_receiver_text_view);
		receiverCountTv = (TextView) findViewById(R.id.receiver_count_text_view);

		msgNotifyTypeBt = findViewById(R.id.chose_receiver_type_bt);
		msgNotifyTypeTv = (TextView) findViewById(R.id.msg_notify_type_text_view);
		msgNotifyTimeSetBt = findViewById(R.id.time_set_bt);
		// Scheduled sending is hidden for these two packages, so the time label stays empty and
		// sends go out immediately.
		if ("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)){ //山东、河北隐藏定时发送
			msgNotifyTimeSetBt.setVisibility( View.GONE  );
		}
		msgNotifyTimeTv = (TextView) findViewById(R.id.msg_notify_send_time_text_view);
		sendContent = (ForceScrollEditText) findViewById(R.id.send_msg_notify_content);
		sendContentSize = (TextView) findViewById(R.id.send_notice_content_text_size);
		notice_reminder_text_layout = (LinearLayout) findViewById(R.id.notice_reminder_text_layout);
		msgTypeHintTextView = (TextView) findViewById(R.id.notice_reminder_text);
		btnChatRecord = findViewById(R.id.msg_notify_voice_2_text_bt);
		// Voice input is hidden for these packages.
		if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)){
			btnChatRecord.setVisibility(View.GONE);
		}
		signatureBt = (Button) findViewById(R.id.msg_notify_signature_bt); // 签名按钮
		signatureBt.setText(uName);

		getVoiceView = findViewById(R.id.msg_notify_get_voice_view);
		getVoiceCloseBt = (ImageView) findViewById(R.id.get_voice_closed_bt);
		voice2text_text_view = (TextView) findViewById(R.id.voice2text_text_view);
		mScrollView = (ScrollView) findViewById(R.id.send_notice_scroll_view);
		voiceCtrlBt = (ImageView) findViewById(R.id.voice_anim_view);//控制语音的输入

		mTvSendType = (TextView)findViewById(R.id.tv_sendtype);
		// Only this package shows the send-type row.
		if("com.kuaike.app".equals(pkName)){
			findViewById(R.id.ll_sendtype_layout).setVisibility(View.VISIBLE);
		}

		// Sets the initial type label and hint from the default level.
		updateMsgNotifyTypeTv();
	}

	/**
	 *	界面控件的点击事件
	 */
	@Override
	public void onClick(View view) {
		// Clicks that come too quickly after the last one are ignored across all controls.
		if (!BtnClickUtils.isFastDoubleClick()) {
			int viewId = view.getId();
			if (viewId == R.id.send_msg_notify_back_btn) {
				// Back first closes an open voice panel; only when it is closed does it cancel the
				// pending request and leave.
				if (getVoiceView.getVisibility() == View.VISIBLE) {
					setVoice2TextViewGone();
				} else {
					MsgNotifyRequestApi.getInstance().CancelRequest(this);

					DialogUtil.closeProgressDialog();
					finish();
				}
			} else if (viewId == R.id.send_msg_notify_bt) {
				onClickSendMsgNotifyBt();
			} else if (viewId == R.id.chose_receiver_bt) {
				// Other packages use a picker that returns a result, which triggers
				// updateReceiverList; this package relies on onResume instead.
				if(!"com.kuaike.app".equals(pkName)){
					Bundle bundle = new Bundle();
					bundle.putInt("groupType", groupType);
					IntentProjectUtil.startActivityByActionNameForResult(TeacherCreateMsgNotifyActivity.this,
							IntentStaticString.ContactsActivityMsgnotifyStr, UPDATE_RECEIVER_LIST, bundle);
				}else{
					startActivity(new Intent( TeacherCreateMsgNotifyActivity.this,MsgNotifyReceiverChoseActivity.class));
				}
			} else if (viewId == R.id.chose_receiver_type_bt) {
				Intent intent = new Intent(TeacherCreateMsgNotifyActivity.this, MsgNotifyTypeChoseActivity.class);
				intent.putExtra(MSG_NOTIFY_IMPORTANT_LEVEL, msgNotifyImportantLevel);
				// The chosen level comes back under GET_MSG_NOTIFY_TYPE.
				startActivityForResult(intent, GET_MSG_NOTIFY_TYPE);
			} else if (viewId == R.id.time_set_bt) {
				KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivity.this);
				// A new popup is built on each tap, seeded with the current calendar.
				initSelectTimeView();
				selectTimePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.send_msg_notify_content) {
				setVoice2TextViewGone();
			} else if (viewId == R.id.msg_notify_voice_2_text_bt) { // 语音转文字按钮
				KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivity.this);
				if (getVoiceView.getVisibility() == View.GONE) {
					setVoice2TextViewVisible();
				} else {
					setVoice2TextViewGone();
				}
			} else if (viewId == R.id.get_voice_closed_bt) { // 控制语音输入界面的关闭
				setVoice2TextViewGone();
			} else if (viewId == R.id.voice_anim_view) { // 按钮-控制语音输入启停
				// Each manual stop counts as a use of voice input; the count is the value sent in
				// the statistics event after sending.
				if (isVoice2TextStarted) {
					msg_notify_voice_2_text_bt_clicked++;
					stopVoice2Text();
				} else {
					startVoice2Text();
				}
				updateVoiceCtrlBt();
			} else if (viewId == R.id.msg_notify_signature_bt) { // 添加签名操作
				KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivity.this);
				lkMenuWindow = new SelectLkPopupWindow(TeacherCreateMsgNotifyActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) { // 选择签名样式
						// Marks the tapped button with a check icon; the next lines clear the
						// other two through the popup's static buttons.
						Drawable drawable = getResources().getDrawable(R.drawable.lk_check_icon);
						/// 这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((Button) v).setCompoundDrawables(null, null, drawable, null); // 设置按钮右边的picture
						int btnId = v.getId();
						// For a user name "AB" the three styles give "A老师", "AB" and "AB老师".
						if (btnId == R.id.btn_name1) { // 姓+老师
							uName = userName.substring(0, 1) + "老师";
							SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null); // 清
							SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null); // 清
							positionImg = 0;
						} else if (btnId == R.id.btn_name2) { // 姓名全称
							uName = userName;
							SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null); // 清
							SelectLkPopupWindow.name3.setCompoundDrawables(null, null, null, null); // 清
							positionImg = 1;
						} else if (btnId == R.id.btn_name3) {  // 全称+老师
							uName = userName + "老师";
							SelectLkPopupWindow.name1.setCompoundDrawables(null, null, null, null); // 清
							SelectLkPopupWindow.name2.setCompoundDrawables(null, null, null, null); // 清
							positionImg = 2;
						}
						lkMenuWindow.dismiss();
						signatureBt.setText(uName);
					}
				}, positionImg);
				lkMenuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (viewId == R.id.tv_sendtype) {	//通知方式
				// The send-type popup is created once and reused; its listener updates both
				// msgSendType and the label.
				if(mSendTypeWindow == null){
					mSendTypeWindow = new SelectSendTypePopupWindow(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mSendTypeWindow.dismiss();
							int typeId = v.getId();
							if (typeId == R.id.btn_name1) {	//同时发送APP和短信
								msgSendType = 0;
								mTvSendType.setText("同时发送APP消息和短信");
							} else if (typeId == R.id.btn_name2) {	//仅发APP消息
								msgSendType = 1;
								mTvSendType.setText("仅发送APP消息");
							}
						}
					});
				}
				// Passes the current type so the popup can mark it.
				mSendTypeWindow.showPopupWindows(view , msgSendType);
			}
		}
	}

	/**
	 * 点击发送按钮
	 */
	private void onClickSendMsgNotifyBt() {

		// Checks run in order: receivers, non-empty content, length, type label, then time; the
		// first failure shows a toast and stops.
		if (StringUtil.isEmpty(receiverNames)) {
			UIUtil.showToast(this, "接收人不能为空");
			return;
		}
		content = sendContent.getText().toString();
		if (StringUtil.isEmpty(content)) {
			UIUtil.showToast(this, "通知内容不能为空");
			return;
		}
		long count = StringUtil.calculateLength(content);
		if (count > MAX_COUNT) {
			UIUtil.showToast(this, "最多可以输入" + MAX_COUNT + "个字！");
			return;
		}else if("com.kuaike.app".equals(pkName) && count<10){
			UIUtil.showToast(this, "通知内容不能小于10字");
			return;
		}
		if (StringUtil.isEmpty(msgNotifyTypeTv.getText().toString())) {
			UIUtil.showToast(this, "通知类型不能为空");
			return;
		}
		// An empty time label means send now, so calendar is reset to the current time.
		if (StringUtil.isEmpty(msgNotifyTimeTv.getText().toString())) {
			calendar = Calendar.getInstance();
		} else {

			long currentTime = Calendar.getInstance().getTimeInMillis(); // 当前时间
			long sendTime = calendar.getTimeInMillis();
			if (currentTime > sendTime) { // 当前时间大于设置时间
				ToastUtil.showToast(mContext, "您设置的定时时间已经过期");
				return;
			}
			// Whole days by integer division: 7 days 23 hours gives 7 and passes, 8 days gives 8
			// and is refused.
			if (((sendTime - currentTime) / 1000 / 3600 / 24) > 7) { // 定时时间超过7天
				ToastUtil.showToast(mContext, "暂不支持一周以后定时发送");
				return;
			}
		}
		KeyboardUtility.closeKeyboard(TeacherCreateMsgNotifyActivity.this);

		//过滤内容 课栈不用过滤敏感字
		if (!"com.kuaike.app".equals(pkName) && ((BaseApplication) this.getApplication()).isContainSensitive(backBt, content)){
			return;
		}
		DialogUtil.showProgressDialog(mContext, "正在发送...");

		if(!"com.kuaike.app".equals(pkName)){//非课栈发送类型为-1
			// Any package other than the one checked always sends type -1, whatever the popup
			// held.
			msgSendType = -1;
		}
		// The send time goes as epoch milliseconds in a string.
		String timeStr = calendar.getTimeInMillis() + "";
		MsgNotifyRequestApi.getInstance().SendMsgNotify(this, groupsList, receiversList, content, uName, timeStr,
														msgNotifyImportantLevel,msgSendType, this);
		// The statistics event goes out right after the request is issued, before any reply
		// arrives.
		sendMessage( "user_lingxiyun_statistics", "2", 1, "1", "" + msg_notify_voice_2_text_bt_clicked);
	}

	/**
	 * 初始化设定时间控件
	 */
	private void initSelectTimeView() {
		// Keeps an earlier chosen time; only the first open starts from now.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		selectTimePopupWindow = new SelectTimePopupWindow(TeacherCreateMsgNotifyActivity.this, calendar, new SelectTimePopupWindow.CallBackInterface() {
			@Override
			public void updateSelectTime(Calendar mCalendar) {
				// The picker's calendar replaces ours, and the label shows it, which marks the
				// send as scheduled.
				calendar = mCalendar;
				msgNotifyTimeTv.setText(DateUtil.getModularizationDateForMsgNotice1(calendar.getTimeInMillis()));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {// 根据resultCode来做判断
			switch (requestCode) {
				case GET_MSG_NOTIFY_TYPE: // 回获取到的重要程度回调
					if (data != null) {
						// A missing level extra gives -1, which hides the hint and clears the type
						// label.
						msgNotifyImportantLevel = data.getIntExtra(MSG_NOTIFY_IMPORTANT_LEVEL, -1);
						updateMsgNotifyTypeTv();
					}
					break;
				case PASSWORD: // 密码处理
					if (data != null) {
						String content = data.getStringExtra("content");
						// "100" keeps the screen open and "200" closes it; other values do
						// nothing.
						if (content.equals("100")) { // 旧密码输入正确
							// 不做处理
						} else if (content.equals("200")) {
							TeacherCreateMsgNotifyActivity.this.finish();
						}
					}
					break;

				case UPDATE_RECEIVER_LIST:
					// Rereads the selection the contacts picker left in ShareData.
					updateReceiverList();
					break;
			}
		}
	}

	/**
	 * 重要程度转换为中文
	 */
	private void updateMsgNotifyTypeTv() {

		// 根据通知的重要程度来选择显示内容和提示字
		switch (msgNotifyImportantLevel) {
			case 1:
				// The hint joins a level-specific line with a shared free-message line.
				notice_reminder_text_layout.setVisibility(View.VISIBLE);
				msgNotifyTypeTv.setText(R.string.notice_type_normal);
				msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_normal_hint)
						+ getResources().getString(R.string.notice_for_free_hint));
				break;
			case 2:
				notice_reminder_text_layout.setVisibility(View.VISIBLE);
				msgNotifyTypeTv.setText(R.string.notice_type_important);
				msgTypeHintTextView.setText(getResources().getString(R.string.notice_type_important_hint)
						+ getResources().getString(R.string.notice_for_free_hint));
				break;
			default:
				notice_reminder_text_layout.setVisibility(View.GONE);
				msgNotifyTypeTv.setText("");
				msgTypeHintTextView.setText("");
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Only the final text matters, so the other two TextWatcher hooks are left empty.
		setLeftCount();
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {

	}

	private void setLeftCount() {
		// Remaining count: 260 units typed gives -10, shown as "-10/250" with the part before "/"
		// in red.
		int extCount = (int) (MAX_COUNT - getInputCount());
		String text = String.valueOf(extCount) + "/" + MAX_COUNT;
		if (extCount < 0) {
			int pos = text.indexOf("/");
			Spannable span = new SpannableStringBuilder(text);
			span.setSpan(new ForegroundColorSpan(Color.RED), 0, pos, Spannable.SPAN_MARK_MARK);
			sendContentSize.setText(span);
		} else {
			sendContentSize.setText(text);
		}
	}

	private long getInputCount() {
		return StringUtil.calculateLength(sendContent.getText().toString());
	}

	private long calculateMaxLengthIndex(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
			if (len > MAX_COUNT) {
				return Math.round(i);
			}
		}
		return 0;
	}

	@Override
	public void onGetResult(String apiName, String code, JSONObject json, int result) {
		// The progress dialog is closed before any reply is handled.
		DialogUtil.closeProgressDialog();
		if (result == 0) {
			try {
				int state = json.getInt("state");
				switch (state) {
					case 1:
						// Success needs state 1 and the code "100104"; the launching intent is
						// returned with RESULT_OK and the screen closes.
						if ("100104".equals(code)) {
							ToastUtil.myToastShow(mContext, R.string.msg_notify_create_sucess);
							setResult(Activity.RESULT_OK, this.getIntent());
							finish();
						}
						break;
					case 102:
						if("com.kuaike.app".equals(pkName)){
							ToastUtil.showToast(mContext, json.getString("msg"));
						}else{
							ToastUtil.showToast(mContext, json.getString("msg"));
						}

						break;
					default:
						// Other states show the server's "msg" text.
						ToastUtil.showToast(mContext, json.getString("msg"));
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without the expected fields ends up here.
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		} else {
			// A non-zero result means the request itself failed.
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the panel is closed, the back case falls through to default after canceling, so the
		// normal back handling still runs.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				if (getVoiceView.getVisibility() == View.VISIBLE) {
					setVoice2TextViewGone();
					return true;
				} else {
					MsgNotifyRequestApi.getInstance().CancelRequest(this);
					DialogUtil.closeProgressDialog();
				}
			}
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 更新语音动画
	 */
	final void updateVoiceCtrlBt () {
		// Stopped shows a static image and drops the animation, so onVolumeChanged does nothing.
		if (! isVoice2TextStarted) {
			voiceCtrlBt.setBackgroundResource( R.drawable.notice_gray );
			voiceAnimationDrawable = null;
			voice2text_text_view.setText( R.string.voice_2_text_bt_hint_stoped );
		} else {
			// The animation is read back from the background so onVolumeChanged can start and stop
			// it; setOneShot(false) makes it loop.
			voiceCtrlBt.setBackgroundResource( R.anim.msg_notify_get_voice ); //设置动画
			voiceAnimationDrawable = (AnimationDrawable) voiceCtrlBt.getBackground();
			voiceAnimationDrawable.setOneShot(false);
			voice2text_text_view.setText( R.string.voice_2_text_bt_hint_started );
		}
	}

	private void setVoice2TextViewVisible() {
		// Scrolls at once and again after 10 ms, then 200 px further, to bring the panel into
		// view.
		getVoiceView.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		    	mScrollView.fullScroll( ScrollView.FOCUS_DOWN);
		    }
		}, 10);
		mScrollView.fullScroll( ScrollView.FOCUS_DOWN);
		mScrollView.scrollBy( 0, 200);

		// Opening the panel starts listening right away, then updates the button.
		startVoice2Text(); // 自动开始语音识别功能。
		updateVoiceCtrlBt();
	}

	/**
	 * 开始语音转文字
	 */
	private void startVoice2Text(){
		// 不显示听写对话框
		int ret = mIat.startListening(recognizerListener);
		// Any non-zero return means listening did not start, so the flag stays false.
		if (ret != 0) {
			showTip("听写失败,错误码：" + ret);
			isVoice2TextStarted = false;
		} else {
			showTip(getString(R.string.text_begin));
			isVoice2TextStarted = true;
		}
	}

	/**
	 * True only between a successful startListening and the next stop, error, end of speech or
	 * last result.
	 */
	private boolean isVoice2TextStarted = false; // 判断语音转文字功能是否开始。

	final void setVoice2TextViewGone() {

		// Listening is always stopped before the panel is hidden.
		stopVoice2Text();

		if (getVoiceView != null) {
			getVoiceView.setVisibility(View.GONE);
		}
	}

	final void stopVoice2Text() {
		mIat.stopListening();
		isVoice2TextStarted = false;
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onError(SpeechError error) {
			// On error the tip shows the error text, then the button returns to the stopped state.
			showTip(error.getPlainDescription(true));

			stopVoice2Text();
			updateVoiceCtrlBt();
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			stopVoice2Text();
			updateVoiceCtrlBt();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			LogUtil.showLog(TAG, results.getResultString());
			// Each partial result is parsed from JSON and appended at the end, with the cursor
			// moved to the end.
			String text = JsonParser.parseIatResult(results.getResultString());
			if (sendContent != null) {
				sendContent.append(text);
				sendContent.setSelection(sendContent.length());
			}
			// The final segment ends the session.
			if (isLast) { // 最后一段结果时停止识别。
				stopVoice2Text();
				updateVoiceCtrlBt();
			}
		}

		@Override
		public void onVolumeChanged(int volume) {

			// 播放动画 - 输入音量值
			if (voiceAnimationDrawable != null) {
				// Sound starts the animation and silence stops it, without restarting one already
				// running.
				if (volume > 0 && !voiceAnimationDrawable.isRunning()) {
					voiceAnimationDrawable.start();
				} else if (volume <= 0 && voiceAnimationDrawable.isRunning()) {
					voiceAnimationDrawable.stop();
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Must run after mIat is created; clearing "params" first drops any earlier settings.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		String VAD_BOS_WAITTING = "10000";
		// Both endpoint timeouts are 10000 ms of silence, before and after speech.
		mIat.setParameter("vad_bos", VAD_BOS_WAITTING);

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		String VAD_EOS_WAITTING = "10000";
		mIat.setParameter("vad_eos", VAD_EOS_WAITTING);

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
				+ "/cmcc/wavaudio.pcm");
	}

	final void showTip(String str) {
		// Reuses the single toast so rapid tips overwrite each other.
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 更新所选的接收人
	 */
	private void updateReceiverList() {
		// Rebuilds both lists, the count and the name string from ShareData's checked groups.
		receiversList.clear();
		groupsList.clear();
		receviercount = 0;
		groupType = -1;
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		StringBuffer sb = new StringBuffer();



		if (checkGroups != null && checkGroups.size() > 0) {
			for (ContactsGroups cg : checkGroups) {
				groupType = cg.getType();
				// In this package the loop stops at the first group of type 1 or 2, so later
				// groups are not added.
				if("cn.teltaren.xxt.guangdong".equals(pkName)&&(groupType==2 || groupType==1)){//广东版遇到类型1或2的分组时停止
					break;
				}

				// Fully checked groups are sent by id, each id at most once, and add their member
				// count to the total.
				if (cg.isCheckGroup()) {
					RequestGroupBeanForNotify grb = new RequestGroupBeanForNotify();
					grb.setGroupId(cg.getId());
					grb.setGroupType(cg.getType());
					int i = 0;
					for (; i < groupsList.size(); i++) { // 如果是新增选择的群组（非重复选择）
						if (groupsList.get(i).getGroupId().equals(cg.getId())) {
							break;
						}
					}
					if (i >= groupsList.size()) {
						groupsList.add(grb);
						sb.append(cg.getName() + ";");
						receviercount += cg.getCount();
					}
				}
			}
		}

		if (checkGroups != null && checkGroups.size() > 0) {
			// Individual contacts are skipped when groupType, left at the last group looked at, is
			// 20.
			if (groupType!=20){
				for (ContactsGroups cg : checkGroups) {
					// Other packages skip fully checked groups so their members are not listed
					// twice; the package named here also adds their checked members.
					if(!"cn.teltaren.xxt.guangdong".equals(pkName)){
						if(cg.isCheckGroup()){
							continue;
						}
					}
					for (ContactsInformation ci : cg.getContactsGroupsList()) {
						if (ci.isCheck()) {
							RequestReceiverBean rrb = new RequestReceiverBean();
							rrb.setUserId((int) ci.getId());
							rrb.setUserType(ci.getType());
							rrb.setReceiverurl(ci.getAvatarThumb());
							receiversList.add(rrb);
							sb.append(ci.getName() + ";");
							receviercount++;
						}
					}
				}
			}
		}

		// receiverNames holds the ';'-joined receiver names. The send button uses it only to check
		// whether any receiver is selected.
		receiverNames = sb.toString();
		// No names shows an empty label and the zero-count text.
		if (!StringUtil.isEmpty(receiverNames)) {
			msgNotifyReceiverTv.setText(receiverNames);
			receiverCountTv.setText("共"+receviercount+"人");
		} else {
			msgNotifyReceiverTv.setText("");
			receiverCountTv.setText(R.string.receiver_0_count);
		}

	}

	@Override
	protected void sendMessage(String netWorkLabel, String categoryValue, int actionValue, String labelValue, String valueValue) {
		// Statistics go out only for this package and only after voice input was stopped at least
		// once; the boolean argument is true when role is null.
		if("cn.teltaren.xxt.guangdong".equals(pkName)&&msg_notify_voice_2_text_bt_clicked>0) {

			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103,
						categoryValue, "1", netWorkLabel, actionValue, labelValue, valueValue,
						new IApiCallBack() {
							@Override
							public void onGetResult(String apiName, String code, JSONObject json, int result) {

							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103,
						categoryValue, "1", netWorkLabel, actionValue, labelValue, valueValue,
						new IApiCallBack() {
							@Override
							public void onGetResult(String apiName, String code, JSONObject json, int result) {

							}
						});
			}
		}
	}

} // END class TeacherCreateMsgNotifyActivity
