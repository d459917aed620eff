/*
 * Moves the focused indicator dot as a ViewPager changes page, wrapping page numbers onto the dot
 * list with a modulo so a pager with more pages than dots still works. The last selected position
 * is kept both here and in ChatPublicUtil.oldPosition, so other code can read it.
 */
package cn.teltaren.xxt.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class MyOnPageChanger implements ViewPager.OnPageChangeListener {

	List<View> dots;

	int oldPosition;

	public MyOnPageChanger(List<View> dots,int oldPosition) {
		this.dots = dots;
		this.oldPosition = oldPosition;
	}

	
	public void onPageScrollStateChanged(int state) {
	}

	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	
	public void onPageSelected(int newPosition) {
		// For example, with 3 dots, page 5 highlights dot 2.
		dots.get(newPosition % dots.size()).setBackgroundResource(
				R.drawable.dot_focused);
		dots.get(oldPosition % dots.size()).setBackgroundResource(
				R.drawable.dot_normal);
		oldPosition = newPosition;
		ChatPublicUtil.oldPosition=oldPosition;
	}

}
