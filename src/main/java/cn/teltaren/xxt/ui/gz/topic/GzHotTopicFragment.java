/*
 * Builds a tab page in code: a row of four equal-width radio buttons over a frame that hosts one
 * of four child fragments. FragmentTabAdapter connects the checked tab to the fragment shown in
 * the frame. The built view is cached in root, so later onCreateView calls reuse it instead of
 * creating new fragments.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 贵州家校圈“热门话题”页：顶部四个标签（最新、热门、专家、与我相关），下方切换对应的列表。
 */
public class GzHotTopicFragment extends XXTBaseFragment {

	private static final String[] TABS = { "最新", "热门", "专家", "与我相关" };

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its old parent, and it must be detached first
		// because a view with a parent cannot be added to another.
		if (root != null) {
			if (root.getParent() != null) {
				((ViewGroup) root.getParent()).removeView(root);
			}
			return root;
		}
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		RadioGroup tabs = new RadioGroup(getActivity());
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		for (String title : TABS) {
			RadioButton tab = new RadioButton(getActivity());
			// Generated ids let the RadioGroup track checks and let check below select the first
			// tab by id.
			tab.setId(View.generateViewId());
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			// A null button drawable hides the radio circle, so each tab shows only its text.
			tab.setButtonDrawable(null);
			tabs.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tabs.check(tabs.getChildAt(0).getId());
		FrameLayout content = new FrameLayout(getActivity());
		// The frame needs an id because the tab adapter is given the container by id.
		content.setId(View.generateViewId());
		layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the content fill whatever space the tabs leave.
		layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The fragments are listed in the same order as TABS.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new NewestFragment());
		fragments.add(new GZHotToicHotFragment());
		fragments.add(new GZExpertTopicFrgment());
		fragments.add(new GZAboutMeFragment());
		new FragmentTabAdapter(getActivity(), fragments, content.getId(), tabs);
		root = layout;
		return root;
	}
}
