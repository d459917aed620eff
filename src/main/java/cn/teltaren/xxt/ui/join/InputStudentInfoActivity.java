/*
 * Collects a child's name and sex, submits a request to join a class, and handles the replies that
 * follow. onCreate reads the intent extras (type, classCode, classId), binds the views and
 * attaches listeners. The finish button checks that the trimmed name is not empty, records
 * statistics, then calls joinInClass with this activity as the callback. onGetResult branches on
 * the result code. Under "100018" it shows the server message, and state 1 starts reLogin with
 * saved credentials. That login reply comes back to the same onGetResult as "10001", which picks
 * the default role, stores session and roles, opens the main screen and closes the earlier join
 * screens.
 */
package cn.teltaren.xxt.ui.join;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;

import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName: InputStudentInfoActivity
 * @Description: 输入学生姓名页面
 */

public class InputStudentInfoActivity extends XXTBaseActivity implements
        View.OnClickListener, IApiCallBack {
    private ImageView btnBack;
    private TextView btnFinish;
    private EditText stuNameEt;
    RadioGroup sexGroup;
    /**
     * Taken from the intent (0 when absent) and passed unchanged to joinInClass.
     */
    private int type;
    private String classCode;
    private long classId;
    /**
     * 1 when the male button is checked, 2 otherwise; it starts at 1, so male is sent if the user
     * never changes the selection.
     */
    int stuSex = 1;
    /**
     * Refreshed from the trimmed input on every click, then read by perfectInformation and by the
     * role matching in the "10001" reply.
     */
    private String stuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.join_class_input_stu_info_activity);

        // Extras are read before the views exist; initListener must follow initView because it
        // attaches to the views found there, which would still be null before.
        getBundle();
        initView();
        initListener();
    }

    private void getBundle() {
        type = getIntent().getIntExtra("type", 0);
        classCode = getIntent().getStringExtra("classCode");
        classId = getIntent().getLongExtra("classId", 0);
    }

    private void initView() {
        btnBack = (ImageView) this.findViewById(R.id.btn_back);
        btnFinish = (TextView) this.findViewById(R.id.tv_finish);
        stuNameEt = (EditText) this.findViewById(R.id.registration_name);
        sexGroup = (RadioGroup) this.findViewById(R.id.registration_sex_rg);
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection rather than checkedId, so any state other
                // than the male button, including a cleared group, gives 2.
                if (sexGroup.getCheckedRadioButtonId() == R.id.registration_sex_male) {
                    stuSex = 1;
                } else {
                    stuSex = 2;
                }
            }
        });
    }

    /**
     * 数据统计
     * @param eventName
     * @param actionType
     * @param doFlag
     * @param typeName
     * @param operatorType
     */
    @Override
    protected void sendMessage(String eventName, String actionType, int doFlag,
                               String typeName, String operatorType) {
        // Statistics are only reported for the "cn.teltaren.xxt.guangdong" package; every other build
        // skips the call. A null role sends true as the second argument and a logged-in role sends
        // false. The result callbacks are empty, so a failed statistics request is ignored.
        if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
            if (role == null) {
                StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
                        true, 103, actionType, "1", eventName, doFlag,
                        typeName, operatorType, new IApiCallBack() {

                            @Override
                            public void onGetResult(String path, String result,
                                                    JSONObject data, int what) {

                            }
                        });
            } else {
                StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
                        false, 103, actionType, "1", eventName, doFlag,
                        typeName, operatorType, new IApiCallBack() {

                            @Override
                            public void onGetResult(String path, String result,
                                                    JSONObject data, int what) {

                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including back, so stuName is always current before either branch
        // runs.
        KeyboardUtility.closeKeyboard(this);
        stuName = stuNameEt.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_finish) {
            // The text was trimmed first, so a name of only spaces counts as empty and is rejected
            // with a toast.
            if (TextUtils.isEmpty(stuName)) {
                UIUtil.showToast(mContext, "请输入您孩子的名字");
            } else {
                // sendMessage repeats the package check, so this outer check only decides whether
                // the call is made.
                if (pkName.equals("cn.teltaren.xxt.guangdong")) {
                    sendMessage("user_join_class", "2", 1, "2", "1");
                }
                CountUtil.onEvent(this, "user_join_class");
                perfectInformation();
            }
        }
    }

    /**
     * The dialog cannot be dismissed with the back key, only by its submit view; the custom layout
     * is set on the window after show(), so it replaces the dialog's own layout.
     */
    private void showPopupDialog(int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建一个awlertdialog对象（用来存放选择框）
        dialog.setCancelable(false);// 不可以用“返回键”取消
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_show_dialog);
        TextView contentTv = (TextView) window
                .findViewById(R.id.public_show_content);
        TextView submitTv = (TextView) window
                .findViewById(R.id.public_show_submit);

        contentTv.setText("学校正在审核您的申请，请耐心等待!");
        submitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交学生信息，申请加入班级
     */
    private void perfectInformation() {
        // The progress dialog stays up until the finally block in onGetResult closes it.
        DialogUtil.showProgressDialog(this, "资料提交中……");
        LoginRequestApi.getInstance().joinInClass(this, type, classCode,
                classId, stuName, stuSex, this);
    }

    @Override
    public void onGetResult(String path, String result, JSONObject data, int what) {
        try {
            // Only what == 0 with a non-null body is handled; any other code, or a null body,
            // shows the network error toast.
            if (what == 0 && null != data) {
                if ("100018".equals(result)) {
                    // Only state 1 leads to a new login; any other state just shows the server's
                    // msg text.
                    int state = data.getInt("state");
                    ToastUtil.showToast(mContext, data.getString("msg"));
                    if (state == 1) {
                        // 重新登录
                        reLogin();
                    }
                } else if ("10001".equals(result)) {
                    // The current role's ids are captured before the new role list replaces them.
                    // If this.role is null, the exception falls to the outer catch, which shows
                    // the network error toast.
                    int account_id = this.role.getAccountId();
                    int user_id = this.role.getUserId();
                    int user_type = this.role.getUserType();
                    LoginBean bean = JsonUtil.parseObject(data.toString(),
                            LoginBean.class);
                    if (bean != null && bean.getState() == 1) {
                        if (bean.getItems().size() > 0) {
                            try {
                                List<Role> roles = bean.getItems();

                                // With exactly one role there is nothing to match, so that role
                                // becomes the default and the application role directly.
                                if (bean.getItems().size() == 1) {
                                    bean.getItems().get(0).setIsDefault(1);
                                    ((BaseApplication) getApplication())
                                            .setRole(roles.get(0));
                                } else {

                                    // A role matches when its stuName equals the entered name and
                                    // either its account id equals a positive saved account id, or
                                    // its user id and user type both match, because && binds
                                    // tighter than ||. Example: account_id 0 fails the first
                                    // clause, so a role with the same user_id and user_type still
                                    // matches. Each match is flagged and set, so the last match
                                    // becomes the application role.
                                    for (int i = 0; i < roles.size(); i++) {
                                        Role role = roles.get(i);
                                        if (stuName.equals(role.getStuName())) {
                                            if (account_id > 0
                                                    && account_id == role
                                                    .getAccountId()
                                                    || user_id == role
                                                    .getUserId()
                                                    && user_type == role
                                                    .getUserType()) {
                                                // 如果自动登录id大于零，根据account_id做匹配
                                                // 否则根据user_id和user_type来做匹配
                                                bean.getItems().get(i)
                                                        .setIsDefault(1);
                                                ((BaseApplication) getApplication())
                                                        .setRole(role);
                                            }
                                        }
                                    }
                                }
                                // Serialized after the default flags are set, so the stored bean
                                // carries them. A failure here is only logged, and session setup
                                // below still runs.
                                RoleSerializableUtil.serializePerson(mContext,
                                        bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((BaseApplication) getApplication()).setSession(bean
                                    .getSession());
                            // The session and role list are stored even when the role marking
                            // above threw.
                            BaseApplication.setItems(bean.getItems());
                            IntentProjectUtil
                                    .startActivityByActionName(
                                            InputStudentInfoActivity.this,
                                            IntentStaticString.MainActivityStr);
                            // The earlier join and login screens register themselves in static
                            // instance fields; each one still open is finished so that back does
                            // not return into the join flow.
                            if (JoinClassMethodActivity.instance != null) {
                                JoinClassMethodActivity.instance.finish();
                            }
                            if (InputClassCodeActivity.instance != null) {
                                InputClassCodeActivity.instance.finish();
                            }

                            if (JoinClassInfoActivity.instance != null) {
                                JoinClassInfoActivity.instance.finish();
                            }
                            if (SearchClassActivity.instance != null) {
                                SearchClassActivity.instance.finish();
                            }
                            if (QuickLoginActivity.instance != null) {
                                QuickLoginActivity.instance.finish();
                            }
                            finish();
                        }
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            }
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        } finally {
            // Runs on every path, including parse errors and the state != 1 branch, so the dialog
            // opened by perfectInformation or reLogin is always closed.
            DialogUtil.closeProgressDialog();
        }
    }

    /**
     * Reads the saved "uname" and "upwd" from the "login.xml" preferences and decodes each one. It
     * calls login only when both results are non-empty, and that reply returns to onGetResult. If
     * the account fails to decode, it stays "" and no login is sent. If the password decrypt
     * throws, the outer catch logs it and nothing is sent.
     */
    private void reLogin() {
        try {
            SharedPreferences preference = getSharedPreferences("login.xml", MODE_PRIVATE);
            String account = "";
            String savedAccount = preference.getString("uname", "");
            String password = preference.getString("upwd", "");
            // An empty saved account is not decoded and leaves account as "", which blocks the
            // login below.
            if (!savedAccount.equals("")) {
                try {
                    account = CustomDES3Util.decode(savedAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            password = SimpleCrypto
                    .decrypt("CRYPTO_KEY_PLACEHOLDER", password);
            if (account != null && account.length() > 0 && password != null
                    && password.length() > 0) {
                DialogUtil.showProgressDialog(this, "正在跳转……");
                LoginRequestApi.getInstance().login(this, mContext, account,
                        password, "", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
