/*
 * Lists the comments on one news item, 15 per page with pull-to-refresh, and lets the user post a
 * new comment from an input bar that can show an emoji pager, a photo row or the keyboard.
 * onCreate reads the item's title, id, url and count from the intent extras and lets
 * ChatPublicUtil build the emoji grids, copying its state back. It then builds the views and
 * fetches the first page. onGetResult acts on two result values from HomeRequestApi: one carries a
 * comment page that is merged into the adapter according to pullflag, the other follows a posted
 * comment and triggers a reload and a header count of one more. The fabiao and yuanwen buttons
 * swap visibility as the input bar opens and closes.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.adapter.XiaoYuanNewsCommentsAdapter;
import cn.teltaren.xxt.bean.NewsCommentsItemBean;
import cn.teltaren.xxt.bean.NewsCommentsItemList;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class XiaoYuanNewsCommentListActivity extends XXTBaseActivity
implements TextWatcher, OnClickListener, IApiCallBack {
	/**
	 * Request codes for the two PreviewPopup launches in onClick, one for each openMethod.
	 */
	private static final byte OPEN_ALBUM = 3;
	private static final byte OPEN_CAMERA = 4;
	private PullToRefreshListView mrefreshlistview;
	private ListView mlistview;
	private XiaoYuanNewsCommentsAdapter mXiaoYuanNewsCommentsAdapter;
	private ArrayList<NewsCommentsItemBean> mNewsCommentsItemBeanlist = new ArrayList<NewsCommentsItemBean>();
	private ImageView backview;
	private TextView mtitle;
	private String mTitle;
	private String id_2;
	private String url;
	private String comment_count;
	private TextView mtextview;
	private String dt = "0";
	// -1: first load, 0: pull-down refresh, 1: pull-up load more
	int pullflag = -1;

	private String sendContent;
	TextView fabiaoview;
	private TextView pinlunview;
	TextView yuanwenview;


	private Intent intent;
	private Bundle bundle;
	private EditText medittext;
	private ImageView btnChatRecordIcon;
	private ImageView mRecAudioDialogImg;

	/**
	 * oldPosition, number1 and possition are filled in by ChatPublicUtil in onCreate; oldPosition
	 * also seeds the page listener for the emoji dots.
	 */
	private int oldPosition = 0;


	private ImageView butWriteTxtIcon;
	
	private ImageView btnAddEmoji1;
	private ImageView btnAddPic2;
	
	/**
	 * Hosts the emoji ViewPager, while image_layout holds the album and camera buttons; each
	 * handler below leaves at most one of the two visible.
	 */
	RelativeLayout viewPager_Relativelayout;
	private ViewPager viewpager;
	private ChatViewPagerAdapter adapter;
	private List<GridView> mLists;
	private ArrayList<View> dots;// 点点集合
	

	LinearLayout image_layout;
	private ImageView chat_btn_image;

	private ImageView take_photo;
	private int number1 = 0;
	private File mPicFile;
	
	private String possition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaoyuan_news_comments_layout);
		mContext = this;

		BaseApplication app = (BaseApplication) this.getApplication();
		role = app.getRole();
		// getBundle has to run before initview, which reads mTitle and comment_count for the title
		// bar and the list header.
		getBundle();

		medittext=(EditText) findViewById(R.id.chat_edit2);		 //获取聊天输入框
		ChatPublicUtil util=new ChatPublicUtil();
		// ChatPublicUtil receives the edit box and the current state values; Java passes these by
		// value, so the results are read back through its getters on the next lines.
		util.initGridView(this, medittext, mLists, number1, oldPosition, possition);
		
		medittext=util.getEditText();
		mLists=util.getmLists();
		number1=util.getNumber();
		oldPosition=util.getOldPosition();
		possition=util.getPossition();
		
		initview();
		loaddata();
	}

	private void getBundle(){
		intent = this.getIntent();
		bundle = intent.getExtras(); 
		// getExtras is assumed non-null; any key that is absent leaves its field null.
		if (bundle.containsKey("title")){
			mTitle = bundle.getString("title");
		}
		if (bundle.containsKey("id")){
			id_2 = bundle.getString("id");
		}
		if (bundle.containsKey("url")){
			url = bundle.getString("url");
		}
		if (bundle.containsKey("count")){
			comment_count = bundle.getString("count");
		}
	}

	private void initview() {

		backview = (ImageView) findViewById(R.id.back_image);
		backview.setOnClickListener(this);

		mtitle = (TextView) findViewById(R.id.title);
		// Titles longer than 10 characters show their first 9 plus "...", e.g. a 12-character
		// title becomes 9 characters and an ellipsis; a title of exactly 10 is shown whole. mTitle
		// must be non-null here.
		mtitle.setText(mTitle.length() > 10 ? (mTitle.substring(0, 9)+ "...") : mTitle );

		mrefreshlistview = (PullToRefreshListView) findViewById(R.id.news_comments_refresh_id);
		mrefreshlistview.setMode(Mode.BOTH);
		mrefreshlistview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 0;
						loaddata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 1;
						loaddata();
					}
				});

		mlistview = mrefreshlistview.getRefreshableView();

		mXiaoYuanNewsCommentsAdapter = new XiaoYuanNewsCommentsAdapter(mContext, mNewsCommentsItemBeanlist);
		mlistview.setAdapter(mXiaoYuanNewsCommentsAdapter);

		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Tapping any comment collapses the input bar: the keyboard, emoji pager and photo
				// row close, and the yuanwen button replaces fabiao.
				KeyboardUtility.closeKeyboard(XiaoYuanNewsCommentListActivity.this);
				viewPager_Relativelayout.setVisibility(View.GONE);
				image_layout.setVisibility(View.GONE);
				
				yuanwenview.setVisibility(View.VISIBLE);
				fabiaoview.setVisibility(View.GONE);
			}
		});

		// Header row above the comments, showing the count received in the extras; onGetResult
		// changes its text after a post.
		mtextview = new TextView(this);
		mtextview.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
		mtextview.setTextSize(16f);
		mtextview.setGravity(Gravity.LEFT);
		mtextview.setPadding(10, 05, 10, 10);
		mtextview.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mtextview.setText("评论（"+ comment_count +"）");
		mlistview.addHeaderView(mtextview);

		fabiaoview = (TextView) this.findViewById(R.id.news_details_fabiao_button_id);
		pinlunview = (TextView) this.findViewById(R.id.news_details_pinlun_button_id);
		yuanwenview = (TextView) this.findViewById(R.id.news_details_pinlun_yuanwen_id);

		fabiaoview.setOnClickListener(this);
		pinlunview.setOnClickListener(this);
		yuanwenview.setOnClickListener(this);

		// Starting state: only yuanwen is visible, and fabiao appears once the edit box is
		// touched.
		pinlunview.setVisibility(View.GONE);
		yuanwenview.setVisibility(View.VISIBLE);
		fabiaoview.setVisibility(View.GONE);
		image_layout = (LinearLayout) findViewById(R.id.image_layout2);
		viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout2);
		viewpager = (ViewPager) findViewById(R.id.viewpager2);
		
		medittext.addTextChangedListener(this);
		// 表情的填充	
	   	adapter = new ChatViewPagerAdapter(this, mLists);

		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_02));
		dots.add(findViewById(R.id.dot_12));
		dots.add(findViewById(R.id.dot_22));
		dots.add(findViewById(R.id.dot_32));
		viewpager.setAdapter(adapter);

		// The four dot views and the starting oldPosition go to MyOnPageChanger.
		viewpager.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));
		
		medittext.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger-up. The photo row toggles on each tap while the emoji pager
				// always closes, and fabiao replaces yuanwen only when yuanwen is showing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					KeyboardUtility.closeKeyboard(XiaoYuanNewsCommentListActivity.this);
					viewPager_Relativelayout.setVisibility(View.GONE);
					if (image_layout.getVisibility() == View.VISIBLE) {
						image_layout.setVisibility(View.GONE);
					} else {
						image_layout.setVisibility(View.VISIBLE);
					}

					if (yuanwenview.getVisibility() == View.VISIBLE) {
						yuanwenview.setVisibility(View.GONE);
						fabiaoview.setVisibility(View.VISIBLE);
					}
				}
				// Returning false lets the EditText handle the touch as well.
				return false;
			}
		});

		btnAddEmoji1=(ImageView)findViewById(R.id.btn_chat_add_emoji2);
		
		btnAddEmoji1.setOnClickListener(this);

		chat_btn_image = (ImageView) findViewById(R.id.chat_btn_image2);
		chat_btn_image.setOnClickListener(this);

  		take_photo = (ImageView) findViewById(R.id.take_photo2);
		take_photo.setOnClickListener(this);

	}

	final void loaddata() {
		if (pullflag == -1) {
			HomeRequestApi.getInstance().getNewsCommentList(this, this, id_2, "0", "15");
		} else if (pullflag == 0) {
			HomeRequestApi.getInstance().getNewsCommentList(this, this, id_2, "0", "15");
		} else if (pullflag == 1) {
			if (mXiaoYuanNewsCommentsAdapter.getCount() > 0) {
				// Pull-up passes the last comment's dt as the cursor; the header row belongs to
				// the ListView, not to this adapter, so getCount does not include it.
				NewsCommentsItemBean bean = mXiaoYuanNewsCommentsAdapter.getItem(mXiaoYuanNewsCommentsAdapter.getCount() - 1);
				HomeRequestApi.getInstance().getNewsCommentList(this, this, id_2, bean.getDt(), "15");
			} else {
				// With no comments there is no dt cursor, so the pull-up spinner is stopped and no
				// request is sent.
				mrefreshlistview.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_image) {
			finish();
		} else if (id == R.id.news_details_fabiao_button_id) {
			KeyboardUtility.closeKeyboard(XiaoYuanNewsCommentListActivity.this);
			viewPager_Relativelayout.setVisibility(View.GONE);
			image_layout.setVisibility(View.GONE);
			
			yuanwenview.setVisibility(View.VISIBLE);
			fabiaoview.setVisibility(View.GONE);
			// The comment is sent and the box cleared only when UIUtil.gotoNolong returns false
			// for the current user id; the input bar collapses in either case.
			if (!UIUtil.gotoNolong(mContext, BaseApplication.getRole().getUserId())) {
				PinlunProcess();
				// Cleared right after the request is issued, before any reply arrives.
				medittext.setText("");
			}
		} else if (id == R.id.news_details_pinlun_yuanwen_id) {
			gotoDetailsActivity("1", mTitle, comment_count, String.valueOf(id_2));
		} else if (id == R.id.btn_chat_add_emoji2) {//表情
				KeyboardUtility.closeKeyboard(XiaoYuanNewsCommentListActivity.this);
				image_layout.setVisibility(View.GONE);
				viewPager_Relativelayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.chat_btn_image2) {// 本地相册
			Intent in2 = new Intent(this, PreviewPopup.class);
			in2.putExtra("openMethod", "album");
			startActivityForResult(in2, OPEN_ALBUM);
		} else if (id == R.id.take_photo2) {// 摄像头
			Intent in = new Intent(this, PreviewPopup.class);
			in.putExtra("openMethod", "camera");
			startActivityForResult(in, OPEN_CAMERA);
		} else if (id == R.id.webview) {
			KeyboardUtility.closeKeyboard(XiaoYuanNewsCommentListActivity.this);
			viewPager_Relativelayout.setVisibility(View.GONE);
			image_layout.setVisibility(View.GONE);
			
			yuanwenview.setVisibility(View.VISIBLE);
			fabiaoview.setVisibility(View.GONE);
		}
	}

	private void PinlunProcess() {

		String editString = medittext.getText().toString().trim();

		// Emptiness is judged on the trimmed text, so "   " gets a toast, while the request
		// carries the text untrimmed.
		if (editString != null && editString.length() != 0) {

			HomeRequestApi.getInstance().NewsComment(this, this, id_2, medittext.getText().toString());

		} else {
			UIUtil.showToast(mContext, "评论内容不能为空");
		}

	}

	/**
	 * The url, title and count extras come from this activity's fields and the id from the
	 * argument; type is always sent as 1.
	 */
	private void gotoDetailsActivity(String type, String title, String count, String id){

		Intent intent1 = new Intent(mContext, XiaoYuanNewsDetailsActivity.class);

		intent1.putExtra("url", url);
		intent1.putExtra("type", 1);
		intent1.putExtra("title", mTitle);
		intent1.putExtra("id", id);
		intent1.putExtra("count", comment_count);
		intent1.putExtra("ishideshard", true);
		intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		mContext.startActivity(intent1);

	}

	@Override
	public void onGetResult(String key, String result, JSONObject object,
			int failType) {

		// On failType 1 nothing happens beyond stopping the refresh indicator.
		mrefreshlistview.onRefreshComplete();
		if (failType == 1) {
		} else {

			// result is compared with two fixed values; any other value is ignored.
			if (result.equals("100710")) {

				NewsCommentsItemList bean = JsonUtil.parseObject(object.toString(), NewsCommentsItemList.class);
				if (bean == null || bean.getItems() == null) {
					return;
				}

				ArrayList<NewsCommentsItemBean> list = bean.getItems();
				ArrayList<NewsCommentsItemBean> less = new ArrayList<NewsCommentsItemBean>();

				for (NewsCommentsItemBean itembean : list) {
					less.add(itembean);
				}

				// pullflag 0 and -1 both replace every row with this page, while 1 appends it.
				// After 0 the flag stays 0 until the next gesture.
				if (pullflag == 0) {
					mNewsCommentsItemBeanlist = less;
					mXiaoYuanNewsCommentsAdapter.clear();
					mXiaoYuanNewsCommentsAdapter.appendToList(mNewsCommentsItemBeanlist);
				} else if (pullflag == -1) {
					mXiaoYuanNewsCommentsAdapter.clear();
					mNewsCommentsItemBeanlist = less;
					mXiaoYuanNewsCommentsAdapter.appendToList(mNewsCommentsItemBeanlist);
					pullflag = -1;
				} else if (pullflag == 1) {
					mXiaoYuanNewsCommentsAdapter.appendToList(less);
					pullflag = -1;
				}

				mXiaoYuanNewsCommentsAdapter.notifyDataSetChanged();

			} else if (result.equals("10079")) {
				// Reloads with the current pullflag, normally -1 or 0 at this point, so the first
				// 15 comments are fetched again and replace the rows.
				loaddata();
				// Shows the extras count plus one, e.g. "7" becomes 8; comment_count itself is not
				// changed, and a non-numeric value makes parseInt throw NumberFormatException.
				mtextview.setText("评论（"
						+ String.valueOf(1 + Integer.parseInt(comment_count))
						+ "）");
			}

		}
	}

	/**
	 * These TextWatcher callbacks are registered on the edit box in initview but have empty
	 * bodies.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	
}
