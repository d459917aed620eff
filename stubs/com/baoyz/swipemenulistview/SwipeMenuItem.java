/* Stands in for com.baoyz.swipemenulistview.SwipeMenuItem of the SwipeMenuListView library, which
 * no registry serves: one button of a row's swipe menu; b is setBackground, g setWidth (px) and
 * e setIcon (drawable id). */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void b(Drawable background) {
		this.background = background;
	}

	public void g(int width) {
		this.width = width;
	}

	public void e(int iconResId) {
		this.icon = context.getResources().getDrawable(iconResId);
	}
}
