/*
 * Shows the contact passed in the intent, asks for the remaining-minutes figure on creation, and
 * sends a call request when the call button is tapped. Both requests report to this activity's
 * onGetResult, which closes the progress dialog first and then tells the replies apart by command
 * string, 10015 or 10014. A failure, signalled by result 1 or a null JSON object, shows a generic
 * toast.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.CTDContactLeftTimeBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import contacts.cn.qtone.xxt.R;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击拨号（CTD）：通讯录拨号弹窗的 CTD 一栏打开，带联系人（"object"）。显示联系人和本月剩余的免费通话分钟（10015），
 * “拨打”请平台接通本人手机与联系人（10014），并提示平台的答复。
 */
public class CTDActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ContactsInformation contact;
	private TextView minutesTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ctd_activity);
		// The extra must be present: without it contact is null and the next line throws.
		contact = (ContactsInformation) getIntent().getSerializableExtra("object");
		((TextView) findViewById(R.id.ctd_contact_name)).setText(contact.getName());
		((TextView) findViewById(R.id.ctd_contact_phone)).setText(contact.getPhone());
		minutesTv = (TextView) findViewById(R.id.ctd_minutes_left);
		findViewById(R.id.ctd_btn_back).setOnClickListener(this);
		findViewById(R.id.ctd_btn_call).setOnClickListener(this);
		// Sent before the user does anything, so the minutes text keeps its layout default until
		// the reply arrives.
		ContactsRequestApi.getInstance().CallCTDLeftTime(this, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ctd_btn_back) {
			finish();
		} else if (id == R.id.ctd_btn_call) {
			// The dialog opened here is closed at the start of onGetResult.
			showDialog("正在呼叫，请稍候...");
			// the platform calls the user's own phone first, then the contact's
			ContactsRequestApi.getInstance().callCTDRequest(this, Collections.singletonList(contact), role.getPhone(), this);
		}
	}

	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject json, int result) {
		// Runs for every reply, including the minutes request, for which no dialog was opened.
		closeDialog();
		if (result == 1 || json == null) {
			ToastUtil.showToast(this, R.string.toast_request_fail);
			return;
		}
		try {
			// A minutes reply whose state is not 1 is ignored without a message, whereas a call
			// reply with any other state shows the server's msg text.
			if ("10015".equals(cmd) && json.getInt("state") == 1) {
				CTDContactLeftTimeBean left = JsonUtil.parseObject(json.toString(), CTDContactLeftTimeBean.class);
				// Remaining minutes are minutes minus used: 60 and 15 give 45.
				minutesTv.setText("您本月剩余" + (left.getMinutes() - left.getUsed()) + "分钟的免费通话时间");
			} else if ("10014".equals(cmd)) {
				if (json.getInt("state") == 1) {
					ToastUtil.showToast(this, "呼叫已发起，请留意来电");
				} else {
					ToastUtil.showToast(this, json.getString("msg"));
				}
			}
		} catch (JSONException e) {
			// A reply missing the state or msg key ends up here and is only logged, so the user
			// sees nothing.
			e.printStackTrace();
		}
	}
}
