/*
 * Collects a student name and an 11-character phone number for the class handed in by the
 * launching screen, checks them, and sends an invite request through SettingApi with this activity
 * as the callback. The checkbox sets isInvited, which is sent with the request. A progress dialog
 * covers the wait and is closed in onGetResult. A success with code "100724" closes the screen,
 * and both ways out leave result code 0, which ClassCircleManagerActivity uses to reload.
 */
package cn.teltaren.xxt.ui.classcircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 邀请学生加入班圈
 */
public class AddStudentActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack{
    private ImageView back;
    private TextView tvClassName;
    private TextView confirmBtn;
    private CheckBox isJoinClasscircle;
    private EditText etStudentName;
    private EditText etMobilePhone;

    /**
     * Starts at 1, then follows the checkbox after each change: checked gives 1 and unchecked
     * gives 0. The current value is sent with the invite.
     */
    int isInvited = 1; //1：是否需要家长确认，1是；0否
    private int classId;
    private  String className;
    private String studentName;
    private String mobilepPhone;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_student_layout);
        initView();
        addListener();
    }
    private void initView(){
        back = (ImageView) findViewById(R.id.btn_back);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        etStudentName = (EditText) findViewById(R.id.et_student_name);
        etMobilePhone = (EditText) findViewById(R.id.et_mobile_phone);
        isJoinClasscircle = (CheckBox) findViewById(R.id.is_join_classcircle);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        // A missing classId falls back to 0. A missing className gives null, which leaves the
        // title text empty.
        classId =  getIntent().getIntExtra("classId",0);
        className =  getIntent().getStringExtra("className");
        tvClassName.setText(className);
    }
    private void addListener(){
        back.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        isJoinClasscircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isInvited = 1;
                }else {
                    isInvited = 0;
                }
            }
        });
    }
    /**
     * Reads both fields trimmed and stores them in studentName and mobilepPhone for onClick to
     * send. Returns true only when every check passes; the first failing check shows its toast and
     * stops. The phone must be exactly 11 characters, so a 10- or 12-character entry fails, and
     * only its length is tested here.
     */
    private boolean vailator(){
        boolean b = false;
        studentName = etStudentName.getText().toString().trim();
        mobilepPhone = etMobilePhone.getText().toString().trim();
        if(TextUtils.isEmpty(studentName)){
            ToastUtil.showToast(AddStudentActivity.this,"学生姓名不能为空!");
        }else if(TextUtils.isEmpty(mobilepPhone)){
            ToastUtil.showToast(AddStudentActivity.this,"手机号码不能为空!");
        }else if(studentName.length() > 10){
            ToastUtil.showToast(AddStudentActivity.this,"学生姓名最多为10个字符!");
        }else if(!(mobilepPhone.length()>=11&&mobilepPhone.length()<=11)){
            ToastUtil.showToast(AddStudentActivity.this,"请输入11位手机号码!");
        }else{
            b = true;
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // Result 0 makes ClassCircleManagerActivity.onActivityResult reload the class list.
            setResult(0);
            onBackPressed();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (id == R.id.confirm_btn) {
            if (vailator()) {
                DialogUtil.showProgressDialog(AddStudentActivity.this, "信息正在添加中...");
                // Sends classId, the checkbox flag, the constant 1, the phone, the constant 0 and
                // the name. The reply arrives in onGetResult.
                SettingApi.getInstance().inviteJoin(mContext, classId, isInvited, 1, mobilepPhone, 0, studentName, this);
            }
        }

    }

    @Override
    public void onGetResult(String tag, String code, JSONObject jsonObject, int state) throws JSONException {
        DialogUtil.closeProgressDialog();
        if(state == 1 || jsonObject == null) {
            Toast.makeText(AddStudentActivity.this, "网络连接出错，请重试...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (jsonObject.getInt("state") == 1) {
                if ("100724".equals(code)) {
                    ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                    onBackPressed();
                }
            }else {
                ToastUtil.showToast(AddStudentActivity.this, jsonObject.getString("msg"));
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
