/*
 * Binds a list of CampusNews posts to rows showing the author's avatar, name and time, text with
 * inline "<f...>" emoji tags, an image grid, like and comment counts, and a delete label on the
 * current user's own posts. The constructor sorts the list newest first by its numeric timestamp
 * string. Like, unlike and delete clicks show a progress dialog and send a request through
 * HomeschooleRequestApi with the one shared ApiCallBack. Each click records its target in
 * praiseCampusnews or deleteCampusnews. The callback switches on the command code, updates that
 * recorded entry in the list, and calls notifyDataSetChanged. Only one target is held at a time,
 * so a reply always acts on the post clicked most recently.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;
import cn.teltaren.xxt.widget.DynamicCommentPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 动态适配器
 * title : MyTopicAdapter
 * describe : 名字，内容，时间，图片，点赞，评论
 */
@SuppressWarnings("deprecation")
public class MyTopicAdapter extends BaseAdapter {
	
	/**
	 * Read once at construction and compared with each post's author id to decide whether the
	 * delete label shows.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	DynamicCommentPopupWindow   menuWindow;
	Context mContext;
	/**
	 * 数据集合
	 */
	private List<CampusNews> list;
	private LayoutInflater inflater;
	public MyTopicAdapter(Context mContext, List<CampusNews> list) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<CampusNews>();
		}
		else {
			this.list = list;
		}
		// Avatar options: person_face_img is shown while loading, on failure and for an empty URI,
		// and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img).build();// 构建完成
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));//显示图片
		// Sorts the caller's list in place, newest first, by parsing dt as a long. For example, dt
		// "1700" comes before "1600". Equal timestamps are ordered by user name ascending. A dt
		// that is not numeric throws NumberFormatException here.
		Collections.sort(this.list, new Comparator<CampusNews>() {
			
			@Override
			public int compare(CampusNews o1, CampusNews o2) {
				return (Long.parseLong(o1.getDt()) > Long.parseLong(o2.getDt())? -1:Long.parseLong(o1.getDt()) < Long.parseLong(o2.getDt()) ? 1
						: o1.getUserName().compareTo(o2.getUserName()));
			}
		});
		mApiCallBack = new ApiCallBack();
	}
	
	/**
	 * Replaces the list without sorting it and without calling notifyDataSetChanged, so the caller
	 * must refresh. The list must be non-null because getCount calls size() on it.
	 */
	public void setList(List<CampusNews> list) {
	    this.list = null;
	    this.list = list;
    }
	
	public int getCount() {
		return list.size();
	}

	public CampusNews getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the views cached in its tag, so every field set below must be set
		// on every bind to clear the previous post's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.school_dynamic_item, null);
			holder = new ViewHolder();
			holder.study_icon = (CircleImageView)convertView.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView)convertView.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView)convertView.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView)convertView.findViewById(R.id.school_dynamic_time);
			holder.likes = (TextView)convertView.findViewById(R.id.school_dynamic_praise_number);
			holder.likesPicture = (ImageView)convertView.findViewById(R.id.school_dynamic_praise);
			holder.comments = (TextView)convertView.findViewById(R.id.school_dynamic_comment_number);
			holder.commentsPicture = (ImageView)convertView.findViewById(R.id.school_dynamic_comment);
			holder.images = (LinearLayout) convertView.findViewById(R.id.album_image_layout);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.gridView=(NoScrollGridView)convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final CampusNews item = getItem(position);

		holder.images.removeAllViews();
		final Collection<Image> images = item.getImages();
		holder.gridView.setClickable(false);
		holder.gridView.setPressed(false);
		// The views are tagged with the row position as a string.
		holder.gridView.setTag(position+"");
		if(images != null && images.size() > 0){
    		Iterator<Image> iterator = images.iterator();
			// thumbs and imgs are parallel arrays filled in iteration order, so grid cell k opens
			// original image k.
			final String[] thumbs = new String[images.size()];
			final String[] imgs = new String[images.size()];
			// 收集缩略图和原图地址
			int i = 0;
			while (iterator.hasNext()) {
				Image image = iterator.next();
				thumbs[i]=image.getThumb();
				imgs[i]=image.getOriginal();
				i=i+1;
			}
			// One grid column is 72dp converted to pixels for the current screen density.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					72, mContext.getResources().getDisplayMetrics());
			// Three or more images give a 3-column grid three columns wide, so 5 images form rows
			// of 3 and 2. Exactly two images give 2 columns. A single image uses wrap_content with
			// a column width of -2 and one column.
			if(images.size() > 2){
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(width*3, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(3);
			}else if(images.size() > 1 && images.size() < 3){
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(width*thumbs.length, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(thumbs.length);
			}else {
				holder.gridView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setColumnWidth(-2);
				holder.gridView.setNumColumns(thumbs.length);
			}
    		
    		holder.gridView.setVisibility(View.VISIBLE);
    		// A new MyGridAdapter over the thumbnail URLs is built on each bind.
    		holder.gridView.setAdapter(new MyGridAdapter(thumbs, mContext));
    		
    		// Inside the listener, position is the tapped cell index, not the row position, and it
    		// indexes the full-size imgs array.
    		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, imgs);
				}
    		});
			
		}else {
			// The grid is hidden when a post has no images, so a recycled row does not keep the
			// previous post's pictures.
			holder.gridView.setVisibility(View.GONE);
		}
		// isLike 0 means the post is not liked; any other value shows the selected icon and makes
		// the next click unlike the post.
		if(item.getIsLike()==0){
			holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		}else{
			holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		holder.likesPicture.setTag(position+"");
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		      
		        // The row position is stored so ApiCallBack can update that list entry when the
		        // reply arrives. It indexes the list as it was at click time.
		        praiseCampusnews=position;
		        
				if(item.getIsLike()==0){
					sendPraise(item.getId());
					
				}else{
					cancalPraise(item.getId());
					
				}
			}
		});
		
	
		// Only the author sees the "删除" text; other users' rows get empty text.
		holder.deleteTv.setText(userId == item.getUserId() ? "删除" : "");
		holder.deleteTv.setTag(position+"");
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("是否删除此动态？");
				builder.setPositiveButton("确定",
						new AlertDialog.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The post is remembered after the request is sent so the "10046"
								// reply can remove it from the list.
								DialogUtil.showProgressDialog(mContext, "正在删除动态，请稍候...");
								HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, item.getId(), 0, mApiCallBack);
								deleteCampusnews=item;
							}
						});
				builder.setNegativeButton("取消",
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});
		
		DisplayImageOptions defaultOptions = 
				new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();// 构建完成
		// The avatar is loaded only when the thumb is non-empty and passes UIUtil.isUrl. Otherwise
		// a null URI makes the loader show the empty-URI placeholder from options.
		if(!StringUtil.isEmpty(item.getUserThumb()) && UIUtil.isUrl(item.getUserThumb())){
			imageLoader.displayImage(item.getUserThumb(), holder.study_icon, options);// 显示图片
		}else{
			imageLoader.displayImage(null, holder.study_icon, options);
		}
		holder.title.setText(item.getUserName());
		String dateInString = item.getDt();
		// dt is parsed as a long timestamp and formatted by DateUtil for display.
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dateInString))));//时间戳转换成时间
		// Emoji parsing runs only when the text contains both "<f" and ">"; any other text is
		// shown as is.
		if(item.getContent()!=null&&item.getContent().contains("<f")&&item.getContent().contains(">")){
			// The text is cleared first because the parsed segments are appended one by one below.
			holder.content.setText("");
			String ss =item.getContent() ;
			List<Object>imgStrList = new ArrayList<Object>();
			List<String> srcS = new ArrayList<String>();
			// Collects every tag such as "<f111>", in order; each tag's length tells the loop how
			// many characters to cut.
			Pattern p = Pattern.compile("<f[\\w]*>");
            Matcher m = p.matcher(item.getContent());
            while(m.find()){
            	srcS.add(m.group());
            }
            // 解析出所有的<f>
            for(int j =0 ; j<srcS.size();j++){
            	int len = srcS.get(j).length();
            	if(ss.startsWith("<f")){
            		imgStrList.add(ss.substring(0, len));
            		ss = ss.substring(len, ss.length());
            		if(ss.length()>0 && !ss.startsWith("<f")){
            			if(ss.contains("<f") && ss.contains(">") ){
            				int index = ss.indexOf("<f")  ;
            				imgStrList.add(ss.substring(0, index));//添加除<f>外的文字
            				ss = ss.substring(index, ss.length());
            			}else{
            				imgStrList.add(ss);
            			}
            		}
            		
            	}else{
            		int index = ss.indexOf("<f")  ;
            		imgStrList.add(ss.substring(0, index));
            		String  rest =  ss.substring(index, ss.length());//<f111>xx<f111>
            		imgStrList.add(rest.substring(0, len)) ; 
            		ss = rest.substring(len, rest.length());
            		if(j == srcS.size()-1 && ss.length()>0){
            			imgStrList.add(ss);
            		}
            	}
            }
            //  判断当前是不是表情
            List<Object>emojiImages =new ArrayList<Object>();
            for(int j = 0 ; j<imgStrList.size();j++){
            	emojiImages.add(null);
            }
            // Only segments that start with "<f" are looked up; plain text segments keep a null
            // slot.
            for(int j = 0 ;j < imgStrList.size();j++){
            	if(imgStrList.get(j).toString().startsWith("<f")){
            		String tagEnd = imgStrList.get(j).toString().replace("<", "");
            		String tagName = tagEnd.replace(">", "");
            		// From "<f111>", stripping the brackets gives "f111", and the characters after
            		// the "f" give "111", the key passed to emoji.getImg.
            		String code = tagName.substring(1);
            		emojiImages.set(j, emoji.getImg(mContext, code));
            	}
            }
            
            // A lookup result replaces its tag. A tag whose lookup returns null stays in the text
            // as literal characters.
            for(int j = 0;j<emojiImages.size();j++ ){
            	if(emojiImages.get(j)!=null){
            		imgStrList.set(j, emojiImages.get(j));
            	}
            }
            for(int g = 0 ; g<imgStrList.size() ; g++){
            	// Every segment must be a CharSequence, either a String or what emoji.getImg
            	// returns, or this cast throws ClassCastException.
            	holder.content.append((CharSequence) imgStrList.get(g));
            }
		}else{
			holder.content.setText(item.getContent());
		}
		// The counts are turned into strings because setText(int) would treat the number as a
		// resource id.
		holder.likes.setText(item.getLikeCount()+"");
		holder.comments.setText(item.getCommentCount()+"");
		

		return convertView;
	}
	
	
	/**
	 * Opens ImagePagerActivity with the full-size URLs under "image_urls" and the starting index
	 * under "image_index".
	 */
	final void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	
	public static class ViewHolder {
		CircleImageView study_icon;
		TextView title;
		TextView content;
		TextView time;
		TextView likes;
		ImageView likesPicture;
		TextView comments;
		ImageView commentsPicture;
		LinearLayout images;
		TextView deleteTv;
		NoScrollGridView gridView;
	}
	/**
	 * Targets of the request in flight: a row position for like and unlike, and the post object
	 * for delete. They are read by ApiCallBack.
	 */
	int praiseCampusnews;
	CampusNews deleteCampusnews;
	/**
	 * The dialog can be cancelled. The reply goes to ApiCallBack, whose "10045" branch adds one
	 * like and marks the post liked.
	 */
	final  void sendPraise(int campusNewsId){
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, campusNewsId, 1, mApiCallBack);
		
	}
	/**
	 * The reply goes to ApiCallBack, whose "10048" branch removes one like and marks the post not
	 * liked.
	 */
	final  void cancalPraise(int campusNewsId){
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, campusNewsId, 1, mApiCallBack);
	}
	
	
	ApiCallBack mApiCallBack ;
	
	/**
	 * Handles replies to every request this adapter sends, telling them apart by cmd.
	 */
	class ApiCallBack implements IApiCallBack{
		
		private ApiCallBack() {
		}
		
		/**
		 * @param url			请求地址
		 * @param cmd			请求的接口码
		 * @param json			返回的整个包
		 * @param errorCode		错误码，0为成功，1为错误
		 */
		@Override
		public void onGetResult(String url, String cmd, JSONObject json,
				int errorCode) {
			// The progress dialog is closed first, on every reply, including errors.
			DialogUtil.closeProgressDialog();
			
			/**
			 * 连接出错
			 */
			if(errorCode == 1 || json == null){
				// Only errorCode 1 or a null body counts as a connection error; any other error
				// code goes on to the command checks.
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
				return ;
			}else if(cmd.equals("10046")) {
				// The delete reply must report state 1. On success, list.remove(Object) removes
				// the remembered post using equals, and the list is redrawn.
				if(json.optInt("state") != 1){
					ToastUtil.showToast(mContext, "删除失败");
					return ;
				}
				list.remove(deleteCampusnews);
				notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				
			}else if (cmd.equals("10045")) {
			   // The like count and flag are updated locally at the stored position, without
			   // reading the reply body.
			   list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() + 1);
			   Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
			   list.get(praiseCampusnews).setIsLike(1);
			   notifyDataSetChanged();
			   
		    }else if (cmd.equals("10048")) {
			  // Reverses the like branch: one fewer like and isLike reset to 0 at the stored
			  // position.
			  list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount() - 1);
			  Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
			  list.get(praiseCampusnews).setIsLike(0);
			   notifyDataSetChanged();
		   }
		  }
	}
	
	private OnItemButtonClickListener mListener = null;	
	public static interface OnItemButtonClickListener {
		void onItemButtomClick(View view, int position);  
	}
	
	public void setOnItemButtonClickListener (OnItemButtonClickListener listener) {
		mListener = listener;
	}
}
