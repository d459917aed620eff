/*
 * Placeholder screen shown in place of a feature the user cannot use yet. The "type" extra picks
 * the title and prompt text. For HomeSchoolMainActivity, some package names combined with the
 * role's level swap the prompt for a subscribe message and relabel the button. onClick repeats
 * that same test to choose between UIUtil.toOpenXXT and the login activity. The back key calls
 * XXTBaseActivity.exit().
 */
package cn.teltaren.xxt.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

public class NoLoginActivity extends XXTBaseActivity implements View.OnClickListener {

	String type;
	/**
	 * Read once when the activity object is built, so a role must already be stored then, and the
	 * value is not refreshed while the screen is open.
	 */
	int userLevel = BaseApplication.getRole().getLevel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.no_login_activity);

		type = getIntent().getStringExtra("type");

		TextView title = (TextView) findViewById(R.id.noLogin_title);
		TextView noLogin_tv = (TextView) findViewById(R.id.no_login_tv);

		// A null or unmatched type leaves the layout's default title and text.
		if (type != null && type.equals("HuDongMsgActivity")) {
			title.setText(R.string.study_circle);

			noLogin_tv.setText("要看老师发送的作业信息、通知公告等消息吗？\r\n登录“咻”一下就可以了哦。");
		} else if (type != null && type.equals("GroupContactsActivity")) {

			title.setText("通讯录");

			noLogin_tv.setText("要联系老师、群聊、了解公众号资讯吗？\r\n登录“咻”一下就可以了哦。");
		} else if (type != null
				&& type.equals("HomeSchoolMainActivity")) {
			title.setText("圈子");
			// Only the config's package name changes this title; the level checks below use the
			// inherited pkName.
			if("teltaren.xxt.gz".equals(BaseApplication.getConfig().getPkName())){
				title.setText("家校圈");
			}
			noLogin_tv.setText("家校圈登录后才可以浏览哦～");

            if ("com.kuaike.app".equals(pkName)) {// 快课
                // Level 0 keeps the login prompt; only levels 1 or 3 switch to the subscribe text
                // for this package.
                if (userLevel == 0) {//未登录

                } else {//已登录
                    if (userLevel == 1 || userLevel == 3) {
                        noLogin_tv.setText("需要开通“人人通”才可使用此功能！");
                        ((Button)findViewById(R.id.go_login_btn)).setText("立即开通");
                    }
                }
            }else {
                // For these two packages the subscribe levels are 1 or 4 rather than 1 or 3.
                if ("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName) ) {
                    if (userLevel == 0) {//未登录

                    } else {
                        if (userLevel == 1 || userLevel == 4) {
                            noLogin_tv.setText("需要开通“和教育”才可使用此功能！");
                            ((Button)findViewById(R.id.go_login_btn)).setText("立即开通");
                        }
                    }

                }
            }
		} else if (type != null && type.equals("FoundActivity")) {
			title.setText("学习");
			noLogin_tv.setText("要使用各种教学辅助类应用吗？\r\n登录“咻”一下就可以了哦。");

		}else if(type !=null &&type.equals("GrowTreeACTIVITY")){
			title.setText("成长帮手");
			noLogin_tv.setText("成长帮手登录后才可以浏览哦~");
		}

		findViewById(R.id.go_login_btn).setOnClickListener(this);
		
		if("cn.teltaren.xxt".equals(pkName)){
		}
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_login_btn) {
			
			// Users shown the subscribe prompt above go to the subscribe flow, using the same
			// package and level rules.
			if(type != null&& type.equals("HomeSchoolMainActivity") && (("com.kuaike.app".equals(pkName) && (userLevel==1||userLevel==3))
					|| (("cn.ixmera.xxt.shandong".equals(pkName) || "cn.teltaren.xxt.hebei".equals(pkName)) && (userLevel==1||userLevel==4)))){
				UIUtil.toOpenXXT(this);
			}else {
				IntentProjectUtil.startActivityByActionName(this,IntentStaticString.LoginActivityStr);
				
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key exits through XXTBaseActivity.exit(); false is returned for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XXTBaseActivity.exit();
		}
		return false;
	}

}
