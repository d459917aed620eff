/*
 * Shows one customer-service question, chosen by the questionId extra. On creation it opens a
 * loading dialog and requests the details. The transfer button shows another dialog and sends a
 * second request for the same id. Both replies come back to onGetResult, which closes the dialog
 * and rejects failed or empty replies. It then branches on the command string, either filling the
 * content and answer views or toasting how the transfer went.
 */
package cn.teltaren.xxt.ui.customservice.GZ;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.GZQuestionDetails;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 自定义问题-详情：常见问题（questionType 1）或已回复的提问（questionType 2）的内容与回复（11003，按 questionId），
 * 可转人工客服（11006）。
 */
public class GZCustomQuestionDetailsActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private int questionId;
	private TextView mContentTv, mAnswerTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gzcustom_question_details);
		// A missing extra gives 0, which is still sent to the server as the id.
		questionId = getIntent().getIntExtra("questionId", 0);
		mContentTv = (TextView) findViewById(R.id.custom_question_details_content);
		mAnswerTv = (TextView) findViewById(R.id.custom_question_details_answer);
		findViewById(R.id.custom_question_details_btn_back).setOnClickListener(this);
		findViewById(R.id.custom_question_details_trans_kefu).setOnClickListener(this);
		showDialog("正在加载数据...");
		SettingApi.getInstance().getQuestionDetails(this, questionId, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.custom_question_details_btn_back) {
			onBackPressed();
		} else if (v.getId() == R.id.custom_question_details_trans_kefu) {
			showDialog("正在转人工客服，请稍候...");
			SettingApi.getInstance().getTransKefu(this, questionId, this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject json, int result) {
		closeDialog();
		// A result of 1 marks a failed request, and any such reply, for either command, ends with
		// the generic failure toast.
		if (result == 1 || json == null) {
			ToastUtil.showToast(this, R.string.toast_request_fail);
			return;
		}
		try {
			// Details replies with a state other than 1 fall through silently, leaving both text
			// views as laid out.
			if ("11003".equals(cmd) && json.getInt("state") == 1) {
				GZQuestionDetails details = JsonUtil.parseObject(json.toString(), GZQuestionDetails.class);
				if (details != null && details.getBean() != null) {
					mContentTv.setText(details.getBean().getContent());
					mAnswerTv.setText(details.getBean().getAnswer());
				}
			} else if ("11006".equals(cmd)) {
				// A failed transfer with no msg field throws JSONException from getString, which
				// the catch below only logs.
				ToastUtil.showToast(this, json.getInt("state") == 1 ? "已转人工客服，请留意消息回复" : json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
