/*
 * Shows the main settings screen with the user's avatar and name, a row that opens the parent-info
 * screen, and a logout row. Logout asks for confirmation in a dialog built from the app's package
 * name, then sends command 10005. Whatever reply arrives in onGetResult, the app records the exit
 * state, closes this screen and starts the login screen. initView must run before init, because
 * init reads the Role it loads.
 */
package cn.teltaren.xxt.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.view.CircleImageView;

import org.json.JSONObject;

import java.util.HashMap;

import settings.cn.qtone.xxt.R;

public class SettingActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private LinearLayout llExitLogin = null, llPersonInfo = null;
	private CircleImageView anavatar;
	private TextView userName;
	private Role role;
	private String pageName,message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		initView();
		initListener();
		init();
	}
	/**
	 * The avatar is fetched only when the thumbnail is non-empty and passes the URL check;
	 * otherwise the view keeps its layout default.
	 */
	private void init(){
		if(!StringUtil.isEmpty(role.getAvatarThumb())&&UIUtil.isUrl(role.getAvatarThumb())){
			anavatar.setImageUrl(role.getAvatarThumb(), RequestManager.getImageLoader());
		}
		userName.setText(role.getUsername());
	}
	

	private void initListener() {
		llExitLogin.setOnClickListener(this);
		llPersonInfo.setOnClickListener(this);
	}

	private void initView() {
		role=BaseApplication.getRole();
		pageName = this.getPackageName();
		llExitLogin = (LinearLayout) findViewById(R.id.ll_exit_login);
		llPersonInfo = (LinearLayout) findViewById(R.id.ll_person_info);
		anavatar=(CircleImageView)findViewById(R.id.setting_user_anavatar);
		userName=(TextView)findViewById(R.id.sitting_username);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_exit_login) {
			exitDialog();
		} else if (id == R.id.ll_person_info) {
			startActivity(new Intent(SettingActivity.this, SettingParentInfoActivity.class));
		}
	}
	/**
	 * 退出时系统提示
	 */
	private void exitDialog() {
		// Two known package names each pick their own prompt, and any other package falls back to
		// the same text as the second.
		if("cn.teltaren.xxt.guangdong".equals(pageName)){
			message = "确认退出广东校讯通吗？";
		}else if("cn.teltaren.xxt".equals(pageName)){
			message = "确认退出福建和校园吗？";
		}else{
			message = "确认退出福建和校园吗？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				DialogUtil.showProgressDialog(SettingActivity.this, "正在退出登录...");
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The request map carries only the command, and the reply is matched by command
				// "10005" in onGetResult.
				params.put("cmd", "10005");
				LoginRequestApi.getInstance().loginMobile(SettingActivity.this, params, SettingActivity.this);
			}
		});

		// The cancel listener does nothing beyond letting the dialog close, so no request is sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.create().show();
	}
	@Override
	public void onGetResult(String tag, String command, JSONObject response, int status) {
		// Closed first so the dialog never outlives any reply, including replies to other
		// commands.
		DialogUtil.closeProgressDialog();
		// Any reply to 10005 counts as logged out, whatever its status, and returns to the login
		// screen; the next start opens the login screen too.
		if (command.equals("10005")) {
			((BaseApplication) getApplication()).setExitState(1);
			finish();
			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
		}

	}
}
