/*
 * Lets the user pick an area and then a school class, then starts the join flow for that class.
 * Choices come back as local broadcasts rather than activity results: the area row opens the city
 * picker, the class row opens the school picker with the chosen area ids, and DownListReceiver
 * stores each broadcast's ids in fields and updates the labels. Submit stays disabled until a
 * class broadcast arrives. Submitting then goes either to student info entry or to quick login,
 * both carrying the class id, while the three bottom layouts leave for the main screen at a chosen
 * tab.
 */
package cn.teltaren.xxt.ui.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectCityActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectSchoolActivity;

import settings.cn.qtone.xxt.R;

/**
 * 搜索班级
 */
public class SearchClassActivity extends XXTBaseActivity implements View.OnClickListener {
	private ImageView back;
	private RelativeLayout cityLayout;
	private TextView cityTv;
	private RelativeLayout classLayout;
	private TextView classTv;
	private TextView submit;
	private EditText name;
	private LinearLayout focusLayout;
	private LinearLayout circleLayout;
	private LinearLayout studyLayout;
	/**
	 * Selection fields start as empty strings so the TextUtils.isEmpty checks in onClick read as
	 * nothing chosen yet. Those checks also treat null as empty, which covers extras missing from
	 * a broadcast.
	 */
	private String cityId = "";
	private String cityName = "";
	private String downTownId = "";
	private String downTownName = "";
	private String downTownMessage = "";
	private String schoolId = "";
	private String schoolName = "";
	private String classId = "";
	private String className = "";
	private String classMessage = "";
	private DownListReceiver centerReceiver;
	private DownListReceiver centerReceiver1;
	/**
	 * Assigned in onCreate to the most recently created instance of this screen.
	 */
	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_class_search_class_activity);
		instance = this;
		// The views must be found before initReceiver runs, because the receiver writes to cityTv,
		// classTv and submit.
		initView();
		initListener();
		initReceiver();

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.search_class_btn_back);
		cityLayout = (RelativeLayout) findViewById(R.id.search_class_city);
		cityTv = (TextView) findViewById(R.id.search_class_city_name);
		classLayout = (RelativeLayout) findViewById(R.id.search_class_class);
		classTv = (TextView) findViewById(R.id.search_class_class_name);
		submit = (TextView) findViewById(R.id.search_class_submit);
		// Enabled only in DownListReceiver once a class broadcast has set classId.
		submit.setEnabled(false);
		focusLayout = (LinearLayout) findViewById(R.id.found_focus_layout);
		circleLayout = (LinearLayout) findViewById(R.id.found_circle_layout);
		studyLayout = (LinearLayout) findViewById(R.id.found_study_layout);

	}

	private void initListener() {
		back.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
		focusLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		studyLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_class_btn_back) {
			this.onBackPressed();
		} else if (id == R.id.search_class_city) {
			IntentUtil.startActivity(this, RegistrationSelectCityActivity.class);
		} else if (id == R.id.search_class_class) {
			// A class can only be picked after an area, since cityId is filled only by the city
			// broadcast.
			if (TextUtils.isEmpty(cityId)) {
				ToastUtil.showToast(mContext, "请选择区域");
			} else {
				Intent mIntent = new Intent(SearchClassActivity.this, RegistrationSelectSchoolActivity.class);
				Bundle bundle = new Bundle();
				// Sends the label text, not the cityName field, so the picker gets the combined
				// "cityName downTownName" string. For example, city "A" and district "B" arrive as
				// "A B".
				bundle.putString("cityName", cityTv.getText().toString());
				bundle.putString("cityId", cityId);
				bundle.putString("downTownId", downTownId);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		} else if (id == R.id.search_class_submit) {
			if (TextUtils.isEmpty(classId)) {
				ToastUtil.showToast(mContext, "请选择班级");
			} else {

				// role comes from the base activity. With a role whose user id is not 112, the
				// class is joined by entering student info directly. With no role, or that id,
				// quick login runs first with isJoinClass set.
				if (role != null && role.getUserId() != 112) {
					// 直接填写学生信息加入
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					// isEmpty only rules out an empty id, so a non-numeric classId would make
					// Long.valueOf throw NumberFormatException.
					bundle.putLong("classId", Long.valueOf(classId));
					IntentUtil.startActivity(SearchClassActivity.this, InputStudentInfoActivity.class, bundle);
				} else {
					// 登录后加入
					Intent mIntent = new Intent(SearchClassActivity.this, QuickLoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("classId", Long.valueOf(classId));
					bundle.putBoolean("isJoinClass", true);
					bundle.putInt("type", 3);
					bundle.putInt("joinType", 3);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}

			}
		} else if (id == R.id.found_focus_layout) {
			gotoMainActivity(1);
		} else if (id == R.id.found_circle_layout) {
			gotoMainActivity(2);
		} else if (id == R.id.found_study_layout) {
			gotoMainActivity(3);
		}
	}

	/**
	 * The focus, circle and study layouts pass tabs 1, 2 and 3. finish() closes this screen so
	 * Back from the main screen does not return here.
	 */
	protected void gotoMainActivity(int currentTab) {
		Bundle bundle = new Bundle();
		bundle.putInt("currentTab", currentTab);
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr, bundle);
		finish();
	}

	/**
	 * Both actions are suffixed with the app's package name, so only broadcasts from the same
	 * build variant match. One receiver class handles both actions by checking the action string
	 * again. Both receivers are unregistered in onDestroy.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter("cn.teltaren.xxt.select.city."
				+ ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new DownListReceiver();
		// A local broadcast manager delivers only broadcasts sent inside this app process.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);

		IntentFilter filter1 = new IntentFilter("cn.teltaren.xxt.select.class."
				+ ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver1 = new DownListReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver1, filter1);
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before super.onDestroy so no broadcast reaches a
		// destroyed activity's views.
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver1);
		super.onDestroy();
	}

	/**
	 * 
	 * @Description: 类的描述-下拉列表Receiver
	 */
	public class DownListReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action string is rebuilt here and must match the filter built in initReceiver
			// exactly. Changing the prefix in one place without the other silently stops updates.
			if (("cn.teltaren.xxt.select.city." + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
				cityId = intent.getStringExtra("cityId");
				cityName = intent.getStringExtra("cityName");
				downTownId = intent.getStringExtra("downTownId");
				downTownName = intent.getStringExtra("downTownName");
				downTownMessage = intent.getStringExtra("downTownMessage");
				// The label shows city and district separated by one space, and that text is later
				// sent on to the school picker.
				cityTv.setText(cityName + " " + downTownName);
			} else if (("cn.teltaren.xxt.select.class." + ShareData.getInstance().getConfigRead().getPkName())
					.equals(action)) {
				schoolId = intent.getStringExtra("schoolId");
				schoolName = intent.getStringExtra("schoolName");
				classId = intent.getStringExtra("classId");
				className = intent.getStringExtra("className");
				classMessage = intent.getStringExtra("classMessage");
				classTv.setText(schoolName + " " + className);
				submit.setBackgroundResource(R.drawable.theme_color_public_btn);
				// A later area broadcast does not clear classId or disable this button, so the
				// earlier class stays selected.
				submit.setEnabled(true);
			}

		}
	}

}
