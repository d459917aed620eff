/*
 * Binds a list of CampusNews posts to list rows. Each row shows an avatar, the author, the time,
 * emoji-converted text, an image grid, like and comment counts, and a delete link on the user's
 * own posts. Like, unlike and delete requests go through HomeschooleRequestApi with one shared
 * ApiCallBack. Before each request the adapter stores its target in praiseCampusnews or
 * deleteCampusnews. When the result arrives, the callback reads that target back and updates the
 * in-memory list, the HomeschooleDBHelper cache and the views through notifyDataSetChanged.
 * Because only one target is stored, a result is applied to whichever row was stored last.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.utils.EmojiConversionUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.DynamicCommentPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import homecircles.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSquareAdapter extends BaseAdapter {
	private List<CampusNews> list;
	/**
	 * Read once at construction. getView compares it with each post's user id to decide whether
	 * the delete label appears.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context mContext;
	/**
	 * Position of the row whose like icon was tapped last; the 10045 and 10048 branches of the
	 * callback index the list with it.
	 */
	int praiseCampusnews;
	/**
	 * Set just after the delete request is issued; the 10046 branch removes this exact object from
	 * the list and the database.
	 */
	CampusNews deleteCampusnews;
	/**
	 * 1 means the user follows this circle; any other value blocks liking and deleting except in
	 * the cn.teltaren.xxt package for likes.
	 */
	int following=1;
	Role role = BaseApplication.getRole();
	private String packageName;

	/**
	 * Avatar options: the person_face_img drawable stands in while loading, on failure and for a
	 * null URI, which is why getView can pass null.
	 */
	private DisplayImageOptions options;

	public HotSquareAdapter(Context context, List<CampusNews> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<CampusNews>();
		} else {
			this.list = list;
		}

		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();

		// Initialises the shared ImageLoader singleton with the default configuration before any
		// displayImage call in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// One callback instance serves delete, like and unlike; it tells them apart by cmd.
		mApiCallBack=new ApiCallBack();

	}

	/**
	 * Unlike the constructor, a null list is kept as is, so getCount would then throw. No refresh
	 * is triggered here, so the caller must call notifyDataSetChanged.
	 */
	public void setList(List<CampusNews> list) {
		this.list = null;
		this.list = list;
	}

	/**
	 * Read only when a like or delete is tapped, so a new value takes effect on the next tap
	 * without redrawing.
	 */
	public void setFollowing(int following) {
		this.following = following;
	}


	public int getCount() {
		return list.size();
	}

	public CampusNews getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position doubles as the id, so ids shift when rows are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Re-read on every call; the label and truncation rules below depend on it.
		packageName = BaseApplication.getConfig().getPkName();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_square_item, null);
			holder = new ViewHolder();
			holder.study_icon = (CircleImageView) convertView
					.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView) convertView
					.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.school_dynamic_time);
			holder.likes = (TextView) convertView
					.findViewById(R.id.school_dynamic_praise_number);
			holder.likesPicture = (ImageView) convertView
					.findViewById(R.id.school_dynamic_praise);
			holder.comments = (TextView) convertView
					.findViewById(R.id.school_dynamic_comment_number);
			holder.commentsPicture = (ImageView) convertView
					.findViewById(R.id.school_dynamic_comment);
			holder.images = (LinearLayout) convertView
					.findViewById(R.id.album_image_layout);
			holder.deleteTv = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.lableTv = (TextView) convertView
					.findViewById(R.id.tv_hot_lable);
			holder.readAll=(TextView) convertView
					.findViewById(R.id.tv_readAll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNews item = getItem(position);
		// Clears views that a recycled row may still hold.
		holder.images.removeAllViews();
		final Collection<Image> images = item.getImages();
		holder.gridView.setClickable(false);
        holder.gridView.setPressed(false);
		// These three packages reserve the label's space but hide it; the cn.teltaren.xxt package
		// later hides it with GONE instead.
		if("cn.teltaren.xxt.zhejiang".equals(packageName)||"cn.teltaren.xxt.android.teacher".equals(packageName)||"teltaren.xxt.gz".equals(packageName)){
			holder.lableTv.setVisibility(View.INVISIBLE);
		}else{
			holder.lableTv.setVisibility(View.VISIBLE);
		}
		holder.gridView.setTag(position + "");
		if (images != null && images.size() > 0) {
			Iterator<Image> iterator = images.iterator();
			// Parallel arrays: index i holds the thumbnail and the full-size URL of the same
			// image, in collection order.
			String[] thumbs = new String[images.size()];
			final String[] originals = new String[images.size()];
			int i = 0;
			while (iterator.hasNext()) {
				Image image = iterator.next();
				thumbs[i] = image.getThumb();
				originals[i] = image.getOriginal();
				i++;
			}
			// Converts 72 dp to pixels. For example, at density 2.0 a cell is 144 px.
			int cellWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources()
							.getDisplayMetrics());
			// Three or more images use three columns that wrap into rows, so five images give a
			// 3-wide grid of two rows. One or two images get exactly that many columns, so two
			// images at 144 px make the grid 288 px wide.
			if (images.size() > 2) {
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						cellWidth * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(3);
			} else {
				holder.gridView
						.setLayoutParams(new LinearLayout.LayoutParams(cellWidth
								* thumbs.length, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(thumbs.length);
			}
			holder.gridView.setVisibility(View.VISIBLE);
			MyGridAdapter gridAdapter = new MyGridAdapter(thumbs, mContext);
			holder.gridView.setAdapter(gridAdapter);
			// The inner position parameter shadows the row position: it is the index of the tapped
			// thumbnail, and it opens the matching full-size URL.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, originals);
				}
			});
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		// Only 0 counts as not liked; any other value shows the selected icon.
		if (item.getIsLike() == 0) {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		} else {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		holder.likesPicture.setTag(position + "");
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored, which keeps duplicate like requests from being
				// sent.
				if(!BtnClickUtils.isFastDoubleClick()){
			    if((following==1)||("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName()))){
				// Stored before the request so the callback knows which row to update.
				praiseCampusnews = position;
				// A missing role or user id 112 is sent to login, except in the cn.teltaren.xxt
				// package.
				if ((role == null || role.getUserId() == 112)&&!("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName()))) {
					IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr);
				} else {
					// The tap toggles: it likes when isLike is 0 and unlikes otherwise, based on
					// the item as last bound.
					if (item.getIsLike() == 0) {
						sendPraise(item.getId());
					} else {
						cancalPraise(item.getId());
					}
				}
			    }else{
			    	ToastUtil.showToast(mContext, "点赞请先关注该圈子");
			    }
				}
			}
		});
		// Own posts get the delete label; for other posts the text is cleared, so a recycled row
		// does not keep it.
		holder.deleteTv.setText(
				(userId == item.getUserId()) ? "删除" : "");
		holder.deleteTv.setTag(position + "");
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting needs following == 1, with no package exception, unlike liking.
				if(following==1){
				if (role == null || role.getUserId() == 112) {
					IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("操作提示");
					builder.setMessage("是否删除此话题？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogUtil.showProgressDialog(mContext,"正在删除热门话题，请稍候...");
									// Sent with the same constant 4 as the like and unlike calls.
									HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(mContext, item.getId(), 4, mApiCallBack);
									deleteCampusnews = item;
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				}
				}else{
					ToastUtil.showToast(mContext, "点赞请先关注该圈子");
				}
			}
		});

		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		if (!StringUtil.isEmpty(item.getUserThumb()) && UIUtil.isUrl(item.getUserThumb())) {
			// Avatar loads only for a non-empty value that UIUtil accepts as a URL; otherwise the
			// placeholder image is shown.
			imageLoader.displayImage(item.getUserThumb(), holder.study_icon,this.options);
		} else {
			imageLoader.displayImage(null, holder.study_icon, this.options);
		}
		holder.title.setText(item.getUserName());
		String timestamp=item.getDt();
		// Dt is an epoch value in string form. Long.parseLong throws NumberFormatException on null
		// or non-numeric text.
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(timestamp))));
		// Reset before appending, because a recycled row still holds the earlier text and read-all
		// state.
		holder.readAll.setVisibility(View.GONE);
		holder.content.setText("");
		List<?> segments = EmojiConversionUtil
				.getInstace().convertEmoji(item.getContent());
		int contentLength = 0;
		// Truncation example: segments of 60 and 50 characters give a running total of 110. Only
		// 50 - (110 - 100) = 40 characters of the second segment are appended, for exactly 100 in
		// all. The cast requires every segment to be a CharSequence.
		for (int j = 0; j < segments.size(); j++) {
			if ("cn.teltaren.xxt.android.teacher".equals(packageName)) {
				int segmentLength = segments.get(j).toString().length();
				contentLength += segmentLength;
				if (contentLength > 100) {
					// the teacher app shows at most 100 characters, then offers "read all"
					holder.content.append(((CharSequence) segments.get(j))
							.subSequence(0, segmentLength - (contentLength - 100)));
					holder.readAll.setVisibility(View.VISIBLE);
					holder.content.append("...");
					break;
				}
			}
			holder.content.append((CharSequence) segments.get(j));
		}
		holder.likes.setText(item.getLikeCount() + "");
		holder.comments.setText(item.getCommentCount() + "");
		// Uses the context's real package name rather than the configured one. Because it runs
		// after the earlier visibility choice, it overrides that choice.
		if("cn.teltaren.xxt".equals(mContext.getPackageName())){
			holder.lableTv.setVisibility(View.GONE);
		}else{
			// With no topic circle the label text is left untouched.
			if(item.getTopicCircle()!=null){
				holder.lableTv.setText(item.getTopicCircle().getName());
			}
		}
		return convertView;
	}

	ApiCallBack mApiCallBack;
	/**
	 * The progress dialog can be cancelled; onGetResult closes it whatever the outcome.
	 */
	final void sendPraise(int campusNewsId){
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext,campusNewsId, 4, mApiCallBack);
	}
	
	final void cancalPraise(int campusNewsId){
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext,campusNewsId, 4, mApiCallBack);
	}
	
	/**
	 * 接口回调
	 */
	class ApiCallBack implements IApiCallBack{
		private ApiCallBack() {
		}

		@Override
		public void onGetResult(String url, String cmd,
				JSONObject response, int errorCode) {
			// Closed first, so every branch below, including the failure toasts, runs with the
			// dialog gone.
			DialogUtil.closeProgressDialog();
			
			// The server result comes back through response when errorCode is not 1; errorCode 1
			// or no body is treated as a network failure.
			if(errorCode != 1&&response!=null){	
				
				// 10046 means a delete result; on state 1 the row is removed from memory, the view,
				// and the local cache.
				if(cmd.equals("10046")){
					if(response.optInt("state")!=1){
						ToastUtil.showToast(mContext, "删除失败");
						return;
					}
					// List.remove(Object) drops the first element equal to the stored post.
					list.remove(deleteCampusnews);
					notifyDataSetChanged();
					HomeschooleDBHelper dbHelper = null;
					try {
						dbHelper = HomeschooleDBHelper.getInstance(mContext);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					dbHelper.deleteCampusNews(deleteCampusnews.getId());
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}else if(cmd.equals("10045")){

					try {
						
						// Within this branch only errorCode 0 applies the like; any other code
						// apart from 1 ends silently.
						if(errorCode==0&&response!=null){
							if(response.getInt("state")==1){
								
								
								// Counts are adjusted locally instead of re-fetched, so 7 becomes
								// 8. The cache is then updated with the same object after
								// setIsLike(1).
								list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()+1);
								Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();

								HomeschooleDBHelper dbHelper = null;
								try {
									dbHelper = HomeschooleDBHelper
											.getInstance(mContext);
								} catch (SQLException e) {
									e.printStackTrace();
								}

								list.get(praiseCampusnews).setIsLike(1);
								if (list != null) {
									dbHelper.updateCampusNews(list
											.get(praiseCampusnews));
								}
								notifyDataSetChanged();
							
							}else{
								// The server's msg is preferred; a generic network message is used
								// when it is absent or JSON null.
								if(!response.isNull("msg")){
									ToastUtil.showToast(mContext, response.getString("msg"));
								}else{
									ToastUtil.showToast(mContext, "网络连接出错，请重试...");
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(cmd.equals("10048")){
					try {
						if(errorCode==0&&response!=null){
							if(response.getInt("state")==1){
								
								
								// Mirrors the like branch: the count drops by one, for example 8
								// to 7, and isLike becomes 0. Failure states produce no toast
								// here.
								list.get(praiseCampusnews).setLikeCount(list.get(praiseCampusnews).getLikeCount()-1);
								Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();

								HomeschooleDBHelper dbHelper = null;
								try {
									dbHelper = HomeschooleDBHelper
											.getInstance(mContext);
								} catch (SQLException e) {
									e.printStackTrace();
								}

								list.get(praiseCampusnews).setIsLike(0);
								dbHelper.updateCampusNews(list
										.get(praiseCampusnews));
								notifyDataSetChanged();
							
							}
						}
											
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				ToastUtil.showToast(mContext, "网络连接出错，请检查网络连接...");
			}
		}
	}
	
	/**
	 * Opens the full-screen pager with every full-size URL of the post and the index of the tapped
	 * image, under these extra keys.
	 */
	final void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Lookups done once per inflated row; stored as the row's tag and read back when the row is
	 * recycled.
	 */
	public static class ViewHolder {
		CircleImageView study_icon;
		ImageView likesPicture;
		ImageView commentsPicture;
		TextView title;
		TextView time;
		TextView content;
		TextView likes;
		TextView comments;
		LinearLayout images;
		TextView deleteTv;
		TextView lableTv;
		TextView readAll;
		NoScrollGridView gridView;
	}

	public static interface OnItemButtonClickListener {
		public void onItemButtomClick(View view, int postion);
	}

	private OnItemButtonClickListener mListener = null;

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener listener) {
		this.mListener = listener;
	}

	DynamicCommentPopupWindow menuWindow;
}
