/*
 * Settings submenu screen: the back icon closes it, and the picture row opens
 * SettingPictureQualityActivity.
 */
package cn.teltaren.xxt.ui.setting.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.setting.SettingPictureQualityActivity;

import settings.cn.qtone.xxt.R;

public class AssistantFunctionActivity extends XXTBaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private LinearLayout pwd;
	private LinearLayout pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant_function_activity);
		// initView must come first, because initListener registers this activity on the fields
		// that initView fills, and those fields would otherwise still be null.
		initView();
		initListener();
	}

	private void initListener() {
		back.setOnClickListener(this);
		pwd.setOnClickListener(this);
		pic.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		pwd = (LinearLayout) findViewById(R.id.ll_setting_pwd);
		pic = (LinearLayout) findViewById(R.id.ll_pic);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every row, so the click is sorted by view id.
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ll_pic) {
			startActivity(new Intent(AssistantFunctionActivity.this,
					SettingPictureQualityActivity.class));
		}

	}
}
