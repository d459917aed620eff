/*
 * Lets the user request an SMS verification code for the service passed in by intent, then submit
 * an opening request with that code. onCreate reads the FoundCpBean and orderCmd extras and the
 * current role. init then shows either the role's phone masked or an input box, and records which
 * in isInputPhone. Clicks lead to requestVerificationCode or submitOrder; each shows a progress
 * dialog and calls FoundRequestApi with this activity as callback. onGetResult then updates the
 * views by apiCode and state, and a 60-second CountDownTimer locks sending after a code goes out.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @Description: 商务提交申请
 */
public class BusinessOpenDetailSDActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private TextView busniessName = null, busniessPrice = null;
    TextView tvHint = null;
    private TextView tvPhone = null;
    private EditText etInputPhone = null;
    TextView tvChangePhone = null;
    private EditText etVerificationCode = null;
    TextView btSendVerificationCode = null;
    private TextView tvHint2 = null;

    /**
     * Shows the masked role phone; it is hidden whenever the manual input box is shown, so only
     * one of the two is visible.
     */
    private View phoneInfoLayout = null;
    /**
     * 当前用户角色
     */
    private Role role = null;

    private FoundCpBean mFoundCpBean = null;
    /**
     * 是否手动输入手机号码
     */
    boolean isInputPhone = false;
    /**
     * 电话号码
     */
    private String phoneNumber = null;
    /**
    * 服务命令类型
    */
    private String orderCmd = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_open_detail_sd);
        mFoundCpBean = (FoundCpBean)getIntent().getSerializableExtra("FoundCpBean");
        orderCmd = getIntent().getStringExtra("orderCmd");
        role = BaseApplication.getRole();
        init();
    }

    private void init() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        busniessName = (TextView) findViewById(R.id.business_name);
        busniessName.setText(mFoundCpBean.getName());
        busniessPrice = (TextView) findViewById(R.id.business_price);
        busniessPrice.setText(mFoundCpBean.getPrice() + "");
        tvHint = (TextView) findViewById(R.id.hint);
        tvPhone = (TextView) findViewById(R.id.phone_number);
        etInputPhone = (EditText) findViewById(R.id.input_phone_num);
        tvChangePhone = (TextView) findViewById(R.id.change_phone_num);
        tvChangePhone.setOnClickListener(this);
        etVerificationCode = (EditText) findViewById(R.id.verification_code);
        btSendVerificationCode = (TextView) findViewById(R.id.send_verification_code);
        btSendVerificationCode.setOnClickListener(this);
        tvHint2 = (TextView) findViewById(R.id.hint2);

        findViewById(R.id.submit_order).setOnClickListener(this);

        phoneInfoLayout = findViewById(R.id.phone_info_layout);

        // With no role neither branch runs, so isInputPhone stays false and phoneNumber stays
        // null.
        if (role != null) {
            phoneNumber = role.getPhone();
            if (StringUtil.isMobileNumber(phoneNumber)) {
                isInputPhone = false;
                phoneInfoLayout.setVisibility(View.VISIBLE);
                etInputPhone.setVisibility(View.GONE);
                // Keeps the first three characters and everything from index 7 on, so an 11-digit
                // number shows as its first 3 digits, four asterisks and its last 4 digits.
                tvPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
            } else {
                isInputPhone = true;
                phoneInfoLayout.setVisibility(View.GONE);
                etInputPhone.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is created with the activity, so it can be cancelled here even if it never
        // started; this stops onTick from touching views after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Runs 60000 ms in 1000 ms steps and is started only from onGetResult after a successful send.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 42700 ms left shows as 42.
            btSendVerificationCode.setText(String.format("稍等%s秒", millisUntilFinished / 1000));
        }

        // Undoes the lock set in onGetResult by re-enabling the change link, the send button and
        // the input box, and by restoring the button's text and blue background.
        public void onFinish() {
            tvChangePhone.setEnabled(true);
            tvChangePhone.setTextColor(getResources().getColor(R.color.blue_low));
            tvChangePhone.setEnabled(true);
            tvChangePhone.setTextColor(getResources().getColor(R.color.blue_low));
            btSendVerificationCode.setEnabled(true);
            etInputPhone.setEnabled(true);
            btSendVerificationCode.setText("发送验证码");
            btSendVerificationCode.setBackgroundResource(R.drawable.bg_corners_blue);
            if (!isInputPhone) {
                tvHint.setText("短信验证码将发送至");
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switches to manual entry, so later requests read the number from etInputPhone instead of
        // the role phone.
        if (id == R.id.change_phone_num) {
            isInputPhone = true;
            phoneInfoLayout.setVisibility(View.GONE);
            etInputPhone.setVisibility(View.VISIBLE);

        } else if (id == R.id.send_verification_code) {
            tvHint2.setVisibility(View.INVISIBLE);
            requestVerificationCode();

        } else if (id == R.id.submit_order) {
            tvHint2.setVisibility(View.INVISIBLE);
            submitOrder();

        } else if (id == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode() {
        // In manual mode the typed number replaces phoneNumber, and the box stays disabled until
        // onGetResult re-enables it on failure.
        if (isInputPhone) {
            phoneNumber = etInputPhone.getText().toString();
            if (!StringUtil.isMobileNumber(phoneNumber)) {
                ToastUtil.showToast(this, "请输入接收短信的手机号码");
                return;
            }
            etInputPhone.setEnabled(false);
        }
        // In masked mode this is the only check of the role number; if it fails, the screen falls
        // back to manual entry so the user can type one.
        if (StringUtil.isMobileNumber(phoneNumber)) {
            DialogUtil.showProgressDialog(this, "正在提交申请，请稍后");
            FoundRequestApi.getInstance().getVerifictionCode2(this, mFoundCpBean.getId(), phoneNumber, 5, this);
        } else {
            ToastUtil.showToast(this, "您的手机号不符合要求，请手动输入");
            isInputPhone = true;
            etInputPhone.setEnabled(true);
            phoneInfoLayout.setVisibility(View.GONE);
            etInputPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Only a typed number is validated here; in masked mode the role phone that init accepted
        // is sent as is.
        if (isInputPhone) {
            if (!StringUtil.isMobileNumber(etInputPhone.getText().toString())) {
                ToastUtil.showToast(this, "手机号输入有误，请重新输入！");
                return;
            }
            phoneNumber = etInputPhone.getText().toString();
            if (!StringUtil.isMobileNumber(phoneNumber)) {
                ToastUtil.showToast(this, "请输入正确的手机号码");
                return;
            }
        }
        // Only emptiness is checked; whether the code is right is decided by the server reply.
        if (StringUtil.isEmpty(etVerificationCode.getText().toString())) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        DialogUtil.showProgressDialog(this, "正在提交申请，请稍后");
        // Sends orderCmd from the intent, not the bean id used for the code request; the reply
        // arrives in onGetResult.
        FoundRequestApi.getInstance().openBusiness2(this,orderCmd,
                 etVerificationCode.getText().toString(),phoneNumber,0,"",this);

    }

    /**
     * 您的家通已开通的提示
     */
    private void showDialog() {
        // The dialog cannot be cancelled, so the got-it button is the only way to close it and the
        // activity.
        final AlertDialog promptDialog = new AlertDialog.Builder(this).create();
        promptDialog.setCancelable(false);
        promptDialog.show();
        final Window window = promptDialog.getWindow();
        window.setContentView(R.layout.dialog_custom_layout);

        TextView dismiss = ((TextView) window.findViewById(R.id.got_it));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                // RESULT_OK tells the caller that the opening succeeded before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onGetResult(String requestKey, String apiCode, JSONObject resultObject, int serverTime)
            throws JSONException {
        try {
            DialogUtil.closeProgressDialog();
            // A non-zero serverTime or a null body counts as a failed request; in the 10002 case
            // the input box is re-enabled so the user can retry.
            if (serverTime == 0 && resultObject != null) {
                String state = resultObject.getString("state");
                // In the 10002 reply, state "1" starts the countdown and greys out the send button
                // and change link until onFinish; any other state shows the server message in
                // tvHint2.
                if ("10002".equals(apiCode)) {
                    if ("1".equals(state)) {
                        timer.start();
                        tvChangePhone.setEnabled(false);
                        tvChangePhone.setTextColor(getResources().getColor(R.color.gray));
                        tvHint.setText("短信验证码已发送至");
                        btSendVerificationCode.setEnabled(false);
                        btSendVerificationCode.setBackgroundResource(R.drawable.bg_corners_gray);
                        ToastUtil.showToast(mContext, resultObject.getString("msg"));
                    } else {
                        etInputPhone.setEnabled(true);
                        tvHint2.setVisibility(View.VISIBLE);
                        tvHint2.setText(resultObject.getString("msg"));

                    }
                } else if ("100012".equals(apiCode)) {
                    // State "1" opens the success dialog; other states show the server message
                    // inline.
                    if ("1".equals(state)) {
                        showDialog();
                    } else {
                        tvHint2.setVisibility(View.VISIBLE);
                        tvHint2.setText(resultObject.getString("msg"));
                    }
                }
            } else {
                if ("10002".equals(apiCode)) {
                    etInputPhone.setEnabled(true);
                }
                ToastUtil.showToast(mContext, "请求失败!");
            }
        } catch (Exception e) {
            // Any exception, including a missing "state" field, is printed and swallowed after the
            // progress dialog was already closed.
            e.printStackTrace();
        }
    }
}
