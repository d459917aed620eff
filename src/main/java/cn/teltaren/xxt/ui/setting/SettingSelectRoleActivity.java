/*
 * Lets the user pick which of the account's roles to act as, then routes to the main screen, an
 * authorization screen or a profile-completion prompt. onCreate reads preferences and intent
 * extras, wires the views, and, when only one role exists and the screen was not opened with type
 * "2", applies that role and leaves at once. Otherwise a tap on a list row runs changeRole and
 * then enterMain on a worker thread behind a progress dialog. The selected role is kept in
 * BaseApplication, in the "selectUserId" preference and as the isDefault flag in the serialized
 * LoginBean, so these three are updated together.
 */
package cn.teltaren.xxt.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.adapter.ChangeRoleAdapter;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationAddRoleActivity;
import cn.teltaren.xxt.utils.IsMobileNumber;

import com.chinaMobile.MobileAgent;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择角色
 */
public class SettingSelectRoleActivity extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {
	private ListView roleList = null;
	private BaseApplication app;
	ChangeRoleAdapter adapter;
	/** 角色数据列表 */
	private List<Role> roles;
	private String pageName;
	private ImageView back;
	private TextView addUser;
	private SharedPreferences loginsharepreferences;
	/**
	 * Last selected user id read from login.xml (0 when absent); changeRole overwrites the stored
	 * value.
	 */
	private int selectUserId;
	/**
	 * Id passed in the "id" extra; when set and not "88" it sends the user to the authorization
	 * screen instead of the main screen.
	 */
	private String cpId = "";
	SharedPreferences sp = null;
	/**
	 * "2" means the screen was opened to switch roles: back only closes it, and single-role
	 * auto-selection is skipped. Any other value returns to login on back.
	 */
	private String type = "1";
	/**
	 * When 4, the main screen is not started after a role is chosen; the activity just finishes.
	 */
	private int fromType = 0;
	/**
	 * Deserialized login data whose items carry the isDefault flags; null if deserialization
	 * failed, in which case default flags are not saved.
	 */
	private LoginBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_role_activity);
		getBundle();
		initView();
		init();
	}

	/**
	 * Must run before initView, which reads type to decide whether the add-user button is shown.
	 */
	private void getBundle() {
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		selectUserId = sp.getInt("selectUserId", 0);
		type = getIntent().getStringExtra("type");
		fromType = getIntent().getIntExtra("fromType", 0);
		String id = this.getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			this.cpId = id;
		}
	}

	private void initView() {
		app = (BaseApplication) getApplicationContext();
		roleList = (ListView) findViewById(R.id.lv_role);
		back = (ImageView) findViewById(R.id.btn_back);
		addUser = (TextView) findViewById(R.id.choose_role_add_user);
		back.setOnClickListener(this);
		addUser.setOnClickListener(this);
		roleList.setOnItemClickListener(this);
		// The add-user button is visible only in the "cn.teltaren.xxt.guangdong" package and only
		// when type is "2"; every other case hides it.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			if ("2".equals(type)) {
				addUser.setVisibility(View.VISIBLE);
			} else {
				addUser.setVisibility(View.GONE);
			}
		} else {
			addUser.setVisibility(View.GONE);
		}
	}

	private void init() {

		roles = BaseApplication.getItems();
		try {
			bean = RoleSerializableUtil.deserializePerson(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != roles) {
			// With exactly one role and type not "2", that role is applied and the activity
			// finishes without waiting for a tap. The adapter below is still built, because
			// finish() does not stop this method.
			if (roles.size() == 1) {
				if (!"2".equals(type)) {
					BaseApplication app1 = (BaseApplication) getApplication();
					BaseApplication
							.setRole(roles.get(0));
					saveFirstRoleAsDefault();
					DatabaseHelper.exitDb(roles.get(0).getUserId(),
							roles.get(0).getUserType());
					// An empty cpId or "88" goes to the main screen on tab 2, unless fromType is
					// 4; any other cpId opens the authorization screen with it as "id".
					if (TextUtils.isEmpty(cpId) || "88".equals(cpId)) {
						if (fromType != 4) {

							Bundle mBundle = new Bundle();
							mBundle.putInt("currentTab", 2);
							IntentProjectUtil.startActivityByActionName(this,
									IntentStaticString.MainActivityStr,
									mBundle);
						}
					} else {
						IntentProjectUtil.startActivityByActionNameStringValue(
								this, IntentStaticString.AuthActivityStr, "id",
								cpId);
					}
					this.finish();
				}
			}
		}

		// Kept for enterMain, which compares it with the package name before deciding whether to
		// check profile completeness.
		pageName = getPackageName();
		adapter = new ChangeRoleAdapter(this, roles);
		roleList.setAdapter(adapter);
	}

	@SuppressWarnings("null")
	private void saveFirstRoleAsDefault() {
		try {
			if (bean != null) {
				bean.getItems().get(0).setIsDefault(1);
				RoleSerializableUtil.serializePerson(mContext, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "null" })
	private void saveRoleAsDefault(int position) {
		try {
			if (bean != null && bean.getItems().size() >= 1) {
				for (int i = 0; i < bean.getItems().size(); i++) {
					if (i == position) {
						bean.getItems().get(i).setIsDefault(1);
					} else {
						bean.getItems().get(i).setIsDefault(0);
					}
				}

				RoleSerializableUtil.serializePerson(mContext, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			if ("2".equals(type)) {
				finish();
			} else {
				IntentUtil.startActivity(this, LoginActivity.class);
				finish();
			}
		} else if (viewId == R.id.choose_role_add_user) {
			// Adding a role needs the stored "uname" to be a mobile number. An empty name does
			// nothing, and any other name shows the re-login dialog.
			String userNumber = getSharedPreferences("login.xml",
					Context.MODE_PRIVATE).getString("uname", "");
			if (!StringUtil.isEmpty(userNumber)) {
				if (IsMobileNumber.isMobileNumber(userNumber)) {
					IntentUtil.startActivity(SettingSelectRoleActivity.this,
							RegistrationAddRoleActivity.class);
				} else {
					completeUi(this);
				}
			}
		}
	}

	/**
	 * The context must be an Activity because the re-login button casts it for the screen start.
	 * The cancel-side view is labelled to re-login and starts login, while the submit-side view is
	 * labelled cancel and only dismisses.
	 */
	public static void completeUi(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(
				context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);

		TextView tv_content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView tv_noButton = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView tv_yesButton = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView tv_title = (TextView) window
				.findViewById(R.id.public_exit_tile);
		tv_title.setVisibility(View.VISIBLE);

		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		context.getResources().getString(R.string.gd_app_name);
		tv_content.setText("您需要用手机号码登录，才能添加新的家长角色！ ");

		tv_noButton.setText("重新登录");
		tv_yesButton.setText("取消");
		tv_yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				IntentProjectUtil.startActivityByActionName(
						(Activity) context,
						IntentStaticString.LoginActivityStr);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		DialogUtil.showProgressDialog(this, "切换角色中，请稍候...");
		DialogUtil.setDialogCancelable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Looper.prepare();
					changeRole(position);
					Thread.sleep(5 * 1000);
					enterMain();
					DialogUtil.closeProgressDialog();
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Saves the previous role's user id and type before replacing it. Then it applies the role at
	 * position, persists it as default, posts the statistics event, clears cached messages,
	 * switches the database to the new user, stores selectUserId and stops MQTT.
	 */
	final void changeRole(int position) {
		if (BaseApplication.getRole() != null) {
			BaseApplication.setBeforeuserid(BaseApplication.getRole()
					.getUserId());
			BaseApplication.setBeforeusertype(BaseApplication.getRole()
					.getUserType());
		}
		BaseApplication app = (BaseApplication) getApplication();
		BaseApplication.setRole((Role) (roles
				.get(position)));
		// role is inherited from the base activity. enterMain and completeTipUi read it
		// afterwards.
		role = BaseApplication.getRole();
		saveRoleAsDefault(position);
		// The handler was created on the main thread, so the statistics call runs there rather
		// than on this worker thread.
		handler.sendEmptyMessage(2);
		Contacts_Utils.msgs = null;
		DatabaseHelper.exitDb(role.getUserId(), role.getUserType());
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("selectUserId", role.getUserId());
		editor.commit();
		BaseApplication.setIsrunningMqtt(false);
		BaseApplication.destoryMqtt();
	}

	/**
	 * The completeness check runs only in the guangdong package for free users (isFreeUser == 1).
	 * Any exception counts as incomplete. An incomplete role with userId 0 or -1 gets the
	 * completion prompt; every other case continues through noOpenRegistFunction.
	 */
	final void enterMain() {
		boolean model = true;
		if ("cn.teltaren.xxt.guangdong".equals(pageName)) {
			if (role.getIsFreeUser() == 1) {
				long joinId = BaseApplication.getRole().getJoinId();
				try {
					model = RoleOpenControlDBHelper.getInstance(
							SettingSelectRoleActivity.this).findRoleByComplete(
							joinId);
				} catch (SQLException e) {
					e.printStackTrace();
					model = false;
				} catch (Exception e) {
					e.printStackTrace();
					model = false;
				}
				if (!model) {
					if (BaseApplication.getRole().getUserId() == 0
							|| BaseApplication.getRole().getUserId() == -1) {
						completeTipUi(this);
					} else {
						noOpenRegistFunction();
					}
				} else {
					noOpenRegistFunction();
				}
			} else {
				noOpenRegistFunction();
			}
		} else {
			noOpenRegistFunction();
		}
	}

	/**
	 * Only sends in the guangdong package. The boolean passed is true when no role is set yet,
	 * false otherwise. The result callback ignores the response.
	 */
	protected void sendTjMessage(String description, String moduleid,
			int tjtype, String actionid, String objectid) {
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext, true, 103, moduleid, "1",
						description, tjtype, actionid, objectid,
						new IApiCallBack() {

							@Override
							public void onGetResult(String arg0, String arg1,
									JSONObject arg2, int arg3) {
							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(
						mContext, false, 103, moduleid,
						"1", description, tjtype, actionid, objectid,
						new IApiCallBack() {

							@Override
							public void onGetResult(String arg0, String arg1,
									JSONObject arg2, int arg3) {
							}
						});
			}
		}
	}

	/**
	 * A cpId other than empty or "88" takes priority and opens authorization. Otherwise the main
	 * screen is started, opening on tab 2 only for the "cn.teltaren.xxt" package, and nothing is
	 * started when fromType is 4. The activity is closed in both branches.
	 */
	final void noOpenRegistFunction() {
		if (!TextUtils.isEmpty(cpId) && !"88".equals(cpId)) {

			IntentProjectUtil.startActivityByActionNameStringValue(this,
					IntentStaticString.AuthActivityStr, "id", cpId);
			this.finish();
			return;
		}
		Contacts_Utils.msgs = null;
		if (fromType != 4) {
			if ("cn.teltaren.xxt".equals(pkName)) {
				Bundle bundle = new Bundle();
				bundle.putInt("currentTab", 2);
				IntentProjectUtil.startActivityByActionName(
						SettingSelectRoleActivity.this,
						IntentStaticString.MainActivityStr, bundle);
			} else {
				IntentProjectUtil.startActivityByActionName(
						SettingSelectRoleActivity.this,
						IntentStaticString.MainActivityStr);
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled (repeat count 0), so holding the key does not launch
		// LoginActivity repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if ("2".equals(type)) {
				finish();
			} else {
				IntentUtil.startActivity(this, LoginActivity.class);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * "Later" dismisses the dialog and continues as if the profile were complete. "Go now" opens
	 * registration with type 3, the role's user type and account id, and the stored credentials.
	 */
	public void completeTipUi(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(
				context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);

		TextView tv_content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView tv_noButton = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView tv_yesButton = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView tv_title = (TextView) window
				.findViewById(R.id.public_exit_tile);
		tv_title.setVisibility(View.VISIBLE);

		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		context.getResources().getString(R.string.gd_app_name);
		tv_content.setText("所选的角色没有完善信息，可继续完善");

		tv_yesButton.setText("立即前往");
		tv_noButton.setText("以后再说");
		tv_noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				noOpenRegistFunction();
			}
		});

		tv_yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = sp.getString("uname", "");
				String password = sp.getString("upwd", "");

				try {
					// Decoding happens only for a non-empty name. If either decryption throws, the
					// values already assigned are kept, so a failure can leave the stored encoded
					// text in the bundle.
					username = username.equals("") ? username : CustomDES3Util
							.decode(username);
					if (null != password) {
						password = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER",
								password);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("type", 3);
				mBundle.putInt("UserType", SettingSelectRoleActivity.this.role
						.getUserType());
				mBundle.putInt("accountId",
						SettingSelectRoleActivity.this.role.getAccountId());
				mBundle.putString("password", password);
				mBundle.putString("account", username);
				IntentProjectUtil.startActivityByActionName(
						SettingSelectRoleActivity.this,
						IntentStaticString.RegistrationActivityStr, mBundle);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobileAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
	}

	@Override
	public void onGetResult(String requestName, String code, JSONObject json,
			int error) {
		if (error == 0) {
			if ("50005".equals(code)) {
			}
		}
	}

	/**
	 * what 1 refreshes the role list and what 2 records the role-change statistics. Other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				sendTjMessage("user_change_role_statistics", "2", 1, "2", "1");
				CountUtil.onEvent(SettingSelectRoleActivity.this,
						"check_update_app_xiaoxuntong");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		if ("2".equals(type)) {
			finish();
		} else {
			IntentUtil.startActivity(this, LoginActivity.class);
			finish();
		}
	}
}
