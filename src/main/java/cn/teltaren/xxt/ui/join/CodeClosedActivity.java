/*
 * Shows a fixed message that the class is closed and cannot be joined right now, with a back
 * button that only finishes the activity.
 */
package cn.teltaren.xxt.ui.join;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/** 扫码或输入代码加入班级时，班级已关闭（服务器返回 state 13）的提示页。 */
public class CodeClosedActivity extends XXTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_class_code_closed_activity);
		((TextView) findViewById(R.id.code_closed_tip)).setText("该班级已关闭，暂时无法加入，请联系班主任");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
