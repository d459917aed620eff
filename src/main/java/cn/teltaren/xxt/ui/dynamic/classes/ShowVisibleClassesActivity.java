/*
 * Shows the classes that one news item is visible to. onCreate reads a serialized CampusNews from
 * the "bean" extra and takes its target classes. It then looks up the views, wires the back button
 * and fills the list. initView must run before initEvent and initData, because both use the views
 * it finds.
 */
package cn.teltaren.xxt.ui.dynamic.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.ShowCircleClassesAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class ShowVisibleClassesActivity extends XXTBaseActivity {
	private ShowCircleClassesAdapter adapter;
	private ImageView back;
	private CampusNews campusNews;
	private List<ClassItem> classList;
	private ListView classesLv;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_show_classes_activity);
		// The launching intent must carry a CampusNews under the "bean" extra, since the next line
		// reads its target classes directly.
		this.campusNews = (CampusNews) getIntent().getExtras().getSerializable("bean");
		this.classList = this.campusNews.getTargetClasses();
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		// An item with no target classes gets an empty list, so the title shows a count of 0
		// instead of size() being called on null.
		if (this.classList == null) {
			this.classList = new ArrayList<ClassItem>();
		}
		// With three target classes, the title reads "该动态可见班级(3)".
		this.title.setText("该动态可见班级(" + this.classList.size() + ")");
		this.adapter = new ShowCircleClassesAdapter(this, this.classList);
		this.classesLv.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}

	private void initEvent() {
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowVisibleClassesActivity.this.finish();
			}
		});
	}

	private void initView() {
		this.back = (ImageView) findViewById(R.id.btn_back);
		this.title = (TextView) findViewById(R.id.titile_tv);
		this.classesLv = (ListView) findViewById(R.id.lv_classes);
	}

}
