/*
 * Shows one square post in detail: the header holds the author, the text with emoji and links,
 * images, like and comment counts, and the comment list sits below it. The post arrives as a
 * serialized CampusNews extra, and onCreate must build the views, then the menu data, then the
 * popup, then the listeners, because each step reads fields the step before it set. Every network
 * call passes this activity as the callback, so all replies come back through onGetResult, which
 * picks a branch by cmd code. The shared isRefresh flag tells that method how to merge a page of
 * comments. Leaving by back button or back press returns the updated post through setResult.
 */
package cn.teltaren.xxt.ui.circle.square;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SqureCommetsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.utils.EmojiConversionUtil;
import cn.teltaren.xxt.utils.NoLineClickSpan;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.CommentPopupWindow;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import homecircles.cn.teltaren.xxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareCommentDetailActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IApiCallBack {
	
	private ListView listView;
	private CircleImageView smartImageView;
	private TextView teachName,date,content,likeCount;
	public TextView commentCount;
	private ImageView back,praiseIv,shareIv;
	private PullToRefreshListView lv = null;
	/**
	 * Kept newest first: the head holds the largest dt and the tail the smallest, and
	 * getCommentList uses both ends as paging cursors.
	 */
	LinkedList<CampusNewsComment> comments = new  LinkedList<CampusNewsComment>();
	SqureCommetsAdapter adapter = null;
	private LinearLayout priaise,comment,llImages;
	CampusNews campusNews;
	NoScrollGridView gridView;
	CommentPopupWindow menuWindow; 
    private EditText commentEt;
    private TextView sendTv,deleteTv;
    public TextView commentCount1;
    
    /**
     * Read once when the activity is created and used only to decide whether the delete label is
     * shown.
     */
    private int userId = BaseApplication.getRole().getUserId();
    /**
     * Page size sent with every comment-list request.
     */
    int size =15;
    CampusNews deleteCampusNews;
    private List<String> mMoreList;   
    /**
     * Items for the long-press dialog on the post text; index 0 is the copy action handled in
     * initListener.
     */
    String[] items = {"复制" };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_detail_activity);
    	// Every init step below dereferences campusNews, so the extra must be present.
    	campusNews = (CampusNews) getIntent().getSerializableExtra("CampusNews");
		// initView must run first because it creates mMoreList and shareIv, which initData fills
		// and styles; iniPopupWindow then builds its menu from mMoreList.
		initView();
		initData();
		iniPopupWindow();
		initListener();
		init();
		
	}
    
	private void initListener() {
		
		back.setOnClickListener(this);
		priaise.setOnClickListener(this);
		comment.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		
		content.setOnLongClickListener(new View.OnLongClickListener() { 
	           
            @Override 
            public boolean onLongClick(View v) { 
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
                builder.setItems(items, new DialogInterface.OnClickListener() { 
                    
                @Override 
                    public void onClick(DialogInterface dialog, int position) { 
                        dialog.dismiss(); 
                        switch (position) {
	                    	case 0:
	                        ClipboardManagerUtil.copy(campusNews.getContent(),mContext);
	                        ToastUtil.showToast(mContext, "内容已复制！");
	                        break;
	                        default: 
	                        break; 
                        } 
                    } 
                }); 
                
                builder.create().show();  
                
                // Returning false leaves the long press unconsumed, so the dialog is shown while
                // the event still goes on to other handlers.
                return false; 
            } 
        }); 
		
	}

	private void initView() {
		// Inflated without a parent; it becomes the list header below, so the post scrolls
		// together with its comments.
		View headerview = getLayoutInflater().inflate(R.layout.dynamic_comment_detail_head, null);
		back = ((ImageView) findViewById(R.id.btn_back));
		praiseIv = (ImageView) headerview.findViewById(R.id.school_dynamic_praise);
		
		if(campusNews.getIsLike()==0){
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		}else{
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		smartImageView = (CircleImageView) headerview.findViewById(R.id.school_dynamic_picture);
		teachName = ((TextView) headerview.findViewById(R.id.school_dynamic_title));
		content = ((TextView) headerview.findViewById(R.id.school_dynamic_content));
		likeCount = ((TextView) headerview.findViewById(R.id.school_dynamic_praise_number));
		commentCount = ((TextView) headerview.findViewById(R.id.school_dynamic_comment_number));
		commentCount1 = ((TextView) headerview.findViewById(R.id.tv_comment_count));
		date = ((TextView) headerview.findViewById(R.id.school_dynamic_time));
		gridView = (NoScrollGridView) headerview.findViewById(R.id.gridView);
		deleteTv = (TextView) headerview.findViewById(R.id.tv_delete);
		shareIv = (ImageView)findViewById(R.id.iv_share);
	
		// Only the post's author sees text on the delete label; for anyone else it is empty, so
		// there is nothing visible to tap.
		deleteTv.setText(userId==campusNews.getUserId()?"删除":"");
		
		priaise = (LinearLayout) headerview.findViewById(R.id.ll_school_dynamic_praise);
		comment = (LinearLayout) headerview.findViewById(R.id.ll_school_dynamic_comment);
		llImages = (LinearLayout) headerview.findViewById(R.id.album_image_layout);
		lv = (PullToRefreshListView) findViewById(R.id.lv_comment);
		sendTv = ((TextView) findViewById(R.id.tv_send));
		commentEt = ((EditText)findViewById(R.id.et_comment));
		listView = lv.getRefreshableView();
		listView.setAdapter(null);
		// Only the pull from the end of the list is enabled, which loads older comments.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);
		// The header is added before the real adapter is set. Passing false makes the header row
		// non-selectable.
		listView.addHeaderView(headerview,null,false);
		// mhandler goes to the adapter so the adapter can send a what==1 message that lowers the
		// comment counter shown here.
		adapter =new  SqureCommetsAdapter(this,campusNews.getUserId(), comments,mhandler, campusNews.getCircleId());
		listView.setAdapter(adapter);
		
		mMoreList = new ArrayList<String>();
		
	}
	
	
	
	private void init() {
		
		// For this one package name the share row is hidden, and initData also leaves the favorite
		// entry out of the menu.
		if("com.kuaike.app".equals(getPackageName())){
			findViewById(R.id.ll_view_share).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.ll_view_share).setVisibility(View.VISIBLE);
		}
		
		ImageLoader imageloader = RequestManager.getImageLoader();
		// The avatar is loaded only for a non-empty value that UIUtil accepts as a URL; otherwise
		// the view keeps its layout default.
		if(!StringUtil.isEmpty(campusNews.getUserThumb())&&UIUtil.isUrl(campusNews.getUserThumb())){
			smartImageView.setImageUrl(campusNews.getUserThumb(), imageloader);
		}
		teachName.setText(campusNews.getUserName());
		String text = campusNews.getContent();
		content.setMovementMethod(LinkMovementMethod.getInstance());
		content.setText("");
		// convertEmoji splits the text into emoji spans and plain strings. Spans are appended as
		// they are, and plain strings pass through isContainURL so that any links in them become
		// clickable.
		ArrayList<Object> list = EmojiConversionUtil.getInstace().convertEmoji(text);
		for (int i = 0; i < list.size(); i++) { 
			if (list.get(i) instanceof SpannableString) {
				content.append((SpannableString) list.get(i)); 
			} else if (list.get(i) instanceof String) { 
				isContainURL(list.get(i).toString());
			} 
		} 
		likeCount.setText(campusNews.getLikeCount()+"");
		commentCount.setText(campusNews.getCommentCount()+"");
		commentCount1.setText(campusNews.getCommentCount()+"");
		
		String dt = campusNews.getDt();
		// dt is parsed as a long, so a non-numeric value throws NumberFormatException here.
		date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dt)))));
		
		Collection<Image> images = campusNews.getImages();
		if(images!=null && images.size()>0){
			Iterator<Image> image = images.iterator();
			// Two parallel arrays with the same index: thumbnails fill the grid and originals open
			// in the pager, so tapping grid cell i shows original i.
			String[] imgs = new String[images.size()];
			final String[] imgs1 = new String[images.size()];
			int index= 0;
			while(image.hasNext()){
				Image img = image.next();
				imgs[index] = img.getThumb();
				imgs1[index] = img.getOriginal();
				index++;
			}
			
			// One image is drawn at its own size in one column. Several images fill the width in 4
			// columns, so 5 images take two rows.
			if(images.size()==1){
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				gridView.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				gridView.setNumColumns(imgs.length);
			}else{
				gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				gridView.setNumColumns(4);
			}

			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(imgs,this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position,imgs1);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isRefresh must be set before getCommentList, because that method chooses its
				// request from this value and onGetResult merges the reply by it.
				isRefresh = 0;
				getCommentList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = 1;
				getCommentList();
			}
		});
		getCommentList();
		
	}

	public void isContainURL(String matchStr) { 
	    // Matches http or https followed by a run of URL characters, case-insensitively.
	    String regex = "http(s)?://[0-9A-Za-z:/[-]_#[?][=][.][&]]*"; 
	    Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE); 
	    Matcher matcher = p.matcher(matchStr); 
	    int start = 0; 
	    SpannableString sp = new SpannableString(matchStr); 
	    while (matcher.find(start)) { // 匹配所有成功的结果
	        int end = matcher.end();
	        String tmp = matcher.group(); 
	        NoLineClickSpan clickSpan = new NoLineClickSpan(tmp,mContext); 
	        sp.setSpan(clickSpan, end - tmp.length(), end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	        start = end; 
	      } 
	    // The string is appended even when nothing matched, so text without links still shows.
	    content.append(sp);

	} 

	/**
	 * 浏览图片
	 */
	final void imageBrower(int position,String[] urls1) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// The pager receives the original image URLs, not the thumbnails, together with the tapped
		// index.
		intent.putExtra("image_urls", urls1);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		Role role = BaseApplication.getRole();
		// Every click, including back, sends a missing role or a user id of 112 to the login
		// screen instead of acting.
		if(role==null||role.getUserId()==112){
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
		}else{
			int id = v.getId();
			if(id==R.id.btn_back){//返回
				Intent it = new Intent();
				// The caller gets the post with its current like and favorite state, and the
				// comment count taken from the model.
				it.putExtra("flag", "praise");
				it.putExtra("campusNews", campusNews);
				it.putExtra("count", campusNews.getCommentCount());
				this.setResult(Activity.RESULT_OK,it);
				finish();
			}else if(id==R.id.ll_school_dynamic_praise){//点赞
				// Repeated fast taps are dropped so that a second like request is not sent before
				// the first reply arrives.
				if(!BtnClickUtils.isFastDoubleClick()){
					if(campusNews.getIsLike()==0){
						//发送点赞请求
						sendPraise();
					}else{
						cancalPraise();
					}
				}
			}else if(id==R.id.ll_school_dynamic_comment){//评论
				menuWindow = new CommentPopupWindow(this, campusNews);
			}else if(id==R.id.tv_delete){//删除
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("操作提示");
				builder.setMessage("是否删除此动态？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.showProgressDialog(SquareCommentDetailActivity.this, "正在删除动态，请稍候...");
						HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(SquareCommentDetailActivity.this,
								campusNews.getId(), 0, SquareCommentDetailActivity.this);
						deleteCampusNews = campusNews;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();

			}else if(id==R.id.tv_send){//发送评论
				// The keyboard is closed first, so it is already gone when the empty-text toast or
				// the progress dialog appears.
				KeyboardUtility.closeKeyboard(this);

				//判断敏感字
				boolean isContain = ((BaseApplication) getApplication()).isContainSensitive(back, commentEt.getText().toString().trim());
				if (!isContain) {
					// Emptiness is checked on trimmed text, but the untrimmed text is what gets
					// sent.
					if(StringUtil.isEmpty(commentEt.getText().toString().trim())){
						ToastUtil.showToast(mContext, "评论内容不能为空");
					}else{
						DialogUtil.showProgressDialog(this, "正在评论，请稍候...");
						DialogUtil.setDialogCancelable(true);
						
						HomeschooleRequestApi.getInstance().homeschooleSendComment(this, 
								campusNews.getId(), 4, commentEt.getText().toString(), this);
					}
				}

			}else if(id == R.id.iv_share){
				// The popup is rebuilt on every tap so its entries reflect the current mMoreList,
				// which initData changes after a favorite toggle.
				iniPopupWindow();
				if( mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}else{
					mPopupWindow.showAsDropDown(findViewById(R.id.ll_view_share), -130, 3);
				}
			}
		}
	}

	private void initData(){
		// Clearing first keeps repeated calls after favorite toggles from piling up entries. Index
		// 0 is always share, and index 1, when present, is the favorite toggle.
		mMoreList.clear();
		mMoreList.add("分享");
		if(!"com.kuaike.app".equals(getPackageName())){
			shareIv.setBackgroundResource(R.drawable.home_ring_more);
			if(campusNews.getIsFavorite() == 1){
				mMoreList.add("取消收藏");
			}else{
				mMoreList.add("收藏");
			}
		}
	}
	  PopupWindow mPopupWindow;
	private void iniPopupWindow(){
		mPopupWindow = PopupWindowUtil.createPopupView(mContext, pkName, mMoreList, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// The tag holds the entry's index in mMoreList, set by PopupWindowUtil, and the
				// branches below rely on the 0 and 1 layout from initData.
				int position = (Integer)v.getTag();
				if(position == 0){//分享
					squareCallBack();
					
				}else if(position==1){//收藏
					// cmd 1 asks to add the favorite and 0 asks to remove it, chosen from the
					// state the post has now.
					if(campusNews.getIsFavorite() == 0){
						collectTopic(campusNews.getId(),1);
					}else{
						collectTopic(campusNews.getId(),0);
					}
				}
			}
		});
	}
		
		
	/**
	 * 跳转到分享页面
	 */
	 final void squareCallBack() {

		Intent i = new Intent(this, SharePopup.class);
		Bundle b = new Bundle();
		b.putInt("fromType", 1);
		b.putString("content", campusNews.getContent());
		if(campusNews.getImages()!=null&&campusNews.getImages().size()>0){
			// Only the first image's original goes to the share screen.
			b.putString("imageUrl", campusNews.getImages().get(0).getOriginal());
		}
		b.putString("url", campusNews.getLink());
		String title=campusNews.getTitle();
		// With no title, the post text stands in as the share title.
		if(!StringUtil.isEmpty(title)){
			b.putString("title", title);
		}else{
			b.putString("title", campusNews.getContent());
		}

		i.putExtras(b);
		startActivity(i);
		
	}
	
	private void sendPraise() {
		
		DialogUtil.showProgressDialog(this, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// The reply arrives in onGetResult, which raises the like label and sets isLike to 1.
		HomeschooleRequestApi.getInstance().homeschoolePraise(this, campusNews.getId(),4, this);
	}
	
	private void cancalPraise() {
		
		DialogUtil.showProgressDialog(this, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// The reply arrives in onGetResult, which lowers the like label and sets isLike to 0.
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(this, campusNews.getId(),4, this);
	}


	/**
	 * 收藏跟取消收藏
	 */
	final void collectTopic(int topicId,int cmd) {
		DialogUtil.showProgressDialog(this, "正在执行操作，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCollectTopic(this, 4, topicId, cmd, this);
	}
	
	/**
	 * Handles the adapter's what==1 message by lowering the comment counter, never below 0: "3"
	 * becomes "2" and "0" stays "0". The label must hold an integer, or valueOf throws.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what== 1){
				String countString=commentCount1.getText().toString();
				if(Integer.valueOf(countString)>=1){
					commentCount1.setText(""+(Integer.valueOf(countString)-1));
				}else{
					commentCount1.setText("0");
				}
			}
		}
	};
	
	/**
	 * -1 is the first load, 0 fetches comments newer than the head, and 1 fetches older ones past
	 * the tail. It stays at the last value set, so later replies merge by it.
	 */
	public int isRefresh = -1;
	public void getCommentList() {
		if(isRefresh==-1){
			// The first load uses cursor "0" with direction 1.
			HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this, 
					campusNews.getId(), 1, size, "0", 4, this);
		}else if(isRefresh==0){
			
			if(comments.size()>0){
				// Direction 1 with the head's dt asks for comments newer than the newest one
				// shown.
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this, 
						campusNews.getId(), 1, size, comments.get(0).getDt(),4, this);
			}else{
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this, 
						campusNews.getId(), 1, size, "0", 4, this);
			}
		}else if(isRefresh==1){
			if(comments.size()>0){
				// Direction 2 with the tail's dt asks for the next older page.
				HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(this, 
						campusNews.getId(), 2, size, comments.get(comments.size()-1).getDt(),4, this);
			}else{
				Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();
				// No request goes out here, so the refresh indicator is stopped directly.
				lv.onRefreshComplete();
			}
		}
	}

	@Override
	public void onGetResult(String url, String cmd, final JSONObject jsonObj, int status) {
		// The progress dialog opened by any request is closed on every reply, whatever the branch.
		DialogUtil.closeProgressDialog();
		// Replies are handled only when status is not 1 and a JSON body exists; anything else
		// gives the generic error toast.
		if(status!=1&&jsonObj!=null){
			if(cmd.equals("10049")){

				Type type = new TypeToken<LinkedList<CampusNewsComment>>(){}.getType();
				Gson gson=new Gson();
				LinkedList<CampusNewsComment> lstNews = null;
				try {
					lstNews = gson.fromJson(jsonObj.get("items").toString(), type);
					// Newest first by numeric dt, with equal times ordered by user name. For dt
					// 200 against 100 the result is -1, so 200 comes first. A non-numeric dt
					// throws, and the catch then replaces the whole page with an empty list.
					Collections.sort(lstNews, new Comparator<CampusNewsComment>() {

						@Override
						public int compare(CampusNewsComment c1, CampusNewsComment c2) {
							if(Long.parseLong(c1.getDt())>Long.parseLong(c2.getDt())){
								return -1;
							}else if(Long.parseLong(c1.getDt())<Long.parseLong(c2.getDt())){
								return 1;
							}else {
								return c1.getUserName().compareTo(c2.getUserName());
							}
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
					lstNews = new LinkedList<CampusNewsComment>();
				}
				// The first load replaces the adapter and rewrites both counters from the comment
				// count stored on the post, not from the size of the received page.
				if(isRefresh==-1){
					if(lstNews!=null&& lstNews.size()>0){
						// An empty first page adds nothing, and the adapter set in initView stays
						// in place.
						comments.addAll(lstNews);
						commentCount1.setText(campusNews.getCommentCount()+"");
						commentCount.setText(""+campusNews.getCommentCount());
						adapter =new  SqureCommetsAdapter(SquareCommentDetailActivity.this,campusNews.getUserId(), comments,mhandler,campusNews.getCircleId());
						listView.setAdapter(adapter);
					}
				}else if(isRefresh==0){
					// Walking from the end and calling addFirst keeps the order. A page [n3,n2,n1]
					// ends as [n3,n2,n1,older…], so the newest stays at the head.
					for(int i=lstNews.size()-1;i>=0;i--){
						comments.addFirst(lstNews.get(i));
					}
					adapter.notifyDataSetChanged();
				}else if(isRefresh==1){
					// lstNews is an empty list if the parse or sort throws, so nothing is added.
					comments.addAll(lstNews);
					adapter.notifyDataSetChanged();
				}
				// Called for every isRefresh value, so the pull indicator always stops once a page
				// arrives.
				lv.onRefreshComplete();
			}else if(cmd.equals("10045")){
				try {
					if(jsonObj.getInt("state")==1){
						// Reads the shown count, adds 1 and copies it into the model, so the label
						// must hold an integer. A reply without state 1 shows its msg or a network
						// error toast instead.
						likeCount.setText(""+(Integer.parseInt(likeCount.getText().toString().trim())+1));
						campusNews.setLikeCount(Integer.parseInt(likeCount.getText().toString().trim()));
						campusNews.setIsLike(1);
						praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
					}else{
						if(!jsonObj.isNull("msg")){
							ToastUtil.showToast(mContext, jsonObj.getString("msg"));
						}else{
							ToastUtil.showToast(mContext, "网络连接出错，请重试...");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(cmd.equals("10048")){
				// This branch lowers the count and clears isLike on any reply, without reading a
				// state field.
				likeCount.setText(""+(Integer.parseInt(likeCount.getText().toString().trim())-1));
				campusNews.setLikeCount(Integer.parseInt(likeCount.getText().toString().trim()));
				campusNews.setIsLike(0);
				praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
			}else if(cmd.equals("10046")){// 删除动态
				// optInt gives 0 when state is missing, so a missing field counts as a failed
				// delete and the screen stays open.
				if(jsonObj.optInt("state")!=1){
					ToastUtil.showToast(mContext, "删除失败");
					return;
				}
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent it = new Intent();
				// The "delete" flag tells the caller to drop the post instead of updating it.
				it.putExtra("flag", "delete");
				it.putExtra("count", campusNews.getCommentCount());
				this.setResult(Activity.RESULT_OK,it);
				finish();
				
			}else if(cmd.equals("10043")){
				try {
					// If msg is missing, getString throws and the rest of this block, including
					// the refresh and clearing the input, is skipped.
					Toast.makeText(this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					// Setting 0 before the fetch makes getCommentList ask for comments newer than
					// the head, which brings in the one just posted.
					isRefresh=0;
					commentCount1.setText(""+(Integer.parseInt(commentCount1.getText().toString())+1));
					getCommentList();
					//设置评论数量+1
					campusNews.setCommentCount(Integer.parseInt(commentCount.getText().toString())+1);
					//清空评论编辑框
					commentEt.setText(null);
					KeyboardUtility.closeKeyboard(this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(cmd.equals("100411")){//收藏/取消收藏
				try {
					// Acts only when the body echoes the same cmd, then flips the favorite flag.
					// initData rebuilds the menu so the next popup shows the opposite label.
					if(jsonObj.getInt("cmd")==100411){
						if(campusNews.getIsFavorite() == 0){
							campusNews.setIsFavorite(1);
							Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
						}else{
							campusNews.setIsFavorite(0);
							Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						}
						initData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, "操作失败，请重试...", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting 2 maps a list row to a comments index, so row 2 is comments.get(0). The
		// reply hint then names that comment's author.
		CampusNewsComment cc = comments.get(position-2);
		commentEt.setHint("回复"+cc.getUserName());
	}
	
	
	@SuppressLint("NewApi")
	@Override 
	public void onBackPressed() { 
		Intent it = new Intent();
		it.putExtra("flag", "praise");
		it.putExtra("campusNews", campusNews);
		// Unlike the back button, this sends the count shown in commentCount1, so the label must
		// hold an integer.
		it.putExtra("count", Integer.valueOf(commentCount1.getText().toString()));
		this.setResult(Activity.RESULT_OK,it);
		finish();
	}
	
	

}
