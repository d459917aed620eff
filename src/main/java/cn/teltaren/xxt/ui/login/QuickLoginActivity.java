/*
 * Drives a phone-verification form that, depending on the launch type and the app variant held in
 * pkName, recovers or resets a password (type 1), activates an account (type 2) or registers a new
 * user (type 3). onCreate reads the launch extras, adapts the layout to them, then wires the
 * listeners. onClick validates input and sends either an SMS-code request or a registration/reset
 * request through LoginRequestApi, with this activity as the callback. onGetResult dispatches on
 * the response code: a sent code starts a countdown and unlocks submit, a successful registration
 * returns to login, logs in or opens the next registration step, and a successful login stores the
 * session and role and opens the next screen. The countdown shares count and flag between a posted
 * Runnable and countdownHandler.
 */
package cn.teltaren.xxt.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.random.RandomCode;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.PassWordResponse;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.InputStudentInfoActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationActivity;
import cn.teltaren.xxt.utils.IsMobileNumber;
import cn.teltaren.xxt.view.TelEdittext;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 快速登录界面
 */
public class QuickLoginActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	/**
	 * Bundle keys read in getBundle for the launch type and an optional title.
	 */
	public final static String TYPE = "type", TITLE = "title";
	/**
	 * Static handle to the live instance, set in onCreate, so other code can reach or finish this
	 * screen.
	 */
	public static Activity instance = null;
	private TextView title;
	private ImageView back = null;
	TelEdittext telNo = null;
	Button code;
    /**
     * Seconds left on the resend countdown; it is reset to 60 each time the countdown finishes.
     */
    int count = 60;
    EditText loginVerificationEt = null;
    private String telNoStr = null;

	EditText newPwd, repeatPwd;
    private String newpwd, repeatpwd;
	private Button submit;
	/**
	 * True while the countdown Runnable should keep ticking; set when a code request succeeds and
	 * cleared when count reaches 0.
	 */
	boolean flag = false;
	private TextView jxResetPwdTextView;
	/**
	 * Launch type from the extras: 1 password recovery or reset, 2 account activation, 3 new-user
	 * registration. The titles set in initView follow these values.
	 */
	private int fromType = 1;
	private LinearLayout gdLayout;
	private LinearLayout hadAccountLayout;
	RadioGroup rg;
	private RadioButton parent, teacher;
	private boolean isJoinClass = false;
	private long classId;
	private int joinType;
	private String classCode;
	private BaseApplication app;
	private Role role = null;
	private Bundle bundle;
	private String titleStr;
	private SharedPreferences sp = null;

	RadioGroup userTypeGroup;
	/**
	 * User type sent with reset requests: 1 when the teacher radio is checked, 2 by default, 3 for
	 * the student tab in the guangdong variant.
	 */
	int UserType = 2;
	private Intent intent;
	private int accountId;

	/**
	 * Runs on the main thread, so the code button can be updated from the countdown ticks. Trace:
	 * the first tick turns 60 into "59秒", and the sixtieth shows "0秒". The next tick sees 0,
	 * re-enables the button as "重新获取" and clears flag, which stops the Runnable.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 1:
					// Reaching 0 ends the countdown. count is restored to 60 here so the next code
					// request starts a fresh minute.
					if (count == 0) {
						flag = false;
						code.setBackgroundResource(R.drawable.public_sure_icon);
						code.setEnabled(true);
						code.setText("重新获取");
						count = 60;

					} else {
						count--;
						code.setText(count + "秒");

					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_quick_activity);
		// Publish the instance before anything else runs, so other screens can finish it.
		instance = QuickLoginActivity.this;
		// Captured before the replacement below, so sendMessage later sees the role that existed
		// on entry.
		role = BaseApplication.getRole();
		// The same preferences that rememberPwd writes the encoded username and encrypted password
		// to.
		sp = this.getSharedPreferences("login.xml", MODE_PRIVATE);

		// getBundle must run before initView, because initView branches on fromType and titleStr.
		// setListener must run after it, because it uses the views initView looks up.
		getBundle();
		initView();
		setListener();

		// Any global role whose user id is not 112 is replaced by a new Role with user id 112 and
		// user type 2. Only these two fields are set on the new Role.
		if (BaseApplication.getRole().getUserId() != 112) {
			// 用户ID不是112时换成固定的默认角色
			Role role = new Role();
			role.setUserId(112);
			role.setUserType(2);
			BaseApplication.setRole(role);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In the kuaike variant's reset mode, a new image code is generated every time the screen
		// resumes. It also replaces the code drawn in initView on first start.
		if(pkName.equals("com.kuaike.app")) {
			if(fromType == 1) {
				randomKeyStr = RandomCode.getInstance().createCode();
				randomKeyTitle.setText(randomKeyStr);
			}
		}
	}

	private void getBundle() {

		// The launching intent is expected to carry extras, since containsKey is called on the
		// result directly. Each key that is absent keeps its field default, for example fromType
		// 1.
		bundle = QuickLoginActivity.this.getIntent().getExtras();
		if (bundle.containsKey(TYPE)) {
			fromType = bundle.getInt(TYPE);
		}
		if (bundle.containsKey(TITLE)) {
			titleStr = bundle.getString(TITLE);
		}
		if (bundle.containsKey("isJoinClass")) {
			isJoinClass = bundle.getBoolean("isJoinClass", false);
		}
		if (bundle.containsKey("classId")) {
			classId = bundle.getLong("classId", 0);
		}
		if (bundle.containsKey("joinType")) {
			joinType = bundle.getInt("joinType", 0);
		}
		if (bundle.containsKey("classCode")) {
			classCode = bundle.getString("classCode");
		}
	}

	private void initView() {
		app = (BaseApplication) getApplication();

		title = (TextView) findViewById(R.id.login_edit_title);
		back = (ImageView) findViewById(R.id.btn_back);
		telNo = (TelEdittext) findViewById(R.id.tel_num_et);
		code = (Button) findViewById(R.id.login_code_btn);
		loginVerificationEt = (EditText) findViewById(R.id.et_verifiction_code);
		newPwd = (EditText) findViewById(R.id.et_new_password);
		repeatPwd = (EditText) findViewById(R.id.et_reapet_password);
		submit = (Button) findViewById(R.id.login_submit_btn);
		gdLayout = (LinearLayout) findViewById(R.id.login_quick_gd_layout);
		rg = (RadioGroup) findViewById(R.id.login_quick_gd_rg);
		parent = (RadioButton) findViewById(R.id.login_quick_gd_parent);
		teacher = (RadioButton) findViewById(R.id.login_quick_gd_teacher);
		randomKey = (EditText) findViewById(R.id.et_random_auth_key);
		randomKeyLayout = (RelativeLayout) findViewById(R.id.jx_random_auth_key_layout);
		randomKeyTitle = (TextView) findViewById(R.id.random_auth_key_image);
        userTypeGroup = (RadioGroup) findViewById(R.id.forget_radiogroup);

		//防止被点击
		submit.setEnabled(false);

		// Maps the teacher/parent choice to UserType: teacher gives 1, anything else gives 2.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg.getCheckedRadioButtonId() == R.id.login_quick_gd_teacher) {
					UserType = 1;
				} else {
					UserType = 2;
				}
			}
		});

		// Adapts the shared layout to the launch type and app variant. Views hidden here, such as
		// the password fields in the kuaike reset, are also skipped by the submit validation for
		// that variant.
		switch (fromType) {
			case 1:
				// The kuaike reset asks for phone, SMS code and a 4-digit image code, with no
				// password fields. The code button starts grey until four digits are typed.
				if(pkName.equals("com.kuaike.app")) {
					jxResetPwdTextView = (TextView) findViewById(R.id.jx_reset_password_tips);
					jxResetPwdTextView.setVisibility(View.VISIBLE);
					newPwd.setVisibility(View.GONE);
					repeatPwd.setVisibility(View.GONE);
					title.setText("重置密码");
					randomKeyLayout.setVisibility(View.VISIBLE);
					randomKeyStr = RandomCode.getInstance().createCode();
					randomKeyTitle.setText(randomKeyStr);
					code.setBackgroundColor(Color.GRAY);
				} else if("cn.teltaren.xxt.guangdong".equals(pkName)) {

					if (titleStr != null && titleStr.length() > 0) {
						title.setText(titleStr);
					}
					// The guangdong recovery shows a teacher/parent versus student tab group. Its
					// listener swaps the phone hint and sets UserType.
					userTypeGroup.setVisibility(View.VISIBLE);

					if (UserType == 3) {
						telNo.setHint(getString(R.string.input_par_phone_txt));
					} else {
						telNo.setHint(getString(R.string.input_phone_txt));

					}

					// Highlights the checked tab and resets the others by walking all children of
					// the group.
					userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							for (int i = 0; i < userTypeGroup.getChildCount(); i++) {
								if (userTypeGroup.getChildAt(i).getId()
									== checkedId) {
									userTypeGroup.getChildAt(i)
										.setBackgroundResource(
											R.drawable.public_tab_switcher_long_zj);
								} else {
									userTypeGroup.getChildAt(i)
										.setBackgroundResource(
											R.drawable.public_tab_switcher_short);
								}
							}

							if (checkedId == R.id.forget_tea_par_btn) {
								UserType = 2;
								telNo.setHint(getString(R.string.input_phone_txt));

							} else if (checkedId == R.id.forget_stu_btn) {
								UserType = 3;
								telNo.setHint(getString(R.string.input_par_phone_txt));
							}

							//恢复默认状态
							code.setText(getString(R.string.get_code_txt));
							// Switching user type clears the phone, code and passwords, so input
							// made under the previous type is not sent with the new one.
							telNo.setText(null);
							loginVerificationEt.setText(null);
							newPwd.setText(null);
							repeatPwd.setText(null);
						}
					});

				} else {
					title.setText("找回密码");
				}
				submit.setText("确 定");
				gdLayout.setVisibility(View.GONE);
				break;

			// Activation reuses the password field with a "设置密码" hint and keeps the repeat field.
			// Submit still requires both to match.
			case 2:
				title.setText("激活账号");
				newPwd.setHint("设置密码");
				submit.setText("确 定");
				break;

			// Registration labels submit "下一步" unless a variant below renames it. The gd radio
			// group is shown only in the final else branch.
			case 3:
				title.setText("新用户注册");
				submit.setText("下一步");
				if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")) {
					gdLayout.setVisibility(View.GONE);
				}else if(pkName.equals("com.kuaike.app") || "cn.teltaren.xxt.hebei".equals(pkName) || pkName.equals("cn.ixmera.xxt.shandong")) {
					submit.setText("注册");
					gdLayout.setVisibility(View.GONE);
					if(pkName.equals("com.kuaike.app")) {
						repeatPwd.setVisibility(View.GONE);
						randomKeyLayout.setVisibility(View.VISIBLE);
						randomKeyStr = RandomCode.getInstance().createCode();
						randomKeyTitle.setText(randomKeyStr);
						code.setBackgroundColor(Color.GRAY);
					}
				} else if("cn.teltaren.xxt.guangdong".equals(pkName)) {
					newPwd.setHint("设置密码");
					gdLayout.setVisibility(View.GONE);
					jxResetPwdTextView = (TextView) findViewById(R.id.jx_reset_password_tips);
					jxResetPwdTextView.setText(getResources().getString(R.string.gd_registration_tips));
					jxResetPwdTextView.setVisibility(View.VISIBLE);
					// Lets a guangdong user who already has an account jump back to the login
					// screen (handled in onClick).
					hadAccountLayout = (LinearLayout) findViewById(R.id.had_account_layout);
					hadAccountLayout.setVisibility(View.VISIBLE);
					hadAccountLayout.setOnClickListener(this);

				} else {
					gdLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	EditText randomKey;
	RelativeLayout randomKeyLayout;
	private String randomKeyStr;
	private TextView randomKeyTitle;

	private void setListener() {
		code.setOnClickListener(this);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		randomKeyTitle.setOnClickListener(this);
		// Only the button colour tracks the image-code length. Fewer than 4 characters greys the
		// code button, and exactly 4 restores its drawable. The actual comparison with
		// randomKeyStr happens when the button is clicked.
		randomKey.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				selectionStart = randomKey.getSelectionStart();
				selectionEnd = randomKey.getSelectionEnd();
				
				if(number < 4) {	//输入图片数字位数不到4位
					code.setBackgroundColor(Color.GRAY);
				} else if(number == 4) {	//输入图片数字位数等于4
					code.setBackgroundResource(R.drawable.public_sure_icon);
				}
				
			}

		});
	}

	@SuppressLint("NewApi") 
	@Override
	public void onClick(View v) {
		// All three inputs are re-read on every click, whichever view was tapped. Spaces are
		// stripped from the phone, so "138 0000 0000" becomes "13800000000" before validation.
		phone = telNo.getText().toString().trim().replaceAll(" ", "");
		newpwd = newPwd.getText().toString().trim();
		repeatpwd = repeatPwd.getText().toString().trim();

		int viewId = v.getId();
		if (viewId == R.id.login_code_btn) {
				// In the kuaike reset and registration modes, an SMS code may be requested only
				// after the image code matches randomKeyStr exactly. Fewer than 4 characters is
				// rejected first.
				if("com.kuaike.app".equals(pkName) && (fromType == 1 || fromType == 3)) {
					String enteredKey = randomKey.getText().toString().trim();
					if(enteredKey.equals("") || enteredKey.length() < 4) {
						Toast.makeText(this, "请先输入图片数字", Toast.LENGTH_SHORT).show();
						return;
					}
					if(!enteredKey.equals(randomKeyStr)) {
						Toast.makeText(this, "请正确输入图片数字", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 点击"获取验证码按钮"
				if ("".equals(phone)) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (IsMobileNumber.isMobileNumber(phone) == false) {
					Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				}

				DialogUtil.showProgressDialog(this, "正在发送..");
				// The request carries cmd "10002", which is the response code onGetResult treats
				// as a code-sent result. The type is 1 for registration (fromType 3) and 0
				// otherwise.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("phoneNumber", phone);  //手机号
				if (fromType == 3) {
					map.put("type", 1);
				} else
					map.put("type", 0);

				map.put("cmd", "10002");
				// 请求参数
				LoginRequestApi.getInstance().loginMobile(QuickLoginActivity.this, map, this);

		} else if (viewId == R.id.btn_back) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} else if (viewId == R.id.login_submit_btn) {
				// Kuaike checks only that the phone and the SMS code are non-empty. Its reset
				// layout hides the password fields.
				if(pkName.equals("com.kuaike.app")) {
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}

					// The double negation is true exactly when the verification field is empty.
					if (!"".equals(loginVerificationEt.getText().toString()) == false) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// 点击"确认按钮"
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}

					if (IsMobileNumber.isMobileNumber(phone) == false) {
						Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
						return;
					}

					if (!"".equals(loginVerificationEt.getText().toString()) == false) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						return;
					}

					// Passwords must be non-empty and equal, so "abc" and "abc " fail only if they
					// differ after trim.
					if (!newpwd.equals(repeatpwd) || TextUtils.isEmpty(newpwd)
						|| TextUtils.isEmpty(repeatpwd)) {
						UIUtil.showToast(this, "密码为空或者两次输入密码要不一致");
						return;
					}
				}

				if (!TextUtils.isEmpty(loginVerificationEt.getText().toString())) {
					// For these variants, registration sends newpwd with user type -1, since
					// kuaike hides the repeat field. Reset sends repeatpwd with UserType. Every
					// branch passes fromType + 1, so 1, 2 and 3 become 2, 3 and 4.
					if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)
              || "cn.teltaren.xxt.hebei".equals(pkName)) {
						if (fromType == 3) {
							// 新用户注册
							showDialog("正在注册...");
							LoginRequestApi.getInstance()
								.loginRegistration(QuickLoginActivity.this,
									loginVerificationEt.getText().toString(), "", newpwd, phone,
									-1, fromType + 1, -1, -1, this);
						} else {
							showDialog("正在提交...");
							LoginRequestApi.getInstance()
								.loginRegistration(QuickLoginActivity.this,
									loginVerificationEt.getText().toString(), "", repeatpwd, phone,
									UserType, (fromType + 1), -1, -1, this);
						}
					} else {
						showDialog("正在提交...");
						LoginRequestApi.getInstance()
							.loginRegistration(QuickLoginActivity.this,
								loginVerificationEt.getText().toString(), "", repeatpwd, phone,
								UserType, fromType + 1, -1, -1, this);
					}
				} else {
					Toast.makeText(this, "验证码不能为空，请输入验证码", Toast.LENGTH_SHORT).show();
				}
		} else if (viewId == R.id.random_auth_key_image) {
				// Tapping the image code generates a new one. Anything typed for the old code will
				// no longer match.
				randomKeyStr = RandomCode.getInstance().createCode();
				randomKeyTitle.setText(randomKeyStr);
		} else if (viewId == R.id.had_account_layout) {
				// Closes any existing login screen before opening a fresh one with fromType 3.
				Bundle bun = new Bundle();
				bun.putInt("fromType", 3);
				if (LoginActivity.instance != null) {
					LoginActivity.instance.finish();
				}
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr, bun);
		}
	}

	@SuppressLint("ResourceAsColor") 
	private void showDialogNotice(String content) {
		// The dialog must be shown before its window content is replaced; setContentView on the
		// window is applied after show.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_show_dialog);

		TextView title = (TextView) window.findViewById(R.id.public_show_title);
		TextView contents = (TextView) window.findViewById(R.id.public_show_content);
		TextView submit = (TextView) window.findViewById(R.id.public_show_submit);

		title.setTextColor(getResources().getColor(R.color.app_theme_color1));
		contents.setText(content);

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 记住用户名密码
	 */
	private void rememberPwd() {
		SharedPreferences.Editor editor = sp.edit();
		try {
			// Stores the phone with CustomDES3Util and the new password with SimpleCrypto under
			// "uname" and "upwd". If either step throws, "upwd" is removed, so no partly written
			// password is kept.
			editor.putString("uname", CustomDES3Util.encode(telNo.getText().toString().trim().replaceAll(" ", "")));
			editor.putString("upwd",
				SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", newPwd.getText().toString().trim()));
		} catch (Exception e) {
			editor.remove("upwd");
		}
		// commit writes synchronously, so the stored credentials exist before the next screen
		// starts.
		editor.commit();
	}

	private void login() {
		// The progress dialog is skipped only when a guangdong user is joining a class. The login
		// result is handled by the 10001 branch of onGetResult.
		if(!("cn.teltaren.xxt.guangdong".equals(pkName) && isJoinClass)){
			DialogUtil.showProgressDialog(this, "正在登录....");
		}
		// 正式登录方法
		LoginRequestApi.getInstance()
			.login(this, mContext, telNo.getText().toString().trim().replaceAll(" ", ""),
				newPwd.getText().toString().trim(), "", this);
	}

	/**
	 * 发送接口数据
	 */
	@Override
	protected void sendMessage(String actionName, String otherCode, int examId, String success,
		String etime) {
		// 发送接口信息
		if (role == null) {
			// The boolean argument depends on whether a role existed when onCreate ran. The
			// callbacks ignore the result.
			StatisticsRequestApi.getInstance()
				.getStatisticsApi(mContext, true, 103, otherCode, "1", actionName, examId, success,
					etime, new IApiCallBack() {
						public void onGetResult(String requestId, String responseCode,
							JSONObject result, int status) {
						}
					});
		} else {
			StatisticsRequestApi.getInstance()
				.getStatisticsApi(mContext, false, 103, otherCode, "1", actionName, examId, success,
					etime, new IApiCallBack() {
						public void onGetResult(String requestId, String responseCode,
							JSONObject result, int status) {
						}
					});
		}
	}

	private String phone;

	@Override
	public void onGetResult(String requestId, String responseCode, JSONObject result, int status) {
		// Every result closes the progress dialog first, including failures. Any status other than
		// 0 only shows the network error toast.
		DialogUtil.closeProgressDialog();
		if(status == 0) {
			if (responseCode.equals("10002")) {
				// Set before parsing, so the countdown's loop condition is already true when the
				// Runnable first runs.
				flag = true;

				BaseResponse response = JsonUtil.parseObject(result.toString(), BaseResponse.class);
				if (response != null && response.getState() == 1) {
					telNo.setEnabled(false);
					UIUtil.showToast(this, response.getMsg());
					// The first run is posted with no delay, then repeats every 1000 ms. Each run
					// sends one tick to countdownHandler while flag is true, and stops re-posting
					// once the handler clears flag at 0.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (flag == true && count >= 0) {
								countdownHandler.sendEmptyMessage(1);
								handler.postDelayed(this, 1000);
							} else {
								return;
							}
						}
					}, 0);
					// The code button stays disabled until the countdown restores it. Submit is
					// enabled only here, after a code was actually sent.
					code.setEnabled(false);
					code.setBackgroundResource(R.drawable.enble_color_public_btn);
					submit.setEnabled(true); //验证码有效输入后才可提交
				} else {
					if (response != null) {
						UIUtil.cunzaiNumUi(mContext, response.getMsg());
					} else {
						UIUtil.showToast(this, "程序出现问题");
					}
				}
			} else if (responseCode.equals("10004")) {
				// 注册接口返回数据
				PassWordResponse response = JsonUtil.parseObject(result.toString(), PassWordResponse.class);
				// The server message is shown whatever the outcome, or the network error text when
				// the body cannot be parsed.
				UIUtil.showToast(this,
					response != null ? response.getMsg() : "网络连接出错，请检查网络...");
				if (response != null && response.getState() == 1) {
					// Recovery and activation send the user back to a new login screen. Only
					// registration continues from here.
					if (fromType != 3) {
						// 找回密码和激活账号
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						// 注册
						if ("com.kuaike.app".equals(pkName) || "cn.ixmera.xxt.shandong".equals(pkName)
              || "cn.teltaren.xxt.hebei".equals(pkName)) {
							login();
						} else if("cn.teltaren.xxt.guangdong".equals(pkName)) {
							// Guangdong records a completed-registration statistic and event
							// before logging in with the new credentials.
							sendMessage("user_complete_register", "2", 1, "2", "1");
							CountUtil.onEvent(QuickLoginActivity.this, "user_complete_register");
							login();
						} else {
							// The other variants keep the new account and join ids on the global
							// role, creating one if none is set. They then hand the phone and
							// password to RegistrationActivity as step 1.
							accountId = response.getAccountId();

							Role r = BaseApplication.getRole();
							if (r == null) {
								r = new Role();
							}
							r.setAccountId(accountId);
							r.setJoinId(response.getJoinId());

							BaseApplication application = (BaseApplication) getApplication();
							BaseApplication.setRole(r);

							intent = new Intent(this, RegistrationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1); // 跳转的步骤
							bundle.putInt("UserType", UserType);
							bundle.putInt("accountId", accountId);
							bundle.putString("password", repeatpwd); //登录密码
							bundle.putString("account", phone);//登录账号
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				} else if (response != null) {
					ToastUtil.showToast(mContext, response.getMsg());
				}
			} else if (responseCode.equals("10001")) {
				// 使用用户名和密码等重新登陆的数据
				LoginBean response = JsonUtil.parseObject(result.toString(), LoginBean.class);
				// Only a state of 1 is treated as success; other responses are ignored silently.
				// The login is persisted by serializing and then deserializing it, and a failure
				// there is only printed, so the flow continues.
				if (response != null && response.getState() == 1) {
					try {
						RoleSerializableUtil.serializePerson(mContext, response);
						RoleSerializableUtil.deserializePerson(mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
					//保存用户名密码
					rememberPwd();
					BaseApplication application = (BaseApplication) getApplication();
					BaseApplication.setItems(response.getItems());
					((BaseApplication) getApplication()).setSession(response.getSession());
					application = (BaseApplication) getApplication();
					// The first item becomes the active role, so items must hold at least one
					// role. DatabaseHelper.exitDb is then called with that role's user id and
					// type.
					BaseApplication.setRole(response.getItems().get(0));

					DatabaseHelper.exitDb(response.getItems().get(0).getUserId(),
						response.getItems().get(0).getUserType());

					//广东加班级
					if ("cn.teltaren.xxt.guangdong".equals(pkName) && isJoinClass) {
						// A guangdong login started from a class invitation continues to
						// student-info entry with the class details from the launch extras. All
						// others open the main screen.
						Bundle bundle = new Bundle();
						bundle.putInt("type", joinType);
						bundle.putLong("classId", classId);
						bundle.putString("classCode", classCode);
						IntentUtil.startActivity(this, InputStudentInfoActivity.class, bundle);
					} else {
						IntentProjectUtil
							.startActivityByActionName(this, IntentStaticString.MainActivityStr);
					}
				}
			}
		}else{
			UIUtil.showToast(this, "网络连接出错，请检查网络...");
		}
	}
}
