/*
 * Routes three buttons: back finishes, while teacher or parent reads the stored login credentials,
 * decodes them and starts the registration screen with the role, account id and credentials.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/**
 * 添加角色：选择老师或家长后，带上已保存的账号和密码进入 RegistrationActivity（type 2）完善角色信息。
 */
public class RegistrationAddRoleActivity extends XXTBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_add_role_activity);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.registration_add_role_teacher).setOnClickListener(this);
		findViewById(R.id.registration_add_role_parent).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both role buttons share the path below; only the user type differs.
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
			return;
		}
		// 账号和密码按登录时保存的方式解出，与 SettingSelectRoleActivity 完善信息时相同
		SharedPreferences sp = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		// Missing entries default to the empty string, and an empty account is left undecoded.
		String account = sp.getString("uname", "");
		String password = sp.getString("upwd", "");
		// If decoding throws, values decoded so far are kept and the rest are passed on in their
		// stored form.
		try {
			account = account.equals("") ? account : CustomDES3Util.decode(account);
			password = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putInt(RegistrationActivity.TYPE, 2);
		// Teacher maps to user type 1; parent, the only other button reaching here, maps to 2.
		bundle.putInt(RegistrationActivity.USERTYPE, id == R.id.registration_add_role_teacher ? 1 : 2);
		bundle.putInt(RegistrationActivity.ACCOUNTID, role.getAccountId());
		bundle.putString(RegistrationActivity.ACCOUNT, account);
		bundle.putString(RegistrationActivity.PASSWORD, password);
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.RegistrationActivityStr, bundle);
		// This screen finishes right after launching, so leaving registration does not return to
		// it.
		finish();
	}
}
