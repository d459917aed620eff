/*
 * Shows a dialog for homework creation whose look and result depend on the "type" extra. Without
 * type 2, 3 or 4, it previews the homework message: a greeting title, the "content" extra and a
 * closing line built from pkName and role, with a single confirm button. Types 2, 3 and 4 hide
 * that preview and turn the screen into a yes/no question. Types 2 and 4 have two buttons, and
 * type 3 offers save, don't save and cancel. The answer goes back with result code 100 and
 * "backType" set to the type, plus "id" for type 4 and "iscancel" for type 3. getBundle must run
 * before initView, which reads type to label the buttons, and initView before setData, which fills
 * the views.
 */
package cn.teltaren.xxt.ui.homework.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

public class HomeworkDialogActivity extends XXTBaseActivity implements
		View.OnClickListener {
	private TextView homework_title, homework_content, homeDialog_title;
	private Button home_save_btn, home_no_save_btn, home_no_close_btn;
	private LinearLayout diadlog_layout;
	private TextView homework_teacher;
	String type="";
	private String teacherNameMessage="";
	private String content="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homework_dialog_layout);
		getBundle();
		initView();
		setData();
	}

	private void getBundle() {
		content = getIntent().getStringExtra("content");
		// A missing "type" extra leaves type null, and the type.equals calls in onClick would
		// then throw.
		type = getIntent().getStringExtra("type");
	}

	private void setData() {
		homework_content.setText(content);


		// The closing line is chosen by pkName, and the user name follows " /" only when it is not
		// empty. The "cn.teltaren.xxt" branch also adds the school name in brackets. For any other
		// pkName the line stays empty.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			if (TextUtils.isEmpty(role.getUsername())) {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" (点击 http://app.example/ 下载客户端)";
			}else {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" /"+role.getUsername() + " (点击 http://app.example/ 下载客户端)";
			}

		} else if(pkName.equals("teltaren.xxt.gz")){
			if (TextUtils.isEmpty(role.getUsername())) {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" (点击 http://gzapp.example/ 下载客户端)";
			}else {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" /"+role.getUsername() + " (点击 http://gzapp.example/ 下载客户端)";
			}

		} else if(pkName.equals("cn.teltaren.xxt")){
			if (TextUtils.isEmpty(role.getUsername())) {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" (点击下载客户端： dl.example/app )"+"【"+role.getSchoolName()+"】";
			}else {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" /"+role.getUsername() + "(点击下载客户端： dl.example/app )"+"【"+role.getSchoolName()+"】";
			}

		}else if (pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")) {
			if (TextUtils.isEmpty(role.getUsername())) {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" (点击 http://app.example/ 下载客户端)";
			}else {
				teacherNameMessage= "请督促完成，并登陆客户端反馈完成情况和查看作业报告。"+" /"+role.getUsername() + " (点击 http://app.example/ 下载客户端)";
			}

		}

		homework_teacher.setText(teacherNameMessage);

		// These types hide the message preview and replace the dialog title with a confirmation
		// question. Type 2 keeps the default buttons set in initView.
		if ("2".equals(type)) {
			diadlog_layout.setVisibility(View.GONE);
			homeDialog_title.setText("老师确定清空内容吗？");
		} else if ("3".equals(type)) {
			diadlog_layout.setVisibility(View.GONE);
			homeDialog_title.setText("老师确定退出发布作业吗？");
		} else if ("4".equals(type)) {
			diadlog_layout.setVisibility(View.GONE);
			homeDialog_title.setText("你确定要删除此草稿吗？");
		}
	}

	private void initView() {
		homework_title = (TextView) findViewById(R.id.homework_title);
		// Every pkName except "cn.teltaren.xxt" gets the school name in brackets before the
		// greeting.
		if (pkName.equals("cn.teltaren.xxt")) {
			homework_title.setText("XX家长：您好，孩子有新的作业");
		}else {
			homework_title.setText("【"+role.getSchoolName()+"】"+"XX家长：您好，孩子有新的作业");
		}

		diadlog_layout = (LinearLayout) findViewById(R.id.diadlog_layout);
		homeDialog_title = (TextView) findViewById(R.id.homeDialog_title);
		homework_content = (TextView) findViewById(R.id.homework_content);
		homework_teacher = (TextView) findViewById(R.id.homework_content_teacher_name);

		// By default there is one confirm button plus the close button, and the don't-save button
		// is hidden. Type 3 changes these below.
		home_save_btn = (Button) findViewById(R.id.home_save_btn);
		home_save_btn.setText("确定");
		home_save_btn.setOnClickListener(this);
		home_no_save_btn = (Button) findViewById(R.id.home_no_save_btn);
		home_no_save_btn.setOnClickListener(this);
		home_no_save_btn.setVisibility(View.GONE);
		home_no_close_btn = (Button) findViewById(R.id.home_no_close_btn);
		home_no_close_btn.setOnClickListener(this);

		if ("3".equals(type)) {
			home_save_btn.setText("保存");
			home_no_save_btn.setVisibility(View.VISIBLE);
			home_no_save_btn.setText("不保存");
			home_no_close_btn.setText("取消");
		} else if ("4".equals(type)) {
			home_save_btn.setText("确定");
			home_no_save_btn.setVisibility(View.GONE);
			home_no_close_btn.setText("暂不");
		}


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_save_btn) {
			Intent intent=new Intent();
			intent.putExtra("backType", type);
			if (type.equals("4")) {
				intent.putExtra("id", getIntent().getStringExtra("id"));
			}else if (type.equals("3")) {
				intent.putExtra("iscancel", "0");
			}
			// Result code 100 is returned for confirm whatever the type, so the caller must read
			// "backType" to tell the cases apart.
			setResult(100, intent);
			finish();
		} else if (id == R.id.home_no_save_btn) {
			// "iscancel" is "2" for don't save, "0" for save and "1" for cancel. Without type 3,
			// this button and the close button end the screen without setting a result.
			if (type.equals("3")) {
				Intent intent=new Intent();
				intent.putExtra("backType", type);
				intent.putExtra("iscancel", "2");
				setResult(100, intent);
			}
			finish();
		} else if (id == R.id.home_no_close_btn) {
			if (type.equals("3")) {
				Intent intent=new Intent();
				intent.putExtra("backType", type);
				intent.putExtra("iscancel", "1");
				setResult(100, intent);
			}

			finish();
		}
	}
}
