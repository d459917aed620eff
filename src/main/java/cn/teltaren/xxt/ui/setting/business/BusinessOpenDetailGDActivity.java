/*
 * Shows a business-opening form that fetches a verification code, locks the code button during a
 * background countdown and then submits the code. A successful cmd 10092 reply chains a
 * committee-status query. Its 100023 reply, whether it succeeds or fails, finishes the activity,
 * and on success it first copies the fields into the global role. canRetry and timeRemain are
 * shared between click handling, the countdown task and TimeTickerHandler.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessOpenDetailGDActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private TextView tvTitle;
	private TextView tvBack;
	private EditText etUserName;
	private EditText etBusinessName;
	private EditText etPrice;
	private EditText etVerifictionCode;
	private Button btnGetVerifictionCode;
	private Button btnOpenBusiness;
	
	private BusinessAllList bean = null;
	private int familyId;
	private int open;
	/**
	 * Countdown length in seconds, copied into timeRemain each time a countdown starts.
	 */
	private int retryTime = 60;
	/**
	 * Set and read by the background task and lowered by the handler on the main thread.
	 */
	private int timeRemain;
	/**
	 * Blocks new code requests until the handler sees the countdown reach 0.
	 */
	private boolean canRetry = true;
	/**
	 * Created in onCreate, so its handleMessage runs on the main thread and may update views.
	 */
	private TimeTickerHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_open_detail_gd);
		
		bean = (BusinessAllList) getIntent().getSerializableExtra("bean");
		familyId = getIntent().getIntExtra("familyId", -1);
		open = getIntent().getIntExtra("open", 1);
		
		//View
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBack = (TextView) findViewById(R.id.tvBack);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etBusinessName = (EditText) findViewById(R.id.etBusinessName);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etVerifictionCode = (EditText) findViewById(R.id.etVerifictionCode);
		btnGetVerifictionCode = (Button) findViewById(R.id.btnGetVerifictionCode);
		btnOpenBusiness= (Button) findViewById(R.id.btnOpenBusiness);
		
		//Listener
		tvBack.setOnClickListener(this);
		btnOpenBusiness.setOnClickListener(this);
		btnGetVerifictionCode.setOnClickListener(this);
		
		//数据初始化
		etUserName.setText(role.getUsername());
		etBusinessName.setText(bean.getBusinessBean().getName());
		etPrice.setText(bean.getBusinessBean().getPrice() + "\u5143/\u6708");
		
		handler = new TimeTickerHandler();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String verificationCode = etVerifictionCode.getText().toString().trim();
		// Read on every click, including back, so a missing business bean breaks every button.
		String businessId = bean.getBusinessBean().getBusinessCode();
		if (id == R.id.tvBack) {
			this.finish();

		} else if (id == R.id.btnGetVerifictionCode) {
			if (canRetry) {
				canRetry = false;
				this.showDialog("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801\uff0c\u8bf7\u7a0d\u540e");
				// The countdown starts together with the request, not on its reply, so a failed
				// request still locks the button for the full countdown.
				FoundRequestApi.getInstance().getVerifictionCode(this, businessId, 1, this);
				new TimeTickerAsyncTask().execute();
			}

		} else if (id == R.id.btnOpenBusiness) {
			if ( TextUtils.isEmpty(verificationCode)) {
				ToastUtil.showToast(mContext, "\u8bf7\u586b\u5199\u9a8c\u8bc1\u7801");
			} else {
				this.showDialog("\u6b63\u5728\u5f00\u901a\u4e1a\u52a1\uff0c\u8bf7\u7a0d\u540e");
				// Always passes 1, whatever open was set to from the intent.
				FoundRequestApi.getInstance().openBusiness(this, businessId, 1, verificationCode, this);
			}
		}
	}

	@Override
	public void onGetResult(String tag, String cmd, JSONObject jo, int res) {
		// Any exception, such as a missing JSON key, is swallowed; the dialog is still closed at
		// the end.
		try {
			if (res == 0 && jo != null) {
				if (cmd.equals("10002")) {
					ToastUtil.showToast(mContext, "\u8bf7\u6c42\u6210\u529f");
					
				} else if (cmd.equals("10092")) { //提交
					int state = jo.getInt("state");
					if (state == 1) {
						ToastUtil.showToast(mContext, "\u4e1a\u52a1\u5f00\u901a\u6210\u529f");
						// The screen closes only when the committee reply (100023) arrives.
						ParentCommiteeGroupRequestApi.getInstance().checkIsCommittee(this, this);
					} else {
						ToastUtil.showToast(mContext, jo.getString("msg"));
					}
					
				} else if (cmd.equals("100023")) { // 是否为委员接口回调
					BaseApplication.getRole().setIsCommittee(jo.getInt("isCommittee"));
					BaseApplication.getRole().setCommitteeJid(jo.getString("committeeJid"));
					BaseApplication.getRole().setCommitteeId(jo.getInt("committeeId"));
					BaseApplication.getRole().setLevel(jo.getInt("level"));
					BaseApplication.getRole().setAgeSection(jo.getInt("ageSection"));
					role = BaseApplication.getRole();
					finish();
				}
			} else {
				// Only the committee reply finishes on failure; a failed open or code request
				// leaves the screen open.
				if (cmd.equals("100023")) { // 判断是否为委员失败
					finish();
				}
			}
		} catch (Exception e) {
			
		}
		closeDialog();
	}
	
	class TimeTickerHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starting from 60, the button shows 60, 59 and so on down to 1. At 0 it
				// re-enables requests and shows the retry text, and the decrement then takes
				// timeRemain to -1.
				if (timeRemain == 0) {
					canRetry = true;
					btnGetVerifictionCode.setText("\u91cd\u65b0\u83b7\u53d6");
				} else {
					btnGetVerifictionCode.setText(timeRemain + "\u79d2");
				}
				timeRemain--;
				break;
			default:
				break;
			}
		}
	}
	
	class TimeTickerAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Sends a tick, then sleeps one second. The loop ends only after the handler has
			// lowered timeRemain below 0, so how many ticks go out depends on how quickly the main
			// thread handles them.
			timeRemain = retryTime;
			while (timeRemain >= 0) {
				try {
					handler.sendEmptyMessage(1);
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
			return null;
		}

	}
}
