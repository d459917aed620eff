/*
 * Shows the parent-info layout with no further logic.
 */
package cn.teltaren.xxt.ui.setting;

import android.os.Bundle;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class SettingParentInfoActivity extends XXTBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_parent_info_activity);
	}
}
