/*
 * This is the confirmation screen of the open-business flow. It reads the chosen student, class,
 * business and display labels from the intent extras, shows them, and asks the server for the SMS
 * to send. onCreate registers the two SMS status receivers, builds the views, then starts the
 * request; onGetResult closes the progress dialog, fills msn, phone and the hint text, and enables
 * the confirm button. Outside the teltaren.xxt.gz package, confirming sends msn to phone as one or
 * more SMS parts whose sent and delivered broadcasts reach SendSmsReceiver and
 * DeliveredSmsReceiver. For that package the request itself opens the business, and confirming
 * just closes the screen.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.OpenBusinessGetSmsModelResponse;
import cn.teltaren.xxt.bean.OpenBusinessSmsModelResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 开通业务 校验详情
 * 
 */
public class OpenBusinessGetSmsModelActivity extends XXTBaseActivity implements
		OnClickListener,IApiCallBack {
	/**
	 * 开通扫码
	 */
	public final static String SWEEP="sweep";
	/**
	 * 开通区域
	 */
	public final static String AREAABB="areaAbb";
	
	/**
	 * 开通的学校班级id
	 */
	public final static String CLASSID="classId";
	
	/**
	 * 开通的学生
	 */
	public final static String STUDENT="student";
	
	/**
	 * 开通的业务
	 */
	public final static String BUSINESS="business";
	
	/**
	 * 开通的班级
	 */
	public final static String CLASSNAME="className";
	
	/**
	 * 开通业务名称
	 */
	public final static String BUSINESSSTR="businessStr";
	
	/**
	 * 学校名称 
	 */
	public final static String CONTENT="content";
	
	private Button sureOpenBtn;
	private ImageView backBtn;
	private TextView nameText;
	private TextView schoolText;
	private TextView businessText;
	private TextView SmsContent;
	private TextView hintText;
	private LinearLayout layone;
	private LinearLayout laytwo;
	private String Result;
	private String areaAbb;
	private String classId;
	private String student;
	private String business;
	private String className;
	private String businessStr;
	private String content;
	
	private Bundle bundle;
	
	private OpenBusinessSmsModelResponse response;
	private OpenBusinessGetSmsModelResponse Response;
	private String msn = "";//服务器要发送的信息
	/**
	 * These action strings are shared by the pending intents in sendOrdinarySMS and the
	 * IntentFilters in onCreate, and they must match for the receivers to fire.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/**
	 * Starts as the PHONE extra, or stays empty when that extra is absent. In the non-gz branch
	 * onGetResult overwrites it with the server's phone; the gz request sends the extra's value.
	 */
	private String phone = "";//服务器要发送给移动电话的号码
	private TextView mtextview;
	/**
	 * Each receiver keeps this activity to show its toasts. They are created with the field so
	 * that onCreate registers, and onDestroy unregisters, the same instances.
	 */
	private BroadcastReceiver sendMsgBroadcastReceiver = new SendSmsReceiver(this);
	private BroadcastReceiver deliveredBroadcastReceiver = new DeliveredSmsReceiver(this);
	private AsyncTask asyncTask;
	private String contentStr;
	private String phoneStr;
	/**
	 * 电话号码
	 */
	public final static String PHONE="phoneStr";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_getsms_model_activity);
		
		// getExtras returns null when the starting intent has no extras, so this screen must be
		// launched with a bundle. Each key below is optional: a missing one leaves its field null,
		// and phone stays empty.
		bundle=getIntent().getExtras();
		
		if (bundle.containsKey(SWEEP)) {
			Result = bundle.getString(SWEEP);
		}
		if (bundle.containsKey(AREAABB)) {
			areaAbb=bundle.getString(AREAABB);
		}
		if (bundle.containsKey(CLASSID)) {
			classId=bundle.getString(CLASSID);
		}
		if (bundle.containsKey(STUDENT)) {
			student=bundle.getString(STUDENT);
		}
		if (bundle.containsKey(BUSINESS)) {
			business=bundle.getString(BUSINESS);
		}
		if (bundle.containsKey(CLASSNAME)) {
			className=bundle.getString(CLASSNAME);
		}
		if (bundle.containsKey(BUSINESSSTR)) {
			businessStr=bundle.getString(BUSINESSSTR);
		}
		if (bundle.containsKey(CONTENT)) {
			content=bundle.getString(CONTENT);
		}
		if (bundle.containsKey(PHONE)) {
			phone=bundle.getString(PHONE);
		}


		// Both receivers are registered before loadData starts any request. They are unregistered
		// as a pair in onDestroy, so the two places must change together.
		// Android 14 refuses a receiver of app broadcasts registered without an export flag. The
		// pending intents' broadcasts are sent as this app, so RECEIVER_NOT_EXPORTED still gets them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(
					sendMsgBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION), RECEIVER_NOT_EXPORTED);
			registerReceiver(
					deliveredBroadcastReceiver, new IntentFilter(DELIVERED_SMS_ACTION), RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(
					sendMsgBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION));
			registerReceiver(
					deliveredBroadcastReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
		}
		// initView must run before loadData, because the request's callback writes to SmsContent,
		// hintText and sureOpenBtn, which are only looked up there.
		initView();
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// This dialog is closed again in onGetResult, whatever state the callback reports.
		DialogUtil.showProgressDialog(this, "加载数据中...");
		// Only the gz package opens the business directly, using the phone from the extras. Other
		// packages fetch the SMS template, msn and phone, which the user sends later.
		if(pkName.equals("teltaren.xxt.gz")){
			LoginRequestApi.getInstance().openbusyniess(this, phone, student, classId, business, null, this);
			
		}else{
			LoginRequestApi.getInstance().msmTemplet(this, student, classId, business, this);
		}
	}

	/**
	 * 初始化组件/绑定监听
	 */
	private void initView() {
		

		mtextview=(TextView)findViewById(R.id.open_business_getsms_model_top_bar);
		if(pkName.equals("teltaren.xxt.gz")){
			mtextview.setText("开通和校园");
		}
		
		
		
		
		
		backBtn = (ImageView) findViewById(R.id.open_business_getsms_model_btn_back);
		backBtn.setOnClickListener(this);
		sureOpenBtn = (Button) findViewById(R.id.open_business_getsms_model_open_button);
		sureOpenBtn.setOnClickListener(this);
		
		nameText = (TextView) findViewById(R.id.open_business_getsms_model_name_text);
		// student, content and businessStr are null if their extras were missing, and setText then
		// shows empty text.
		nameText.setText(student);
		schoolText = (TextView) findViewById(R.id.open_business_getsms_model_school_text);
		schoolText.setText(content);
		businessText = (TextView) findViewById(R.id.open_business_getsms_model_business_text);
		businessText.setText(businessStr);
		SmsContent = (TextView) findViewById(R.id.open_business_getsms_model_content_text);
		hintText = (TextView) findViewById(R.id.open_business_getsms_model_hint_text);
		

	
	}

	// 发送短信
	@SuppressLint("NewApi")
	private void sendOrdinarySMS(String smsBody, String mobileNumber) {
		System.err.println("mobileNumber = " + mobileNumber);

		// SendSmsReceiver closes this dialog when the sent broadcast arrives.
		DialogUtil.showProgressDialog(this, "短信发送中");

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 and a fixed action give the same PendingIntents on every call, so every
		// part of every send reports through the receivers registered in onCreate.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		Intent deliveredIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliveredIntent, 0);
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits a body too long for one SMS. For example, a body needing two parts
		// is sent as two messages, each reporting sent and delivered, so each receiver can fire
		// once per part.
		List<String> texts = smsManager.divideMessage(smsBody);
		for (String text : texts) {
			smsManager.sendTextMessage(mobileNumber, null, text, sentPI,
					deliverPI);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.open_business_getsms_model_btn_back) {
			finish();
		} else if (id == R.id.open_business_getsms_model_open_button) {
			// The gz branch already opened the business in loadData, so confirming only leaves the
			// screen.
			if(pkName.equals("teltaren.xxt.gz")){
				finish();
			}else{
				// msn stays empty until onGetResult parses the template, and phone is empty if
				// neither the extra nor the response supplied it, so an early tap only shows a
				// toast.
				if(StringUtil.isEmpty(msn)||StringUtil.isEmpty(phone)){
					UIUtil.showToast(this, "发送信息不完整，请返回上一步进行操作");
				}else{
					sendOrdinarySMS(msn, phone);
				}	
			}
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls must mirror both registrations in onCreate, because unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(
				sendMsgBroadcastReceiver);
		unregisterReceiver(
				deliveredBroadcastReceiver);
	}

	@Override
	public void onGetResult(String cmd, String baseCmd, JSONObject jo, int state) {
		DialogUtil.closeProgressDialog();
		// State 1 leaves the screen as it is; every other state is treated as a response and
		// parsed from jo.
		switch (state) {
		case 1:
			break;
		default:
			if(pkName.equals("teltaren.xxt.gz")){
				try {
					// getString throws JSONException when cmd is missing; it is caught here, and
					// no toast is shown.
					String types=jo.getString("cmd");
					// Only this cmd value produces feedback; any other value leaves the screen
					// silent.
					if(types.equals("100012")){
						Toast.makeText(this, "预开通成功！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				
				try {
					// msn is set and shown before phone is read. A response without phone
					// therefore throws after the text is shown but before the hint and button are
					// updated, leaving msn filled and phone at its earlier value.
					msn=jo.getString("msn");
					SmsContent.setText(msn);
					phone=jo.getString("phone");
					hintText.setText(Html.fromHtml("以上信息将发送至" +phone+"，我们将为<font color=\"#3DB593\">"
							+ "本机" + "</font>开通您所选择的业务，确认无误请点击“确认开通”。"));
					sureOpenBtn.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
	}
	
	
}
