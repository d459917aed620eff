/*
 * Shows one verification application and lets the user approve or refuse it. onCreate parses the
 * application from the "data" extra and compares the new and old name and class to decide which
 * labels and rows to fill. onClick records the choice in agree, sends it with the application id
 * and disables both buttons. onGetResult reads agree to pick the toast. On success it returns
 * RESULT_OK with the original list position and finishes; otherwise it re-enables the buttons.
 */
package cn.teltaren.xxt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.VerificationData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 资料验证申请详情
 * 
 */
public class ActivityVerificationDataDetails extends XXTBaseActivity implements
		OnClickListener, IApiCallBack {
	private TextView tvTip1,tvTip2,tvTip3,tvTip4,tvTip5,tvTip6,tvTip7,tvTip8;
	private Button mBtnRefuse, mBtnOk;
	private VerificationData data;
	/**
	 * -1 when idle, 0 for refuse, 1 for approve; onClick sets it and onGetResult reads it, then
	 * resets it to -1.
	 */
	private int agree = -1;
	private RelativeLayout titleLayout,mOldClassLayout,mNewClassLayout,mOldNmaeLayout,mNewNameLayout;
	private ImageView detaisBack;
	private TextView title, studentParents, parentsName;
	private CircleImageView detailUserIcon;
	private DisplayImageOptions options;
	/**
	 * Shared loader instance; it is initialised in onCreate before displayImage uses it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout rlbottomCheckState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_verification_data_details);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		mOldClassLayout = (RelativeLayout) findViewById(R.id.rl_old_class_layout);
		mOldNmaeLayout = (RelativeLayout) findViewById(R.id.rl_old_name_layout);
		mNewClassLayout = (RelativeLayout) findViewById(R.id.rl_new_class_layout);
		mNewNameLayout = (RelativeLayout) findViewById(R.id.rl_new_name_layout);

		detaisBack = (ImageView) findViewById(R.id.detais_back);
		title = (TextView) findViewById(R.id.title);
		detailUserIcon = (CircleImageView) findViewById(R.id.detail_user_icon);
		studentParents = (TextView) findViewById(R.id.studentParents);
		parentsName = (TextView) findViewById(R.id.parentsName);
		options = ImageUtil.getDisplayImageOptions();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		tvTip1 = (TextView) findViewById(R.id.tv_tip1);
		tvTip2 = (TextView) findViewById(R.id.tv_tip2);
		tvTip3 = (TextView) findViewById(R.id.tv_tip3);
		tvTip4 = (TextView) findViewById(R.id.tv_tip4);
		tvTip5 = (TextView) findViewById(R.id.tv_tip5);
		tvTip6 = (TextView) findViewById(R.id.tv_tip6);
		tvTip7 = (TextView) findViewById(R.id.tv_tip7);
		tvTip8 = (TextView) findViewById(R.id.tv_tip8);
		rlbottomCheckState = (LinearLayout) findViewById(R.id.rlbottom_check_state);
		mBtnRefuse = (Button) findViewById(R.id.btn_refuse);
		mBtnRefuse.setOnClickListener(this);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		// Expects the JSON string written by the list screen; every field shown below is read from
		// this object.
		data = JsonUtil.parseObject(getIntent().getStringExtra("data"),
				VerificationData.class);
		// Picks one of three layouts: both name and class changed fills all eight labels and shows
		// four rows; only the name changed puts the name pair in the first two labels; otherwise
		// the class pair is shown.
		if (!data.getUserName().equals(data.getOldUserName())
				&& !data.getClassName().equals(data.getOldClassName())) {
			tvTip1.setText("申请班级");
			tvTip2.setText(data.getClassName());
			tvTip3.setText("原班级");
			tvTip4.setText(data.getOldClassName());
			tvTip5.setText("申请姓名");
			tvTip6.setText(data.getUserName());
			tvTip7.setText("原姓名");
			tvTip8.setText(data.getOldUserName());
			mNewNameLayout.setVisibility(View.VISIBLE);
			mNewClassLayout.setVisibility(View.VISIBLE);
			mOldClassLayout.setVisibility(View.VISIBLE);
			mOldNmaeLayout.setVisibility(View.VISIBLE);
		} else if (!data.getUserName().equals(data.getOldUserName())) {
			tvTip1.setText("申请姓名");
			tvTip2.setText(data.getUserName());
			tvTip3.setText("原姓名");
			tvTip4.setText(data.getOldUserName());
			mOldClassLayout.setVisibility(View.VISIBLE);
			mNewClassLayout.setVisibility(View.VISIBLE);
		} else {
			tvTip1.setText("申请班级");
			tvTip2.setText(data.getClassName());
			tvTip3.setText("原班级");
			tvTip4.setText(data.getOldClassName());
			mOldClassLayout.setVisibility(View.VISIBLE);
			mNewClassLayout.setVisibility(View.VISIBLE);
		}

		imageLoader.displayImage(data.getUserThumb(), detailUserIcon);
		// The header label is set only for a non-empty user name; otherwise it keeps its layout
		// text.
		if (!StringUtil.isEmpty(data.getUserName())) {
			studentParents.setText(data.getUserName() + "家长");
		}
		parentsName.setText("家长");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_refuse) {
			// agree is set before the request, so the response handler can tell a refusal from an
			// approval.
			agree = 0;
			DialogUtil.showProgressDialog(mContext, "拒绝申请...");
			LoginRequestApi.getInstance().doVerificationDataAgreeOrNo(mContext,
					agree, data.getId(), this);
			// Both buttons are disabled so a second request cannot start before onGetResult
			// re-enables them.
			mBtnRefuse.setClickable(false);
			mBtnOk.setClickable(false);
		} else if (id == R.id.btn_ok) {
			DialogUtil.showProgressDialog(mContext, "同意申请...");
			agree = 1;
			LoginRequestApi.getInstance().doVerificationDataAgreeOrNo(mContext,
					agree, data.getId(), this);
			mBtnRefuse.setClickable(false);
			mBtnOk.setClickable(false);
		}
	}

	@Override
	public void onGetResult(String tag, String message, JSONObject result,
			int loadingState) throws JSONException {
		DialogUtil.closeProgressDialog();
		// loadingState为1表示网络未连接
		if (loadingState != 1 && result != null) {
			try {
				// Any state other than 1 shows the server message and returns at once, which skips
				// the reset at the end of the method.
				if (result.getInt("state") != 1) {
					ToastUtil.myToastShow(mContext, result.getString("msg"));
					return;
				}
				if (agree == 0) {
					ToastUtil.showToast(mContext, "您拒绝了家长的申请");
				} else {
					ToastUtil.showToast(mContext, "您同意了家长的申请");
				}
				Intent intent = new Intent();
				// Sends back the list position received at launch, with 0 as the default when it
				// is missing.
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				// RESULT_OK makes the list screen reload its applications.
				setResult(RESULT_OK, intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		}
		// Runs after a network failure, a null result or a JSON error so the user can retry, and
		// also after finish() on success.
		agree = -1;
		mBtnRefuse.setClickable(true);
		mBtnOk.setClickable(true);
	}
}
