/*
 * Takes a phone number from the user and asks the server for an SMS template for the student,
 * class and business given in the launching intent. It then opens the device's messaging app,
 * addressed to that number, with the template text filled in. Pressing send checks the number and
 * shows a progress dialog, and the server reply arrives in onGetResult. That method closes the
 * dialog and hands the text to sendSMS.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.IsMobileNumber;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenOtherBusinessActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	
	private Button send;
	private EditText telNo;
	private ImageView backBtn;
	
	private Bundle bundle = null;
	/**
	 * These keys are read from the launching intent's extras in onCreate.
	 */
	public static final String AREAABB = "areaAbb";
	public static final String CLASSID = "classId";
	public static final String STUDENT = "student";			//学生id
	public static final String BUSINESS = "business";
	public static final String BUSINESSSTR = "businessStr";
	public static final String CLASSNAME = "className";
	
	private String areaAbb;			//城市编号
	private String classId;			//班级id
	private String student;			//学生id
	private String business;		//获取判断标号
	private String className;			//班级名称
	private String businessStr;
	
	private String contentStr;		//短信内容
	private String phoneStr;		//手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_other_activity);
		
		// A key that is absent leaves its field null; that null is then passed on as-is to the
		// template request.
		bundle = getIntent().getExtras();
		if(bundle.containsKey(AREAABB)){
			areaAbb = bundle.getString(AREAABB);
		}
		
		if(bundle.containsKey(CLASSID)){
			classId = bundle.getString(CLASSID);
		}
		
		if(bundle.containsKey(STUDENT)){
			student = bundle.getString(STUDENT);
		}
		
		if(bundle.containsKey(BUSINESS)){
			business = bundle.getString(BUSINESS);
		}
		
		if(bundle.containsKey(CLASSNAME)){
			className = bundle.getString(CLASSNAME);
		}
		
		if(bundle.containsKey(BUSINESSSTR)){
			businessStr = bundle.getString(BUSINESSSTR);
		}
		
		backBtn = (ImageView) findViewById(R.id.open_business_btn_back);
		backBtn.setOnClickListener(OpenOtherBusinessActivity.this);
		telNo = (EditText) findViewById(R.id.open_business_getsms_model_edittext);
		send = (Button) findViewById(R.id.open_business_getsms_model_phone_button);
		send.setOnClickListener(this);
		
	}
	
	/**
	 * 获取数据
	 */
	private void loadData(){
		DialogUtil.showProgressDialog(OpenOtherBusinessActivity.this, "加载数据中...");
		// This activity is the callback, so the progress dialog shown above is closed in
		// onGetResult.
		LoginRequestApi.getInstance().msmTemplet(OpenOtherBusinessActivity.this, student, classId, business, this);
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_business_btn_back) {
			OpenOtherBusinessActivity.this.finish();
		} else if (id == R.id.open_business_getsms_model_phone_button) {
			// The number is trimmed before checking. An invalid number only shows a toast and
			// sends no request.
			if(IsMobileNumber.isMobileNumber(telNo.getText().toString().trim())){
				loadData();
			}else{
				Toast.makeText(OpenOtherBusinessActivity.this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onGetResult(String apiName, String url, JSONObject response,
			int flag) {
		// The dialog is closed before the flag check, so it goes away even when flag is 1 and
		// nothing is sent.
		DialogUtil.closeProgressDialog();
		if (flag != 1) {
			try {
				// The number is read from the box at reply time, so an edit made while the request
				// runs changes the recipient.
				String phoneStr = telNo.getText().toString().trim();
				// If "msn" or "phone" is missing, getString throws. The catch then prints the
				// error, and no SMS screen opens.
				String contentStr = response.getString("msn");
				String fphone = response.getString("phone");
				
				sendSMS(phoneStr, contentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendSMS(String phone, String content){
		// ACTION_SENDTO with an smsto URI opens an SMS composer with the body prefilled in
		// sms_body; the user still has to send it.
		Uri smsToUri = Uri.parse("smsto:"+phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
}
