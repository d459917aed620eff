/*
 * Shows a two-tab screen where an ArticleSwitchView swaps a hot-topic fragment and a my-circles
 * fragment in one container. onCreate wires the switch view, then its listener, then
 * initFragments, which fills fragments and sets fm and currentTab. The listener relies on those
 * fields, so switch events only work once onCreate has finished. Each switch builds its
 * transaction through obtainFragmentTransaction, shows the chosen fragment and hides the other.
 * The tags "0" and "1" match the list positions.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import cn.teltaren.xxt.ui.gz.circle.GzMyCirclesFragment;
import cn.teltaren.xxt.ui.gz.topic.GzHotTopicFragment;
import cn.teltaren.xxt.view.ArticleSwitchView;
import cn.teltaren.xxt.view.ArticleSwitchView.OnArticleSwitchEventListener;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class GzHomeCircleActivity extends XXTBaseFragmentActivity {

	/**
	 * Held by the class rather than the instance, and each onCreate overwrites it with the newest
	 * view.
	 */
	public static ArticleSwitchView mArticleSwitchView = null;

	public List<Fragment> fragments = new ArrayList<Fragment>();

	FragmentManager fm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gz_home_circle_activity);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initFragments();
	}

	private void initView() {
		mArticleSwitchView = (ArticleSwitchView) findViewById(R.id.gz_home_cicle_switchview);
		mArticleSwitchView.changeLeftText("热门话题");
		mArticleSwitchView.changeRightText("我的圈子");
	}

	private void initListener() {
		mArticleSwitchView.setOnArticleSwitchEventListener(mOnArticleSwitchEventListener);
	}
	
	int fragmentContentId;

	private void initFragments() {

		fragmentContentId = R.id.gz_home_cicle_content;
		fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager may still hold fragments tagged
		// "0" and "1". Reusing them avoids adding a second copy to the container.
		Fragment hot = fm.findFragmentByTag("0");
		Fragment circles = fm.findFragmentByTag("1");
		fragments.add(hot != null ? hot : new GzHotTopicFragment());
		fragments.add(circles != null ? circles : new GzMyCirclesFragment());
		FragmentTransaction f = fm.beginTransaction();
		if (hot == null) {
			f.add(fragmentContentId, fragments.get(0), "0");
		} else {
			f.show(hot);
		}
		// The starting tab is always 0, so a restored circles fragment is hidden here.
		if (circles != null) {
			f.hide(circles);
		}
		f.commitAllowingStateLoss();
		currentTab = 0;
	}

	private OnArticleSwitchEventListener mOnArticleSwitchEventListener = new OnArticleSwitchEventListener() {
		public boolean onArticleSwitchEvent(ArticleSwitchView articleSwitchView, int toIndex) {
			int index = toIndex;
			FragmentTransaction fragmentTransaction = obtainFragmentTransaction(index);
			Fragment fragment = fragments.get(index);
			// A fragment not yet added is added under the tag String.valueOf(index), the same tag
			// initFragments looks it up by after recreation.
			if (!fragment.isAdded()) {
				// 提交新Fragment
				fragmentTransaction.add(fragmentContentId, fragment, String.valueOf(index));
			} else {
				// 显示新Fragment
				fragmentTransaction.show(fragment);
			}
			// 隐藏旧Fragment
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index) {
					fragmentTransaction.hide(fragments.get(i));
				}
			}
			fragmentTransaction.commitAllowingStateLoss();
			currentTab = index;
			return true;
		}
	};

	int currentTab;

	/**
	 * Picks the slide direction by comparing the target with currentTab. Going from 0 to 1 uses
	 * push_left. Going from 1 to 0, or reselecting the same tab, uses push_right.
	 */
	final FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// 设置切换动画
		if (index > currentTab) {
			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		} else {

			fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		}
		return fragmentTransaction;
	}
}
