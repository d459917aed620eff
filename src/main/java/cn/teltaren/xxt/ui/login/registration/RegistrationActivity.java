/*
 * Collects a user's missing profile data (name and sex for non-teachers, plus area, school and
 * class), submits it, then logs in and opens the main screen. Area and school are picked in
 * separate activities started from onClick; they report back through local broadcasts that
 * MyCenterReceiver copies into this activity's fields, and the class broadcast is what enables
 * submit. perfectInformation sends the profile, and onGetResult handles two replies: "100015"
 * shows a dialog and marks the role complete in the local database, and that dialog's button calls
 * login; "10001" saves credentials, session and the default role, then opens the main screen. The
 * receivers are registered in onCreate and unregistered in onDestroy.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.bean.registration.PerfectResponse;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 
* @ClassName: RegistrationActivity
* @Description: 完善注册资料
*
 */
public class RegistrationActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	/**电话号码*/
	public final static String ACCOUNT = "account";
	/**密码*/
	public final static String PASSWORD = "password";
	/**账号ID*/
	public final static String ACCOUNTID = "accountId";
	/**用户类型(1:老师 2:家长)*/
	public final static String USERTYPE = "UserType";
	/**
	 * Extra key for the flow type: 1 shows the skip button, 2 changes the title, and 1 or 3 make
	 * perfectInformation send openBusiness 0.
	 */
	public final static String TYPE = "type";

	private TextView title;
	private ImageView back;
	
	private LinearLayout nameLayout;
	private EditText name;
	private View line;
	private LinearLayout sexLayout;
	// 性别（1：男；2：女）
	RadioGroup sexRg;
	private View line1;
	private LinearLayout city;
	private TextView cityNm;
	private LinearLayout school;
	private TextView schoolNm;
	private TextView submit;
	private TextView skip;
	
	private Intent intent;
	private Bundle bundle;
	
	/**学生姓名*/
	private String student  = "";
	/**城市ID*/
	private String cityId = "";
	/**城市名称*/
	private String cityName = "";
	/**区域ID*/
	private String downTownId = "";
	/**区域名称*/
	private String downTownName = "";
	/**区域*/
	private String downTownMessage = "";
	/**学校ID*/
	private String schoolId = "";
	/**学校名称*/
	private String schoolName = "";
	/**班级ID*/
	private String classId = "";
	/**班级名称*/
	private String className = "";
	/**年级班级*/
	private String classMessage = "";
		
	/**
	 * Static, so they are shared by every instance; getBundle overwrites each one only when its
	 * key is present, otherwise the value from an earlier launch stays.
	 */
	private static int UserType ;
	private static int accountId ;
	
	private static String account;
	private static String password;
	
	private String studentName = "";
	
	private int type = 1;
	
	private BaseApplication app;

	private MyCenterReceiver centerReceiver;
	private MyCenterReceiver centerReceiver1;
	
	/**
	 * Mirrors the radio group; stays 1 until the user checks a different button.
	 */
	int sexType = 1;
	private SharedPreferences sp = null;

	/**
	 * Sent as the join id in perfectInformation; stays 0 unless the current role has a nonzero one
	 * or a "100015" reply sets it.
	 */
	private long joinId = 0;
	/**
	 * String form of the join id from the "100015" reply; checkRole matches it against the roles
	 * from login, and it stays empty on the skip path.
	 */
	private String JOINID = "";
	/**
	 * Sent to the server; 1 by default, set to 0 for type 1 or 3.
	 */
	private int openBusiness = 1;
	
	private LoginBean bean = null;
	/**
	 * Position of the new role in the login roles, or -1 when none matches.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_activity);
		// Must run before initView, which reads UserType and type to set the title and visible
		// rows.
		getBundle();
		initView();
		initListener();
		// Registered before the user can open a picker, so no selection broadcast is missed.
		initReceiver();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		cityNm.setHint("请选择所在的区域");
		schoolNm.setHint("请选择所在的学校");
	}

	/**
	 * 获取参数
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if(bundle.containsKey(TYPE)){
			type = bundle.getInt(TYPE);
		}
		if(bundle.containsKey(USERTYPE)){
			UserType = bundle.getInt(USERTYPE);
		}
		if(bundle.containsKey(ACCOUNTID)){
			accountId = bundle.getInt(ACCOUNTID);
		}
		if(bundle.containsKey(PASSWORD)){
			password = bundle.getString(PASSWORD);
		}
		if(bundle.containsKey(ACCOUNT)){
			account = bundle.getString(ACCOUNT);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The same preferences file rememberPwd writes to.
		sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		app = (BaseApplication)this.getApplicationContext();
		title = (TextView) findViewById(R.id.registration_title);
		back = (ImageView) findViewById(R.id.registration_btn_back);
		nameLayout = (LinearLayout) findViewById(R.id.registration_name_layout);
		name = (EditText) findViewById(R.id.registration_name);
		line = (View) findViewById(R.id.registration_line);
		sexLayout = (LinearLayout) findViewById(R.id.registration_sex_layout);
		sexRg = (RadioGroup) findViewById(R.id.registration_sex_rg);
		line1 = (View) findViewById(R.id.registration_line_1);
		city = (LinearLayout) findViewById(R.id.registration_city);
		cityNm = (TextView) findViewById(R.id.registration_city_name);
		school = (LinearLayout) findViewById(R.id.registration_school);
		schoolNm = (TextView) findViewById(R.id.registration_school_name);
		submit = (TextView) findViewById(R.id.registration_submit);
		skip = (TextView) findViewById(R.id.registration_skip);
		
		// Kept disabled until a class selection broadcast arrives.
		submit.setEnabled(false);
		sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id; the male button gives 1 and any other button gives
				// 2.
				if (sexRg.getCheckedRadioButtonId() == R.id.registration_sex_male) {
					sexType = 1;
				} else {
					sexType = 2;
				}
			}
		});
		
		// Teachers (UserType 1) skip the name and sex rows; every other type shows them.
		if(UserType == 1){
			title.setText("完善注册资料");
			nameLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			sexLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}else{
			title.setText("完善学籍信息");
			nameLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
		}
		if(type == 1){
			skip.setVisibility(View.VISIBLE);
		}else{
			skip.setVisibility(View.GONE);
		}
		
		// For these two package names the skip button is hidden whatever the type.
		if(pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
			skip.setVisibility(View.GONE);
		}
		
		// Runs after the UserType branch, so type 2 replaces either earlier title.
		if(type == 2){
			title.setText("完善角色信息");
		}
	}
	
	/**
	 * 注册监听
	 */
	private void initListener() {
		back.setOnClickListener(this);
		city.setOnClickListener(this);
		school.setOnClickListener(this);
		submit.setOnClickListener(this);
		skip.setOnClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Read on every click, so the checks and the submit below use the current text.
		studentName = name.getText().toString().trim();
		int id = v.getId();
		if (id == R.id.registration_btn_back) {
			onBackPressed();
		} else if (id == R.id.registration_city) {
			// Non-teachers must enter a name before picking an area; teachers never get this
			// check.
			if(TextUtils.isEmpty(studentName)&&UserType != 1){
				ToastUtil.showToast(mContext, "请先填写名字");
			}else{
				intent = new Intent(RegistrationActivity.this,RegistrationSelectCityActivity.class);
				bundle = new Bundle();
				bundle.putString("student", studentName);
				bundle.putInt(ACCOUNTID, accountId);
				bundle.putString("phone", account);
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		} else if (id == R.id.registration_school) {
			if(TextUtils.isEmpty(studentName)&&UserType != 1){
				ToastUtil.showToast(mContext, "请先填写名字");
			}else{
				// cityNm only gets text from the city broadcast, so an empty label means no area
				// was picked yet.
				if(TextUtils.isEmpty(cityNm.getText().toString())){
					ToastUtil.showToast(mContext, "请先选择城市");
				}else{
					KeyboardUtility.closeKeyboard(this);
					intent = new Intent(RegistrationActivity.this,RegistrationSelectSchoolActivity.class);
					bundle = new Bundle();
					bundle.putInt("userType", UserType);
					bundle.putString("cityName", cityNm.getText().toString());
					bundle.putString("cityId", cityId);
					bundle.putString("downTownId", downTownId);
					bundle.putInt(ACCOUNTID, accountId);
					bundle.putString("phone", account);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else if (id == R.id.registration_submit) {
			// An empty name is replaced by a default per user type before submitting.
			if(TextUtils.isEmpty(studentName)){
				setName();
			}
			perfectInformation();
		} else if (id == R.id.registration_skip) {
			login();
		}
	}
	
	private void setName(){
		if(UserType == 1){
			studentName = "老师1";
		}else{
			studentName = "家长1";
		}
	}
	
	/**
	 * 弹框
	 */
	private void showPopupDialog(int type){
		// Not cancelable, so the only way out is the button, which starts the login.
		final AlertDialog dialog = new AlertDialog.Builder(RegistrationActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_show_dialog);
		TextView content = (TextView)window.findViewById(R.id.public_show_content);
		TextView submit = (TextView)window.findViewById(R.id.public_show_submit);
		// The parameter shadows the field; 1 gives the new-registration text, 2 the added-role
		// text, and any other value the pending-review text.
		if(type == 1){
			content.setText("恭喜! 手机号为"+account+"的用户已成功注册为和教育的用户!");	
		}else if(type == 2){
			content.setText("您已成功添加新的角色!");
		}else{
			content.setText("资料提交成功，请耐心等待管理员的审核!");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				login();
			}
		});
	}
	
	/**
	 * 跳转至首页
	 */
	protected void gotoMainActivity() {
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr);
		// Finished so Back from the main screen does not return here.
		finish();
	}
	
	/**
	 * 登陆
	 */
	final void login() {
		DialogUtil.showProgressDialog(this, "登录中……");
		// The reply comes back to onGetResult with cmdNo "10001".
		LoginRequestApi.getInstance().login(mContext, mContext, account, password,"", this);
	}
	
	/**
	 * 完善学生信息
	 */
	private void perfectInformation() {
		// For types 1 and 3 the business is not opened and the join id comes from the current role
		// when it has one; type 2 keeps openBusiness 1 and the existing joinId.
		if(type == 3 || type == 1){
			openBusiness = 0;//传0,不开通业务
			if(role!=null){
				if(role.getJoinId()!=0){
					joinId =role.getJoinId();
				}
			}
		}
		DialogUtil.showProgressDialog(this, "资料提交中……");
		// The reply comes back to onGetResult with cmdNo "100015".
		LoginRequestApi.getInstance().ImproveStudentInformation(RegistrationActivity.this, account, password, 0, accountId, 
				joinId, UserType, account, studentName, cityId, downTownName, downTownId, 
				schoolId, classId, openBusiness, sexType, -1, -1, this);
	}
	
	/**
	 * 记住密码
	 */
	private void rememberPwd(){
		// If either encoding throws, the stored password is removed; a uname written before the
		// failure stays, and the edit is committed either way.
		SharedPreferences.Editor editor = sp.edit();
		try{
			editor.putString("uname", CustomDES3Util.encode(account));
			editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", password));
		}catch(Exception e){
			editor.remove("upwd");
		}  	
 		editor.commit();
	}
	
	/**
     * 接收城市、班级选择结果的广播
     */
    public class MyCenterReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered receivers are this class; the action decides which set of fields is
			// filled.
			String action = intent.getAction();	
			// Action names end with the configured package name and must match the filters in
			// initReceiver.
			if(("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)){
				student = intent.getStringExtra("student");
				cityId = intent.getStringExtra("cityId");
				cityName = intent.getStringExtra("cityName");
				downTownId = intent.getStringExtra("downTownId");
				downTownName = intent.getStringExtra("downTownName");
				downTownMessage = intent.getStringExtra("downTownMessage");
				// Setting this label is what lets the school picker open.
				cityNm.setText(downTownMessage);
			}else if(("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)){
				schoolId = intent.getStringExtra("schoolId");
				schoolName = intent.getStringExtra("schoolName");
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				classMessage = intent.getStringExtra("classMessage");
				schoolNm.setText(classMessage);
				// The only place submit is enabled, so a class must be chosen first.
				submit.setEnabled(true);
			}
		}
	}

    /**
     * 初始化广播接受者
     */
	private void initReceiver() {
		// Two receivers, each with one action, both updating this activity's fields.
		IntentFilter intentFilter1 = new IntentFilter("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
				intentFilter1);
		
		IntentFilter intentFilter2 = new IntentFilter("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver1 = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver1,
				intentFilter2);
	}
	
	@Override
	public void onGetResult(String mode, String cmdNo, JSONObject obj, int error) {
		// Closes the progress dialog opened by either request.
		DialogUtil.closeProgressDialog();
		if(error == 0){
			if("100015".equals(cmdNo)){
				PerfectResponse res = JsonUtil.parseObject(obj.toString(), PerfectResponse.class);
				// State 1 means success; otherwise the server message is shown when the reply
				// parsed.
				if(res != null && res.getState() == 1){
					JOINID  = res.getJoinId();
					// The join id string is parsed as an int into the long field, while JOINID
					// keeps the raw string for checkRole.
					joinId = Integer.parseInt(res.getJoinId());
					// The dialog is shown before the database update; login only starts when its
					// button is pressed.
					showPopupDialog(type);
					/**完善个人信息成功时 将数据库中标识信息置为1**/
					long joinId = this.joinId;
					try {
						// Finds or creates the stored control record for this join id and sets
						// complete to 1; database errors are only printed.
						RoleOpenControlBean bean = RoleOpenControlDBHelper.getInstance(mContext).findObj(joinId);
						if(bean==null){
							bean = new RoleOpenControlBean();
							bean.setJoinId(joinId);
							bean.setComplete(1);
							RoleOpenControlDBHelper.getInstance(mContext).insertRole(bean);
						}else{
							bean.setComplete(1);
							RoleOpenControlDBHelper.getInstance(mContext).updateRole(bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(res != null){
						ToastUtil.showToast(mContext, res.getMsg());
					}
				}
			}else if("10001".equals(cmdNo)){
				LoginBean respBean = JsonUtil.parseObject(obj.toString(), LoginBean.class);
				// Only a successful reply with at least one role is saved; an empty role list goes
				// to LoginActivity and a failed state does nothing.
				if(respBean!=null && respBean.getState()== 1){
					if(respBean.getItems().size()>0){
						bean = respBean;
						rememberPwd();
						try {
							RoleSerializableUtil.serializePerson(mContext, bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
						((BaseApplication)getApplication()).setSession(respBean.getSession());
						BaseApplication.setItems(respBean.getItems());
						// The default role must be set before the main screen opens.
						checkRole(respBean.getItems());
						gotoMainActivity();
					}else{
						IntentUtil.startActivity(this, LoginActivity.class);
					}
				}
			}
		}
	}
	
	/**
	 * 判断默认打开哪个角色
	 * @param items 角色列表
	 */
	private void checkRole(List<Role> items) {
		// Join ids become strings so indexOf can match JOINID; for roles 5 and 9 with JOINID "9",
		// index is 1, role 9 becomes current and gets isDefault 1 while role 5 gets 0.
		List<String> data = new ArrayList<String>();
		for (Role role : items) {
			data.add(""+role.getJoinId());
		}
		index = data.indexOf(JOINID);
		if(index>=0){
			BaseApplication.setRole(items.get(index));
		}else{
			// No match (for example the skip path with an empty JOINID): the first role becomes
			// current, and since index is -1 the loop sets every isDefault to 0.
			BaseApplication.setRole(items.get(0));
		}
		try {
			if(bean.getItems().size()>0){
				for(int i = 0;i<bean.getItems().size();i++){
					if(i == index){
						bean.getItems().get(i).setIsDefault(1);
					}else{
						bean.getItems().get(i).setIsDefault(0);
					}
				}
				// Serialized again so the stored copy carries the default flags.
				RoleSerializableUtil.serializePerson(mContext, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered here.
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver1);
	}
}
