/*
 * Reuses the tab switching of FragmentTabAdapter unchanged: the first fragment shows at once, and
 * checking the i-th button shows the i-th fragment.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/** 家校圈广场的标签页，切换方式与FragmentTabAdapter相同。 */
public class HomeCircleFragmentAdapter extends FragmentTabAdapter {

	public HomeCircleFragmentAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		super(activity, fragments, containerId, radioGroup);
	}
}
