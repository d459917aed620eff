/*
 * Builds a class-circle screen in code with three parts: a title that closes the screen on tap, a
 * row of class radio buttons for teachers, and a frame that holds a GDSchoolDynamicFragment.
 * Tapping a class swaps in a new fragment for that class id. On first creation the screen shows
 * the first taught class, or the role's own class when there is no picker.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.ui.dynamic.GDSchoolDynamicFragment;

/**
 * 班圈：某个班级的动态列表（GDSchoolDynamicFragment）。参数 themeName 为标题；老师（isTeacher）带
 * TeachClasses 班级列表，在上方选班级，其他角色看自己角色所在班级。界面在代码里搭建，无单独布局。
 */
public class HomeSchooleRingActivity extends XXTBaseFragmentActivity {
	private int contentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, so it comes ahead of the content being built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("themeName"));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setPadding(0, 24, 0, 24);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(title);

		ClassList classes = (ClassList) getIntent().getSerializableExtra("TeachClasses");
		// The picker appears only for a teacher with a non-empty class list; otherwise teacher is
		// false and the role's class is shown.
		boolean teacher = getIntent().getBooleanExtra("isTeacher", false) && classes != null
				&& !classes.getItems().isEmpty();
		if (teacher) {
			HorizontalScrollView scroll = new HorizontalScrollView(this);
			RadioGroup group = new RadioGroup(this);
			group.setOrientation(RadioGroup.HORIZONTAL);
			for (final ClassItem item : classes.getItems()) {
				RadioButton button = new RadioButton(this);
				// RadioGroup.check below needs a real id on each button.
				button.setId(View.generateViewId());
				button.setText(item.getName());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClass(item.getId());
					}
				});
				group.addView(button);
			}
			scroll.addView(group);
			root.addView(scroll);
			// Only marks the first button and fires no onClick, so the first fragment comes from
			// the showClass call below.
			group.check(group.getChildAt(0).getId());
		}
		FrameLayout content = new FrameLayout(this);
		contentId = android.R.id.tabcontent;
		content.setId(contentId);
		// Height 0 with weight 1 lets the content fill whatever the title and picker leave.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// After recreation the fragment manager restores the last fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			showClass(teacher ? classes.getItems().get(0).getId() : BaseApplication.getRole().getClassId());
		}
	}

	final void showClass(int classId) {
		getSupportFragmentManager().beginTransaction()
				.replace(contentId, new GDSchoolDynamicFragment(classId)).commitAllowingStateLoss();
	}
}
