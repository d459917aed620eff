package cn.teltaren.xxt.ui.setting.pwd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * Sets a new password for the phone number handed over by GetVerificationCodeActivity, using the
 * code texted to that number.
 */
public class AlterPwdActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	
	private ImageView back;
	private EditText code;
	private EditText pwd;
	private EditText rpwd;
	private Button btn;
	private String telNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alter_pwd_activity);
		// The number comes only from the intent extra "telNo"; without it the request is sent with
		// a null phone number.
		telNo = this.getIntent().getStringExtra("telNo");
		initView();
		initListener();
		
	}
	
	private void initListener() {
		// Only the back button gets this listener here; the layout wires btn_qd to onClick itself.
		back.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		code = (EditText) findViewById(R.id.et_code);
		pwd = (EditText) findViewById(R.id.et_pwd);
		rpwd = (EditText) findViewById(R.id.et_repeat_pwd);
		btn = (Button) findViewById(R.id.btn_qd);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.btn_qd) {
			if (!pwd.getText().toString().trim().equals(rpwd.getText().toString().trim())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showProgressDialog(this, "正在发送验证码...");
			DialogUtil.setDialogCancelable(true);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("phoneNumber", telNo);
			// Command 10004 is sent with an empty old password, so the SMS code stands in for it;
			// new and repeated passwords are compared before sending.
			param.put("cmd", "10004");
			param.put("oldPassword", "");
			param.put("newPassword", pwd.getText().toString().trim());
			param.put("authCode", code.getText().toString().trim());
			LoginRequestApi.getInstance().loginMobile(this, param, this);
		}
		
	}
	
	@Override
	public void onGetResult(String tag, String cmd, JSONObject response, int statusCode) {
		DialogUtil.closeProgressDialog();
		// Only a reply with result 0 and state 1 counts as changed; otherwise the server's message, if
		// it answered, is shown.
		BaseResponse bases = statusCode == 0 ? JsonUtil.parseObject(response.toString(), BaseResponse.class) : null;
		if(cmd.equals("10004") && bases != null && bases.getState() == 1){
			Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, bases != null ? bases.getMsg() : "修改密码失败", Toast.LENGTH_SHORT).show();
		}
		// The screen closes after any result, so a failed attempt means starting again from the
		// phone number screen.
		this.finish();

	}
	
}
