/*
 * Collects what is needed to open a business (a paid service) for a child, then submits it. The
 * phone field is locked, and the other fields are prefilled from `role` when a `BusinessAllList`
 * arrives in the "bean" extra. Otherwise, the class and business choices come back from the
 * selection screens as local broadcasts. `MyCenterReceiver` stores the ids from those broadcasts
 * in fields and updates the labels. Submit checks the shown texts and calls `openBusiness`.
 * `onGetResult` closes the progress dialog and, on success, picks the next screen from
 * `businessBean` and `from`.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.login.open.TellTeacherJxAcivity;
import cn.teltaren.xxt.utils.IsMobileNumber;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 开通业务-纯家校通页面
 * */
public class OpenBusinessJXOnlyActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private ImageView back;
	private LinearLayout businessLayout;
	private LinearLayout classLayout;
	private TextView clazzName;// 班级
	private EditText phoneEdit, childrenEdit;

	private EditText codeEdit;

	private TextView hint;
	private TextView business;// 业务
	private Button submit;// 提交
	Button codeBtn;
	/**
	 * Filled by `initData` from `role`, or by the class broadcast; sent as-is on submit.
	 */
	private String classId = "";
	private String schoolId = "";
	/**
	 * Set only by the class broadcast, so it stays empty in prefilled mode and the business row
	 * then answers with a toast.
	 */
	private String className = "";
	private String areaAbb = "";
	private String businessId = "";
	private String businessName = "";
	private String content = " ";
	private MyCenterReceiver centerReceiver;
	/**
	 * Non-null switches the screen into prefilled mode and makes a successful submit just finish.
	 */
	private BusinessAllList businessBean = null;
	/**
	 * Compared with "fromIndex" after a successful submit; null there leads to `LoginActivity`.
	 */
	private String from = null;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_jx_only_activity);

		// Must run before `initData`, which reads `businessBean`; `initView` must run before the
		// receiver and `initData`, since both write into views.
		getBundle();

		initView();
		initReceiver();
		initData();

	}

	private void getBundle() {
		this.businessBean = (BusinessAllList) this.getIntent().getSerializableExtra("bean");
		this.from = this.getIntent().getStringExtra("type");
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.open_business_jx_btn_back);
		phoneEdit = (EditText) findViewById(R.id.open_business_jx_phone_edittext);
		childrenEdit = (EditText) findViewById(R.id.open_business_jx_name_edittext);

		classLayout = (LinearLayout) findViewById(R.id.open_business_jx_class_layout);

		clazzName = (TextView) findViewById(R.id.open_business_jx_class);

		businessLayout = (LinearLayout) findViewById(R.id.open_business_jx_business_layout);
		business = (TextView) findViewById(R.id.open_business_jx_business);

		codeBtn = (Button) findViewById(R.id.open_business_jx_code_btn);
		codeEdit = (EditText) findViewById(R.id.open_business_jx_verifiction_code);

		hint = (TextView) findViewById(R.id.open_business_jx_text_hint);

		submit = (Button) findViewById(R.id.open_business_jx_submit);

		// Only role level 3 makes the hint visible; other levels just set its text, leaving
		// visibility to the layout.
		if (role != null && role.getLevel() == 3) {
			hint.setText("提示：您的所有真实信息只用于班级身份验证，我们会严格保密.");
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setText("提示：我们已经发送了验证码到您的手机,输入短信验证成功开通业务!");
		}

		if (role != null && !TextUtils.isEmpty(role.getPhone())) {
			// Writes the username when a phone exists; in prefilled mode `initData` later replaces
			// it with the phone itself.
			phoneEdit.setText(role.getUsername());
		}
		phoneEdit.setEnabled(false);
		back.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		codeBtn.setOnClickListener(this);

		submit.setOnClickListener(this);
	}

	private void initData() {

		if (businessBean != null) {
			if (role != null) {
				phoneEdit.setText(role.getPhone());
				childrenEdit.setText(role.getStuName());
				// Label is school and class names joined with no separator, e.g. "S" + "C" gives
				// "SC".
				clazzName.setText(role.getSchoolName() + role.getClassName());
				classId = "" + role.getClassId();

			}
			if (businessBean.getBusinessBean() != null && businessBean.getBusinessBean().getName() != null) {
				// For name "A" and price 10, the row reads "A，资费10元/月"; the business code becomes
				// the `businessId` sent on submit.
				business.setText(businessBean.getBusinessBean().getName() + "，资费" + businessBean.getBusinessBean().getPrice() + "元/月");
				businessId = String.valueOf(businessBean.getBusinessBean().getBusinessCode());
			}

			phoneEdit.setEnabled(false);
			submit.setEnabled(true);
			((ImageView) this.findViewById(R.id.open_business_jx_class_arrow)).setVisibility(View.GONE);
			((ImageView) this.findViewById(R.id.open_business_jx_business_arrow)).setVisibility(View.GONE);
		}
	}

	private void initReceiver() {
		// 初始化BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.teltaren.xxt.class");
		// The suffix comes from the configured package name and must equal the action built by
		// `OpenBusinessSelectBusinessActivity` when an item is tapped.
		intentFilter.addAction("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName());
		this.centerReceiver = new MyCenterReceiver();
		// Registered on the local broadcast manager, so only broadcasts sent through the same
		// manager reach it; `onDestroy` unregisters it.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_business_jx_btn_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (id == R.id.open_business_jx_class_layout) {// 班级选择
			String userNames = phoneEdit.getText().toString().trim();
			String namexing = childrenEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(userNames)) {
				if (!TextUtils.isEmpty(namexing)) {
					intent = new Intent(this, OpenBusinessSelectCityActivity.class);
					intent.putExtra("student", namexing);
					startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, "孩子姓名不能为空");
				}
			} else {
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
			}
		} else if (id == R.id.open_business_jx_business_layout) {// 业务选择
			// Guarded by `className`, which only a class broadcast sets, so a class must be picked
			// first.
			if (!TextUtils.isEmpty(className)) {
				Intent intent = new Intent();
				intent.putExtra("areaAbb", areaAbb);
				intent.setClass(this, OpenBusinessSelectBusinessActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.open_business_jx_code_btn) {
			String phone = this.phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(mContext, "手机号码不能为空");
			} else {
				if (IsMobileNumber.isMobileNumber(phone)) {

				} else {
					ToastUtil.showToast(mContext, "手机号码格式错误");
				}
			}
		} else if (id == R.id.open_business_jx_submit) {
			// Checks run in field order and only the first empty one is reported.
			String usernames = phoneEdit.getText().toString().trim();
			String names = childrenEdit.getText().toString().trim();
			String clazzN = clazzName.getText().toString().trim();
			String bName = business.getText().toString().trim();
			if (TextUtils.isEmpty(usernames)) {
				ToastUtil.showToast(mContext, "手机(用户名)不能为空");
			} else if (TextUtils.isEmpty(names)) {
				ToastUtil.showToast(mContext, "孩子姓名不能为空");
			} else if (TextUtils.isEmpty(clazzN)) {
				ToastUtil.showToast(mContext, "班级名称不能为空");
			} else if (TextUtils.isEmpty(bName)) {
				ToastUtil.showToast(mContext, "开通业务不能为空");
			} else {
				showDialog("资料提交中……");
				// The phone argument comes from `role`, not the edit field; `businessId` and
				// `classId` come from prefill or from the receiver.
				FoundRequestApi.getInstance().openBusiness(OpenBusinessJXOnlyActivity.this, businessId, classId, role.getPhone(), names, OpenBusinessJXOnlyActivity.this);
			}
		}

	}

	@Override
	public void onGetResult(String url, String cde, final JSONObject response, int what) {
		// Runs for every callback, so the dialog shown on submit closes even when the result is
		// ignored.
		closeDialog();
		if (what == 0 && response != null) {
			// Only results tagged with this command code are handled; others are dropped after the
			// dialog closes.
			if ("100012".equals(cde)) {// 提交开通业务
				try {

					if (response != null) {
						// State 1 counts as success, but navigation happens only if "msg" is
						// non-empty. Prefilled mode finishes. `from` "fromIndex" with role level 1
						// opens `TellTeacherJxAcivity` and finishes. Any other non-null `from`
						// stays. A null `from` starts `LoginActivity` without finishing.
						if (response.getInt("state") == 1) {
							if (!TextUtils.isEmpty(response.getString("msg"))) {
								ToastUtil.showToast(mContext, response.getString("msg"));
								if (businessBean != null) {
									finish();
								} else {
									if (from != null) {
										if (from.equals("fromIndex") && role.getLevel() == 1) {
											startActivity(new Intent(this, TellTeacherJxAcivity.class));
											finish();
										}
									} else {
										intent = new Intent(OpenBusinessJXOnlyActivity.this, LoginActivity.class);

										startActivity(intent);
									}
								}
							}
						} else {
							// 不成功返回信息
							ToastUtil.showToast(mContext, response.getString("msg"));
						}
					}
				} catch (JSONException e) {
					// A missing "state" or "msg" key ends here with no message to the user.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 二级广播接收器
	 */
	public class MyCenterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A class pick stores the class and school ids, class name and area code; the
			// "content" extra becomes the class label.
			if ("cn.teltaren.xxt.class".equals(action)) {
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				areaAbb = intent.getStringExtra("areaAbb");
				content = intent.getStringExtra("content");
				schoolId = intent.getStringExtra("schoolId");
				clazzName.setText(content);
			} else if (("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {// 业务广播
				// Overwrites any prefilled `businessId` with the tapped item's id.
				businessId = intent.getStringExtra("business");
				businessName = intent.getStringExtra("businessName");
				business.setText(businessName);

			}
		}

	}

	/**
	 * Seconds left on the code button; reset to 60 once it reaches zero.
	 */
	int count = 60;
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each what==1 message steps the countdown once. From 60, the first message shows
			// "59秒" and the sixtieth shows "0秒". The next message re-enables the button as "重新获取"
			// and restores 60.
			if (msg.what == 1) {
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
			}

		}
	};
	boolean flag = false;
}
