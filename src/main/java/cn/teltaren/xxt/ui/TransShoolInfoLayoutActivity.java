/*
 * Shows the user's school-transfer request. onCreate reads a transferState extra from the
 * launching intent, shows a progress dialog and asks LoginRequestApi for the transfer record,
 * passing itself as the IApiCallBack. onGetResult closes the dialog, copies the school, grade and
 * class names from a successful reply into fields, then calls updateView, which reveals the state
 * panel and fills in the text. Two click handlers either finish the screen or open the
 * customer-service question list.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.http.login.LoginRequestApi;

import contacts.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TransShoolInfoLayoutActivity extends XXTBaseActivity implements IApiCallBack {

	private RelativeLayout titleLayout;//标题栏
	private ImageView detaisBack;//返回

	private TextView title;//标题

	private TextView detailSchoolName;//学校
	private TextView tvDetailSchoolName;//学校名
	private TextView detailGradeName;//年级
	private TextView tvDetailGradeName;//年级
	private TextView detailClassName;//班级
	private TextView tvDetailClassName;//班级名

	private TextView tvCheckState;
	private TextView tvCheckStateMsg;

	private String schoolName;
	private String gradeName;
	private String className;
	/**
	 * Read once in onCreate and defaults to 0 when the extra is absent; with 0, updateView sets
	 * neither state message.
	 */
	private int transferState;	//1：审核中；2：审核失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trans_shool_info_layout);
		initView();
		// Read before loadData so that updateView, which runs only after the network reply, sees
		// the value passed by the caller.
		transferState = getIntent().getIntExtra("transferState",0);
		loadData();
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		detaisBack = (ImageView) findViewById(R.id.detais_back);
		title = (TextView) findViewById(R.id.title);
		detailSchoolName = (TextView) findViewById(R.id.detail_school_name);
		tvDetailSchoolName = (TextView) findViewById(R.id.tv_detail_school_name);
		detailGradeName = (TextView) findViewById(R.id.detail_grade_name);
		tvDetailGradeName = (TextView) findViewById(R.id.tv_detail_grade_name);
		detailClassName = (TextView) findViewById(R.id.detail_class_name);
		tvDetailClassName = (TextView) findViewById(R.id.tv_detail_class_name);
		tvCheckState = (TextView) findViewById(R.id.tv_check_state);
		tvCheckStateMsg = (TextView) findViewById(R.id.tv_check_state_msg);
		findViewById(R.id.tv_to_ask_kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentProjectUtil.startActivityByActionName(TransShoolInfoLayoutActivity.this, IntentStaticString.JXCustomQuestionListActivity);
			}
		});
		detaisBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadData(){
		DialogUtil.showProgressDialog(this, "正在加载...");
		LoginRequestApi.getInstance().getUserTransSchoolInfo(this, this);
	}

	private void updateView(){
		// updateView is reached only from a successful reply, so the state panel stays hidden when
		// the request fails.
		findViewById(R.id.ll_state_layout).setVisibility(View.VISIBLE);

		if (transferState == 1) {
			tvCheckState.setText("转校信息审核中,请耐心等待");
		}else if (transferState == 2) {
			tvCheckStateMsg.setVisibility(View.VISIBLE);
			tvCheckState.setText("转校信息审核失败!");
			tvCheckStateMsg.setText("（请点击下方客服中心）");
		}
		tvDetailSchoolName.setText(schoolName);
		tvDetailGradeName.setText(gradeName);
		tvDetailClassName.setText(className);
	}

	@Override
	public void onGetResult(String interfaceType, String errorCode, JSONObject jsonObject, int requestIndentify) {
		DialogUtil.closeProgressDialog();
		// Only replies that have a body, an errorCode equal to "100028" and a requestIndentify
		// other than 1 are handled. Anything else is dropped silently once the dialog is closed.
		if (requestIndentify != 1
				&& jsonObject != null && errorCode.equals("100028")) {
			try {
				int state = jsonObject.getInt("state");
				// A state of 1 fills in the names and refreshes the view. Any other state is shown
				// in a toast built from errorCode, state and the reply's msg; for example, state 3
				// gives "100028 Error Code:3 " followed by the message.
				if (state == 1) {
					schoolName = jsonObject.getString("schoolName");
					gradeName = jsonObject.getString("gradeName");
					className = jsonObject.getString("className");
					updateView();
				}else {
					ToastUtil.showToast(mContext, errorCode + " Error Code:" + state+ " "+jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		}
	}
}
