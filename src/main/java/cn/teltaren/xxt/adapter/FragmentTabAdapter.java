/*
 * Switches fragments inside one container from a RadioGroup. The constructor adds the first
 * fragment and starts listening for checks. Each check maps the checked button's child index to a
 * fragment, hides the current fragment, and shows the chosen one, adding it the first time.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup切换的标签页：第i个按钮对应第i个Fragment，放在containerId里；先显示第一个，
 * 切换时隐藏当前的、显示（首次则加入）选中的。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final List<Fragment> fragments;
	private final RadioGroup radioGroup;
	private final FragmentActivity activity;
	private final int containerId;
	/**
	 * Index of the fragment now shown; it starts at 0, the fragment the constructor adds.
	 */
	private int currentTab;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(containerId, fragments.get(0));
		ft.commitAllowingStateLoss();
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// Buttons beyond the fragment count, and ids that match no child, change nothing.
			if (radioGroup.getChildAt(i).getId() == checkedId && i < fragments.size()) {
				showTab(i);
				return;
			}
		}
	}

	private void showTab(int index) {
		// Checking the current tab again starts no transaction.
		if (index == currentTab) {
			return;
		}
		Fragment target = fragments.get(index);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.hide(fragments.get(currentTab));
		if (target.isAdded()) {
			ft.show(target);
		} else {
			ft.add(containerId, target);
		}
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}
}
