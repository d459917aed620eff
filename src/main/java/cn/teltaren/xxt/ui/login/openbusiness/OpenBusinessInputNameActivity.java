/*
 * Collects a child's name, class and business, plus a phone number and SMS verification code in
 * the "teltaren.xxt.gz" package, then either forwards them to a follow-up screen or submits them
 * to the server. Class and business data come from one of two sources. Either a scanned "sweep"
 * extra is decrypted with ThreeDES and parsed into Response in onCreate, or local broadcasts
 * handled by MyCenterReceiver fill classId, className, areaAbb, content, businessId and
 * businessName. The receiver is registered in onCreate and unregistered in onDestroy. Server
 * replies arrive in onGetResult: cmd "10002" starts the code-button countdown driven by
 * countdownHandler, and cmd "100012" opens the result dialog, which clears the session and the
 * saved password.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.OpenBusinessGetSmsModelResponse;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ThreeDES;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 基本资料提交页面
 */
public class OpenBusinessInputNameActivity extends XXTBaseActivity implements View.OnClickListener ,IApiCallBack{
	/**
	 * Intent extra key for scanned text; when it is present, onClick takes class and business data
	 * from Response instead of the broadcast fields.
	 */
	public static final String SWEEP = "sweep";
	private ImageView backBtn;// 返回键
	private EditText nameEdit;// 小孩姓名输入框
	private EditText phoneEdit;// 手机号输入框
	private Button submit;// 提交按钮
	private LinearLayout selectBtn;// 班级选择按钮
	private LinearLayout selectBusBtn;// 业务选择按钮
	private TextView otherPhone;// 手机号不正确选择按钮
	private TextView classEdit;// 班级选择输入框
	private TextView busTv;// 业务选择输入框
	private View line;//  手机号下的横线
	private View coleLine;//  验证码下的横线
	/**
	 * Made visible only for "teltaren.xxt.gz", together with phoneLayout and the two divider
	 * lines.
	 */
	private RelativeLayout codeLayout;
	private LinearLayout phoneLayout;
	/**
	 * Disabled while a verification-code countdown runs and re-enabled by countdownHandler.
	 */
	Button codeBtn;
	private EditText codeEt;// 验证码输入框
	private TextView title;// 标题栏

	/** 扫描获取的传过来的结果 */
	private String Result;
	/**
	 * Decrypted form of Result; stays null when ThreeDES.deCode throws, and initData then parses
	 * the raw Result instead.
	 */
	private String resultStr;
	private Bundle bundle;
	/**
	 * Parsed only in initData, and onClick reads it only when Result is non-empty, so the
	 * broadcast path never touches it.
	 */
	private OpenBusinessGetSmsModelResponse Response;
	/**
	 * Shown when a successful code reply carries isNewAccount 1, hidden for any other value.
	 */
	private TextView open_business_newcount_hint;
	// 验证码倒计时秒数
	int count = 60;
	/**
	 * Set on every "10002" reply and cleared by countdownHandler at zero; the countdown runnable
	 * stops rescheduling itself once it is false.
	 */
	boolean flag = false;

	/** 区域简拼 */
	private String areaAbb;
	/** 班级ID */
	private String classId;
	/** 班级名 */
	private String className = "";
	/** 业务ID */
	private String businessId;
	/** 业务名 */
	private String businessName = "";
	/**
	 * Class description from the class broadcast; it is shown in classEdit and forwarded as the
	 * "content" extra, and starts as a single space.
	 */
	private String content = " ";

	private MyCenterReceiver centerReceiver;// 广播接收者

