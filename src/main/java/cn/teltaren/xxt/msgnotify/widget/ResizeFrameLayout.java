/*
 * A FrameLayout that adds nothing but the two-argument constructor the layout inflater calls when
 * building it from XML.
 */
package cn.teltaren.xxt.msgnotify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** 创建通知界面的根布局（软键盘弹出时随窗口调整大小）。 */
public class ResizeFrameLayout extends FrameLayout {

	public ResizeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
