/*
 * Binds campus news posts to list rows. Each row shows the poster's avatar, name, formatted time,
 * text with inline emoji images, a grid of thumbnails, and like and comment counts. It also shows
 * a delete label on the viewer's own posts and a report button on type 4 posts. Like, unlike and
 * delete clicks each send a request through HomeschooleRequestApi, all sharing one ApiCallBack.
 * The adapter records the target row in praiseCampusnews or deleteCampusnews, and the callback
 * uses that record to update list and call notifyDataSetChanged. Tapping a thumbnail opens
 * ImagePagerActivity with the full-size URLs.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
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

public class JxSchoolDynamicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * With the value 1, the constructor sorts the list newest first. Once stored, this field is
	 * not read again in this class.
	 */
	private int type = 1;
	DynamicCommentPopupWindow menuWindow;
	ApiCallBack mApiCallBack;
	Context mContext;
	/**
	 * Compared with each item's user id in getView to decide whether the delete label gets text.
	 */
	private int userId;
	/**
	 * Position of the row whose like or unlike was clicked, read later by ApiCallBack. It holds
	 * one position at a time, so the reply updates the row clicked last.
	 */
	int praiseCampusnews;
	/**
	 * The constructor keeps the caller's list reference, so the in-place sort and later removals
	 * also change the caller's list.
	 */
	private List<CampusNews> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatar options that show person_face_img while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options;
	/**
	 * Post confirmed for deletion. ApiCallBack removes this exact object from list when the server
	 * reports success.
	 */
	CampusNews deleteCampusnews;

	/**
	 * A null list becomes an empty list, so getCount never sees null here. The user id is read
	 * once, so a later role change is not reflected.
	 */
	public JxSchoolDynamicAdapter(Context context, List<CampusNews> list,
			int type) {
		this.userId = BaseApplication.getRole().getUserId();
		mContext = context;
		BaseApplication.getRole();
		inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<CampusNews>();
		} else {
			this.list = list;
		}
		this.type = type;

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		if (type == 1) {
			// Sorts descending by dt parsed as a long, breaking ties by userName. For example, dt
			// "1700" comes before "1600". A non-numeric dt throws NumberFormatException.
			Collections.sort(this.list, new Comparator<CampusNews>() {
				@Override
				public int compare(CampusNews lhs, CampusNews rhs) {
					if (Long.parseLong(lhs.getDt()) > Long.parseLong(rhs
							.getDt())) {
						return -1;
					} else if (Long.parseLong(lhs.getDt()) < Long
							.parseLong(rhs.getDt())) {
						return 1;
					}
					return lhs.getUserName().compareTo(rhs.getUserName());
				}
			});
		}
		mApiCallBack = new ApiCallBack();
	}

	/**
	 * Replaces the list reference without sorting or notifying. The caller must call
	 * notifyDataSetChanged, and a null list makes getCount throw.
	 */
	public void setList(List<CampusNews> list) {
		this.list = null;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CampusNews getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when rows are removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		final ViewHolder holder;
		// Recycled rows reuse their ViewHolder, so every view state and listener below is set
		// again on each bind to avoid showing the previous row's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jx_school_dynamic_item, null);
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
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.reportBt = (Button) convertView
					.findViewById(R.id.homework_report_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CampusNews item = getItem(position);
		// Only type 4 posts get a visible report button. Its listener is still attached for other
		// types, but hidden views receive no taps.
		if (item.getType() == 4) {
			holder.reportBt.setVisibility(View.VISIBLE);
		} else {
			holder.reportBt.setVisibility(View.GONE);
		}
		holder.reportBt.setTag(position + "");
		holder.reportBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeworkListBean homeworkListBean = new HomeworkListBean();
				homeworkListBean.setId(item.getHomeworkId());
				String action;
				// User type 1 opens the activity named by HomeworkReportActivityStr, and any other
				// type opens HomeworkReportParentActivityStr. Either way the activity gets a bean
				// carrying only the homework id.
				if (BaseApplication.getRole().getUserType() == 1) {
					action = IntentStaticString.HomeworkReportActivityStr;
				} else {
					action = IntentStaticString.HomeworkReportParentActivityStr;
				}
				// The cast requires the adapter to be built with an Activity context. Any other
				// context throws ClassCastException on tap.
				IntentProjectUtil.startActivityByActionNameSeries(
						(Activity) mContext, action, "bean", homeworkListBean);
			}
		});

		/** 构建图片相关内容 **/
		holder.images.removeAllViews();
		Collection<Image> campsImages = item.getImages();
		holder.gridView.setClickable(false);
		holder.gridView.setPressed(false);
		holder.gridView.setTag(position + "");
		if (campsImages != null && campsImages.size() > 0) {

			// Both arrays are filled in iteration order, so grid cell k shows thumbUrl[k] and
			// opens originalUrl[k].
			Iterator<Image> iterator = campsImages.iterator();
			final String[] thumbUrl = new String[campsImages.size()];
			final String[] originalUrl = new String[campsImages.size()];
			int i = 0;
			while (iterator.hasNext()) {
				Image image = iterator.next();
				thumbUrl[i] = image.getThumb();
				originalUrl[i] = image.getOriginal();
				i++;
			}

			// Cell width is 72dp converted to pixels for the current screen density.
			int cellWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources()
							.getDisplayMetrics());
			// Three or more images give a grid of 3 columns and 3 cells wide, with extra images
			// wrapping to new rows (5 images fill 3 plus 2). Two images give 2 columns at twice
			// the cell width, and one image uses wrap-content sizing.
			if (campsImages.size() > 2) {
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						cellWidth * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(3);
			} else if (campsImages.size() > 1 && campsImages.size() < 3) {
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						cellWidth * thumbUrl.length,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(thumbUrl.length);
			} else {
				holder.gridView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView
						.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.gridView.setNumColumns(thumbUrl.length);
			}
			holder.gridView.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so recycled rows never keep a previous
			// row's thumbnails.
			holder.gridView.setAdapter(new MyGridAdapter(thumbUrl, mContext));
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int gridPosition, long id) {
							imageBrower(gridPosition, originalUrl);
						}
					});
			holder.gridView
					.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

						@Override
						public boolean onTouchInvalidPosition(int motionEvent) {
							return false;
						}
					});
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		// An isLike of 0 means not yet liked. Any other value shows the selected icon and makes a
		// tap send unlike.
		if (item.getIsLike() == 0) {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		} else {
			holder.likesPicture
					.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		// 点赞
		holder.likesPicture.setTag(position + "");
		holder.likesPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is stored before the request so the callback knows which entry to
				// change. The like state is read from item at click time.
				praiseCampusnews = position;
				if (item.getIsLike() == 0) {

					sendPraise(item.getId());
				} else {
					cancalPraise(item.getId());
				}
			}
		});

		// 删除
		holder.deleteTv.setTag(position + "");
		// The label stays blank unless the logged-in user wrote this post.
		holder.deleteTv
				.setText(userId == item.getUserId() ? "删除" : "");
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("是否删除此动态？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog opened here is closed by ApiCallBack when a reply
								// arrives.
								DialogUtil.showProgressDialog(mContext,
										"正在删除动态，请稍候...");
								HomeschooleRequestApi.getInstance()
										.homeschooleDeleteDynamic(mContext,
												item.getId(), 1, mApiCallBack);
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
		});

		/********* 填充数据 *****************/
		// 头像
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// The avatar is loaded only for a non-empty URL. Otherwise the placeholder replaces the
		// previous row's image. The field options, with person_face_img placeholders, is used
		// rather than the local options built just above.
		if (!StringUtil.isEmpty(item.getUserThumb())
				&& UIUtil.isUrl(item.getUserThumb())) {
			// The avatar is only loaded when the thumb is non-empty and passes UIUtil.isUrl.
			holder.study_icon.setTag(position + "");
			imageLoader.displayImage(item.getUserThumb(), holder.study_icon,
					this.options);
		} else {
			imageLoader.displayImage(null, holder.study_icon, this.options);
		}
		holder.title.setText(item.getUserName());

		// 处理时间戳
		String dt = item.getDt();
		// dt must be a numeric string. It is parsed to a long and formatted by DateUtil.
		long dateTime = Long.parseLong(dt);
		holder.time.setText(DateUtil.getModularizationDate(DateUtil
				.getDate(dateTime)));

		// 把表情文字替换为表情标记
		if (!StringUtil.isEmpty(item.getContent())) {
			// Each "[name]" from QianDaoEmoji.picStr is rewritten to "<f" plus the matching
			// picStr1 entry plus ">". The item's content is changed in place, so later binds find
			// no brackets and skip the rewrite.
			for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
				if (item.getContent().contains("[" + QianDaoEmoji.picStr[i] + "]")) {
					item.setContent(item.getContent().replaceAll(
							"\\[" + QianDaoEmoji.picStr[i] + "\\]",
							"<f" + QianDaoEmoji.picStr1[i] + ">"));
				}
			}
		}

		// Type 4 content is rendered as HTML instead of going through emoji splitting.
		if (item.getType() == 4) {
			Spanned content = Html.fromHtml(item.getContent());
			holder.content.setText(content);
		} else {
			// 处理内容
			if (item.getContent() != null && item.getContent().contains("<f")
					&& item.getContent().contains(">")) {
				holder.content.setText("");
				String cont = item.getContent();
				List<Object> contents = new ArrayList<Object>();
				List<String> tags = new ArrayList<String>();
				// The matches are collected only to count the tags, and the loop below runs once
				// per tag.
				Pattern pattern = Pattern.compile("<f[\\w]*>");
				Matcher m = pattern.matcher(item.getContent());
				while (m.find()) {
					tags.add(m.group());
				}
				// Splits cont into text pieces and tags, assuming every tag is exactly 6
				// characters. For example, "hi<f001>yo" takes the else branch and yields "hi",
				// then "<f001>", then, because this is the last tag, "yo".
				for (int i = 0; i < tags.size(); i++) {
					// When cont starts with a tag, the tag is taken first. The text after it is
					// then taken up to the next "<f", or to the end if no tag follows.
					if (cont.startsWith("<f")) {
						contents.add(cont.substring(0, 6));
						cont = cont.substring(6, cont.length());
						if (cont.length() > 0) {
							if (!cont.startsWith("<f")) {
								if (cont.contains("<f") && cont.contains(">")) {
									int index = cont.indexOf("<f");
									contents.add(cont.substring(0, index));
									cont = cont.substring(index, cont.length());
								} else {
									contents.add(cont);
								}
							}
						}

					} else {
						int index = cont.indexOf("<f");
						contents.add(cont.substring(0, index));
						cont = cont.substring(index, cont.length());
						contents.add(cont.substring(0, 6));
						cont = cont.substring(6, cont.length());
						if (i == tags.size() - 1 && cont.length() > 0) {
							contents.add(cont);
						}

					}
				}

				// Placeholders are added first so that emojiImages lines up index by index with
				// contents. That lets set(k, ...) be used instead of add.
				List<Object> emojiImages = new ArrayList<Object>();
				for (int j = 0; j < contents.size(); j++) {
					emojiImages.add(null);
				}
				// Tag pieces lose "<" and ">", then characters 1 to 3 become the key. For example,
				// "<f001>" becomes "f001" and then "001", which is passed to emoji.getImg. Text
				// pieces leave their slot null.
				for (int k = 0; k < contents.size(); k++) {
					String findUrl = contents.get(k).toString();
					if (findUrl.startsWith("<f")) {
						findUrl = findUrl.replace("<", "");
						findUrl = findUrl.replace(">", "");
						findUrl = findUrl.substring(1, 4);
						emojiImages.set(k, emoji.getImg(mContext, findUrl));
					}
				}
				// Only non-null lookups replace a piece, so a tag with no image stays as its
				// literal text.
				for (int j = 0; j < emojiImages.size(); j++) {
					if (emojiImages.get(j) != null) {
						contents.set(j, emojiImages.get(j));
					}
				}
				for (int i = 0; i < contents.size(); i++) {
					// Each piece is appended after the setText("") above, which requires every
					// element, including getImg results, to be a CharSequence.
					holder.content.append((CharSequence) contents.get(i));
				}
			} else {
				holder.content.setText(item.getContent());
			}
		}
		holder.likes.setText(item.getLikeCount() + "");
		holder.comments.setText(item.getCommentCount() + "");

		return convertView;
	}

	/**
	 * Passes the whole URL array plus the tapped index, so the pager can start at that image and
	 * swipe through the rest.
	 */
	final void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * The reply comes back to ApiCallBack with cmd "10045", which adds one like to the row at
	 * praiseCampusnews.
	 */
	final void sendPraise(int id) {
		DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true); // 设置dialog 是否可以取消

		HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, id, 1,
				mApiCallBack);
	}

	/**
	 * The reply comes back with cmd "10048", which removes one like and clears isLike on the row
	 * at praiseCampusnews.
	 */
	final void cancalPraise(int id) {
		DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true); // 设置dialog 是否可以取消
		HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext,
				id, 1, mApiCallBack);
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
		NoScrollGridView gridView;
		TextView deleteTv;
		Button reportBt;
	}

	/**
	 * A single callback serves delete, like and unlike. Replies are told apart by cmd: 10046 is
	 * delete, 10045 is like, 10048 is unlike. Any other code only closes the dialog.
	 */
	class ApiCallBack implements IApiCallBack {

		/**
		 * The private constructor means only the enclosing adapter creates this callback.
		 */
		private ApiCallBack() {
		}

		@Override
		public void onGetResult(String url, String cmd, JSONObject result,
				int errorCode) {
			// The progress dialog is closed first for every reply, including failures and unknown
			// cmd codes.
			DialogUtil.closeProgressDialog();
			// errorCode 1 or a null result is treated as a network failure, and the local list is
			// left unchanged.
			if (errorCode == 1 || result == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请检查网络连接...");
			} else {
				if (cmd.equals("10046")) {
					// For delete, a state other than 1 shows the failure toast and leaves the list
					// unchanged.
					if (result.optInt("state") != 1) {
						ToastUtil.showToast(mContext, "删除失败");
						return;
					}
					// Removal goes by object, so it still finds the post after the list has
					// shifted.
					list.remove(deleteCampusnews);
					notifyDataSetChanged();
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				} else if (cmd.equals("10045")) { // 点赞接口返回
					// Like and unlike replies adjust the count locally without checking the result
					// body. For example, 3 likes becomes 4 here, and unlike turns 4 back into 3.
					list.get(praiseCampusnews).setLikeCount(
							list.get(praiseCampusnews).getLikeCount() + 1);
					Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
					list.get(praiseCampusnews).setIsLike(1);
					notifyDataSetChanged();
				} else if (cmd.equals("10048")) { // 取消点赞接口返回
					list.get(praiseCampusnews).setLikeCount(
							list.get(praiseCampusnews).getLikeCount() - 1);
					Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					list.get(praiseCampusnews).setIsLike(0);
					notifyDataSetChanged();
				}
			}
		}
	}

	private OnItemButtonClickListener mListener = null;

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		this.mListener = listener;
	}

	public interface OnItemButtonClickListener {

		void onItemButtomClick(View v, int position);
	}

}
