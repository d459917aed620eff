/*
 * Lets the user type a school name that is not in the list and submits it with the area and
 * account data from the launching extras. A "100013" reply opens grade selection with the new
 * school id, the typed name and the same extras. The running instance is exposed in a static
 * field.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.registration.SchoolResponse;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 
* @ClassName: RegistrationAddMessageActivity
* @Description: 学校添加提示界面
*
 */
public class RegistrationAddMessageActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	private TextView title;
	private ImageView back;
	private TextView submit;
	private EditText content;
	
	private Bundle bundle = null;
	private Intent intent = null;
	
	private String cityId = "";
	private String downTownId = "";
	private String schoolName = "";
	
	private int userType = 1;
	private int accountId = 0;
	private int number;
	
	/**
	 * Set to the newest instance in initView.
	 */
	public static Activity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_add_activity);
		getBundle();
		initView();
	}
	
	/**
	 * 获取参数
	 */
	private void getBundle() {
		// Each value keeps its field default when its key is absent.
		bundle = getIntent().getExtras();
		if(bundle.containsKey("userType")){
			userType = bundle.getInt("userType");
		}
		if(bundle.containsKey("accountId")){
			accountId = bundle.getInt("accountId");
		}
		if(bundle.containsKey("cityId")){
			cityId = bundle.getString("cityId");
		}
		if(bundle.containsKey("downTownId")){
			downTownId = bundle.getString("downTownId");
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		number = 1;
		instance = this;
		title = (TextView) findViewById(R.id.registration_add_title);
		back = (ImageView) findViewById(R.id.registration_add_btn_back);
		content = (EditText) findViewById(R.id.registration_add_content);
		submit = (TextView) findViewById(R.id.registration_add_submit);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		title.setText("学校");
	}
	
	/**
	 * 获取学校ID
	 */
	protected void loadSchoolId() {
		DialogUtil.showProgressDialog(RegistrationAddMessageActivity.this, "数据发送中……");
		// The reply comes back to onGetResult with cmdNo "100013".
		LoginRequestApi.getInstance().addSchool(RegistrationAddMessageActivity.this, 0, accountId, userType, 
				cityId, downTownId, schoolName, RegistrationAddMessageActivity.this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Read on every click; an empty or all-space name shows a toast and sends nothing.
		schoolName = content.getText().toString().trim();
		int id = v.getId();
		if (id == R.id.registration_add_btn_back) {
			this.onBackPressed();
		} else if (id == R.id.registration_add_submit) {
			if(TextUtils.isEmpty(schoolName)){
				ToastUtil.showToast(mContext, "请输入您孩子的学校名称!");
			}else{
				loadSchoolId();
			}
		}
	}

	@Override
	public void onGetResult(String mode, String cmdNo, JSONObject obj, int error) {
		DialogUtil.closeProgressDialog();
		if(error == 0){
			// Only this command is handled; a nonzero error just closes the progress dialog.
			if("100013".equals(cmdNo)){
				// The server's school id is passed on with the typed name and the ids this screen
				// received.
				SchoolResponse res = JsonUtil.parseObject(obj.toString(), SchoolResponse.class);
				intent = new Intent(this,RegistrationSelectAddGradeActivity.class);
				bundle = new Bundle();
				bundle.putInt("userType", userType);
				bundle.putInt("accountId", accountId);
				bundle.putString("cityId", cityId);
				bundle.putString("downTownId", downTownId);
				bundle.putString("schoolId", res.getSchoolId());
				bundle.putString("schoolName", schoolName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
