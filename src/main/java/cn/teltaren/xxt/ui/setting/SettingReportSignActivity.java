/*
 * Lets the user type a personal signature and post it through the user-materials modify request.
 * The reply comes back to onGetResult on this activity.
 */
package cn.teltaren.xxt.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class SettingReportSignActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private ImageView back;
	private EditText content;
	private TextView reportTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_person_sign_activity);
		initView();
		initListener();
	}

	private void initListener() {
		back.setOnClickListener(this);
		reportTv.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		reportTv = (TextView) findViewById(R.id.tv_report);
		content = (EditText) findViewById(R.id.editContent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.tv_report) {
			DialogUtil.showProgressDialog(this,"正在发表签名，请稍候...");
			// The text is sent untrimmed, and no empty check is made, so a blank signature is
			// posted as is. The two nulls leave the other profile fields out of this request.
			LoginRequestApi.getInstance().loginUserMaterialsModify(SettingReportSignActivity.this, null, null, content.getText().toString(), SettingReportSignActivity.this);
		}
	}

	@Override
	public void onGetResult(String tag, String command, JSONObject response, int status) {
		// Closed before the status is checked, so every reply ends the spinner.
		DialogUtil.closeProgressDialog();
		// Only status 1 counts as failure here; success further needs command "10007", and any
		// other command closes the dialog without a message.
		if(status != 1){
			if (command.equals("10007")) {
				Toast.makeText(this, "发表个性签名成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}else{
			Toast.makeText(this, "发表个性签名失败，请重试...", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	
}
