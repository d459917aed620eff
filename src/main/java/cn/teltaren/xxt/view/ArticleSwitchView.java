/*
 * Provides a two-button header that lets the user pick one of two categories and highlights the
 * chosen button. The constructor inflates the layout, then initView looks up the buttons and icon
 * views and registers this view as their click handler. A click records the category in the static
 * currentCategory, tells the listener, then calls switchCategory to restyle the buttons.
 * setMsgIcon shows or hides a small icon beside either button, separately from the selection.
 */
package cn.teltaren.xxt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.teltaren.xxt.R;

/**
 * 头部切换控件，在两个分类之间切换。
 */

@SuppressLint("ResourceAsColor")
public class ArticleSwitchView extends FrameLayout implements View.OnClickListener {

	public static final int CATEGORY_MY_CONCERN 	  = 0;
	public static final int CATEGORY_ARTICLE = 1;
	
	/**
	 * Static, so every instance shares one current selection, and the last click or switchCategory
	 * call on any instance sets it.
	 */
	public static int currentCategory = CATEGORY_MY_CONCERN;
	
	private LayoutInflater mLayoutInflater 	 = null;
	private View           mMsgSwitchView	 = null;

	protected OnArticleSwitchEventListener mListener = null;
	
	/**
	 * Static, so each new instance replaces it; switchCategory reads its colors through it.
	 */
	private static Context mContext = null;
	
	/**用于切换分类的Button**/
	private Button categoryArticleAll      = null; 
	private Button categoryArticleAuthor   = null; 
	
	private TextView receiverview;
	private TextView sendview;
	private boolean isZxbDetail = false;
	
	public ArticleSwitchView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		mContext = context;
		
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so addView attaches it; initView must run after this, because
		// findViewById only finds views already added.
		mMsgSwitchView	= mLayoutInflater.inflate(R.layout.switch_view, null, false);
		addView(mMsgSwitchView);
		
		initView();
	}
	
	private void initView(){
		categoryArticleAll    = (Button) findViewById(R.id.article_all);
		categoryArticleAuthor = (Button) findViewById(R.id.article_author);
		
		categoryArticleAll.setOnClickListener(this);
		categoryArticleAuthor.setOnClickListener(this);
		
		receiverview = (TextView) findViewById(R.id.recevier_msg_icon_id);
		sendview = (TextView) findViewById(R.id.send_msg_icon_id);
	}
	public void changeLeftText(String str){
		categoryArticleAll.setText(str);
	}
	public void changeRightText(String str){
		categoryArticleAuthor.setText(str);
	}
	
	/**
	 * 设置切换事件监听器
	 * @param listener
	 */
	public void setOnArticleSwitchEventListener(OnArticleSwitchEventListener listener){
		this.mListener = listener;
	}
	
	/**
	 * 修改收件箱或发件箱头部的消息图标
	 * @param Categaory ArticleSwitchView.CATEGORY_MY_CONCERN 或者 ArticleSwitchView.CATEGORY_ARTICLE
	 */
	public void setMsgIcon(int Categaory,boolean iswrite){
	    // A category other than the two constants changes nothing.
	    if(Categaory == ArticleSwitchView.CATEGORY_MY_CONCERN) {
	    	if(iswrite){
	    		receiverview.setVisibility(VISIBLE);
	    	}else{
	    		receiverview.setVisibility(GONE);
	    	}
        } else if(Categaory == ArticleSwitchView.CATEGORY_ARTICLE) {
        	if(iswrite){
	    		sendview.setVisibility(VISIBLE);
	    	}else{
	    		sendview.setVisibility(GONE);
	    	}
        }
	}
	@Override
	public void onClick(View v) {
		// A click from any other view keeps currentCategory as it was but still notifies the
		// listener.
		if(v == categoryArticleAll){
			currentCategory = CATEGORY_MY_CONCERN;
		} else if(v == categoryArticleAuthor){
			currentCategory = CATEGORY_ARTICLE;
		}
		// mListener must be set before the first click. The listener runs before the buttons are
		// restyled, and its boolean result is ignored.
		mListener.onArticleSwitchEvent(this, currentCategory);
		switchCategory(currentCategory);
	}
	/**
	 * 分类切换事件接口，点击切换按钮后回调。
	 */
	public interface OnArticleSwitchEventListener{
	    /**
	     * Category is CATEGORY_MY_CONCERN or CATEGORY_ARTICLE, as set by the click.
	     */
	    boolean onArticleSwitchEvent(ArticleSwitchView view,int Category);
	}
	
	/**
	 * 切换当前分类并更新按钮样式。
	 * @param category
	 */
	public void switchCategory(int category){
		
		currentCategory = category;

		// Both buttons are first reset to a transparent background and white text, so only the
		// selected one ends up highlighted; a value other than the two constants leaves both
		// plain.
		categoryArticleAll.setBackgroundColor(0);
		categoryArticleAuthor.setBackgroundColor(0);
		
		int whiteColor = mContext.getResources().getColor(R.color.white);
		
		categoryArticleAll.setTextColor(whiteColor);
		categoryArticleAuthor.setTextColor(whiteColor);

		if(currentCategory == CATEGORY_MY_CONCERN){
			categoryArticleAll.setBackgroundResource(R.drawable.shape_switch_view);
			categoryArticleAll.setTextColor(Color.WHITE);
			categoryArticleAuthor.setBackgroundDrawable(null);
		} else if(currentCategory == CATEGORY_ARTICLE){
			categoryArticleAuthor.setBackgroundResource(R.drawable.shape_switch_view);
			categoryArticleAuthor.setTextColor(Color.WHITE);
			categoryArticleAll.setBackgroundDrawable(null);
		} 
	}
}
