/*
 * Shows the teacher's homework report as four tab pages, each a fragment built from the same
 * homework item passed in the intent under "bean". The header shows the current time as the
 * cut-off of the statistics, and the back button closes the screen.
 */
package cn.teltaren.xxt.ui.homework.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.homework.report.fragments.HomeworkAccessFragment;
import cn.teltaren.xxt.ui.homework.report.fragments.HomeworkAppraiseFragment;
import cn.teltaren.xxt.ui.homework.report.fragments.HomeworkFinishFragment;
import cn.teltaren.xxt.ui.homework.report.fragments.HomeworkFinishTimeFragment;

import homework.cn.qtone.xxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：老师的作业报告
 * @category 作业圈
 */
public class HomeworkReportActivity extends XXTBaseFragmentActivity implements View.OnClickListener {
	
	private ImageView back;
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	private HomeworkListBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Title removal is requested before the content view is set, which Android requires.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_main_activity);
		// The bean must be read before initView, since every fragment is constructed with it.
		bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
		initView();
		initListener();
	}


	private void initListener() {
		back.setOnClickListener(this);
	}


	private void initView(){
		back = (ImageView) findViewById(R.id.btn_back);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		((TextView)findViewById(R.id.tv_time)).setText("报告统计截止:"+simpleDateFormat.format(new Date()));
		fragments.add(new HomeworkAccessFragment(bean));
		fragments.add(new HomeworkFinishFragment(bean));
		fragments.add(new HomeworkFinishTimeFragment(bean));
		fragments.add(new HomeworkAppraiseFragment(bean));
		// The adapter receives the fragments in this list order, together with the content
		// container and the radio group used to switch between them.
		new FragmentTabAdapter(this, fragments, R.id.homeword_content_fl, (RadioGroup)findViewById(R.id.homework_report_radiogroup));
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.finish();
		}
	}
	
}
