/*
 * Collects the reason a homework was not finished and submits it for the homework passed as
 * "bean". The back button finishes, and any other click submits. A submit needs a non-blank
 * trimmed reason, then shows a progress dialog and sends the request. onGetResult closes the
 * dialog and toasts on a failed transfer, a wrong command or a state other than 1; on success it
 * returns RESULT_OK with isOk true.
 */
package cn.teltaren.xxt.ui.homework.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 作业详情弹出框：作业未完成，填写原因后提交（100614）；成功后以 isOk=true 返回，
 * HomeworkDetailActivity 随即禁用“完成”“未完成”两个按钮。
 */
public class DetailsNotOverActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private HomeworkListBean bean;
	private EditText reasonEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_popup_not_over_activity);
		bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
		reasonEt = (EditText) findViewById(R.id.et_content_txt);
		findViewById(R.id.details_back).setOnClickListener(this);
		findViewById(R.id.details_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.details_back) {
			finish();
			return;
		}
		String reason = reasonEt.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			ToastUtil.showToast(this, "请填写未完成的原因");
			return;
		}
		DialogUtil.showProgressDialog(this, "数据提交中.....");
		// bean is read from the intent without a check, so callers must always pass it.
		HomeWorkRequestApi.getInstance().DoNotFinishHomework(this, bean.getId(), reason, this);
	}

	@Override
	public void onGetResult(String requestUrl, String resultCode, JSONObject resultBody, int transfType) {
		DialogUtil.closeProgressDialog();
		if (transfType != 0 || resultBody == null || !"100614".equals(resultCode)) {
			ToastUtil.showToast(this, "请求失败!");
			return;
		}
		if (resultBody.optInt("state") != 1) {
			// The server's msg is shown when present, and the generic failure text otherwise.
			ToastUtil.showToast(this, resultBody.optString("msg", "请求失败!"));
			return;
		}
		// On every failure path the screen stays open, so the reason can be edited and sent again.
		setResult(RESULT_OK, new Intent().putExtra("isOk", true));
		finish();
	}
}
