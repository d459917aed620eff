/*
 * Last step of setting a password by verification code. The phone number and code arrive as extras
 * from FirstLoginActivity, and the user types a new password twice. The request then sends cmd
 * 10004 with the account, an empty old password, the new password and the code as authCode. On a
 * state-1 reply it finishes any QuickLoginActivity instance, opens LoginActivity and closes
 * itself.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class VerificationLoginActivity extends XXTBaseActivity implements View.OnClickListener , IApiCallBack{
	/**
	 * 返回按钮
	 */
	private ImageView returnIv = null;
	/**
	 * 验证码输入
	 */
	private EditText loginVerificationEt = null;
	/**
	 * 提交
	 */
	private Button nextBut = null;

	private String telNoStr = null;
	/**
	 * The code typed on the previous screen, taken from the "code" extra and sent as authCode.
	 */
	private String code = null;
	private EditText newPwd;
	private EditText repeatPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_input_verification_code_activity);
		initView();
		initListener();
		// Extras are read after the views are set up; they are only used when next_btn is tapped,
		// so the order does not matter here.
		telNoStr = getIntent().getStringExtra("telNo");
		code = getIntent().getStringExtra("code");
	}

	private void initListener() {
		nextBut.setOnClickListener(this);
		returnIv.setOnClickListener(this);
	}

	private void initView() {
		loginVerificationEt = (EditText) findViewById(R.id.et_verifiction_code);
		returnIv = (ImageView) findViewById(R.id.btn_back);
		nextBut = (Button) findViewById(R.id.next_btn);
		newPwd = (EditText) findViewById(R.id.et_new_password);
		repeatPwd = (EditText) findViewById(R.id.et_reapet_password);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.next_btn) {
			// Both fields are compared after trimming. Example: "abc " and "abc" pass as "abc",
			// while an empty field or "abc" against "abd" shows the toast and sends nothing.
			if(newPwd.getText().toString().trim().isEmpty() || !newPwd.getText().toString().trim().equals(repeatPwd.getText().toString().trim())){
				UIUtil.showToast(VerificationLoginActivity.this, "密码不能为空并且两次输入密码要一致");
				return;
			}
			DialogUtil.showProgressDialog(VerificationLoginActivity.this,"正在发送验证码...");
			HashMap<String, Object> urlParams = new HashMap<String, Object>();
			urlParams.put("account", telNoStr);
			urlParams.put("oldPassword", "");
			// After the check above, the repeated value equals the new one.
			urlParams.put("newPassword",  repeatPwd.getText().toString().trim());
			urlParams.put("cmd", "10004");
			urlParams.put("authCode", code);
			LoginRequestApi.getInstance().loginMobileOther(VerificationLoginActivity.this, urlParams, VerificationLoginActivity.this);
		}
	}

	@Override
	public void onGetResult(String requestTag, String cmd, JSONObject jsonData, int resultCode) {
		DialogUtil.closeProgressDialog();
		// A non-zero resultCode only closes the dialog, with no message shown.
		if(resultCode==0){
				// Only state 1 leaves for the login screen; any other state shows the server's message
				// and stays on this screen. A null parse result would throw at getMsg.
				BaseResponse bases=JsonUtil.parseObject(jsonData.toString(), BaseResponse.class);
				UIUtil.showToast(VerificationLoginActivity.this, bases.getMsg());
				if (bases.getState() != 1) {
					return;
				}
				// Finishing the quick-login screen keeps it from staying in the back stack behind
				// LoginActivity.
				if (QuickLoginActivity.instance != null) {
					QuickLoginActivity.instance.finish();
				}
				Intent intent = new Intent(VerificationLoginActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();			
		}
		
	}
}
