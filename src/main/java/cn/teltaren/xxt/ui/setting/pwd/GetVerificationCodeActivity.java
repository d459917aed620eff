/*
 * Collects a phone number and sends it with command "10002" through LoginRequestApi, with this
 * activity as the callback. On success it opens AlterPwdActivity with the number attached. onClick
 * starts the request and onGetResult ends the flow. In between, a cancelable progress dialog is
 * shown, which onGetResult closes before it reads the reply.
 */
package cn.teltaren.xxt.ui.setting.pwd;

import android.content.Intent;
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
import cn.teltaren.xxt.utils.MobileNumberUtil;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class GetVerificationCodeActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	
	private ImageView backBtn;
	private Button nextBtn;
	private EditText tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_verifiction_code_activity);
		
		backBtn = (ImageView) findViewById(R.id.btn_back);
		nextBtn = (Button) findViewById(R.id.next_btn);
		tel = (EditText) findViewById(R.id.et_tel);
		
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.next_btn) {
			// The trimmed text is checked, so surrounding spaces never fail the format test; an
			// invalid number only shows a toast and sends nothing.
			if(MobileNumberUtil.isMobileNumber(tel.getText().toString().trim())){
				DialogUtil.showProgressDialog(this, "正在发送..");
				DialogUtil.setDialogCancelable(true);
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("phoneNumber", tel.getText().toString().trim());
				param.put("cmd", "10002");
				LoginRequestApi.getInstance().loginMobile(this, param, this);
			}else{
				Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onGetResult(String tag, String cmd, JSONObject response, int statusCode) {
		DialogUtil.closeProgressDialog();
		// Only a reply with result 0 and state 1 counts as sent; otherwise the server's message, if
		// it answered, is shown.
		BaseResponse bases = statusCode == 0 ? JsonUtil.parseObject(response.toString(), BaseResponse.class) : null;
		// A non-zero statusCode leaves bases null, so the else branch shows the generic failure
		// text instead of a server message.
		if(cmd.equals("10002") && bases != null && bases.getState() == 1){
			Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, AlterPwdActivity.class);
			// AlterPwdActivity reads this extra under the same key "telNo" and sends it as
			// phoneNumber in its own request.
			intent.putExtra("telNo", tel.getText().toString().trim());
			startActivity(intent);
		}else{
			Toast.makeText(this, bases != null ? bases.getMsg() : "获取验证码失败", Toast.LENGTH_SHORT).show();
		}
		// Runs on success and failure alike, so after a failed request the user goes back to the
		// previous screen rather than retrying here.
		this.finish();
	}

}
