/*
 * Forces the list to be measured with AT_MOST and a very large height, so a scrolling parent gets
 * the full height of all its rows.
 */
package cn.teltaren.xxt.ui.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShareDocListView extends ListView{
	
	public ShareDocListView(Context context) {
		super(context);
	}
	
	public ShareDocListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ShareDocListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size clear of the top bits of the measure spec, where the mode
		// is stored.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
