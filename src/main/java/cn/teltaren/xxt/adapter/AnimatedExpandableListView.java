/*
 * Fades in a group's children as the group expands. expandGroupWithAnimation marks the group on
 * the adapter. The adapter's final getChildView then starts a fade on each child view of that
 * group as it hands the views out, and clears the mark after the last child. Collapsing has no
 * animation. Adapters must subclass the inner adapter and supply their children through the two
 * real-child methods.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 展开/收起分组时子项淡入的ExpandableListView。适配器继承AnimatedExpandableListAdapter，
 * 用getRealChildView/getRealChildrenCount提供子项。
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long DURATION = 200;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		android.widget.ExpandableListAdapter adapter = getExpandableListAdapter();
		// With any other adapter the group still expands, but without a fade.
		if (adapter instanceof AnimatedExpandableListAdapter) {
			((AnimatedExpandableListAdapter) adapter).animatedGroup = groupPos;
		}
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		return collapseGroup(groupPos);
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Group whose children should fade in, or -1 for none; expandGroupWithAnimation sets it
		 * from the outer class.
		 */
		int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View child = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatedGroup) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(DURATION);
				child.startAnimation(fade);
				// The mark is cleared after the last child, so later bindings of the same group,
				// such as on scrolling, do not fade again.
				if (isLastChild) {
					animatedGroup = -1;
				}
			}
			return child;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