	/**
	 * Opened on "login.xml" in onCreate; clearPwd writes to it.
	 */
	private SharedPreferences sp = null;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_input_name_activity);
		sp = getSharedPreferences("login.xml",MODE_PRIVATE);
		

		// getBundle must run first so Result and resultStr are set, and initView must run before
		// initData because initData writes into classEdit and busTv.
		getBundle();
		initView();
		initReceiver();
		// 扫描加载过来的处理
		if (!StringUtil.isEmpty(Result)) {
			initData();
		}
	}

	/**
	 * 判断传递过来的内容
	 */
	private void getBundle() {
		// getExtras returns null when the launching intent has no extras, hence the null check.
		bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(SWEEP)) {
			// 扫描加载过来的结果
			Result = bundle.getString(SWEEP);
			try {
				// A decoding failure is only logged; resultStr stays null.
				resultStr = ThreeDES.deCode(Result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		open_business_newcount_hint = (TextView) findViewById(R.id.open_business_newcount_hint);
		title = (TextView) findViewById(R.id.open_business_input_name_top_bar);
		phoneLayout = (LinearLayout) findViewById(R.id.open_business_phone_layout);
		phoneEdit = (EditText) findViewById(R.id.open_business_input_phone_edittext);
		line = findViewById(R.id.open_business_line);
		nameEdit = (EditText) findViewById(R.id.open_business_input_name_edittext);
		backBtn = (ImageView) findViewById(R.id.open_business_input_name_btn_back);
		submit = (Button) findViewById(R.id.open_business_input_name_submit);
		classEdit = (TextView) findViewById(R.id.et_class);
		busTv = (TextView) findViewById(R.id.tv_bus);
		selectBtn = (LinearLayout) findViewById(R.id.iv_select);
		selectBusBtn = (LinearLayout) findViewById(R.id.iv_select_bus);
		otherPhone = (TextView) findViewById(R.id.open_business_input_name_other_phone);
		codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
		codeBtn = (Button) findViewById(R.id.code_btn);
		codeEt = (EditText) findViewById(R.id.et_verifiction_code);
		coleLine = findViewById(R.id.code_line);
		backBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		selectBusBtn.setOnClickListener(this);
		otherPhone.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		// "cn.teltaren.xxt.guangdong" only changes the title. "teltaren.xxt.gz" reveals the phone
		// and code inputs and hides otherPhone. Other packages keep the layout's defaults.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			title.setText("开通和教育");
		}else if (pkName.equals("teltaren.xxt.gz")) {
			phoneLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			otherPhone.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			coleLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills className and businessName so the non-empty checks in onClick pass for scanned data;
	 * classId and businessId stay unset because the later code reads them from Response.
	 */
	private void initData() {
		Response = JsonUtil.parseObject(resultStr != null ? resultStr : Result, OpenBusinessGetSmsModelResponse.class);
		className = Response.getClassName();
		businessName = Response.getBusinessName();
		classEdit.setText(Response.getClassName());
		busTv.setText(Response.getBusinessName());
	}

	@SuppressLint("ShowToast")
    @Override
	public void onClick(View v) {
		// All three fields are read up front, even for the back button, so every branch below sees
		// the same trimmed values.
		String name = nameEdit.getText().toString().trim();
		String phoneStr = phoneEdit.getText().toString().trim();
		String code = codeEt.getText().toString().trim();
		
		int id = v.getId();
		if (id == R.id.open_business_input_name_btn_back) {
			this.finish();
		}else if (id == R.id.code_btn) {
			// For "teltaren.xxt.gz" the number must be non-empty and exactly 11 characters. For every
			// package it must also pass StringUtil.isPhoneNumber.
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(phoneStr)) {
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
				return;
			}
			if ((pkName.equals("teltaren.xxt.gz") && phoneStr.length()!= 11)|| !StringUtil.isPhoneNumber(phoneStr)) {
				ToastUtil.showToast(mContext, "手机号码输入错误，请重新输入");
				return;
			} else {
				DialogUtil.showProgressDialog(this,"正在获取验证码……");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("phoneNumber", phoneStr);
				map.put("type", 1);
				// The reply to this request is handled in onGetResult under cmd "10002", where the
				// countdown starts.
				map.put("cmd", "10002");
				LoginRequestApi.getInstance().loginMobile(OpenBusinessInputNameActivity.this, map,
						OpenBusinessInputNameActivity.this);
			}
		}else if (id == R.id.iv_select) {
			// Runs the same phone and code checks as submit, but only the child's name is passed
			// on to OpenBusinessSelectCityActivity.
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(phoneStr)) {
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
				return;
			}
			if ((pkName.equals("teltaren.xxt.gz") && phoneStr.length()!= 11)|| !StringUtil.isPhoneNumber(phoneStr)) {
				ToastUtil.showToast(mContext, "手机号码输入错误，请重新输入");
				return;
			}
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(code)) {
				ToastUtil.showToast(mContext, "验证码不能为空");
				return;
			}
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(mContext, "孩子姓名不能为空");
				return;
			} else {
				Intent intent = new Intent(OpenBusinessInputNameActivity.this,
						OpenBusinessSelectCityActivity.class);
				intent.putExtra("student", name);
				OpenBusinessInputNameActivity.this.startActivity(intent);
			}
		} else if (id == R.id.open_business_input_name_other_phone) {
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(phoneStr)) 
			{
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
				return;
			}
			
			if ((pkName.equals("teltaren.xxt.gz") && phoneStr.length()!= 11)|| !StringUtil.isPhoneNumber(phoneStr)) {
				ToastUtil.showToast(mContext, "手机号码输入错误，请重新输入");
				return;
			}
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(code)) {
				ToastUtil.showToast(mContext, "验证码不能为空");
				return;
			}
			// Same validation as submit, but the forward goes to OpenOtherBusinessActivity and
			// carries neither phoneStr nor content.
			if ("".equals(name)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "孩子姓名不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(className)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "学校班级不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(businessName)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "开通业务不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("student", name);
				// Scanned data takes priority. In that case the broadcast fields, including
				// areaAbb, are not sent.
				if (!StringUtil.isEmpty(Result)) {
					intent.putExtra("classId", Response.getClassId());
					intent.putExtra("business", Response.getBusinessId());
					intent.putExtra("className", Response.getClassName());
					intent.putExtra("businessStr", Response.getBusinessName());
				} else {
					intent.putExtra("areaAbb", areaAbb);
					intent.putExtra("classId", classId);
					intent.putExtra("className", className);
					intent.putExtra("business", businessId);
					intent.putExtra("businessStr", businessName);
				}
				intent.setClass(OpenBusinessInputNameActivity.this,
						OpenOtherBusinessActivity.class);
				OpenBusinessInputNameActivity.this.startActivity(intent);
			}
		} else if (id == R.id.iv_select_bus) {
			// Business selection needs className, which is only set by the "cn.teltaren.xxt.class"
			// broadcast.
			if ("".equals(className)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "请先选择班级", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				// Only areaAbb is handed to the business selector; it comes from the same class
				// broadcast that set className.
				intent.putExtra("areaAbb", areaAbb);
				intent.setClass(OpenBusinessInputNameActivity.this,
						OpenBusinessSelectBusinessActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.open_business_input_name_submit) {
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(phoneStr)) {
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
				return;
			}
			if ((pkName.equals("teltaren.xxt.gz") && phoneStr.length()!= 11)|| !StringUtil.isPhoneNumber(phoneStr)) {
				ToastUtil.showToast(mContext, "手机号码输入错误，请重新输入");
				return;
			}
			if (pkName.equals("teltaren.xxt.gz") && TextUtils.isEmpty(code)) {
				ToastUtil.showToast(mContext, "验证码不能为空");
				return;
			}
			if ("".equals(name)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "孩子姓名不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(className)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "学校班级不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(businessName)) {
				Toast.makeText(OpenBusinessInputNameActivity.this, "开通业务不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				// Unlike the other-phone path, submit always forwards phoneStr and content as
				// well.
				intent.putExtra("student", name);
				intent.putExtra("phoneStr", phoneStr);
				if (!StringUtil.isEmpty(Result)) {
					intent.putExtra("classId", Response.getClassId());
					intent.putExtra("business", Response.getBusinessId());
					intent.putExtra("className", Response.getClassName());
					intent.putExtra("businessStr", Response.getBusinessName());
					intent.putExtra("content", content);
				} else {
					intent.putExtra("areaAbb", areaAbb);
					intent.putExtra("classId", classId);
					intent.putExtra("className", className);
					intent.putExtra("business", businessId);
					intent.putExtra("businessStr", businessName);
					intent.putExtra("content", content);
				}
				// "teltaren.xxt.gz" submits straight to the server along with the verification code.
				// Every other package goes on to OpenBusinessGetSmsModelActivity with the prepared
				// intent.
				if(pkName.equals("teltaren.xxt.gz")){
					// The id fields are overwritten as strings from Response for scanned data, so
					// openbusyniess always gets the ids that match the names shown on screen.
					if(!StringUtil.isEmpty(Result)){
						classId = String.valueOf(Response.getClassId());
						businessId = String.valueOf(Response.getBusinessId());
					}else{
						classId = classId;
						businessId = businessId;
					}
					 // The progress dialog stays up until onGetResult closes it.
					 DialogUtil.showProgressDialog(this,"资料提交中……");
					LoginRequestApi.getInstance().openbusyniess(this,phoneStr,name,classId,businessId,code ,this);
				}else{
					intent.setClass(OpenBusinessInputNameActivity.this,
							OpenBusinessGetSmsModelActivity.class);
					OpenBusinessInputNameActivity.this.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Handles three actions. The class action shows content, not className, in classEdit. The
	 * plain business action and the package-suffixed business action update the same two fields.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.teltaren.xxt.class".equals(action)) {
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				areaAbb = intent.getStringExtra("areaAbb");
				content = intent.getStringExtra("content");
				classEdit.setText(content);
			} else if ("cn.teltaren.xxt.class.business".equals(action)) {
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				busTv.setText(businessName);
			} else if (String
					.valueOf(
							"cn.teltaren.xxt.class.business."
									+ ShareData.getInstance().getConfigRead()
											.getPkName()).equals(action)) {
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				busTv.setText(businessName);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.teltaren.xxt.class");
		filter.addAction("cn.teltaren.xxt.class.business");
		// The package suffix is read once here, so the receiver only matches the name configured
		// at registration time.
		filter.addAction("cn.teltaren.xxt.class.business."
				+ ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new MyCenterReceiver();
		// Registered with the local broadcast manager, so it only receives broadcasts sent within
		// the app's process.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,filter);
	}

	@Override
	protected void onDestroy() {
		// Guards against onDestroy running before initReceiver created the receiver.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 注册结果对话框
	 */
	private void exitDialog(String content) {
		// The dialog is shown before its window gets the custom layout, and the views are then
		// looked up in that window.
		final AlertDialog dialog = new AlertDialog.Builder(OpenBusinessInputNameActivity.this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_know_dialog);
		TextView exit_content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView exit = (TextView) window.findViewById(R.id.public_exit_submit);
		// For "teltaren.xxt.gz" the server message is shown when it is non-empty, otherwise a fixed
		// success text. Other packages always show the fixed review-pending text.
		if(pkName.equals("teltaren.xxt.gz")){
			if(content != null && content.length() > 0)
				exit_content.setText(content);
			else
				exit_content.setText("注册成功，请查收中国移动向您发送的确认短信");
			}else{
				exit_content.setText("注册信息提交成功，请等待教师对注册信息进行审核。");
			}
		// Lets a long server message scroll inside the fixed dialog layout.
		exit_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		/** 确定 */
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 清空登陆返回的session
				((BaseApplication) OpenBusinessInputNameActivity.this.getApplication()).setSession("");
				// "cn.teltaren.xxt.guangdong" clears both user name and password; every other
				// package keeps the user name.
				if(OpenBusinessInputNameActivity.this.pkName.equals("cn.teltaren.xxt.guangdong")){
					clearPwd(1);
				}else{
					clearPwd(2);
				}
				OpenBusinessInputNameActivity.this.finish();
			}
		});
		
	}
	
	/**
	 * Type 1 blanks "uname" as well as "upwd"; any other value blanks only "upwd". commit writes
	 * synchronously before finish runs.
	 */
	final void clearPwd(int type) {
		SharedPreferences.Editor editor = sp.edit();
		if(type == 1){
			editor.putString("uname", "");
		}
		editor.putString("upwd", "");
		editor.commit();
	}

	@Override
	public void onGetResult(String webMethod, String cmd, JSONObject result,
			int errorCode) {
		// The progress dialog is closed for every reply, including failures, so neither request
		// can leave it hanging.
		DialogUtil.closeProgressDialog();
		
		// An errorCode of 1 or a null result counts as a network failure, and the reply is not
		// inspected further.
		if (errorCode == 1 || result==null) {
			UIUtil.showToast(OpenBusinessInputNameActivity.this, "网络连接出错，请检查网络...");
		}else{
			
			// Server replies are only acted on for the "teltaren.xxt.gz" package. Other packages
			// never send requests from this screen.
			if(pkName.equals("teltaren.xxt.gz")){
				// A state of 1 opens the success dialog with msg. If "state" or "msg" is missing,
				// the JSONException is only logged and nothing is shown.
				if("100012".equals(cmd)){
					//注册
					try {
						int state = result.getInt("state");
						String msg = result.getString("msg");
						if(state == 1){
							exitDialog(msg);
						}else{
							UIUtil.showToast(OpenBusinessInputNameActivity.this,msg == null?"开通失败":msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if("10002".equals(cmd)&& cmd.equals("10002")){
					// Checking cmd against "10002" twice is equivalent to a single check.
					flag = true;
					BaseResponse baseResponse = JsonUtil.parseObject(result.toString(), BaseResponse.class);
					if(baseResponse != null && baseResponse.getState() == 1){
						try {
							// A missing "isNewAccount" is only logged; the hint keeps its previous
							// visibility and the server message is still toasted.
							int isNewAccount = result.getInt("isNewAccount");
							if(isNewAccount == 1){
								open_business_newcount_hint.setVisibility(View.VISIBLE);
								
							}else {
								open_business_newcount_hint.setVisibility(View.INVISIBLE);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						UIUtil.showToast(OpenBusinessInputNameActivity.this, baseResponse.getMsg());
						// A fresh Handler is created for each successful reply; its runnable
						// reschedules itself until flag is cleared.
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() { 
								// Runs with no initial delay, then every 1000 ms while flag is set
								// and count is not negative. Each tick asks countdownHandler to update the
								// button. Starting from 60, the first tick shows "59秒" at once.
								// Fifty-nine more ticks bring it to "0秒", and the tick after that
								// resets everything, so the button is locked for about 60 seconds.
								if (flag && count >= 0) {
									countdownHandler.sendEmptyMessage(1);
									handler.postDelayed(this, 1000);
								}
							}
						}, 0);
						// The button stays disabled until countdownHandler re-enables it when count
						// reaches 0.
						codeBtn.setEnabled(false);
						// Swaps to the disabled-look background; countdownHandler restores
						// public_sure_icon at zero.
						codeBtn.setBackgroundResource(R.drawable.enble_color_public_btn);
					}else{
						// A reply that parsed but failed shows the server's message; an
						// unparseable reply shows a generic error.
						if(baseResponse != null){
							UIUtil.showToast(mContext, baseResponse.getMsg());
						}else{
							UIUtil.showToast(OpenBusinessInputNameActivity.this, "程序出现问题");
						}
					}
				}
			}
		}
	}
	
	/** 验证码倒计时 */
	Handler countdownHandler = new Handler() {
		// Each message with what 1 either lowers count and shows the seconds left, or, once count
		// is 0, clears flag and resets count to 60. The next code request then starts a full
		// countdown again. Other message codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (count == 0) {
					flag = false;
					codeBtn.setBackgroundResource(R.drawable.public_sure_icon);
					codeBtn.setEnabled(true);
					codeBtn.setText("重新获取");
					count = 60;
				} else {
					count--;
					codeBtn.setText(count + "秒");
				}
				break;
			}
		};
	};
}
