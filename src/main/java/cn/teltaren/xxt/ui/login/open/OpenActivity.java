/*
 * Collects a child's name, sex, city and district, school and class, and a business choice, then
 * submits them through LoginRequestApi to open that business. On creation it requests the
 * student's registration data, and when the reply carries errno 100016 the handler prefills the
 * form. City, class and business picks come from separate selection screens that report back
 * through local broadcasts whose actions end in the configured package name. The receivers store
 * the chosen ids in fields that openBus reads later. Both requests share the onGetResult callback,
 * which tells them apart only by errno; 100015 shows the success screen and marks the role's join
 * id finished in the RoleOpenControl table.
 */
package cn.teltaren.xxt.ui.login.open;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.bean.XjInfoBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessSelectBusinessActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectCityActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectSchoolActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private TextView title;
	/**姓名*/
	private String student = "";
	EditText userNameEt;
	/**城市*/
	TextView cityNameTv;
	/**
	 * Set by the city broadcast or by the prefill. It is sent as the city argument of the submit
	 * request, passed as cityId to the school screen and as areaAbb to the business screen.
	 */
	String cityId = "";
	private String cityName = "";
	/**
	 * District id, taken from the city broadcast or from the prefill's area id, and forwarded both
	 * to the school selector and to the submit request.
	 */
	String downTownId = "";
	private String downTownName = "";
	private String downTownMessage = "";
	
	/**学校班级*/
	TextView schoolNameTv;
	
	String schoolId = "";
	private String schoolName = "";
	/**
	 * Held as a string; the prefill converts the bean's class id by concatenating it with an empty
	 * string.
	 */
	String classId = "";
	private String className = "";
	private String classMessage = "";
	
	/**开通业务*/
	private TextView businessNameTv;
	/**
	 * Stays 0 until a business broadcast arrives, and that broadcast stores -1 when it has no
	 * "business" extra; openBus passes it in two argument positions.
	 */
	private int busId;
	/**
	 * Null until a business is chosen, and submit is refused while it is null or empty.
	 */
	private String busName;
	
	private TextView qdBut;
	/**选择城市*/
	private LinearLayout selectCity;
	
	/**选择学校*/
	private LinearLayout selectSchool;
	
	/**选择业务*/
	private LinearLayout selectBusiness;
	
	/**
	 * Holds one receiver per action; all three are the same class, which checks the action itself,
	 * and onDestroy unregisters each of them.
	 */
	private MyCenterReceiver centerReceiver;
	private MyCenterReceiver centerReceiver1;
	private MyCenterReceiver centerReceiver2;
	
	/**性别 1:男 2:女*/
	int sex;
	RadioButton man,girl;
	
	/**性别单选*/
	private RadioGroup sexGp;
	
	/**
	 * Written in onGetResult and read in the handler; message 1 is sent only when parsing gives a
	 * non-null bean.
	 */
	XjInfoBean xjInfoBean;
	
	/**
	 * Built while the activity object is constructed, so it runs on the main thread and applies
	 * the prefill to the views there.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				// Shows the message text carried in the server reply before filling the fields.
				ToastUtil.showToast(mContext, xjInfoBean.getMsg());
				userNameEt.setText(xjInfoBean.getStudentName());
				if(!StringUtil.isEmpty(xjInfoBean.getCityId())){
					cityId = xjInfoBean.getCityId();
					cityNameTv.setText(xjInfoBean.getCity());
				}
				if(!StringUtil.isEmpty(xjInfoBean.getSchoolId()+"")){
					schoolId = xjInfoBean.getSchoolId()+"";
					schoolNameTv.setText(xjInfoBean.getSchool());
				}
				// Any sex value other than 1 checks the female button. Checking a button also
				// fires the group listener, which sets sex again from the checked id.
				sex = xjInfoBean.getStuSex();
				classId = xjInfoBean.getClassId() +"";
				// downTownName is not set here, so openBus still sends whatever the last city
				// broadcast stored, which starts out empty.
				downTownId = xjInfoBean.getAreaId();
				if(xjInfoBean.getStuSex() == 1){
					man.setChecked(true);
				}else{
					girl.setChecked(true);
				}
			}
		}
	};
	
	/**
	 * initView has to run first, because initListener and the handler use the view fields; getXj
	 * runs last and starts the prefill request.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_activity);
		initView();
		initListener();
		initReceiver();
		getXj();
	}
	
	/**
	 * Shows a progress dialog that onGetResult closes on any result, and identifies the user by
	 * the role fields of the base activity.
	 */
	private void getXj(){
		DialogUtil.showProgressDialog(this, "获取学籍数据中...");
		LoginRequestApi.getInstance().getXJInfo(this, role.getUserId(), role.getUserType(), role.getAccountId(), role.getJoinId(), this);
	}
	
	/**
	 * Sends the form fields with two empty leading strings, the constant 3 and busId in two
	 * positions. The reply comes back through onGetResult and is handled on errno 100015.
	 */
	private void openBus(){
		LoginRequestApi.getInstance().ImproveStudentInformation(this, "","", role.getUserId(), role.getAccountId(), role.getJoinId(), role.getUserType(), role.getAccount(), userNameEt.getText().toString(), cityId, downTownName, downTownId, schoolId, classId, busId, sex, 3, busId, this);
	}
	
	private void initListener() {
		qdBut.setOnClickListener(this);
		selectCity.setOnClickListener(this);
		selectSchool.setOnClickListener(this);
		selectBusiness.setOnClickListener(this);
		sexGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current checked id; ids other than the two buttons leave sex
                // unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                if(radioButtonId == R.id.open_sex_male){
                	sex = 1;
                }else if(radioButtonId == R.id.open_sex_female){
                	sex = 2;
                }
            }
        });
		
	}

	private void initView(){
		title = (TextView) findViewById(R.id.registration_title);
		userNameEt = (EditText) findViewById(R.id.registration_child_name);
		cityNameTv = (TextView) findViewById(R.id.registration_city_name);
		schoolNameTv = (TextView) findViewById(R.id.registration_school_name);
		businessNameTv = (TextView) findViewById(R.id.registration_business_name);
		qdBut = (TextView) findViewById(R.id.registration_submit);
		selectCity = (LinearLayout) findViewById(R.id.ll_select_city);
		selectSchool = (LinearLayout) findViewById(R.id.ll_select_school);
		selectBusiness = (LinearLayout) findViewById(R.id.ll_select_business);
		man = (RadioButton) findViewById(R.id.open_sex_male);
		girl = (RadioButton) findViewById(R.id.open_sex_female);
		sexGp = (RadioGroup) findViewById(R.id.open_sex_rg);
		// pkName comes from the base activity, and only this package gets the alternate title.
		if("cn.teltaren.xxt.guangdong".equals(pkName)){
			title.setText("开通和教育");
		}else{
			title.setText("开通业务");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The checks run in order and stop at the first failure: name, then school text, then
		// business. The city is not checked before submitting.
		if (id == R.id.registration_submit) {
			if("".equals(userNameEt.getText().toString().trim())){
				Toast.makeText(this, "孩子姓名不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(schoolNameTv.getText().toString().trim())){
				Toast.makeText(this, "学校班级不能为空", Toast.LENGTH_SHORT).show();
			}else if(busName == null || "".equals(busName)){
				Toast.makeText(this, "开通业务不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("student", userNameEt.getText().toString().trim());
				bundle.putString("areaAbb", cityId);
				bundle.putString("classId", classId);
				bundle.putString("className", className);
				bundle.putInt("business", busId);
				bundle.putString("businessStr", busName);
				bundle.putString("content", classMessage);
				intent.putExtras(bundle);
				openBus();
			}
		} else if (id == R.id.ll_select_city) {
			// The chosen city comes back through the city broadcast, not through an activity
			// result.
			Intent city = new Intent(this,RegistrationSelectCityActivity.class);
			startActivity(city);
		} else if (id == R.id.ll_select_school) {
			// Passes the current city name, city id and district id, which are empty strings until
			// a city is chosen or prefilled.
			Intent classIntent = new Intent(this,RegistrationSelectSchoolActivity.class);
			Bundle classBundle = new Bundle();
			classBundle.putString("cityName", cityName);
			classBundle.putString("cityId", cityId);
			classBundle.putString("downTownId", downTownId);
			classIntent.putExtras(classBundle);
			startActivity(classIntent);
		} else if (id == R.id.ll_select_business) {
			Intent business = new Intent(this,OpenBusinessSelectBusinessActivity.class);
			business.putExtra("areaAbb", cityId);
			startActivity(business);
		}
	}
	
	
	/**
	 * Each action is a fixed prefix plus the package name from ShareData, so the selection screens
	 * have to broadcast with the same suffix. Registering with the local broadcast manager means
	 * only in-process broadcasts arrive.
	 */
	private void initReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver1 = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver1, intentFilter1);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("cn.teltaren.xxt.class.business."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver2 = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver2, intentFilter2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver1);
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver2);
	}
	
	/**
	 * Routes by action with independent if statements. Each branch overwrites only its own group
	 * of fields and refreshes a single label.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
					student = intent.getStringExtra("student");
					// Extras that are missing come back as null here and overwrite any earlier
					// values.
					cityId = intent.getStringExtra("cityId");
					cityName = intent.getStringExtra("cityName");
					downTownId = intent.getStringExtra("downTownId");
					downTownName = intent.getStringExtra("downTownName");
					downTownMessage = intent.getStringExtra("downTownMessage");
					// The label shows the combined district message, not cityName.
					cityNameTv.setText(downTownMessage);
			}
			if (("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
				schoolId = intent.getStringExtra("schoolId");
				schoolName = intent.getStringExtra("schoolName");
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				classMessage = intent.getStringExtra("classMessage");
				schoolNameTv.setText(classMessage);
			}
			if (("cn.teltaren.xxt.class.business."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
				busId = intent.getIntExtra("business", -1);
				busName = intent.getStringExtra("businessName");
				businessNameTv.setText(busName);
			}
		}
	}

	@Override
	public void onGetResult(String apiName, String errno, JSONObject jsonObject,int status) {
		DialogUtil.closeProgressDialog();
		// status 为 1 时表示网络连接出错
		if (status != 1) {
			if("100016".equals(errno)){
				// The bean is parsed here, but the views are updated through the handler so the
				// writes happen on the main thread.
				xjInfoBean = JsonUtil.parseObject(jsonObject.toString(), XjInfoBean.class);
				if(xjInfoBean!=null){
					handler.sendEmptyMessage(1);
				}
			}else if("100015".equals(errno)){
				UIUtil.openSuccessUi(this);
				// Creates or updates the role's open-control record with finish set to 1. Database
				// exceptions are caught and printed, so the success screen that is already shown
				// is not affected.
				long joinId = BaseApplication.getRole().getJoinId();
				try{
					RoleOpenControlBean rocBean = RoleOpenControlDBHelper.getInstance(mContext).findObj(joinId);
					if(rocBean == null){
						rocBean = new RoleOpenControlBean();
						rocBean.setJoinId(joinId);
						rocBean.setFinish(1);
						RoleOpenControlDBHelper.getInstance(mContext).insertRole(rocBean);
					}else{
						rocBean.setFinish(1);
						RoleOpenControlDBHelper.getInstance(mContext).updateRole(rocBean);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			ToastUtil.showToast(mContext, "网络连接出错...");
		}
		
	}
}
