/*
 * Gallery that can also be moved one fling left or right from code through slide.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class MyGallery extends Gallery
{
	private List<ImageView> views;
	public final static int LEFT = 0;
	public final static int RIGHT = 1;
	
	public MyGallery(Context context){
		super(context);
	}
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public MyGallery(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setViews(List<ImageView> views){
		this.views = views;
	}
	
	/**
	 * Hands every touch to the standard Gallery handling unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * slide(RIGHT) simulates a fling with horizontal velocity -1200, and any other value uses
	 * +1200. No touch events are passed, so only the sign of the velocity sets the direction.
	 */
	public void slide(int slideDirection){
		if(slideDirection == RIGHT){    
			this.onFling(null, null, -1200, 0);//用于移动图片效果
		}else{
			this.onFling(null, null, 1200, 0);
		}
	}
	
}
