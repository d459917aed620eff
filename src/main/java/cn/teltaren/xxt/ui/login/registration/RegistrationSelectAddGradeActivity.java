/*
 * Validates a grade choice and class number, composes the class name, and submits it with the
 * location and account ids from the launching bundle; onGetResult then checks the reply and
 * broadcasts the new class. The class name is kept in a field between the click and the reply so
 * the broadcast carries exactly what was submitted.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 添加班级：在所选学校下选年级、填班号后提交（100014），成功后以选择班级的广播交回新班级，
 * 并关闭添加学校、选择学校界面。
 */
public class RegistrationSelectAddGradeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/**
	 * The list position plus one is sent as the grade code: 初一 sits at index 6 and goes out as
	 * "7".
	 */
	private static final String[] GRADES = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三",
			"高一", "高二", "高三" };
	private ListView gradeList;
	private EditText classNumEt;
	private Bundle bundle;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_select_add_grade_activity);
		// The launching bundle must carry schoolName, schoolId, cityId, downTownId and accountId;
		// userType falls back to 1.
		bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.registration_add_title)).setText(bundle.getString("schoolName"));
		gradeList = (ListView) findViewById(R.id.registration_add_grade_list);
		gradeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, GRADES));
		classNumEt = (EditText) findViewById(R.id.registration_add_content);
		findViewById(R.id.registration_add_btn_back).setOnClickListener(this);
		findViewById(R.id.registration_add_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.registration_add_btn_back) {
			finish();
			return;
		}
		// In single-choice mode this is the checked row, or INVALID_POSITION when none has been
		// tapped.
		int grade = gradeList.getCheckedItemPosition();
		String classNum = classNumEt.getText().toString().trim();
		if (grade == ListView.INVALID_POSITION) {
			ToastUtil.showToast(this, "请选择年级");
		} else if (TextUtils.isEmpty(classNum)) {
			ToastUtil.showToast(this, "请输入班号");
		} else {
			// For example 初二 with class number 3 gives 初二3班.
			className = GRADES[grade] + classNum + "班";
			DialogUtil.showProgressDialog(this, "数据发送中……");
			LoginRequestApi.getInstance().addClass(this, 0, bundle.getInt("accountId"), bundle.getInt("userType", 1),
					bundle.getString("cityId"), bundle.getString("downTownId"), bundle.getString("schoolId"), className,
					classNum, String.valueOf(grade + 1), this);
		}
	}

	@Override
	public void onGetResult(String mode, String cmdNo, JSONObject obj, int error) {
		DialogUtil.closeProgressDialog();
		// A transport error, a missing body or a reply to another command are all reported as a
		// network problem.
		if (error != 0 || obj == null || !"100014".equals(cmdNo)) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
			return;
		}
		// Any state other than 1 shows the server's own message and leaves the screen open for
		// another try.
		if (obj.optInt("state") != 1) {
			ToastUtil.showToast(this, obj.optString("msg"));
			return;
		}
		String schoolName = bundle.getString("schoolName");
		Intent intent = new Intent("cn.teltaren.xxt.select.class." + ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("schoolId", bundle.getString("schoolId"));
		intent.putExtra("schoolName", schoolName);
		intent.putExtra("classId", obj.optString("classId"));
		intent.putExtra("className", className);
		intent.putExtra("classMessage", schoolName + " " + className);
		UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
		// The add-school and school-selection screens are closed through their static references
		// so they do not stay on the back stack once the class is chosen.
		if (RegistrationAddMessageActivity.instance != null) {
			RegistrationAddMessageActivity.instance.finish();
		}
		if (RegistrationSelectSchoolActivity.instance != null) {
			RegistrationSelectSchoolActivity.instance.finish();
		}
		finish();
	}
}
