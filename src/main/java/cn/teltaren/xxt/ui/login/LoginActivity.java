/*
 * Runs the login screen. On start it reads the launch extras into fromType, act_jx_from, articleId
 * and ID. It then restores a saved account and password from the "login.xml" preferences and
 * shows, hides or relabels widgets according to the package name. All clicks go through one
 * onClick. The login button either calls login() directly or first asks LoginRequestApi for an
 * account status check. Every server reply arrives in onGetResult, which branches on apiCode:
 * "10009" is the status check, "10001" is the login and "100032" is the verify-code image. A
 * successful login serializes the bean, stores the credentials, starts a role-selection screen
 * carrying the origin extras, and finishes open join and quick-login screens. The needAlarm flag
 * is shared by clicks, key presses, onResume and a broadcast receiver, and decides whether an
 * overlay-warning toast appears.
 */
package cn.teltaren.xxt.ui.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.InputClassCodeActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.join.JoinClassMethodActivity;
import cn.teltaren.xxt.ui.join.SearchClassActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessInputNameActivity;
import cn.teltaren.xxt.ui.setting.GDSettingSelectRoleActivity;
import cn.teltaren.xxt.ui.setting.SettingSelectRoleActivity;
import cn.teltaren.xxt.view.TelEdittext;

import com.chinaMobile.MobileAgent;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class LoginActivity extends XXTBaseActivity implements OnClickListener,
		IApiCallBack {
	private BaseApplication app;
	private Context mContext;
	private LinearLayout gdLayout;
	private TextView open;
	private TextView createAccount;
	private TextView registrationAccount;
	private TextView forgetPsw;
	private TextView dynamicLogin;
	private Button loginBut;
	private RelativeLayout passwordLayout;
	private RelativeLayout operateLayout;
	private RelativeLayout operate2Layout;
	private RelativeLayout loginVerifyCodeLayout;
	ImageView cleanPassword;
	ImageView showPassword;
	private ImageView background;
	private ImageView verifyCode;
	private TextView verifyCodeText;
	private Button login_button_verify_code;

	/**
	 * Account input for most builds. In the build that shows jxLoginTel instead, this field is
	 * hidden and every read of the account strips spaces from jxLoginTel.
	 */
	EditText loginName = null;
	TelEdittext jxLoginTel = null;
	EditText loginPwd = null;
	private SharedPreferences sp = null;
	/**
	 * Decrypted account restored from preferences, or "" if none is stored. The text watchers
	 * compare typed input with it to decide whether to blank the password.
	 */
	String name = "";
	private String userName = "";
	/**
	 * Decrypted stored password. It is forced to "" whenever no account is stored, so a password
	 * is never restored without an account.
	 */
	private String ps = "";
	/**
	 * True while the password is shown as plain text. The show-password icon toggles it.
	 */
	private boolean isShow = false;
	private boolean isVerifyCodeShow = false;
	/**
	 * Sent as the "id" extra to the role-selection screen. getBundle sets it to "88" unless the
	 * intent carries a non-empty "id" string.
	 */
	private String ID = "";
	/**
	 * Origin code from the launch extras, 0 when absent. 100, 101, 110 and 111 choose where role
	 * selection returns to. 2 blanks the restored password, 3 hides create-account in the
	 * guangdong build, and 3 and 4 change what the back arrow does.
	 */
	private int fromType = 0;
	/**
	 * Only the value "relogin" is acted on: after a successful login it adds a school-transfer
	 * toast.
	 */
	private String act_jx_from = "";

	/**
	 * Forwarded only when fromType is 110 or 111. Otherwise it stays 0.
	 */
	private long articleId;
	/**
	 * Static handle to the most recently created instance, set in onCreate. It is not cleared
	 * anywhere in this class.
	 */
	public static Activity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login_activity);
		instance = this;

		// getBundle must run before initView, because initView reads fromType to blank the
		// password (2) and to hide create-account (3).
		getBundle();
		initView();
		Contacts_Utils.notificationFlag = 1;

	}

	/**
	 * 获取Bundle
	 */
	Bundle bundle;
	private String session;
	private ImageView loginback;

	/**
	 * Copies the optional extras into fields. Each key is read only if present, so missing keys
	 * keep the defaults: fromType 0, act_jx_from "" and articleId 0. The "id" string is read from
	 * the intent even when there is no bundle.
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("fromType")) {
				fromType = bundle.getInt("fromType");
			} // if(bundle.containsKey("fromType"))

			LogUtil.showLog("[app]", "fromType=" + fromType);

			/**
			 * 为了记住是从哪个页面点过来的
			 */
			if (bundle.containsKey("act_jx_from")) {
				act_jx_from = bundle.getString("act_jx_from");
			}
			/**
			 * 为了区分文章详情的评论页面过来的，过去之后能获得articleId，从而查看对应文章得评论
			 */
			if (bundle.containsKey("articleId")) {
				articleId = bundle.getLong("articleId");
				LogUtil.showLog("[app]", "articleId=" + articleId);

			}
		} // if (bundle != null)

		// The default is set unconditionally, so each call resets ID before looking at the "id"
		// extra.
		ID = "88";
		String idStr = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(idStr)) {
			ID = idStr;
		}
	}

	/**
	 * 记住账号和密码
	 */
	private void rememberPwd(String session) {
		// Saves the session and the credentials to login.xml after a successful login. The account
		// goes through CustomDES3Util and the password through SimpleCrypto with a fixed key
		// string. initView and onResume read these values back with the matching decode and
		// decrypt calls.
		Editor editor = sp.edit();
		editor.putString("session", session);
		// In the jxLoginTel build the stored account is the digits without spaces, so a field
		// showing "138 1234 5678" is saved as "13812345678". That matches what login() sent to the
		// server.
		String loginId = "com.kuaike.app".equals(pkName) ? jxLoginTel
				.getText().toString().trim().replaceAll(" ", "") : loginName
				.getText().toString().trim();
		try {
			editor.putString("uname", CustomDES3Util.encode(loginId));
			editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER",
					loginPwd.getText().toString().trim()));
		} catch (Exception e) {
			// If either encoding throws, only "upwd" is blanked. If the account encode was the one
			// that failed, "uname" is not written and keeps any earlier value.
			editor.putString("upwd", "");
		}
		// commit runs on both paths, so the session is always saved even when encryption fails.
		editor.commit();
	}

	/**
	 * 清除密码
	 * @param nature 1)为清除账号密码 2）为清除密码 
	 */
	private void clearPwd(int nature) {
		// nature 1 also wipes the stored account; any other value keeps it. The stored password is
		// wiped in every build except the teacher and guangdong packages. In every build the
		// in-memory role and session are then dropped and a null person is serialized.
		Editor editor = sp.edit();
		if (nature == 1){
			editor.putString("uname", "");
		}
		if (!"cn.teltaren.xxt.android.teacher".equals(getPackageName()) && !"cn.teltaren.xxt.guangdong".equals(getPackageName())) {
			editor.putString("upwd", "");
		}
		editor.commit();

		((BaseApplication) this.getApplication()).setRole(null);
		((BaseApplication) this.getApplication()).setSession(null);

		// Uses the same pair 112 and 2 that onBackPressed gives to a placeholder Role.
		DatabaseHelper.exitDb(112, 2);

		// A serialization failure is only logged, so the clearing above has already taken effect
		// either way.
		try {
			RoleSerializableUtil.serializePerson(mContext, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, meaning one not consumed by a child view,
		// closes the soft keyboard before default handling.
		KeyboardUtility.closeKeyboard(LoginActivity.this);
		return super.onTouchEvent(event);
	}

	
	/**
	 * 初始化参数
	 */
	private void initView() {
		// mContext and sp must be set first. Later steps here, plus rememberPwd, clearPwd and
		// onResume, all read them.
		mContext = this;
		sp = getSharedPreferences("login.xml", MODE_PRIVATE);
		app = (BaseApplication) getApplication();
		loginback = (ImageView) findViewById(R.id.login_back_id);
		background = (ImageView) findViewById(R.id.login_background);
		passwordLayout = (RelativeLayout) findViewById(R.id.login_editText_password_layout);
		cleanPassword = (ImageView) findViewById(R.id.login_editText_clean_password);
		showPassword = (ImageView) findViewById(R.id.login_editText_show_password);
		loginName = (EditText) findViewById(R.id.login_editText_personName);
		jxLoginTel = (TelEdittext) findViewById(R.id.jx_login_editText_personName);
		loginPwd = (EditText) findViewById(R.id.login_editText_password);
		dynamicLogin = (TextView) findViewById(R.id.login_dynamic_password);
		loginVerifyCodeLayout = (RelativeLayout) findViewById(R.id.login_verify_code_layout);
		// The verify-code row starts hidden. A "100032" reply, or a failed "10001" reply in the
		// guangdong build, can reveal it. login() sends the typed code only while this row is
		// visible.
		loginVerifyCodeLayout.setVisibility(View.GONE);
		verifyCode = (ImageView) findViewById(R.id.login_image_verify_code);

		// The divider lines follow the verify-code row: hidden here and shown or hidden together
		// with it in onGetResult.
		line_up = findViewById(R.id.line_up);
		line_down = findViewById(R.id.line_down);
		line_up.setVisibility(View.GONE);
		line_down.setVisibility(View.GONE);

		verifyCodeText = (EditText) findViewById(R.id.login_verify_code);
		login_button_verify_code = (Button) findViewById(R.id.login_button_verify_code);
		login_button_verify_code.setOnClickListener(LoginActivity.this);

		// This build collects a phone number in jxLoginTel instead of loginName. Its dynamic-login
		// link reads as a password reset but still opens QuickLoginActivity with type 1.
		if ("com.kuaike.app".equals(pkName)) {
			loginName.setVisibility(View.GONE);
			jxLoginTel.setVisibility(View.VISIBLE);
			jxLoginTel.setTextSize(18);
			jxLoginTel.setInputType(InputType.TYPE_CLASS_NUMBER);
			jxLoginTel.setHint("请输入手机号");
			loginPwd.setTextSize(18);
			dynamicLogin.setText("重置密码");
		}

		loginBut = (Button) findViewById(R.id.login_btn);
		open = (TextView) findViewById(R.id.tv_open);

		gdLayout = (LinearLayout) findViewById(R.id.login_first_gd_layout);
		registrationAccount = (TextView) findViewById(R.id.login_registration_account);
		createAccount = (TextView) findViewById(R.id.tv_create_account);
		operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
		operate2Layout = (RelativeLayout) findViewById(R.id.operate2_layout);
		forgetPsw = (TextView) findViewById(R.id.tv_forget_psw);

		loginback.setOnClickListener(this);
		cleanPassword.setOnClickListener(this);
		showPassword.setOnClickListener(this);
		gdLayout.setOnClickListener(this);
		registrationAccount.setOnClickListener(this);
		loginBut.setOnClickListener(this);
		dynamicLogin.setOnClickListener(this);
		open.setOnClickListener(this);
		createAccount.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);

		// The back arrow is shown only for the listed package names and hidden for all others.
		if (("cn.teltaren.xxt.guangdong").equals(pkName)
				|| "teltaren.xxt.gz".equals(pkName)
				|| "cn.teltaren.xxt".equals(pkName)
				|| "cn.teltaren.xxt.zhejiang".equals(pkName)
				|| "cn.teltaren.xxt.android.teacher".equals(pkName)
				|| "cn.ixmera.xxt.shandong".equals(pkName)
				|| "cn.teltaren.xxt.hebei".equals(pkName)
				|| "com.kuaike.app".equals(pkName)) {
			loginback.setVisibility(View.VISIBLE);
		} else {
			loginback.setVisibility(View.GONE);
		}

		// Restores the saved account. If decoding throws, name keeps its previous value, which is
		// "" on first creation.
		String uname = sp.getString("uname", "");
		if (uname != null && uname.length() > 0) {
			try {
				this.name = CustomDES3Util.decode(uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String upwd = sp.getString("upwd", "");
		if ("com.kuaike.app".equals(pkName)) {
			jxLoginTel.setText(this.name);
		} else {
			loginName.setText(this.name);
			// preName is seeded so that the focus-loss listener does not request a second verify
			// code for the unchanged restored account.
			preName = name.trim();
		}

		// This does nothing outside the guangdong build or when no account was restored.
		getVerifyCode(name);

		if (upwd != null && upwd.length() > 0) {
			try {
				this.ps = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", upwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clears the password whenever no account is known, even if a password decrypted
		// successfully.
		if (this.name == null || this.name.length() == 0) {
			this.ps = "";
		}
		loginPwd.setText(this.ps);
		// The clean icon appears for any restored password. The show-password icon appears only in
		// the teacher build.
		if (!TextUtils.isEmpty(loginPwd.getText().toString())) {
			cleanPassword.setVisibility(View.VISIBLE);
			if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
				showPassword.setVisibility(View.VISIBLE);
			}
		}

		// This runs after the restore, so fromType 2 shows the saved account with an empty
		// password.
		if (fromType == 2) {
			loginPwd.setText("");
		}
		if (pkName.equals("cn.teltaren.xxt")) {
			open.setVisibility(View.GONE);
		}

		// Exactly one branch applies, in order, setting which entry links appear and which
		// background is used for each package. Unlisted packages only get the default background.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {//广东
			if (fromType == 3) {
				createAccount.setVisibility(View.GONE);
			} else {
				createAccount.setVisibility(View.VISIBLE);
			}

			operateLayout.setVisibility(View.GONE);
			operate2Layout.setVisibility(View.VISIBLE);

			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			background.setBackgroundResource(R.drawable.new_login_background_gd);
		} else if (pkName.equals("cn.teltaren.xxt")) {
			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			background.setBackgroundResource(R.drawable.login_background_fj);

		} else if (pkName.equals("cn.teltaren.xxt.zhejiang")
				|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
			gdLayout.setVisibility(View.GONE);
			// Subversion chooses the background: 0 gives the first image, 1 gives the second, and
			// any other value leaves the layout's own background.
			if (BaseApplication.getShareData().getConfigRead().getSubversion() == 0) {
				registrationAccount.setVisibility(View.VISIBLE);
			} else {
				registrationAccount.setVisibility(View.VISIBLE);
			}
			open.setVisibility(View.GONE);
			if (BaseApplication.getShareData().getConfigRead().getSubversion() == 0) {
				background.setBackgroundResource(R.drawable.login_background_zj);
			} else if (BaseApplication.getShareData().getConfigRead()
					.getSubversion() == 1) {
				background
						.setBackgroundResource(R.drawable.login_background_zj2);
			}

		} else if (pkName.equals("teltaren.xxt.gz")) {
			open.setVisibility(View.VISIBLE);
			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.GONE);
			open.setText("开通和校园");
			background.setBackgroundResource(R.drawable.login_background_gz);
		} else if (pkName.equals("com.kuaike.app")) {
			open.setVisibility(View.VISIBLE);
			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.VISIBLE);
			// The open link becomes a disabled version label in this build. getVersionName reads
			// the app's own versionName.
			open.setText("版本号：v" + getVersionName(this));
			open.setEnabled(false);
			background.setBackgroundResource(R.drawable.login_background_jx);
		} else if ("cn.teltaren.xxt.hebei".equals(pkName)
				|| "cn.ixmera.xxt.shandong".equals(pkName)) {
			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			background.setBackgroundResource(R.drawable.sd_login_logo);
		} else if ("cn.teltaren.xxt.hebei".equals(pkName)) {
			gdLayout.setVisibility(View.GONE);
			registrationAccount.setVisibility(View.GONE);
			open.setVisibility(View.GONE);
			background.setBackgroundResource(R.drawable.login_background_gd);
		} else {
			background.setBackgroundResource(R.drawable.login_background_gd);
		}

		// Any edit that leaves the number, with spaces removed, different from the stored account
		// blanks the password. For example, with "13812345678" stored, deleting the last digit
		// clears it. When the field becomes empty the password is left alone.
		jxLoginTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (!LoginActivity.this.name.equals(jxLoginTel.getText()
							.toString().trim().replaceAll(" ", ""))) {
						LoginActivity.this.loginPwd.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Same rule as the phone watcher, but the comparison trims instead of removing inner
		// spaces. Blanking the password also fires the password watcher, which hides the clean
		// icon.
		loginName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (!LoginActivity.this.name.equals(loginName.getText()
							.toString().trim())) {
						LoginActivity.this.loginPwd.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		//添加获取验证码事件
		loginName.setOnFocusChangeListener(new OnFocusChangeListener() {

			// On focus loss a new code is requested only if the account differs from the one last
			// requested or restored. preName is updated either way, so tabbing away twice sends
			// one request.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					String typedName = loginName.getText().toString().trim();
					if (!typedName.equals(preName)){
						getVerifyCode(typedName);
					}
					preName = typedName;
				}
			}
		});
		

		loginPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the clean icon, and in the teacher build the show icon, visible exactly
				// while the password is non-empty.
				if (s.length() > 0) {
					cleanPassword.setVisibility(View.VISIBLE);
				} else {
					cleanPassword.setVisibility(View.GONE);
				}
				if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
					if (s.length() > 0) {
						showPassword.setVisibility(View.VISIBLE);
					} else {
						showPassword.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Account for which a verify code was last requested or restored. Compared in the loginName
	 * focus listener.
	 */
	String preName;
	/**
	 * Shared by several click branches and the dialog. It is overwritten on each use and is not
	 * read back elsewhere.
	 */
	Intent intent;
	private View line_up;
	private View line_down;

	/**
	 * needAlarm is cleared first, so any click on a registered view suppresses the pending overlay
	 * warning.
	 */
	@Override
	public void onClick(View v) {
		//取消滴答闹钟
		needAlarm = false;
		int viewId = v.getId();
		if (viewId == R.id.login_back_id) {
			// Back-arrow routing: 100 and 101 reopen their origin screens and finish, 4 finishes,
			// and 3 finishes only in the guangdong build. Anything else falls through to clearing
			// and the main screen.
			if (fromType == 100) {
				// 从积分页面过来的
				IntentProjectUtil
						.startActivityByActionName(this, IntentStaticString.GDCentsMemberActivity);
				this.finish();
			} else if (fromType == 101) {
				// 从写评论页面
				IntentProjectUtil.startActivityByActionName(this,
						IntentStaticString.MyCommentActivity);
				this.finish();
			} else if (fromType == 4) {
				this.finish();
			} else if (pkName.equals("cn.teltaren.xxt.guangdong") && 
					fromType == 3) {
				this.finish();
			} else {
				// Wipes the stored password (nature 2) plus the role and session, then opens the
				// main screen. The guangdong build opens it on tab 1. This path does not finish
				// the login screen.
				clearPwd(2);
				if (("cn.teltaren.xxt.guangdong").equals(this.getPackageName())) {
					Bundle bundle = new Bundle();
					bundle.putInt("currentTab", 1);
					IntentProjectUtil
							.startActivityByActionName(
									this,
									IntentStaticString.MainActivityStr,
									bundle);
				} else {
					IntentProjectUtil
							.startActivityByActionName(
									this,
									IntentStaticString.MainActivityStr);
				}
			}

		} else if (viewId == R.id.login_editText_clean_password) {
			loginPwd.setText("");
			// Clearing the field also runs clearPwd(2), which wipes the saved password and drops
			// the current role and session.
			clearPwd(2);
		} else if (viewId == R.id.login_first_gd_layout) {
			intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
			bundle = new Bundle();
			// QuickLoginActivity is started in mode 2 here, mode 3 for registration and mode 1 for
			// dynamic or forgotten password.
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (viewId == R.id.login_registration_account
				|| viewId == R.id.tv_create_account) {
			// Only the create-account link records the user_register event. The registration link
			// opens the same mode 3 screen without it.
			if (R.id.tv_create_account == v.getId()) {

				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					// 登陆页注册账号点击事件为收集的数据

					sendMessage("user_register", "2", 1, "2", "1");

				}

				CountUtil.onEvent(this, "user_register");
			}

			intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
			bundle = new Bundle();
			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (viewId == R.id.login_editText_show_password) {
			// Switches the transformation method, swaps the icon and puts the cursor at the end of
			// the password text.
			if (!isShow) {
				this.loginPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				this.isShow = true;
				this.showPassword
						.setBackgroundResource(R.drawable.btn_show_pwd);
				this.loginPwd.setSelection(this.loginPwd.getText().toString()
						.length());
			} else {
				this.loginPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				this.isShow = false;
				this.showPassword
						.setBackgroundResource(R.drawable.btn_notshow_pwd);
				this.loginPwd.setSelection(this.loginPwd.getText().toString()
						.length());
			}
		} else if (viewId == R.id.login_btn) {

			// The empty checks do not trim, so a field holding only spaces passes and is sent.
			if ("com.kuaike.app".equals(pkName)) {
				if (TextUtils.isEmpty(jxLoginTel.getText().toString())) {
					UIUtil.showToast(mContext, "账号不可为空!");
					return;
				}
			} else {
				if (TextUtils.isEmpty(loginName.getText().toString())) {
					UIUtil.showToast(mContext, "账号不可为空!");
					return;
				}
			}

			if (TextUtils.isEmpty(loginPwd.getText().toString())) {
				UIUtil.showToast(mContext, "密码不可为空!");
				return;
			}// 空密码不能登录
			// In the guangdong build, an account different from rememberName first goes through
			// checkUserStatue. rememberName is static, holds the last account that came back with
			// status 2, and survives across instances. That "10009" reply then calls login(), so
			// only a repeat of a checked account logs in directly.
			if (pkName.equals("cn.teltaren.xxt.guangdong")) {
				
				if (!loginName.getText().toString().trim().equals(rememberName)){
					DialogUtil.showProgressDialog(this, "登录中....");
					LoginRequestApi.getInstance().checkUserStatue(this, loginName.getText().toString(), this);
				}else {
					login();       
				}
			} else {
				login();
			}

		} else if (viewId == R.id.login_dynamic_password
				|| viewId == R.id.tv_forget_psw) {
			intent = new Intent(LoginActivity.this, QuickLoginActivity.class);
			bundle = new Bundle();
			bundle.putInt("type", 1);
			if (v.getId() == R.id.tv_forget_psw) {
				bundle.putString("title", "忘记密码");
			}
			intent.putExtras(bundle);
			startActivity(intent);

		} else if (viewId == R.id.tv_open) {
			if (pkName.equals("teltaren.xxt.gz")) {
				// 开通校园
				IntentUtil.startActivity(this,
						OpenBusinessInputNameActivity.class);
			} else {
				IntentUtil.startActivity(this, OpenBusinessActivity.class);
			}

		} else if (viewId == R.id.login_button_verify_code) {
			// Manual refresh of the verify code, refused with a toast when the trimmed account is
			// empty.
			String typedName = loginName.getText().toString().trim();
			if (typedName == null || typedName.length() < 1){
				ToastUtil.showToast(this, "请输入手机号或账号");
			}else {
				getVerifyCode(typedName);
			}
		}
	}

	@Override
	protected void sendMessage(String rep, String cardType, int num,
			String source, String sourceType) {
		// Only the guangdong build sends statistics. The boolean argument is true when no role is
		// set, and both callbacks ignore the result.
		if (("cn.teltaren.xxt.guangdong").equals(pkName)) {
			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext, true, 103, cardType, "1",
						rep, num, source, sourceType, new IApiCallBack() {
							@Override
							public void onGetResult(String apiName, String apiCode,
									JSONObject jsonObj, int responseCode) {
							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext, false, 103, cardType, "1",
						rep, num, source, sourceType, new IApiCallBack() {
							@Override
							public void onGetResult(String apiName, String apiCode,
									JSONObject jsonObj, int responseCode) {
							}
						});
			}

		}
	}

	private void login() {
		// The progress dialog opened here is closed at the top of onGetResult.
		DialogUtil.showProgressDialog(this, "正在登录....");
		if (pkName.equals("com.kuaike.app")) {
			// The phone build always sends an empty verify code together with the space-free
			// number.
			String username = jxLoginTel.getText().toString().trim()
						.replaceAll(" ", "");
			LoginRequestApi.getInstance().login(this, mContext,
					username, loginPwd.getText().toString(), "", this);
		} else {
			String code = "";
			// The code is sent only while the verify row is visible, otherwise "". The account is
			// sent untrimmed here, unlike rememberPwd and the watchers.
			if (loginVerifyCodeLayout.getVisibility()==View.VISIBLE){
				code = verifyCodeText.getText().toString().trim();
			}
			LoginRequestApi.getInstance().login(this, mContext,
					loginName.getText().toString(), loginPwd.getText().toString(), code, this);
		}
	}

	private void showOpenXxt() {
		// Non-cancelable dialog shown when status 3 reports an unknown account. Cancel only
		// dismisses. Register opens QuickLoginActivity mode 3 in the guangdong build and
		// OpenBusinessActivity in every other build.
		final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
				.create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_updata_dialog);
		TextView title = (TextView) window
				.findViewById(R.id.public_updata_title);
		TextView context = (TextView) window
				.findViewById(R.id.public_updata_content);
		TextView cancle = (TextView) window
				.findViewById(R.id.public_updata_cancle);
		TextView submit = (TextView) window
				.findViewById(R.id.public_updata_submit);
		View view3 = window.findViewById(R.id.public_updata_line3);
		title.setText(" 温馨提示：");
		context.setText("您输入的账号不存在，请重新输入或立即注册！");
		cancle.setText("取消");
		submit.setText("立即注册");
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {

					intent = new Intent(LoginActivity.this,
							QuickLoginActivity.class);
					bundle = new Bundle();
					bundle.putInt("type", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					IntentUtil.startActivity(LoginActivity.this,
							OpenBusinessActivity.class);
				}
			}
		});
	}

	@Override
	public void onGetResult(String apiName, String apiCode, JSONObject jsonObj,
			final int responseCode) {
		// Every reply closes the progress dialog first, including verify-code replies.
		DialogUtil.closeProgressDialog();
		// A nonzero responseCode or a null body produces the network toast, whatever the apiCode.
		if (responseCode == 0 && jsonObj != null) {
			if ("10009".equals(apiCode)) {
				// -1 marks a status that could not be parsed. If "status" is missing, msg is never
				// read and the failure toast follows.
				int status = -1;
				String msg = "";
				try {
					status = jsonObj.getInt("status");
					msg = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (status != -1) {
					// Status 1 opens FirstLoginActivity with the account as "telNo", space-free in
					// the phone build.
					if (status == 1) {// 第一次登陆
						Toast.makeText(LoginActivity.this, "您未登录过，第一次登陆需要设置密码",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(LoginActivity.this,
								FirstLoginActivity.class);
						if ("com.kuaike.app".equals(pkName)) {
							intent.putExtra(
									"telNo",
									jxLoginTel.getText().toString().trim()
										.replaceAll(" ", ""));
						} else {
							intent.putExtra("telNo",
									loginName.getText().toString());
						}
						startActivity(intent);
					} else if (status == 2) {
						// Status 2 logs in when a checked account or a typed password exists. It
						// then records the current account in rememberName, so the next click with
						// this account skips the check.
						if (!TextUtils.isEmpty(rememberName)
								|| !TextUtils.isEmpty(loginPwd.getText().toString())) {
							login();
						}
						if ("com.kuaike.app".equals(pkName)) {
							rememberName = jxLoginTel.getText().toString().trim().replaceAll(" ", "");
						}else {
							rememberName = loginName.getText().toString().trim();
						}
					} else if (status == 3) {// 用户不存在
						showOpenXxt();
						Toast.makeText(LoginActivity.this, "用户不存在，请开通业务",
								Toast.LENGTH_SHORT).show();
					} else if (status == 4) {// 用户已注销
						Toast.makeText(LoginActivity.this, "用户已注销",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								LoginActivity.this,
								msg != null && msg.length() > 0 ? msg
										: "登陆失败请重试", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "登陆失败请重试",
							Toast.LENGTH_SHORT).show();
				}

			} else if ("10001".equals(apiCode)) {
				
				// Login reply. State 1 means success; any other bean shows its message, and a null
				// bean shows the generic error.
				LoginBean bean = JsonUtil.parseObject(jsonObj.toString(),
						LoginBean.class);

				if (bean != null && bean.getState() == 1) {// 登录成功

					// 序列化登陆bean类
					try {
						// A serialization failure is only logged, and the login continues.
						RoleSerializableUtil.serializePerson(mContext, bean);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Stores credentials and session in preferences before the application session
					// is set, so both hold the same session string.
					rememberPwd(bean.getSession());
					
					BaseApplication.setItems(bean.getItems());
					((BaseApplication) this.getApplication()).setSession(bean
							.getSession());
					/*
					 * 判断多角色
					 */
					Role ro = null;
					// ro is set only when there is exactly one non-null role. For example, with
					// two roles ro stays null and the block check below is skipped.
					if (bean.getItems() != null && bean.getItems().size() == 1
							&& bean.getItems().get(0) != null) {
						ro = bean.getItems().get(0);
					}
					// A single guangdong role with level 1, joinId 0 and userId 0 is refused. By
					// this point the bean, credentials and session are already saved, and the
					// screen stays open.
					if ("cn.teltaren.xxt.guangdong".equals(pkName) && ro != null
							&& ro.getLevel() == 1 && ro.getJoinId() == 0
							&& ro.getUserId() == 0) {
						UIUtil.showToast(mContext, "该角色暂时不能使用，如有疑问请联系班主任。");
						return;
					}

					Intent intent;
					// These four packages go to GDSettingSelectRoleActivity with an extras bundle
					// built from fromType. All others go to SettingSelectRoleActivity with
					// fromType passed as is.
					if (("cn.teltaren.xxt.guangdong").equals(pkName)
							|| ("com.kuaike.app").equals(pkName)
							|| ("cn.teltaren.xxt.android.teacher").equals(pkName)
							|| ("cn.teltaren.xxt.zhejiang").equals(pkName)) {
						/*
						 * 判断多角色
						 */
						intent = new Intent(LoginActivity.this,
								GDSettingSelectRoleActivity.class);
						Bundle params2Bundle = null;

						// The four fromType cases are distinct values, so at most one bundle is
						// built. Any other fromType sends no extras besides "id".
						if (fromType == 100) {// 100就是从积分页面过来的，那就需要直接回到积分页面
							LogUtil.showLog("[app]", "是从积分页面过来的啦");
							params2Bundle = new Bundle();
							params2Bundle.putInt("fromType", 100);
						} // if(fromType)
						if (fromType == 101) {// 101就是从我的评论过来的，回到我的评论
							LogUtil.showLog("[app]", "从我的评论页面过来的");
							params2Bundle = new Bundle();
							params2Bundle.putInt("fromType", 101);
						} // if(fromType)
						if (fromType == 110) {// 110就是从文章详情的进入评论页面过来的
							LogUtil.showLog("[app]",
									"从文章详情的评论页面过来的,这是一个专门的评论页面");
							params2Bundle = new Bundle();
							params2Bundle.putInt("fromType", 110);
							/**
							 * 110这个代表是专门的评论页面
							 */
							params2Bundle.putLong("articleId", articleId);
						} // if(fromType)

						if (fromType == 111) {// 111这个数代表是，是从文章的详情页面直接过来的
							LogUtil.showLog("[app]",
									"从文章详情的评论页面过来的");
							params2Bundle = new Bundle();
							params2Bundle.putLong("articleId", articleId);
							params2Bundle.putInt("fromType", 111);
						} // if (fromType)

						if (params2Bundle != null) {
							intent.putExtras(params2Bundle);
						}
					} else {
						intent = new Intent(LoginActivity.this,
								SettingSelectRoleActivity.class);
						intent.putExtra("fromType", fromType);
					}
					intent.putExtra("id", ID);
					startActivity(intent);
					// A "relogin" origin adds a toast naming the school from the inherited role
					// field.
					if (act_jx_from.equals("relogin")) {
						ToastUtil.showToast(mContext, "转校审核通过,已转入"+ role.getSchoolName());
					}
					// Finishes any open join and quick-login screens through their static instance
					// handles, so Back from role selection does not land on them.
					if (JoinClassMethodActivity.instance!=null){
						JoinClassMethodActivity.instance.finish();
					}
					if (InputClassCodeActivity.instance!=null){
						InputClassCodeActivity.instance.finish();
					}
					if (JoinClassInfoActivity.instance!=null){
						JoinClassInfoActivity.instance.finish();
					}
					if (SearchClassActivity.instance!=null){
						SearchClassActivity.instance.finish();
					}
					if (QuickLoginActivity.instance!=null){
						QuickLoginActivity.instance.finish();
					}
					if (("cn.teltaren.xxt.guangdong").equals(pkName)) {
						// The guangdong build increments the application's send counter and then
						// records the survival-time statistics.
						int count = BaseApplication.getBaseApplication().getSendMsgCount();
						BaseApplication.getBaseApplication().setSendMsgCount(count+1);
						LogUtil.showLog("wlj", "count2:"+BaseApplication.getBaseApplication().getSendMsgCount());
						sendMessage("survival_time_xiaoxuntong", "2", 1, "2", "1");
						MobileAgent.onEvent(this, "survival_time_xiaoxuntong");
					}
					LoginActivity.this.finish();
					
				} else if (bean != null) {

					// In the guangdong build, a failed login flagged isNeedVerifyCode 1 reveals
					// the code row and requests a fresh image. The message toast follows in every
					// case.
					if (bean.getIsNeedVerifyCode() == 1 && "cn.teltaren.xxt.guangdong".equals(pkName)){
						loginVerifyCodeLayout.setVisibility(View.VISIBLE);
						line_up.setVisibility(View.VISIBLE);
						line_down.setVisibility(View.VISIBLE);
						LoginRequestApi.getInstance().getVerifyCode(LoginActivity.this, loginName.getText().toString(), this);
					}
					
					LogUtil.showLog("app", bean.getMsg());
					Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(mContext, "用户名或密码错误，请您再次输入",
							Toast.LENGTH_LONG).show();
				}
			} else if ("100032".equals(apiCode)) {
				try {
					// A "1" shows the row and decodes the Base64 "verifyCode" field into a bitmap.
					// Any other value hides the row. A missing field throws, and the row's
					// visibility is left unchanged.
					if (jsonObj.getInt("isNeedVerifyCode") == 1){
						loginVerifyCodeLayout.setVisibility(View.VISIBLE);
						line_up.setVisibility(View.VISIBLE);
						line_down.setVisibility(View.VISIBLE);
						
						byte[] decode = Base64.decode(jsonObj.getString("verifyCode"), Base64.DEFAULT);
						// BitmapFactory returns null for bytes it cannot decode, and setting a
						// null bitmap clears the image view.
						Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
						verifyCode.setImageBitmap(bitmap);
					} else {
						loginVerifyCodeLayout.setVisibility(View.GONE);
						line_up.setVisibility(View.GONE);
						line_down.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(LoginActivity.this, "网络连接出错，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	

	@Override
	public void onBackPressed() {
		// If no role exists when Back is pressed, a placeholder Role with userId 112 and userType
		// 2 is installed. The activity then finishes without calling super.
		this.role = BaseApplication.getRole();
		if(this.role==null){
			Role ro=new Role();
			ro.setUserId(112);
			ro.setUserType(2);
			((BaseApplication) this.getApplication()).setRole(ro);
		}
		this.finish();
	}
	
	/** 
	 * 获取版本号名称 
	 * @param context 上下文 
	 * @return
	 */
	public static String getVersionName(Context context) { 
		// Returns the versionName from this app's own package info.
		return getPackageInfo(context).versionName; 
	} 
	
	/** 
	 * 获取版本号 
	 * @param context 上下文 
	 * @return
	 */
	public static int getVersionCode(Context context) { 
		// Returns the versionCode from this app's own package info.
		return getPackageInfo(context).versionCode; 
	} 
	
	/**
	 * Looks up this package's info. Any exception is logged and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
    	PackageInfo pi = null; 
         
		try { 
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS); 
			return pi; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi; 
	}
	
	/**
	 * True while an overlay warning may be shown. It is reset in onResume and cleared by clicks,
	 * first Home or Back presses, and the receiver below.
	 */
	boolean needAlarm = true;
	Handler handler = new Handler();
	/**
	 * Checks needAlarm only when it runs, so clearing the flag at any point before then silences
	 * the toast.
	 */
	Runnable alarmRunnable = new Runnable() {
		@Override
		public void run() {
			if (needAlarm){
				Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press clears the flag (repeat count 0). The key is always passed on to
		// default handling.
		if( (keyCode == KeyEvent.KEYCODE_HOME || 
				keyCode == KeyEvent.KEYCODE_BACK) &&  
				event.getRepeatCount() == 0) 
		{ 
		    needAlarm = false;
		}
		
		return super.onKeyDown( keyCode, event);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Re-arms the warning each time the screen returns to the foreground.
		needAlarm = true;
		if (sp != null){
			String uname = sp.getString("uname", "");
			if (uname != null && uname.length() > 0) {
				try {
					this.name = CustomDES3Util.decode(uname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The saved account refills the field only if it is empty, so typed text survives a
			// pause. The non-phone path also resets preName and requests a verify code for the
			// restored account.
			if ("com.kuaike.app".equals(pkName)) {
				if (jxLoginTel.getText().toString().length() == 0) {
					jxLoginTel.setText(this.name);
				}
			} else if (loginName.getText().toString().length() == 0){
				loginName.setText(this.name);
				preName = name.trim();
				getVerifyCode(name);
			}

			// With no stored account the password field is set to "" only if it is already empty.
			if (this.name == null || this.name.length() == 0) {
				this.ps = "";
				if (loginPwd.getText().toString().length() == 0) {
					loginPwd.setText(this.ps);
				}
			}
		}
	}
	
	
	/** 记录已校验过状态的账号 */
	public static String rememberName = "";
	//添加获取验证码接口
	public void getVerifyCode(String userName) {
		// Requests a verify-code image only in the guangdong build and only for a non-empty
		// account. The reply is handled as "100032" in onGetResult.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)){
			if (userName != null && userName.length() > 0){
				LoginRequestApi.getInstance().getVerifyCode(this, userName, this);
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		// In the shandong build, pausing while another package's activity is on top of the running
		// tasks shows the overlay warning. It compares only the package of the first running task.
		if ("cn.ixmera.xxt.shandong".equals(pkName)) {//拒绝界面
			ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName runningTaskInfo = mActivityManager.getRunningTasks(1).get(0).topActivity;
			String runningActivity = runningTaskInfo.getPackageName();
			if (runningActivity != null && !runningActivity.equals("cn.ixmera.xxt.shandong")) {
				Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全！", Toast.LENGTH_LONG).show();
			}
		}

		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
	    // Any of the four close-system-dialog reasons, or the screen turning off, clears needAlarm
	    // so these transitions do not trigger the overlay warning. Other reasons and actions leave
	    // the flag unchanged.
	    private static final String SYSTEM_DIALOG_REASON_LOCK                 = "lock";  
	    private static final String SYSTEM_DIALOG_REASON_ASSIST               = "assist";  
	    String SYSTEM_REASON = "reason";  
	    String SYSTEM_HOME_KEY = "homekey";  
	    String SYSTEM_RECENT_KEY = "recentapps"; 
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	            String reason = intent.getStringExtra(SYSTEM_REASON);  
	            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {  
	            	needAlarm = false;
	            } else if (TextUtils.equals(reason, SYSTEM_RECENT_KEY)) {  
	            	needAlarm = false;
	            } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_LOCK)) {
	            	needAlarm = false; 
	            }else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_ASSIST)) {  
	            	needAlarm = false;
	            }  
	        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
	        	needAlarm = false;
	        }  
	    }  
	};

}
