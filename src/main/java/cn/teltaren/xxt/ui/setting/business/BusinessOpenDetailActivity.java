/*
 * Shows the form for opening or cancelling the subscription item passed in the intent, and runs a
 * send-code-then-confirm flow. The get-code button either sends a cmd 10002 request for a
 * fee-paying phone through LoginRequestApi or calls FoundRequestApi.openBusiness. A 10002 or 10091
 * reply goes to getVerificationCodeCallback, which marks the code as sent and starts a countdown
 * shared by a Runnable and handler1 through count and flag. The confirm button calls
 * qrOpenBusiness. A 10092 reply with state 1 either finishes or, for three package names, logs in
 * again with stored credentials, and the 10001 reply restores the role and session before
 * finishing.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务开通、取消页面
 */
public class BusinessOpenDetailActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private ImageView back;
	private EditText accountEt;
	private EditText bussinessNameEt;
	private TextView fateTv;
	private EditText codeEt;
	Button getCodeBt;

	private TextView title;
	private Button openBussinessBt;

	private LinearLayout feePhoneLayout;
	private EditText feePhoneEt;
	private View feePhoneLine;
	private TextView feePhoneTips;

	/**
	 * Must be non-null: initData, qrOpenBusiness and openBusiness all read bean.getBusinessBean()
	 * without a check.
	 */
	private BusinessAllList bean = null;
	private int familyId;
	/**
	 * Set to 0 on every get-code click, before any input check, and set to 1 only by a reply with
	 * state 1; no shown code sets it back to -1.
	 */
	private int statues = -1;// 获取验证码状态：-1 未获取，0 获取中，1 已发送
	/**
	 * Seconds left on the countdown: handler1 lowers it on each tick and resets it to 60 once it
	 * reaches 0.
	 */
	int count = 60;
	/**
	 * Keeps the countdown Runnable re-posting itself; handler1 clears it when the countdown ends.
	 */
	boolean flag = false;
	/**
	 * 1 means open and any other value means cancel; it defaults to 1 when the intent has no
	 * extra.
	 */
	private int open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail_activity);
		bean = (BusinessAllList) getIntent().getSerializableExtra("bean");
		familyId = getIntent().getIntExtra("familyId", -1);
		open = getIntent().getIntExtra("open", 1);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		if (open == 1) {
			title.setText("\u5f00\u901a\u4e1a\u52a1");
			openBussinessBt.setText("\u5f00\u901a");
		} else {
			title.setText("\u53d6\u6d88\u4e1a\u52a1");
			openBussinessBt.setText("\u53d6\u6d88\u5f00\u901a");
		}
		// role comes from the base class and is used here without the null check that initView
		// makes.
		accountEt.setText(role.getUsername());
		bussinessNameEt.setText(bean.getBusinessBean().getName());
		fateTv.setText(bean.getBusinessBean().getPrice() + "\u5143/\u6708");
	}

	private void initView() {

		title = (TextView) findViewById(R.id.open_business_input_name_top_bar);

		accountEt = (EditText) findViewById(R.id.et_account);
		bussinessNameEt = (EditText) findViewById(R.id.et_business_name);
		fateTv = (TextView) findViewById(R.id.tv_fate);
		codeEt = (EditText) findViewById(R.id.et_verifiction_code);
		getCodeBt = (Button) findViewById(R.id.bt_get_code);
		openBussinessBt = (Button) findViewById(R.id.open_business_btn);

		back = (ImageView) findViewById(R.id.open_business_input_name_btn_back);
		
		// 是否需要显示付费号码模块
		feePhoneLayout = (LinearLayout) findViewById(R.id.layout_fee_phone);
		feePhoneEt = (EditText) findViewById(R.id.et_fee_phone);
		feePhoneLine = (View) findViewById(R.id.line_fee_phone);
		feePhoneTips = (TextView) findViewById(R.id.tv_fee_phone);
		// The fee-phone section shows only for the two listed package names, with user type 2 and
		// getIsMobileNumber() equal to 0. onClick repeats this condition for both buttons, so all
		// three copies must change together.
		if (("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName))
				&& role != null
				&& role.getUserType() == 2
				&& role.getIsMobileNumber() == 0) {//需要填写付费号码时显示
			feePhoneLayout.setVisibility(View.VISIBLE);
			feePhoneLine.setVisibility(View.VISIBLE);
			feePhoneTips.setVisibility(View.VISIBLE);
		} else {//否则隐藏
			feePhoneLayout.setVisibility(View.GONE);
			feePhoneLine.setVisibility(View.GONE);
			feePhoneTips.setVisibility(View.GONE);
		}
		
		openBussinessBt.setOnClickListener(this);
		back.setOnClickListener(this);
		getCodeBt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_business_btn) {
			
			//需要付费号码时必须填写付费手机号
			String feePhoneStr = feePhoneEt.getText().toString().trim();
			// This is the negation of the display condition: when the section is hidden,
			// feePhoneStr is forced to null so that qrOpenBusiness never sends stale text from the
			// hidden field.
			if (!("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName))
					|| role == null
					|| role.getUserType() != 2
					|| role.getIsMobileNumber() != 0) {
				feePhoneStr = null;
			} else if (feePhoneStr == null || feePhoneStr.length() == 0) {
				ToastUtil.showToast(BusinessOpenDetailActivity.this, "\u8bf7\u8f93\u5165\u4ed8\u8d39\u53f7\u7801\uff01");
				return;
			}

			// Confirming requires a code request to have succeeded: states -1 and 0 each show a
			// toast and stop here.
			if (statues == -1) {
				ToastUtil.showToast(BusinessOpenDetailActivity.this,
						"\u8bf7\u70b9\u51fb\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01");
			} else if (statues == 0) {
				ToastUtil.showToast(BusinessOpenDetailActivity.this,
						"\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01");
			} else {
				// Only an exactly empty field is rejected, so whitespace passes this check and is
				// sent as an empty string after the trim in qrOpenBusiness.
				if (!"".equals(codeEt.getText().toString())) {
					qrOpenBusiness(feePhoneStr);
				} else {
					ToastUtil.showToast(BusinessOpenDetailActivity.this,
							"\u8bf7\u586b\u5199\u9a8c\u8bc1\u7801\uff01");
				}
			}
		} else if (id == R.id.open_business_input_name_btn_back) {
			finish();
		} else if (id == R.id.bt_get_code) {
			// When the fee phone is empty, statues still stays 0 from here, so confirm reports a
			// pending code until a later send succeeds.
			statues = 0;
			
			//需要付费号码时必须填写付费手机号
			if (("cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName))
					&& role != null && role.getUserType() == 2
					&& role.getIsMobileNumber() == 0) {
				String feePhone = feePhoneEt.getText().toString().trim();
				if (feePhone == null || feePhone.length() == 0) {
					ToastUtil.showToast(BusinessOpenDetailActivity.this, "\u8bf7\u8f93\u5165\u4ed8\u8d39\u53f7\u7801\uff01");
				} else {
					// The type is 2 when opening and 3 when cancelling. It is sent with cmd 10002,
					// and onGetResult routes the 10002 reply to the countdown callback.
					int type = 2;
					if (open == 1) {
						type = 2;
					} else {
						type = 3;
					}
					DialogUtil.showProgressDialog(BusinessOpenDetailActivity.this,
							"\u6b63\u5728\u53d1\u9001..");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("phoneNumber", feePhone);
					map.put("type", type);
					map.put("cmd", "10002");
					LoginRequestApi.getInstance().loginMobile(this, map, this);
				}
			} else {
				openBusiness();
			}
		}
	}

	/**
	 * Sends the trimmed code, the business code as a string, the open flag and the fee phone (null
	 * when not needed). The progress dialog shown here is closed in onGetResult.
	 */
	private void qrOpenBusiness(String feePhoneStr) {
		if (open == 1) {
			DialogUtil.showProgressDialog(BusinessOpenDetailActivity.this,
					"\u6b63\u5728\u786e\u8ba4\u5f00\u901a\uff0c\u8bf7\u7a0d\u5019...");
		} else {
			DialogUtil.showProgressDialog(BusinessOpenDetailActivity.this,
					"\u6b63\u5728\u53d6\u6d88\u4e1a\u52a1\uff0c\u8bf7\u7a0d\u5019...");
		}

		FoundRequestApi.getInstance().qrOpenBusiness(BusinessOpenDetailActivity.this, codeEt.getText().toString().trim(),
				bean.getBusinessBean().getBusinessCode() + "", open, feePhoneStr, this);
	}

	/**
	 * Serves as the code request when no fee phone applies; familyId (-1 if the intent lacked it)
	 * is sent only from here.
	 */
	private void openBusiness() {
		DialogUtil.showProgressDialog(BusinessOpenDetailActivity.this,
				"\u6b63\u5728\u52a0\u8f7d\u4e2d...");
		FoundRequestApi.getInstance().openBusiness(BusinessOpenDetailActivity.this,
				bean.getBusinessBean().getBusinessCode() + "", open,
				familyId, this);
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject jo, int res) {
		// The dialog is closed for every reply, and replies with res other than 0 or a null body
		// are otherwise ignored.
		DialogUtil.closeProgressDialog();
		if (res == 0 && jo != null) {
			if (cmd.equals("10092")) {
				try {
					ToastUtil.showToast(mContext, jo.getString("msg"));
					// The server message is shown whatever the state; only state 1 leads on to
					// finishing or logging in again.
					if (jo.getInt("state") == 1) {
						// For these packages the screen stays open until the 10001 login reply
						// below finishes it.
						if ("cn.teltaren.xxt.guangdong".equals(pkName) || "cn.teltaren.xxt.android.teacher".equals(pkName) || "cn.teltaren.xxt.zhejiang".equals(pkName)) {
							// 使用本地保存的账号密码重新登录
							try {
					    		SharedPreferences spf = getSharedPreferences("login.xml", MODE_PRIVATE);
					    		String uname = spf.getString("uname", "");
					    		// The stored name is DES3-encoded; if decoding fails it becomes
					    		// empty, which skips the new login.
					    		if(!uname.equals("")){
					    			try {
										uname = CustomDES3Util.decode(uname);
									} catch (Exception e) {
										e.printStackTrace();
										uname = "";
									}
					    		}
					    		String upwd = SimpleCrypto.decrypt(
					    				"CRYPTO_KEY_PLACEHOLDER",
					    				spf.getString("upwd", ""));
					    		// The new login runs only when both values are non-empty;
					    		// otherwise the activity stays open with no further step.
					    		if (uname != null && uname.length() > 0
										&& upwd != null && upwd.length() > 0) {
					    				LoginRequestApi.getInstance().
					    				login(BusinessOpenDetailActivity.this,
					    						mContext, uname,
					    							upwd, "", this);
								}
					    	} catch (Exception e) {
					    		e.printStackTrace();
					    	}
						} else {
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (cmd.equals("10091")) {
				getVerificationCodeCallback(jo);
			} else if ("10001".equals(cmd)) {// 登录成功后的处理
				// The old role's area abbreviation, user id and user type are kept before the
				// global role is replaced, so the same role can be picked from the new list.
				String preLoginAreaAbb = role.getAreaAbb();
				int preUserId = role.getUserId();
				int preUserType = role.getUserType();
				LoginBean loginResponse = JsonUtil.parseObject(jo.toString(), LoginBean.class);
				if (null != loginResponse
						&& loginResponse.getState() == 1 && loginResponse.getItems().size() > 0) {// 请求成功
					try {
						List<Role> roles = loginResponse.getItems();
						// A single role is always made the default. With several, each role
						// matching all three saved values is marked and set, and if none match,
						// the global role is left as it was.
						if (loginResponse.getItems().size() == 1) {// 只有一个角色
							loginResponse.getItems().get(0).setIsDefault(1);
							BaseApplication.setRole(roles.get(0));
						} else {// 多个角色时选中与之前一致的角色
							for (int i = 0; i < roles.size(); i++) {
								Role r = roles.get(i);
								if (preLoginAreaAbb != null
										&& preLoginAreaAbb.equals(r.getAreaAbb())
										&& preUserId == r.getUserId()
										&& preUserType == r.getUserType()) {
									loginResponse.getItems().get(i).setIsDefault(1);
									BaseApplication.setRole(r);
								}
							}
						}
						// Saved only after the default flags are set; a failure here is only
						// logged, so the session and items below are still updated.
						RoleSerializableUtil.serializePerson(mContext,
								loginResponse);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					((BaseApplication) (getApplication())).setSession(loginResponse.getSession());// 记录当前的session
					BaseApplication.setItems(loginResponse.getItems());
					finish();
					
				}
				
			} else if (cmd.equals("10002")) {
				getVerificationCodeCallback(jo);
			}
			
		}

	}

	/**
	 * Shared by the 10002 and 10091 replies. On state 1 it disables the button and posts a
	 * Runnable at once that sends a tick to handler1 every second. count never drops below 0, so
	 * only flag turning false stops the loop.
	 */
	private void getVerificationCodeCallback(JSONObject jo) {
		DialogUtil.closeProgressDialog();
		try {
			ToastUtil.showToast(mContext, jo.getString("msg"));
			if (jo.getInt("state") == 1) {
				statues = 1;
				getCodeBt.setText("\u77ed\u4fe1\u5df2\u53d1\u9001");
				getCodeBt.setEnabled(false);
				flag = true;
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (flag) {
							if (count > -1) {
								handler1.sendEmptyMessage(1);
								handler.postDelayed(this, 1000);
							}
						}

					}
				};
				handler.postDelayed(runnable, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
		}
	}

	/**
	 * Each tick lowers count: 60 becomes 59 and shows 59 on the button. After 60 ticks count is 0,
	 * and the 61st tick clears flag, re-enables the button, shows the retry text and resets count
	 * to 60.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (count == 0) {
					flag = false;
					getCodeBt.setBackgroundResource(R.drawable.public_sure_icon);
					getCodeBt.setEnabled(true);
					getCodeBt.setText("\u91cd\u65b0\u83b7\u53d6");
					count = 60;
				} else {
					count = count - 1;
					getCodeBt.setText(count + "\u79d2");
				}
				break;
			default:
				break;
			}
		}
	};

	

}
