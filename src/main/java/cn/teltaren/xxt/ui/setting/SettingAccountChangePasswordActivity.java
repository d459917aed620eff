/*
 * Lets the user change their password. Three entries are checked locally first: old password, new
 * password and a repeat of the new one. A password-change request is then sent, and the reply
 * arrives in onGetResult. Success with command 10004 ends the session and opens the login screen.
 * The activity is both the click listener and the network callback, and it reads the current Role
 * once in initView; submit relies on that Role.
 */
package cn.teltaren.xxt.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class SettingAccountChangePasswordActivity  extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private ImageView btn_back;
	private EditText olePassWord,newPassWord,submitNewPassWord;
	private TextView submit;
	private SharedPreferences sp=null;
	private Context context;
	private Role role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_change_password_activity);
		initView();
	}
	/**
	 * Must run before any click, because submit reads context and role, which are set here.
	 */
	private void initView(){
		context = this;
		role=BaseApplication.getRole();
		sp = getSharedPreferences("login.xml", MODE_PRIVATE);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		olePassWord = (EditText) findViewById(R.id.setting_account_change_password_old);
		newPassWord = (EditText) findViewById(R.id.setting_account_change_password_new);
		submitNewPassWord = (EditText) findViewById(R.id.setting_account_change_password_new_re);
		submit = (TextView) findViewById(R.id.setting_change_password_submit);
		btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(v.getId()==R.id.setting_change_password_submit){
			submit();
		}
	}
	/**
	 * Checks run in order and only the first failing one shows a toast, so an empty old password
	 * is reported even when the other fields are also wrong. All three entries are trimmed, so
	 * leading or trailing spaces are never part of a password.
	 */
	private void submit(){
		String oldPwd=olePassWord.getText().toString().trim();
		String newPwd=newPassWord.getText().toString().trim();
		String submitNewPwd=submitNewPassWord.getText().toString().trim();
		if(TextUtils.isEmpty(oldPwd)){
			UIUtil.showToast(context, "请输入原密码");
		}else if(TextUtils.isEmpty(newPwd)){
			UIUtil.showToast(context, "请输入新密码");
		}else if(TextUtils.isEmpty(submitNewPwd)){
			UIUtil.showToast(context, "请再次输入新密码");
		}else if(newPwd.length()<8){
			UIUtil.showToast(context, "请输入大于8位的密码");
		}else if(!submitNewPwd.equals(newPwd)){
			UIUtil.showToast(context, "两次输入的新密码不一致，请检查");
		}else if(oldPwd.equals(newPwd)){
			UIUtil.showToast(context, "新密码不能与原密码相同");
		}else if(newPwd.equals(role.getUsername())){
			UIUtil.showToast(context, "密码不能与帐户名相同");
		}else{
			// The progress dialog stays open until onGetResult closes it. Each reply path closes
			// it before showing a toast, except a JSON error in the outer try, which can be thrown
			// after the dialog is already closed.
			DialogUtil.showProgressDialog(this, "请稍候...");
			LoginRequestApi.getInstance().loginRegistration(this, null, oldPwd, newPwd, role.getAccount(), -1, 1,role.getIsFreeUser(),role.getAccountId(), this);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onGetResult(String tag, String command, JSONObject response, int status) {
		try {
			// A nonzero status or a null body is treated as a failed request.
			if (status == 0 && response != null) {
				// The defaults make a body whose "state" cannot be read fall into the else branch.
				// With the message still empty, that branch shows the generic failure toast.
				int state = -1;
				String message = "";
				try {
					state = response.getInt("state");
					message = response.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogUtil.closeProgressDialog();
				if (state == 1) {
					// "cmd" is read only when state is 1. If it is missing, the outer catch
					// swallows the exception and no toast is shown. Any cmd other than 10004 with
					// state 1 also leaves the screen unchanged.
					int cmd = response.getInt("cmd");
					if (cmd == 10004) {
						ToastUtil.showToast(context,
								response.getString("msg"));
						// The session is ended before the login screen opens. fromType 2 tells
						// LoginActivity that it was reached from this flow.
						exit();
						Bundle b=new Bundle();
						b.putInt("fromType",2);
						IntentUtil.startActivity(SettingAccountChangePasswordActivity.this,
								LoginActivity.class,b);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				} else {
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showToast(context, message);
					} else {
						ToastUtil.showToast(context, "无法响应您请求的服务!");
					}
				}
			} else {
				DialogUtil.closeProgressDialog();
				ToastUtil.showToast(context, "请求失败!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
