/*
 * Screen where the user asks for an SMS verification code for the phone number passed in as the
 * "telNo" extra, then types the code and moves on to VerificationLoginActivity with both values.
 * Tapping next_btn sends cmd 10002 through LoginRequestApi. The reply comes back in onGetResult,
 * which unlocks the next-page button and, on state 1, starts a one-second ticker. The ticker
 * drives countdownHandler, which keeps the request button disabled until the count runs out. The
 * ticker and the handler share the count and flag fields.
 */
package cn.teltaren.xxt.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 第一次获得验证码界面
 */
public class FirstLoginActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
	private BaseApplication app;
	/** 上下文 Context */
	private Context mContext;

	/** 输入验证码的文本框 */
	private EditText number;

	/** 获取验证码的按钮 */
	Button nextBut;

	/** 下一步按钮 */
	private Button nextPage;
	/** 返回按钮 */
	private ImageView back;

	private TextView open = null;
	/** 用户输入的手机号 */
	private String telNo;

	/**
	 * Seconds left, shown on nextBut. Example: the first tick turns 60 into "59秒", the sixtieth
	 * shows "0秒", and the next tick finds 0, so it re-enables the button and resets the count to
	 * 60.
	 */
	int count = 60;
	/**
	 * While true the one-second ticker keeps posting; countdownHandler clears it when the count hits 0,
	 * which ends the loop.
	 */
	boolean flag = false;

	// 是否获取验证码标志，防止不经过获取验证码，只输验证直接进行下去的情况
	private boolean nextFlag = false;

	

	/**
	 * Bound to the looper of the thread that builds the activity, so the button updates run there;
	 * only messages with what == 1 are handled.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (count == 0) {
					flag = false;
					nextBut.setBackgroundResource(R.drawable.public_sure_icon);
					nextBut.setEnabled(true);
					nextBut.setText("重新获取");
					count = 60;
				} else {
					count--;
					nextBut.setText(count + "秒");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frist_login_activity);
		// May be null if the caller sent no extra; it is passed on unchanged to the request and to
		// the next screen.
		telNo = getIntent().getStringExtra("telNo");
		initView();
		initListener();
	}

	private void initListener() {
		nextBut.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumes reach here, such as taps on empty space, and these
		// hide the soft keyboard.
		KeyboardUtility.closeKeyboard(this);
		return super.onTouchEvent(event);
	}
	private void initView() {
		mContext = this;
		number = (EditText) findViewById(R.id.et_verifiction_code);
		nextBut = (Button) findViewById(R.id.next_btn);
		nextPage = (Button) findViewById(R.id.login_next_btn);
		back = (ImageView) findViewById(R.id.btn_back);

	}

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_btn) {
			DialogUtil.showProgressDialog(FirstLoginActivity.this, "正在发送..");
			HashMap<String, Object> urlParams = new HashMap<String, Object>();
			urlParams.put("phoneNumber", telNo);
			// The reply is recognised in onGetResult by this same cmd value.
			urlParams.put("cmd", "10002");
			LoginRequestApi.getInstance().loginMobile(FirstLoginActivity.this, urlParams, FirstLoginActivity.this);

		} else if (id == R.id.login_next_btn) {// 下一步
			// nextFlag is set only by a resultCode 0 reply to cmd 10002, so the code cannot be
			// submitted before one has been requested.
			if (nextFlag) {// 已获取验证码，可以进行下一步了
				if ("".equals(number.getText().toString().trim())) {
					Toast.makeText(FirstLoginActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {// 跳转可以进行下一步操作
					Intent intent = new Intent(FirstLoginActivity.this,
							VerificationLoginActivity.class);
					intent.putExtra("telNo", telNo);
					intent.putExtra("code", number.getText().toString().trim());
					startActivity(intent);
					// Finishing here means going back from the next screen does not return to this
					// one.
					finish();
				}

			} else {
				Toast.makeText(FirstLoginActivity.this, "请先获取验证码",
						Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onGetResult(String requestTag, String cmd, JSONObject jsonData, int resultCode) {
		// The progress dialog is closed before branching, so it goes away on both success and
		// network failure.
		DialogUtil.closeProgressDialog();
		if (resultCode == 0) {
			if (cmd.equals("10002")) {
				// Both flags are set before the state is checked, so a reply whose state is not 1
				// still unlocks the next step but starts no ticker.
				flag=true;
				nextFlag = true;
				BaseResponse bases=JsonUtil.parseObject(jsonData.toString(), BaseResponse.class);
				if(bases!=null&&bases.getState()==1){
					UIUtil.showToast(FirstLoginActivity.this, "已经发送成功，请注意查收短信...");
					UIUtil.showToast(FirstLoginActivity.this, bases.getMsg());
					// The ticker re-posts itself every second while flag is true; count never
					// drops below 0 because countdownHandler resets it at 0, and clearing flag
					// ends the loop.
					final Handler handler = new Handler();
					// 每秒发一次倒计时消息，直到倒计时结束
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (flag) {
								if (count >= 0) {
									countdownHandler.sendEmptyMessage(1);
									handler.postDelayed(this, 1000);
								} 
							}
						}
					}, 0);
					nextBut.setEnabled(false);
					nextBut.setBackgroundResource(R.drawable.enble_color_public_btn);
				}else if(bases!=null){
					UIUtil.showToast(FirstLoginActivity.this, bases.getMsg());
				}else{
					UIUtil.showToast(FirstLoginActivity.this, "程序出现问题");
				}
			}
			
		} else {
			Toast.makeText(FirstLoginActivity.this, "网络连接出错，请检查网络...",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// If no role is stored yet, a default Role is installed before finishing, so later screens
		// that read BaseApplication.getRole() get a non-null value.
		role = BaseApplication.getRole();
		if (role == null) {
			Role newRole = new Role();
			newRole.setUserId(112);
			newRole.setUserType(2);
			BaseApplication application = (BaseApplication) getApplication();
			BaseApplication.setRole(newRole);
			finish();
		} else {
			finish();
		}

	}
}
