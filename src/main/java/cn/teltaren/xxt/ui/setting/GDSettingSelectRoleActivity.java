/*
 * Lets the user pick which of their login roles to act as, then sends them to the right next
 * screen. onCreate reads launch extras and the "login.xml" preferences, sets up the list and
 * buttons by package name, and init either auto-selects a sole role and navigates at once or fills
 * the list. Tapping a row runs changeRole and enterMain on a worker thread that has its own
 * Looper. changeRole replaces the role held in BaseApplication, marks it default in the serialized
 * LoginBean and posts a statistics message to the handler. onGetResult handles both the
 * role-refresh reply, which rebuilds the list through init, and the sign-in status reply, which
 * writes a flag into TaskUtils preferences.
 */
package cn.teltaren.xxt.ui.setting;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.adapter.GDChangeRoleAdapter;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import com.chinaMobile.MobileAgent;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择角色
 */
public class GDSettingSelectRoleActivity extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {

	/**
	 * Package name stored at the end of init; only enterMain compares it, while the other package
	 * checks use pkName.
	 */
	private String pageName;
	GDChangeRoleAdapter adapter;

	private BaseApplication app;
	private SwipeListView roleList = null;
	private ImageView back;
	private TextView btnEdit;
	private RelativeLayout refreshLayout;
	/**
	 * Roles from BaseApplication; onItemClick and changeRole index this list by the tapped
	 * position, so its order must match the adapter's.
	 */
	private List<Role> roles;
	/**
	 * Read from preferences in getBundle; changeRole writes the newly chosen user id back under
	 * the same key.
	 */
	private int selectUserId;
	/**
	 * Authorization id from the "id" extra; when non-empty and not "88", init and
	 * noOpenRegistFunction open the authorization screen instead of the main one.
	 */
	private String cpId = "";

	SharedPreferences sp = null;

	/**
	 * "2" means the screen was opened to switch roles from inside the app: back just closes it and
	 * init skips auto-selection. Any other value, including null, sends back to LoginActivity.
	 */
	private String type = "1";

	/**
	 * Serialized login data loaded in init; its item list gets the isDefault flags and is written
	 * back.
	 */
	private LoginBean bean = null;

	private boolean isModify = false;

