/*
 * Shows a half-screen-wide drop-down with two sort choices, likes and comments, and reports the
 * tapped one to a SortClickListener as 0 or 1. show marks the previously chosen type with the
 * theme color and a check image, dims the host activity's window and opens the popup beside an
 * anchor view. Tapping a choice, or touching the content anywhere the two text views do not take
 * the touch, dismisses it.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import homecircles.cn.teltaren.xxt.R;

public class HotestListPopupWindow extends PopupWindow implements View.OnClickListener{
	
	private Activity mContext;

	private View mMenuView;
	
	private TextView mAssistTv;
	
	private TextView mCommentTv;
	
	private ImageView mIvAssist;
	
	private ImageView mIvComment;
	
	private SortClickListener listener;
	
	/**
	 * Half the display width in pixels, used both as the popup width and as the x offset in show.
	 */
	private int screenWidth;
	
	private int screenHeight;
	
	private int selectionPos = -1;
	
	//0-点赞 1-评论
	public interface SortClickListener{
		public void clickSortView(int flag);
	}
	
	public HotestListPopupWindow(Activity mContext,SortClickListener listener) {
		super(mContext);
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hotest_sort_layout, null);
		mAssistTv = (TextView) mMenuView.findViewById(R.id.tv_assist);
		mCommentTv = (TextView) mMenuView.findViewById(R.id.tv_comment);
		mIvAssist = (ImageView) mMenuView.findViewById(R.id.iv_assist_duihao);
		mIvComment = (ImageView) mMenuView.findViewById(R.id.iv_comment_duihao);
		mAssistTv.setOnClickListener(this);
		mCommentTv.setOnClickListener(this);
		this.listener = listener;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a display 1080 px wide, the popup is 540 px wide.
		screenWidth = dm.widthPixels/2;
		screenHeight = dm.heightPixels;
		
		this.setContentView(mMenuView);
        this.setWidth(screenWidth);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Touches not taken by the two clickable text views reach this listener and close the
        // popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The popup closes first; then the listener gets 0 for the like row or 1 for the comment
		// row, and any other view only closes it.
		dismiss();
		if(v.getId() == R.id.tv_assist){
			listener.clickSortView(0);
		}else if(v.getId() == R.id.tv_comment){
			listener.clickSortView(1);
		}
	}
	/**
	 * @param sortType 上次选中位置
	 * @param view popup显示位置
	 */
	public void show(View view,int sortType){
		// sortType 0 highlights the like row and 1 the comment row; any other value, such as -1,
		// leaves both grey with no check image.
		if(sortType == 0){
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mIvAssist.setVisibility(View.VISIBLE);
			mIvComment.setVisibility(View.INVISIBLE);
		}else if(sortType == 1){
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			mIvAssist.setVisibility(View.INVISIBLE);
			mIvComment.setVisibility(View.VISIBLE);
		}else{
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mIvAssist.setVisibility(View.INVISIBLE);
			mIvComment.setVisibility(View.INVISIBLE);
		}
		
		// Dims the whole activity window to alpha 0.4 before the popup opens.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.4f;
		mContext.getWindow().setAttributes(lp);
		// Shifts the drop-down right of the anchor's left edge by half the screen width, for
		// example 540 px on a 1080 px display.
		showAsDropDown(view,screenWidth,0);
	}
 
}
