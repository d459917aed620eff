/*
 * Submit trims and checks the code, shows a progress dialog and sends the query; onGetResult
 * closes the dialog and picks the next screen from the reply's state. classCode is kept in a field
 * so the reply handler can pass it on.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 输入班级代码加入班级：按代码查询班级（100220），班级已关闭进 CodeClosedActivity，
 * 否则带班级信息进 JoinClassInfoActivity（type 2：班级代码加入）。
 */
public class InputClassCodeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/** 加入成功后由登录、填写学生信息界面关闭本界面 */
	public static Activity instance;
	private EditText codeEt;
	private String classCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which the window feature
		// needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_class_input_code_activity);
		instance = this;
		codeEt = (EditText) findViewById(R.id.input_class_code_et);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.input_class_code_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.input_class_code_submit) {
			// Input made only of whitespace counts as empty, and nothing is sent.
			classCode = codeEt.getText().toString().trim();
			if (TextUtils.isEmpty(classCode)) {
				ToastUtil.showToast(this, "请输入班级代码");
				return;
			}
			DialogUtil.showProgressDialog(this, "正在加载...");
			ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 2, classCode, this);
		}
	}

	@Override
	public void onGetResult(String requestName, String resultCode, JSONObject json, int status) {
		DialogUtil.closeProgressDialog();
		try {
			// A failed call, a missing body and a reply to another request all show the same
			// network error.
			if (status == 1 || json == null || !"100220".equals(resultCode)) {
				ToastUtil.showToast(this, "网络连接出错，请重试...");
				return;
			}
			// getInt throws when state is missing, and the catch turns that into the network error
			// toast.
			int state = json.getInt("state");
			Bundle bundle = new Bundle();
			// State 13 opens CodeClosedActivity with type 1 and no class data.
			if (state == 13) {
				bundle.putInt("type", 1);
				IntentUtil.startActivity(this, CodeClosedActivity.class, bundle);
			} else if (state == 1 || json.isNull("msg")) {
				bundle.putInt("type", 2);
				bundle.putString("classCode", classCode);
				// The opt reads default to 0 or an empty string when a field is absent.
				bundle.putLong("classId", json.optLong("classId"));
				bundle.putString("classThumb", json.optString("classThumb"));
				bundle.putString("teacherName", json.optString("teacherName"));
				bundle.putString("schoolName", json.optString("schoolName"));
				bundle.putString("desc", json.optString("desc"));
				IntentUtil.startActivity(this, JoinClassInfoActivity.class, bundle);
			} else {
				// Other states show the server's msg text.
				ToastUtil.showToast(this, json.getString("msg"));
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		}
	}
}