	/**
	 * Entry code from the extras (100, 101, 110 or 111 choose the follow-up screen); 400 also
	 * stops changeRole from recording the previous role.
	 */
	private int fromType = 0;
	private SharedPreferences loginsharepreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The current role is read before getBundle, initView and init, and getBundle must run
		// before init, which reads type, fromType and cpId.
		super.onCreate(savedInstanceState);
		role = BaseApplication.getRole();
		setContentView(R.layout.gd_change_role_activity);
		getBundle();
		initView();
		init();
	}

	private void getBundle() {
		sp = getSharedPreferences("login.xml", MODE_PRIVATE);
		selectUserId = sp.getInt("selectUserId", 0);
		type = getIntent().getStringExtra("type");
		// getExtras() is dereferenced directly, so every launcher must pass extras.
		fromType = getIntent().getExtras().getInt("fromType");
		// articleId stays 0 when the extra is absent and is then forwarded as 0 by the article
		// screens.
		if (getIntent().getExtras().containsKey("articleId")) {
			articleId = getIntent().getLongExtra("articleId", 0);
			LogUtil.showLog("[app]", "文章ID=" + articleId);
		}
		LogUtil.showLog("[app]", "fromType=" + fromType);
		if (fromType == 100) {
			LogUtil.showLog("[app]", "是从积分页面过来的");
		}
		if (fromType == 101) {
			LogUtil.showLog("[app]", "是从关注我的评论页面过来的");
		}
		if (fromType == 110) {
			LogUtil.showLog("[app]", "是从关注文章的详情评论页面过来的");
		}
		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			this.cpId = (id);
		}
	}

	private void initView() {
		app = (BaseApplication) getApplicationContext();
		roleList = (SwipeListView) findViewById(R.id.lv_role);
		back = (ImageView) findViewById(R.id.btn_back);
		btnEdit = (TextView) findViewById(R.id.btn_edit);
		refreshLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		back.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		roleList.setOnItemClickListener(this);
		refreshLayout.setOnClickListener(this);
		// Three layouts: the first package shows the edit button and refresh bar; the middle group
		// also sets the swipe right-view width to 0; all others only hide both controls.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			btnEdit.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
		} else if (pkName.equals("com.kuaike.app")
				|| "cn.teltaren.xxt.android.teacher".equals(pkName)
				|| "cn.teltaren.xxt.zhejiang".equals(pkName)) {
			roleList.setRightViewWidth(0);
			btnEdit.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			btnEdit.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化角色列表.
	 */
	private void init() {
		roles = BaseApplication.getItems();
		try {
			bean = RoleSerializableUtil.deserializePerson(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Auto-select path: exactly one role and not opened from inside the app. Example: a single
		// role of type 3 with fromType 100 skips gotoCents, falls through to the main activity
		// start and finishes.
		if (roles != null && roles.size() == 1 && !"2".equals(type)) {
			BaseApplication.setRole(roles.get(0));
			role = BaseApplication.getRole();
			// Needs bean from the line above; if deserialization threw, bean is null and nothing
			// is saved.
			saveFirstRoleAsDefault();
			// 退出上一角色的数据库
			DatabaseHelper.exitDb(roles.get(0).getUserId(), roles.get(0)
					.getUserType());
			// 带有授权id时进入授权页面
			if (!TextUtils.isEmpty(cpId) && !"88".equals(cpId)) {
				IntentProjectUtil.startActivityByActionNameStringValue(this,
						IntentStaticString.AuthActivityStr, "id", cpId);
			} else {
				LogUtil.showLog("[app]", "角色为:" + role.getUserType());
				if (fromType == 100) {
					// 判断是否老师的角色
					if (role.getUserType() != 3) {
						gotoCents();
						// Each return skips the finish below; the goto methods start their own
						// screens and finish.
						return;
					}
				} else if (fromType == 101) {
					gotoAttentionMyCommentActivity();
					return;
				} else if (fromType == 110
						&& role.getUserType() == 2) {
					// 跳转到原来的地方,老师就不用了
					gotoAttentionArticleDetailActivity();
					return;
				} else if (fromType == 111
						&& role.getUserType() == 2) {
					// 文章详情的评论页面
					gotoAttentionArticleCommentDetailActivity();
					return;
				} else if ("cn.teltaren.xxt.guangdong".equals(pkName)
						&& role.getUserType() == 2) {
					//签到
					getUserSignInfo();
				}
				IntentProjectUtil.startActivityByActionName(this,
						IntentStaticString.MainActivityStr);
			}
			// finish only schedules closing, so execution continues and the adapter below is still
			// created.
			finish();
		}
		pageName = getPackageName();
		adapter = new GDChangeRoleAdapter(GDSettingSelectRoleActivity.this,
				roles);
		roleList.setAdapter(adapter);
	}

	/**
	 * 判断 是否签到
	 */
	private void getUserSignInfo() {
		LogUtil.showLog("[app]","班级id="+role.getClassId());
		// The reply is delivered to this activity's onGetResult, where the "100114" branch stores
		// the sign-in state.
		CentsRequestApi.getInstance().CentsCenter(mContext, this);
	}

	/**
	 * 只有一个角色时，将其保存为默认角色
	 */
	private void saveFirstRoleAsDefault() {
		if (bean != null) {
			try {
				bean.getItems().get(0).setIsDefault(1);
				RoleSerializableUtil.serializePerson(mContext, bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存角色信息如果角色有多个时
	 * 
	 * @param position 选中的角色位置
	 */
	private void saveRoleAsDefault(int position) {
		try {
			if (bean != null && bean.getItems().size() >= 1) {
				// Leaves exactly one item flagged when position is in range, e.g. three items and
				// position 1 give 0, 1, 0; an out-of-range position clears all flags.
				for (int i = 0; i < bean.getItems().size(); i++) {
					if (i == position) {
						bean.getItems().get(i).setIsDefault(1);
					} else {
						bean.getItems().get(i).setIsDefault(0);
					}
				}
				// Item order in bean is assumed to match roles, since the position comes from the
				// list.
				RoleSerializableUtil.serializePerson(mContext, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			if ("2".equals(type)) {
				finish();
			} else {
				// Only the teacher package blanks "session" in the same preferences file before
				// returning to login.
				if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
					// 清空会话
					sp.edit().putString("session", "").commit();
				}
				IntentUtil.startActivity(GDSettingSelectRoleActivity.this,
						LoginActivity.class);
				finish();
			}
		} else if (id == R.id.btn_edit) {
			// Edit mode removes the item listener so taps cannot switch roles; leaving it restores
			// the listener, and the adapter is told the mode.
			if (isModify) {// 编辑
				isModify = false;
				btnEdit.setText("编辑");
				roleList.setOnItemClickListener(this);
			} else {// 完成
				isModify = true;
				btnEdit.setText("完成");
				roleList.setOnItemClickListener(null);
			}
			adapter.setModify(isModify);
			adapter.notifyDataSetChanged();
		} else if (id == R.id.bottom_layout) {
			DialogUtil.showProgressDialog(GDSettingSelectRoleActivity.this,
					"正在刷新角色....");
			// The reply comes back to onGetResult with code "100025", which closes the progress
			// dialog started above.
			LoginRequestApi.getInstance().loadRole(this, role.getPhone(),
					GDSettingSelectRoleActivity.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Cleared so the isShowDialog check in noOpenRegistFunction lets the main screen open
		// after this switch.
		UIUtil.isShowDialog = false;
		Role role = null;
		// This bounds check only guards the lookup for the guard below; changeRole indexes roles
		// with the same position.
		if (null != roles && roles.size() > 0 && roles.size() > position) {
			role = roles.get(position);
		}
		/*
		 * 广东版本中 level为1且userid和joinid都等于0的角色点击不跳转
		 */
		if ("cn.teltaren.xxt.guangdong".equals(pkName) &&  role != null

				&& role.getLevel() == 1 && role.getJoinId() == 0
				&& role.getUserId() == 0) {
			UIUtil.showToast(mContext, "该角色暂时不能使用，如有疑问请联系班主任。");
			return;
		} else {
			showDialog("切换角色中，请稍候...");
			// The sleeps run off the UI thread; Looper.prepare gives this thread a message queue
			// for calls that need one, and Looper.loop then keeps the thread serving it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Looper.prepare();
						changeRole(position);
						// 切换角色之后延时再进入主页面
						if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
							// Wait 500 ms for the teacher package and 4000 ms for others before
							// navigating.
							Thread.sleep(500);
						} else {
							Thread.sleep(4000);
						}
						// 有未发送的统计数据时先发送
						if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
							if (StatisticalUtil
									.getListData(GDSettingSelectRoleActivity.this.role.getUserId()).size() > 0) {
								StatisticalUtil
										.sendStatisticalDataApi(mContext);
							}
						}
						// enterMain and closeDialog run on this worker thread, after the delay.
						enterMain();
						closeDialog();
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * 切换角色
	 */
	final void changeRole(int position) {
		// Saves the outgoing role's id and type as the "before" values unless fromType is 400,
		// then installs the chosen role.
		if (BaseApplication.getRole() != null) {
			if (fromType != 400) {
				BaseApplication.setBeforeuserid(BaseApplication.getRole().getUserId());
				BaseApplication.setBeforeusertype(BaseApplication.getRole().getUserType());
			}
		}
		BaseApplication.setRole(roles.get(position));
		role = BaseApplication.getRole();
		saveRoleAsDefault(position);
		// 发送切换角色统计
		handler.sendEmptyMessage(2);
		Contacts_Utils.msgs = null;
		// 退出上一角色的数据库，登录新角色的数据库
		DatabaseHelper.exitDb(role.getUserId(), role.getUserType());
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("selectUserId", role.getUserId());
		// commit writes synchronously, so selectUserId is stored before MQTT is torn down.
		editor.commit();
		// The running flag is cleared before destoryMqtt is called.
		BaseApplication.setIsrunningMqtt(false);
		BaseApplication.destoryMqtt();// 销毁

	}

	private long articleId;

	/**
	 * 进入主页面
	 */
	final void enterMain() {
		/**
		 * 快客版本对未完善信息的角色给出提示
		 */
		if ("com.kuaike.app".equals(pageName)) {
			// Free users (isFreeUser 1) whose join id has no completed record and whose user id is
			// 0 or -1 get the completion dialog; all others go straight to noOpenRegistFunction.
			if (role.getIsFreeUser() == 1) {
				// The join id, not the user id, is the key passed to findRoleByComplete.
				long userId = BaseApplication.getRole().getJoinId();
				boolean result = false;
				try {
					// Any exception leaves result false, so a failed lookup counts as incomplete.
					result = RoleOpenControlDBHelper.getInstance(this)
							.findRoleByComplete(userId);
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!(result)
						&& (BaseApplication.getRole().getUserId() == 0 || BaseApplication.getRole()
								.getUserId() == -1)) {
					completeTipUi(GDSettingSelectRoleActivity.this);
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 refreshes the list; what 2 reports the role switch to both statistics
			// channels.
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				sendTjMessage("user_change_role_statistics", "2", 1, "2",
						"1");
				CountUtil.onEvent(GDSettingSelectRoleActivity.this,
						"user_change_role_statistics");
			}
		};
	};

	/**
	 * 调用统计功能
	 */
	protected void sendTjMessage(String Mid, String AuthorizationUserId,
			int ModelType, String roleType, String Grade) {
		// Sends only in one package; the boolean is true when no role is set, and both callbacks
		// ignore the reply.
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (role == null) {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
						true, 103, AuthorizationUserId, "1", Mid, ModelType,
						roleType, Grade, new IApiCallBack() {

							@Override
							public void onGetResult(String apiName,
									String code, JSONObject result, int status) {
							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
						false, 103, AuthorizationUserId, "1", Mid, ModelType,
						roleType, Grade, new IApiCallBack() {

							@Override
							public void onGetResult(String apiName,
									String code, JSONObject result, int status) {
							}
						});
			}
		}
	}

	/**
	 * 跳转到积分页面
	 */
	private void gotoCents() {
		Bundle bundle = new Bundle();
		bundle.putInt("fromType", 100);
		LogUtil.showLog("[app]", "要去积分页面啦");
		LogUtil.showLog("[app]","请求114接口是否签到");
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			// Parents (user type 2) also request their sign-in status before leaving.
			if (role.getUserType()==2){//是家长
				getUserSignInfo();
			}

		}
		// Starting the main screen first and the target second leaves the target on top with main
		// beneath it in the back stack.
		IntentProjectUtil.startActivityByActionName(
				GDSettingSelectRoleActivity.this, IntentStaticString.MainActivityStr);
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.GDCentsMemberActivity, bundle);
		}
		finish();
	}

	/**
	 * 跳转到关注我的评论页面
	 */
	private void gotoAttentionMyCommentActivity() {
		if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 101);
			// Same ordering as gotoCents: main screen below, comment screen on top.
			IntentProjectUtil.startActivityByActionName(
					GDSettingSelectRoleActivity.this, IntentStaticString.MainActivityStr);
			IntentProjectUtil.startActivityByActionName(
					GDSettingSelectRoleActivity.this, IntentStaticString.MyCommentActivity,
					bundle);
			finish();
		}
	}

	/**
	 * 跳转到关注文章页面
	 */
	private void gotoAttentionArticleDetailActivity() {
		if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
			Bundle bundle = new Bundle();
			// articleId comes from the launch extras, 0 if none was given.
			bundle.putLong("articleId", articleId);
			IntentProjectUtil.startActivityByActionName(
					GDSettingSelectRoleActivity.this, IntentStaticString.MyArticleCommentActivity,
					bundle);
			finish();
		}
	}

	/**
	 * 跳转关注列表的评论页面
	 */
	private void gotoAttentionArticleCommentDetailActivity() {
		if ("cn.teltaren.xxt.guangdong".equals(getPackageName())) {
			Bundle bundle = new Bundle();
			bundle.putLong("articleId", articleId);
			IntentProjectUtil.startActivityByActionName(
					GDSettingSelectRoleActivity.this,
					IntentStaticString.AttentionColumnDetailActivity, bundle);
			finish();
		}
	}

	final void noOpenRegistFunction() {
		// Shared routing once a role is fixed; it repeats the single-role branch of init.
		if (!TextUtils.isEmpty(cpId) && !"88".equals(cpId)) {
			IntentProjectUtil.startActivityByActionNameStringValue(this,
					IntentStaticString.AuthActivityStr, "id", cpId);
			finish();
		} else {
			Contacts_Utils.msgs = null;
			LogUtil.showLog("[app]", "角色为:" + role.getUserType());
			// Example: fromType 100 with user type 3 fails this test and ends in the final branch,
			// opening the main screen.
			if ((fromType == 100)
					&& role.getUserType() != 3) {
				gotoCents();
			} else if (fromType == 101) {
				gotoAttentionMyCommentActivity();
			} else if (fromType == 110
					&& role.getUserType() == 2) {
				LogUtil.showLog("[app]", "家长跳转到原来的地方,老师就不用了");
				gotoAttentionArticleDetailActivity();
			} else if (fromType == 111
					&& role.getUserType() == 2) {
				//文章详情的评论页面
				gotoAttentionArticleCommentDetailActivity();
				LogUtil.showLog("[app]", "文章详情的评论页面");
			} else {
				if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
				if (role.getUserType() == 2){
					//签到
					getUserSignInfo();
				}
				}
				// The main screen opens only while UIUtil reports no dialog shown; onItemClick
				// resets that flag before each switch.
				if(!UIUtil.isShowDialog){
					IntentProjectUtil.startActivityByActionName(
							GDSettingSelectRoleActivity.this, IntentStaticString.MainActivityStr);
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first press, not auto-repeats, and unlike the back button it never
		// clears the session.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if ("2".equals(type)) {
				finish();
			} else {
				IntentUtil.startActivity(GDSettingSelectRoleActivity.this,
						LoginActivity.class);
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 完善信息界面
	 */
	public void completeTipUi(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.create();
		// The dialog is shown before its window content is replaced, so the custom layout is set
		// on a created window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window
				.findViewById(R.id.public_exit_submit);
		TextView title = (TextView) window
				.findViewById(R.id.public_exit_tile);
		title.setVisibility(View.VISIBLE);
		// 设置textView可以滚动
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		String app_name = context.getResources().getString(
				R.string.gd_app_name);
		content.setText("所选的角色没有完善信息，可继续完善");
		submit.setText("立即前往");
		cancle.setText("以后再说");
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				noOpenRegistFunction();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored credentials are decoded and passed, with type 3 and the role's user type
				// and account id, to the registration screen.
				String account = sp.getString("uname", "");
				String password = sp.getString("upwd", "");
				// An exception in either decode is caught, so the bundle gets whatever values were
				// decoded before it.
				try {
					if (!account.equals("")) {
						account = CustomDES3Util.decode(account);
					}
					if (password != null) {
						password = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER",
								password);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putInt("UserType", role.getUserType());
				bundle.putInt("accountId", role.getAccountId());
				bundle.putString("password", password);
				bundle.putString("account", account);

				IntentProjectUtil.startActivityByActionName(
						GDSettingSelectRoleActivity.this, IntentStaticString.RegistrationActivityStr,
						bundle);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent measures time on this screen.
		MobileAgent.onPause(this);// 停止统计

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);// 统计时长
	}

	@Override
	public void onGetResult(String apiName, String errorCode,
			JSONObject result, int status) throws JSONException {
		// Success needs status 0 and a result; otherwise a toast is shown and the progress dialog
		// is closed.
		if (status == 0 && result != null) {
			if("50005".equals(errorCode)){
			}else if ("100025".equals(errorCode)) {// 刷新角色
				// This bean shadows the field, so the refreshed data does not replace what init
				// deserialized.
				LoginBean bean = JsonUtil.parseObject(result.toString(), LoginBean.class);
				if (null != bean && bean.getState() == 1) {
					List<Role> roles = null;
					try {
						UIUtil.showToast(GDSettingSelectRoleActivity.this, "刷新成功");
						roles = bean.getItems();
						if (null != role && null != roles && roles.size() > 0) {
							for (int i = 0; i < roles.size(); i++) {
								Role role2 = roles.get(i);
								if (role2 != null) {
									// Roles without a user id (both <= 0) match on account id and
									// join id; roles with one match on area abbreviation, user id
									// and user type. The first match is flagged default and
									// becomes the current role.
									if ((role2.getUserId() <= 0 && role.getUserId() <= 0
											&& role2.getAccountId() == role.getAccountId() && role2
												.getJoinId() == role.getJoinId())
											|| (role2.getUserId() > 0
													&& role2.getAreaAbb().equals(
														role.getAreaAbb())
													&& role2.getUserId() == role.getUserId() && role2
													.getUserType() == role.getUserType())) {
										roles.get(i).setIsDefault(1);
										BaseApplication.setRole(role2);
										break;
									}
								}
							}
						}
						// The persisted item list is replaced by the refreshed one before saving.
						LoginBean lb = RoleSerializableUtil.deserializePerson(mContext);
						if (null != roles) {
							lb.setItems(roles);
						}
						RoleSerializableUtil.serializePerson(mContext, lb);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != roles) {
						BaseApplication.setItems(roles);
					}
					// init rereads BaseApplication items, so a refresh that returns one role can
					// auto-select it and leave this screen.
					init();
				} else {
					if (null != bean) {
						UIUtil.showToast(GDSettingSelectRoleActivity.this,bean.getMsg());
					} else {
						UIUtil.showToast(GDSettingSelectRoleActivity.this,
								"网络连接出错，请检查网络...");
					}
				}
				DialogUtil.closeProgressDialog();
			}else if ("100114".equals(errorCode)){
				//获取新的一天
				TaskUtils.isNewDay(mContext,role.getAccount());
				if (role.getAccount()!=null&&role.getUserType()==2) {
					LogUtil.showLog("[app]", "在角色选择页面,onPause写入是旧的一天,并且角色是老师");
					// For user type 2 with an account, the current formatted time is stored under
					// "same_day".
					TaskUtils.editor.putString("same_day", DateUtil.getMillisecondFormatTime(System.currentTimeMillis())).apply();
				}
				if (result.has("isSignIn")) {
				LogUtil.showLog("[app]","Account="+role.getAccount());
					// isSignIn 1 stores sign = 1 and any other value stores 0; commit is
					// synchronous, so the log line after it reads the new value.
					if (result.getInt("isSignIn") == 1) {
						LogUtil.showLog("[app]","成功:服务端值为:"+result.getInt("isSignIn"));
						TaskUtils.editor.putInt("sign",1).commit();
						LogUtil.showLog("[app]","成功:本地为:"+TaskUtils.preferences.getInt("sign",0));
					} else {
						LogUtil.showLog("[app]","失败:服务端值为:"+result.getInt("isSignIn"));
						TaskUtils.editor.putInt("sign",0).commit();
						LogUtil.showLog("[app]","失败:本地为:"+TaskUtils.preferences.getInt("sign",0));
					}
					LogUtil.showLog("[app]","角色选择:是否签到,1表示签到，0表示未签到:" + result.getInt("isSignIn"));
				}
			}
		} else {
			UIUtil.showToast(GDSettingSelectRoleActivity.this,
					"网络连接出错，请检查网络...");
			DialogUtil.closeProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// Same routing as the back button and onKeyDown: close when type is "2", otherwise return
		// to login.
		if ("2".equals(type)) {
			finish();
		} else {
			IntentUtil.startActivity(GDSettingSelectRoleActivity.this,
					LoginActivity.class);
			finish();
		}
	}
}
