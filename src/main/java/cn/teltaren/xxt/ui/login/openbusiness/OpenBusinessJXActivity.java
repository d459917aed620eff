/*
 * Collects a phone number, child name, class, business and optional SMS code, and submits them to
 * open a paid business for a student. onCreate reads an optional serialized "bean" extra, binds
 * views and registers a receiver. When the bean is present, it prefills everything from role and
 * locks the class and business rows. Otherwise those rows launch selection screens whose choices
 * come back as broadcasts handled by MyCenterReceiver. A successful SMS code request (cmd 10002)
 * starts a 60-second countdown on the code button, and the 100012 reply either finishes the screen
 * or opens LoginActivity.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.utils.IsMobileNumber;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName: OpenBusinessJXActivity
 * @Description: 开通业务页面
 */
public class OpenBusinessJXActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private ImageView back;
    private EditText phoneEdit, childrenEdit, codeEdit;
    private RelativeLayout codeLayout;
    private TextView clazzName, business, hint;
    private LinearLayout classLayout, businessLayout;
    private Intent intent;
    /**
     * Selection state filled by MyCenterReceiver or initData. classId and businessId are sent on
     * submit as they stand, so they stay empty strings if nothing was chosen, while the submit
     * checks only look at the visible text views.
     */
    private String classId = "", className = "", areaAbb = "", businessId = "", businessName = "";
    private Button submit;
    private BusinessAllList businessBean = null;
    /**
     * True while the countdown runs: the self-reposting runnable in onGetResult ticks only while
     * it is set, and countdownHandler clears it when count reaches zero.
     */
    boolean flag = false;
    /**
     * Seconds left on the code button; it is reset to 60 when a countdown ends, so the next
     * request counts down from 60 again.
     */
    int count = 60;
    Button codeBtn;
    private MyCenterReceiver centerReceiver;
    private String content = " ";
    /**
     * Built with the no-argument constructor during field initialisation, so it uses the
     * constructing thread's looper and can update views. Each message with what 1 is one tick:
     * from 60, the first tick shows 59秒, the sixtieth shows 0秒, and the sixty-first re-enables the
     * button as 重新获取 and ends the loop.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (count == 0) {
                    flag = false;
                    codeBtn.setBackgroundResource(R.drawable.public_sure_icon);
                    codeBtn.setEnabled(true);
                    codeBtn.setText("重新获取");
                    count = 60;
                } else {
                    count--;
                    codeBtn.setText(count + "秒");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.open_business_jx_activity);
        // Order matters: getBundle fills businessBean before initData reads it, initView binds the
        // views that the receiver and initData write to, and initData runs last so its prefills
        // and removed listeners override what initView set.
        getBundle();
        initView();
        initReceiver();
        initData();
    }

    private void getBundle() {
        businessBean = (BusinessAllList) getIntent().getSerializableExtra("bean");
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.open_business_jx_btn_back);
        phoneEdit = (EditText) findViewById(R.id.open_business_jx_phone_edittext);
        childrenEdit = (EditText) findViewById(R.id.open_business_jx_name_edittext);
        classLayout = (LinearLayout) findViewById(R.id.open_business_jx_class_layout);
        clazzName = (TextView) findViewById(R.id.open_business_jx_class);
        businessLayout = (LinearLayout) findViewById(R.id.open_business_jx_business_layout);
        business = (TextView) findViewById(R.id.open_business_jx_business);
        codeLayout = (RelativeLayout) findViewById(R.id.open_business_jx_code_layout);
        codeBtn = (Button) findViewById(R.id.open_business_jx_code_btn);
        codeEdit = (EditText) findViewById(R.id.open_business_jx_verifiction_code);
        hint = (TextView) findViewById(R.id.open_business_jx_text_hint);
        submit = (Button) findViewById(R.id.open_business_jx_submit);

        // Level 3 roles need no SMS code; hiding codeLayout also skips the code check on submit,
        // which tests that layout's visibility.
        if (role != null && role.getLevel() == 3) {
            hint.setText("提示：您的所有真实信息只用于班级身份验证，我们会严格保密.");
            hint.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        } else {
            hint.setText("提示：我们已经发送了验证码到您的手机,输入短信验证成功开通业务!");
            codeLayout.setVisibility(View.VISIBLE);
        }
        // Prefills the disabled phone field from the role's username whenever the role has a
        // phone; initData may later overwrite it with the phone itself.
        if (role != null && !TextUtils.isEmpty(role.getPhone())) {
            phoneEdit.setText(role.getUsername());
        }

        phoneEdit.setEnabled(false);
        // Submit stays disabled until initData finds a bean or a code request succeeds in
        // onGetResult.
        submit.setEnabled(false);
        back.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Acts only when launched with a bean: it fills the form from role and the bean, enables
     * submit, detaches the class and business listeners and hides their arrows so those choices
     * cannot change. className stays empty on this path, but the business row no longer responds,
     * so its check is never reached.
     */
    private void initData() {
        if (businessBean != null) {
            if (role != null) {
                phoneEdit.setText(role.getPhone());
                childrenEdit.setText(role.getStuName());
                clazzName.setText(role.getSchoolName() + role.getClassName());
                classId = role.getClassId() + "";
            }
            if (businessBean.getBusinessBean() != null && businessBean.getBusinessBean().getName() != null) {
                // For example, name X with price 5 reads X，资费5元/月; businessId takes the bean's
                // business code as a string.
                business.setText(businessBean.getBusinessBean().getName() + "，资费" + businessBean.getBusinessBean().getPrice() + "元/月");
                businessId = String.valueOf(businessBean.getBusinessBean().getBusinessCode());
            }
            phoneEdit.setEnabled(false);
            submit.setEnabled(true);
            classLayout.setOnClickListener(null);
            businessLayout.setOnClickListener(null);
            ((ImageView) findViewById(R.id.open_business_jx_class_arrow)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.open_business_jx_business_arrow)).setVisibility(View.GONE);
        }
    }

    /**
     * The business action ends with the configured package name, so only broadcasts built with the
     * same suffix reach the receiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.teltaren.xxt.class");
        filter.addAction("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName());
        centerReceiver = new MyCenterReceiver();
        UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so later broadcasts no longer write
        // into this destroyed activity's views.
        if (centerReceiver != null) {
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // All three fields are read on every click, though each branch uses only some of them.
        int resId = v.getId();
        String student = childrenEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (resId == R.id.open_business_jx_btn_back) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (resId == R.id.open_business_jx_class_layout) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showToast(mContext, "手机(用户名)不能为空");
            } else if (TextUtils.isEmpty(student)) {
                ToastUtil.showToast(mContext, "孩子姓名不能为空");
            } else {
                intent = new Intent(OpenBusinessJXActivity.this, OpenBusinessSelectCityActivity.class);
                intent.putExtra("student", student);
                startActivity(intent);
            }
        } else if (resId == R.id.open_business_jx_business_layout) {
            // className is set only by the class broadcast, so a business cannot be picked before
            // a class; the selection screen receives that class's areaAbb.
            if (TextUtils.isEmpty(className)) {
                Toast.makeText(OpenBusinessJXActivity.this, "请先选择班级", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("areaAbb", areaAbb);
                intent.setClass(OpenBusinessJXActivity.this, OpenBusinessSelectBusinessActivity.class);
                startActivity(intent);
            }
        } else if (resId == R.id.open_business_jx_code_btn) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showToast(mContext, "手机号码不能为空");
            } else if (IsMobileNumber.isMobileNumber(mobile)) {
                showDialog("正在发送..");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("phoneNumber", mobile);
                // type is 1 for a level 0 role and 2 otherwise, including when role is null.
                params.put("type", (role != null && role.getLevel() == 0) ? 1 : 2);
                params.put("cmd", "10002");
                LoginRequestApi.getInstance().loginMobile(this, params, this);
            } else {
                ToastUtil.showToast(mContext, "手机号码格式错误");
            }
        } else if (resId == R.id.open_business_jx_submit) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showToast(mContext, "手机(用户名)不能为空");
            } else if (TextUtils.isEmpty(student)) {
                ToastUtil.showToast(mContext, "孩子姓名不能为空");
            } else if (TextUtils.isEmpty(clazzName.getText().toString().trim())) {
                ToastUtil.showToast(mContext, "班级名称不能为空");
            } else if (TextUtils.isEmpty(business.getText().toString().trim())) {
                ToastUtil.showToast(mContext, "开通业务不能为空");
            } else if (codeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastUtil.showToast(mContext, "验证码不能为空");
            } else {
                showDialog("资料提交中……");
                LoginRequestApi.getInstance().openbusyniess(this, mobile, student, classId, businessId, code, this);
            }
        }
    }

    @Override
    public void onGetResult(String actionName, String callName, JSONObject responsines, int errorCode) {
        // The dialog is closed on every callback; a nonzero errorCode or a null body then ends
        // handling with no message shown.
        closeDialog();
        if (errorCode == 0 && responsines != null) {
            if (callName.equals("10002")) {
                flag = true;
                BaseResponse response = JsonUtil.parseObject(responsines.toString(), BaseResponse.class);
                // State 1 means the code was sent: the server message is shown, the countdown
                // starts, the code button is disabled and submit is enabled. Other states show the
                // server message, and an unparseable body shows a generic failure.
                if (response != null && response.getState() == 1) {
                    ToastUtil.showToast(mContext, response.getMsg());
                    /** 启动定时器 **/
                    final Handler handler = new Handler();
                    // The runnable re-posts itself every 1000 ms while flag is true; posting with
                    // delay 0 makes the first tick immediate, so the button shows 59 at once. The
                    // count >= 0 check always holds because countdownHandler resets count to 60 at zero,
                    // so the loop ends only when flag turns false.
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

                    codeBtn.setEnabled(false);
                    codeBtn.setBackgroundResource(R.drawable.enble_color_public_btn);
                    submit.setEnabled(true);
                    hint.setText("提示: 我们已经发送了验证码到您的手机,输入短信验证成功开通业务");
                    hint.setVisibility(View.VISIBLE);
                } else if (response != null) {
                    ToastUtil.showToast(mContext, response.getMsg());
                } else {
                    ToastUtil.showToast(mContext, "请求失败!");
                }
            } else if (callName.equals("100012")) {
                // This reply is read as raw JSON; a missing state or msg key throws JSONException,
                // which is only printed.
                try {
                    if (responsines != null) {
                        if (responsines.getInt("state") == 1) {
                            // With state 1, nothing happens unless msg is non-empty. Then a launch
                            // with a bean just finishes, while a launch without one opens
                            // LoginActivity without finishing this screen.
                            if (!TextUtils.isEmpty(responsines.getString("msg"))) {
                                ToastUtil.showToast(mContext, responsines.getString("msg"));
                                if (businessBean != null) {
                                    finish();
                                } else {
                                    intent = new Intent(OpenBusinessJXActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtil.showToast(mContext, responsines.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 动态注册广播接收者（接收班级和业务的选择结果）
     *
     */
    public class MyCenterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A class choice updates classId, className and areaAbb and shows the content extra as
            // the class text; className is what later unlocks the business row.
            if ("cn.teltaren.xxt.class".equals(action)) {
                //选择了班级
                classId = intent.getStringExtra("classId");
                className = intent.getStringExtra("className");
                areaAbb = intent.getStringExtra("areaAbb");
                content = intent.getStringExtra("content");
                clazzName.setText(content);
            } else if (String.valueOf("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName()).equals(action)) {
                businessId = intent.getStringExtra("business");
                businessName = intent.getStringExtra("businessName");
                business.setText(businessName);
            }
        }
    }

}
