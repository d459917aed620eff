/*
 * Shows a splash screen and, after a 200 ms delay, decides where the app goes next. With no
 * network it only calls NetUtil.setNetwork. On the first launch of the current version name it
 * shows the welcome screen and goes on to the main module in onActivityResult. On other launches
 * it restores the saved login bean and role into BaseApplication, then either asks the server for
 * a version check or goes straight to the main module. The version reply comes back through
 * onGetResult, which stores downUrl, updateMsg and isHardUpgrade before the update dialogs read
 * them; those dialogs can start APKDownloadService and then go to login or main.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.updataResponse;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.ui.welcome.WelcomeToActivity;
import cn.ixmera.xxt.shandong.R;

import org.json.JSONObject;

public class SplashActivity extends XXTBaseActivity implements IApiCallBack {
    /**
     * Delay in milliseconds before the posted runnable in onCreate makes its routing decision.
     */
    private final int SPLASH_DISPLAY_LENGHT = 200; // 延迟200毫秒
    BaseApplication app;
    //检查更新
    private String newAppVersion;
    private String appVersion;
    private String updateMsg;
    private boolean hasNew;
    String downUrl;
    int isHardUpgrade;
    /**
     * Holds the "isFirstLogin" flag in "login.xml"; the per-version first-run flag is kept
     * separately in the default preferences.
     */
    private SharedPreferences sp = null;
    SharedPreferences preference = null;
    boolean isFirstLogin;
    /**
     * Read once in onCreate and not checked again when the runnable runs 200 ms later.
     */
    boolean isNetworkAvailable;// 网络状态
    private String userName = "";
    private String pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_gd_activity);
        app = (BaseApplication) this.getApplicationContext();
        // 请求对网络状况的检查。
        isNetworkAvailable = NetUtil.detectNetStatus(mContext);
        //获取关于是否是第一次登录的
        sp = SplashActivity.this.getSharedPreferences("login.xml", MODE_PRIVATE);

        //获取SharedPreferences对象
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // The Handler is created on the main thread, so the runnable runs on the UI thread after
        // onCreate has returned.
        Handler x = new Handler();
        x.postDelayed(new Runnable() {
            public void run() {
                if (isNetworkAvailable) {
                    // Only updates the "login.xml" flag; the branch below depends on the separate
                    // per-version flag.
                    checkFirstLogin();
                    String versionNum = app.getVersionName();
                    // The version name is the preference key, so each new version name reads the
                    // default true once. For example, after an upgrade to "2.1" the key "2.1" is
                    // missing and the welcome path runs.
                    isFirstLogin = preference.getBoolean(versionNum, true);
                    if (isFirstLogin) {
                        try {
                            // Exceptions from the serializer are only printed, so the welcome
                            // screen still opens.
                            RoleSerializableUtil.serializePerson(mContext, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent welcome = new Intent(SplashActivity.this,
                                WelcomeToActivity.class);
                        // Request code 201 is the one onActivityResult checks before going to the
                        // main module.
                        startActivityForResult(welcome, 201);
                        //修改信息进行校验
                        SharedPreferences.Editor editor = preference.edit();
                        // commit() writes synchronously, so the next launch with the same version
                        // name takes the else branch.
                        editor.putBoolean(versionNum, false);
                        editor.commit();
                    } else {
                        try {
                            // If either call throws, bean or role stays null and the null checks
                            // below skip that setting.
                            bean = RoleSerializableUtil.deserializePerson(mContext);
                            role = RoleSerializableUtil.getCurrentRole(mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            ((BaseApplication) getApplication()).setSession(bean
                                    .getSession());
                        }
                        if (bean != null) {
                            if (bean.getItems().size() >= 1) {
                                ((BaseApplication) getApplication()).setItems(bean
                                        .getItems());
                            }
                        }
                        if (role != null) {
                            ((BaseApplication) getApplication()).setRole(role);
                        }
                        // Read back from the application, so a role already held there is used
                        // even when nothing was deserialized.
                        role = ((BaseApplication) getApplication()).getRole();
                        // Without a role, or with userId 112, the version check is skipped and the
                        // main module opens directly.
                        if (role != null && role.getUserId() != 112) {
                            // 检查版本更新
                            checkVersion();
                        } else {
                            gotoMainActivity();
                        }
                    }
                    //上传错误日志
                    uploadErrLog();
                } else {
                    // No navigation happens on this path, so the splash screen stays open.
                    NetUtil.setNetwork(mContext);
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
        BaseApplication app = ((BaseApplication) getApplication());
        app.setIsAppDie(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so any result code from the welcome screen leads to
        // the main module.
        if (201 == requestCode) {
            gotoMainActivity();
            finish();
        }
    }

    LoginBean bean = null;
    Role role = null;

    /**
     * 检查是否是第一次登录
     *
     * @Title: checkFirstLogin
     * @return: void
     */
    protected void checkFirstLogin() {
        // Defaults to true when the key has never been written; the flag is then set to false so
        // later calls read false.
        isFirstLogin = sp.getBoolean("isFirstLogin", true);
        //首次登录，修改登录信息进行记录
        if (isFirstLogin) {
            SharedPreferences.Editor etRegNo = sp.edit();
            etRegNo.putBoolean("isFirstLogin", false);
            etRegNo.commit();
        }
    }

    /**
     * 检查版本更新
     *
     * @Title: checkVersion
     * @return: void
     */
    final void checkVersion() {
        appVersion = app.getVersionName();
        // This activity is passed as the callback, so the reply arrives in onGetResult.
        SettingApi.getInstance().checkVersion(this, appVersion, this);
    }

    /**
     * 上传错误日志
     *
     * @Title: uploadErrLog
     * @return: void
     */
    final void uploadErrLog() {
        // Crash reports are sent only when pkName equals this package string.
        if (pkName.equals("cn.teltaren.xxt.guangdong")) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            if (crashHandler != null) {
                crashHandler.sendCrashReportsToServer();
            }
        }
    }

    /**
     * 登录
     *
     * @Title: gotoLoginActivity
     * @return: void
     */
    final void gotoLoginActivity() {
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
        finish();
    }

    /**
     * 主模块
     *
     * @Title: gotoMainActivity
     * @return: void
     */
    final void gotoMainActivity() {
        String session = BaseApplication.getSession();
        // A login statistics event is sent only when the exit state is 2 and the session is
        // non-empty.
        if (app.getExitState() == 2 &&
                session != null && !"".equals(session)) {
            sendMessage("login_Statistics",
                    StatisticsActivity.extValue, 0,
                    StatisticsActivity.extValue, "1");
        }
        IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr);
        finish();
    }

    /**
     * 提示是否更新版本
     *
     * @param apkName 下载文件名称
     * @Title: promptUpdateVerion
     * @return: void
     */
    public void promptUpdateVerion(final String apkName) {
        // The dialog cannot be cancelled, so the only ways out are its buttons.
        final AlertDialog mPrompt = new AlertDialog.Builder(this).create();
        mPrompt.setCancelable(false);
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default alert content.
        mPrompt.show();
        Window window = mPrompt.getWindow();
        window.setContentView(msg.cn.teltaren.xxt.R.layout.public_updata_dialog);
        TextView title = (TextView) window
                .findViewById(msg.cn.teltaren.xxt.R.id.public_updata_title);
        TextView content = (TextView) window
                .findViewById(msg.cn.teltaren.xxt.R.id.public_updata_content);
        TextView cancle = (TextView) window
                .findViewById(msg.cn.teltaren.xxt.R.id.public_updata_cancle);
        TextView submit = (TextView) window
                .findViewById(msg.cn.teltaren.xxt.R.id.public_updata_submit);
        View line3 = window.findViewById(msg.cn.teltaren.xxt.R.id.public_updata_line3);
        title.setText(" 提 示：");
        content.setText(updateMsg);
        cancle.setText("以后再说");
        submit.setText("立即更新");

        // For a hard upgrade the cancel button and its divider are hidden, which leaves only the
        // update button.
        if (isHardUpgrade == 1) {
            cancle.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPrompt.dismiss();
                // Exit state 1 leads to the login screen; any other value leads to the main
                // module.
                if (app.getExitState() == 1) {
                    gotoLoginActivity();
                } else {
                    gotoMainActivity();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPrompt.dismiss();
                // 检查网络状况
                if ("wifi"
                        .equals(BaseApplication.NETWORK_TYPE)) {
                    // 强制更新
                    if (isHardUpgrade == 1) {
                        gotoDownload(downUrl, apkName);
                        // On a hard upgrade the download starts and the app exits instead of going
                        // on to login or main.
                        XXTBaseActivity.exit();
                    } else {
                        gotoDownload(downUrl, apkName);
                        if (app.getExitState() == 1) {
                            gotoLoginActivity();
                        } else {
                            gotoMainActivity();
                        }
                    }
                } else {
                    showExitDialog(apkName);
                }
            }
        });
    }

    /**
     * 显示下载对话框
     *
     * @param apkName 下载文件名称
     * @Title: showExitDialog
     * @return: void
     */
    final void showExitDialog(final String apkName) {
        // Built the same way as the update prompt: it cannot be cancelled and its custom layout is
        // set after show().
        final AlertDialog mPrompt = new AlertDialog.Builder(this).create();
        mPrompt.setCancelable(false);
        mPrompt.show();
        Window window = mPrompt.getWindow();
        window.setContentView(cn.teltaren.xxt.R.layout.public_updata_exit_dialog);
        TextView content = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_content);
        TextView cancle = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_cancle);
        TextView submit = (TextView) window
                .findViewById(cn.teltaren.xxt.R.id.public_uadata_exit_submit);
        content.setText("当前处于2G/3G/4G网络,继续下载将消耗流量.");
        cancle.setText("取消");
        submit.setText("继续下载");

        // Cancelling the download still sends the user on, to login or main according to the exit
        // state.
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vw) {
                mPrompt.dismiss();
                if (app.getExitState() == 1) {
                    gotoLoginActivity();
                } else {
                    gotoMainActivity();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vl) {
                mPrompt.dismiss();
                // Same branching as the update button on wifi: a hard upgrade exits after starting
                // the download, a soft one goes on to login or main.
                if (isHardUpgrade == 1) {
                    gotoDownload(downUrl, apkName);
                    XXTBaseActivity.exit();
                } else {
                    gotoDownload(downUrl, apkName);
                    if (app.getExitState() == 1) {
                        gotoLoginActivity();
                    } else {
                        gotoMainActivity();
                    }
                }
            }
        });
    }

    /**
     * 跳转踩到下载内容
     *
     * @param downUrl 下载地址
     * @param apkName 下载插件名称
     * @Title: gotoDownload
     * @return: void
     */
    protected void gotoDownload(String downUrl, String apkName) {
        // The URL and file name travel to APKDownloadService as the "downloadUrl" and "apkName"
        // extras.
        Intent mintent = new Intent(this, APKDownloadService.class);
        mintent.putExtra("downloadUrl", downUrl);
        mintent.putExtra("apkName", apkName);
        startService(mintent);
    }

    protected void sendMessage(String button, String btnatt, int is, String extValue2, String pageView) {
        // The boolean argument is true only when no role is held. Both callbacks are empty, so the
        // statistics result is ignored.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, StatisticsActivity.tid, btnatt, StatisticsActivity.extValue2, button, is, extValue2, pageView, new IApiCallBack() {
                public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) {
                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, StatisticsActivity.tid, btnatt, StatisticsActivity.extValue2, button, is, extValue2, pageView, new IApiCallBack() {
                public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) {
                }
            });
        }
    }

    /**
     * 网络请求返回结果
     *
     * @param tag       操作码
     * @param errorCode Code(0：我们定义请求或者解析错误；非0：泛型异常类中的errorCode)
     * @param json      获取服务器返回的JSONObject，用户自己解析
     * @param errType   错误类型，已经做了归类
     */
    @Override
    public void onGetResult(String tag, String errorCode, JSONObject json, int errType) {
        // 第一步：先判断通讯是否失败
        if (errType == 0) {
            // 操作码
            if ("50004".equals(errorCode)) {
                // A null result or a state other than 1 falls through to the plain login-or-main
                // routing below.
                updataResponse res = JsonUtil.parseObject(json.toString(), updataResponse.class);
                if (res != null && res.getState() == 1) {
                    hasNew = res.isHasNew();
                    downUrl = res.getDownUrl();
                    updateMsg = res.getUpdateMsg();
                    newAppVersion = res.getAppVersion();
                    isHardUpgrade = res.getIsHardUpgrade();
                    // An update is offered only when hasNew is true and downUrl is non-empty; for
                    // example, hasNew true with an empty downUrl routes on as if there were no
                    // update.
                    if (hasNew && !TextUtils.isEmpty(downUrl)) {
                        //获得软件名称
                        String apkName = this.getResources().getString(cn.teltaren.xxt.R.string.sd_app_name);
                        promptUpdateVerion(apkName);
                    } else {
                        if (app.getExitState() == 1) {
                            gotoLoginActivity();
                        } else {
                            gotoMainActivity();
                        }
                    }
                } else {
                    if (app.getExitState() == 1) {
                        gotoLoginActivity();
                    } else {
                        gotoMainActivity();
                    }
                }
            }
        } else {
            // 错误情况
            Toast.makeText(SplashActivity.this, "网络连接失败...", Toast.LENGTH_LONG).show();
            // On a communication failure the app goes to login whatever the exit state, after a
            // toast.
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            finish();
        }
    }
}
