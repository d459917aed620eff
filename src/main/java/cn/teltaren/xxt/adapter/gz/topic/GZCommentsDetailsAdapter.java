/*
 * Binds a list of CampusNewsComment entries to rows, as comments or as replies depending on
 * needShowBottom, and lets the current user delete entries they own. notifyDataSetChanged keeps a
 * placeholder item with id -99999 in the list whenever the list would otherwise be empty. getView
 * renders that placeholder as an empty view instead of a row. A confirmed delete sends a request
 * through HomeschooleRequestApi and remembers the item in deleteCampusnewsComment; ApiCallBack
 * then removes that item, refreshes the list and signals the optional Handler. setNeedShowBottom
 * takes effect on the next getView call, since getView reads needShowBottom every time.
 */
package cn.teltaren.xxt.adapter.gz.topic;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import org.json.JSONObject;

public class GZCommentsDetailsAdapter extends XXTWrapBaseAdapter<CampusNewsComment> {

	Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Entries of the long-press dialog; index 0 is the copy action checked in its click handler.
	 */
	String[] items = { "复制" };
	int circleId;
	private Role role;
	/**
	 * Placeholder added when the list is empty; its id -99999 is the marker that getView and
	 * notifyDataSetChanged test for.
	 */
	private CampusNewsComment emptyItem;
	/**
	 * Set by notifyDataSetChanged when real items are present; getView then discards convertView
	 * so a recycled view is not reused.
	 */
	private boolean isRemoveEmpty;

	public GZCommentsDetailsAdapter(Context mContext, int circleId) {
		role = BaseApplication.getRole();
		imageLoader = ImageLoader.getInstance();
		this.mContext = mContext;
		this.circleId = circleId;
		inflater = LayoutInflater.from(this.mContext);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		emptyItem = new CampusNewsComment();
		emptyItem.setId(-99999);
	}

	/**
	 * Optional receiver of message 1 after a successful delete; when it is null, that notification
	 * is skipped.
	 */
	private Handler mHandler;

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void notifyDataSetChanged() {
		// Normalizes the list before the refresh. An empty list gets the placeholder, a list
		// holding only the placeholder is left alone, and any other list has emptyItem removed and
		// isRemoveEmpty set.
		isRemoveEmpty = false;
		if (getList().size() == 0) {
			getList().add(emptyItem);
		}else if(getList().size() == 1&&getList().get(0).getId() ==-99999){
		}else{
			getList().remove(emptyItem);
			isRemoveEmpty = true;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The placeholder on its own means there are no comments. It gets an empty view, which
		// carries a message only when needShowBottom is true.
		if (getList().size() == 1 && getList().get(0).getId() ==-99999) {
			view = UIUtil.getEmptyView(mContext, needShowBottom ? "暂无评论！" : null);
			return view;
		}

		// While real items are shown, recycled views are dropped, so a view built for the
		// placeholder is never cast to a holder; each row is inflated fresh until the next
		// refresh.
		if (isRemoveEmpty) {
			convertView = null;
		}
		CommentDetailsHolder holder;
		if (convertView == null) {
			holder = new CommentDetailsHolder();
			convertView = inflater.inflate(
					R.layout.special_topic_detail_comment_item, null);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.smartImageView = (CircleImageView) convertView
					.findViewById(R.id.topic_comment_picture);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.topic_comment_name);
			holder.date = (TextView) convertView
					.findViewById(R.id.topic_comment_time);
			holder.topic = (TextView) convertView
					.findViewById(R.id.topic_comment_content);
			holder.comment_rl = (RelativeLayout) convertView
					.findViewById(R.id.comment_rl);
			holder.parentNum = (TextView) convertView
					.findViewById(R.id.topic_comment_parent_num);
			holder.teacherNum = (TextView) convertView
					.findViewById(R.id.topic_comment_teacher_num);
			holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.deleteTv2 = (TextView) convertView.findViewById(R.id.tv_delete_1);
			holder.topicComment = (TextView) convertView
					.findViewById(R.id.topic_comment_btn);
			holder.parent = (TextView) convertView
					.findViewById(R.id.topic_comment_parent_txt);
			holder.teacher = (TextView) convertView
					.findViewById(R.id.topic_comment_teacher_txt);
			convertView.setTag(holder);
		} else {
			holder = (CommentDetailsHolder) convertView.getTag();
		}

		final CampusNewsComment item = getItem(position);

		if (item != null) {
			// circleId 8 relabels the two counters: the first shows parent plus teacher comments
			// and the second shows teacher comments. For example, 3 parent and 2 teacher comments
			// show 5 and 2; other circles show each count under its own label.
			if (circleId == 8) {
				holder.parent.setText("全部");
				holder.teacher.setText("专家");
				holder.parentNum.setText("" + (item.getParentComments() + item.getTeacherComments()));
				holder.teacherNum.setText("" + item.getTeacherComments());
			} else {
				holder.parent.setText("家长");
				holder.teacher.setText("老师");
				holder.parentNum.setText("" + item.getParentComments());
				holder.teacherNum.setText("" + item.getTeacherComments());
			}
			
			// Comment mode gets a clickable white background; reply mode gets a flat colour.
			if (needShowBottom) {
				holder.itemLayout.setBackgroundResource(R.drawable.click_white_bg);
			}else{
				holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hot_topic_bg));
			}
			
			imageLoader.displayImage(item.getUserThumb(),
					holder.smartImageView, options);
			// Comment mode shows the commenter's name; reply mode shows the responder's.
			holder.teacherName.setText(needShowBottom ? item.getUserName() : item.getResponder());
			String dtString = item.getDt();
			// dt is a numeric timestamp string parsed with Long.parseLong; an empty value skips
			// setting the date.
			if (!StringUtil.isEmpty(dtString)) {
				holder.date.setText(DateUtil.getModularizationDateForMsgNotice2(Long.parseLong(dtString)));
			}
			holder.topic.setText(item.getContent());
			// 长按复制
			holder.topic.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					// Only index 0 exists; choosing it copies the comment text to the clipboard
					// and confirms with a toast.
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								ClipboardManagerUtil.copy(
										item.getContent().toString(),
										mContext);
								ToastUtil.showToast(mContext, "内容已复制！");
							}
						}
					});
					builder.create().show();
					return false;
				}
			});
			
			//非专题讨论 && 是评论 && 评论人是自己
			// || 是回复 && 回复人是自己
			Boolean canDelete = false;
			// A comment can be deleted when circleId is not 8 and the user id and type both match
			// its author. A reply can be deleted when they both match its responder. In comment
			// mode with circleId 8, nothing can be deleted.
			if (circleId != 8 && needShowBottom &&( role.getUserId() == item.getUserId() && role.getUserType() == item.getUserType())) {
				canDelete = true;
			}else if (!needShowBottom && (role.getUserId() == item.getResponderId() && role.getUserType() == item.getResponderType()) ){
				canDelete = true;
			}
			// Comment mode uses deleteTv inside comment_rl, while reply mode hides comment_rl and
			// uses deleteTv2. Both paths send the same request with the item id, 0 and circleId.
			if (canDelete) {
				if (needShowBottom) {
					holder.comment_rl.setVisibility(View.VISIBLE);
					holder.deleteTv2.setVisibility(View.GONE);
					holder.deleteTv.setVisibility(View.VISIBLE);
					holder.deleteTv.setTag("" + position);
					holder.deleteTv.setText("删除");
					holder.deleteTv
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Builder b = new Builder(mContext);
							b.setTitle("操作提示");
							b.setMessage("是否删除此"+(needShowBottom ?"评论":"回复")+"？");
							b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											DialogUtil.showProgressDialog(
													mContext,"正在删除"+(needShowBottom ?"评论":"回复")+"，请稍候...");
											HomeschooleRequestApi
													.getInstance()
													.homeschooleDeleteComment(mContext,item.getId(),0,circleId, new ApiCallBack());
											// The callback removes whatever this field holds, so
											// this assignment decides which row disappears on
											// success.
											deleteCampusnewsComment = item;
										}
									});
							b.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									});
							b.show();
						}
					});
				}else{
					holder.comment_rl.setVisibility(View.GONE);
					holder.deleteTv2.setVisibility(View.VISIBLE);
					holder.deleteTv2.setVisibility(View.VISIBLE);
					holder.deleteTv2.setTag("" + position);
					holder.deleteTv2.setText("删除");
					holder.deleteTv2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Builder b = new Builder(mContext);
							b.setTitle("操作提示");
							b.setMessage("是否删除此"+(needShowBottom ?"评论":"回复")+"？");
							b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									DialogUtil.showProgressDialog(
											mContext,"正在删除"+(needShowBottom ?"评论":"回复")+"，请稍候...");
									HomeschooleRequestApi
											.getInstance()
											.homeschooleDeleteComment(mContext,item.getId(),0,circleId, new ApiCallBack());
									deleteCampusnewsComment = item;
								}
							});
							b.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							});
							b.show();
						}
					});
				}
				
				
			} else {
				// Without delete rights both delete labels are hidden; comment_rl still shows in
				// comment mode.
				if (needShowBottom) {
					holder.comment_rl.setVisibility(View.VISIBLE);
				} else
					holder.comment_rl.setVisibility(View.GONE);
				holder.deleteTv2.setVisibility(View.GONE);
				holder.deleteTv.setVisibility(View.GONE);
			}
			// The reply button hands this row's item to onTopicClick.
			holder.topicComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTopicClick(item);
				}
			});
		}
		return convertView;
	}

	/**
	 * When true, rows render as comments, and when false as replies; getView switches labels,
	 * backgrounds, name source and delete rules on it.
	 */
	boolean needShowBottom = false;

	public void setNeedShowBottom(boolean needShowBottom) {
		this.needShowBottom = needShowBottom;
	}

	/**
	 * Does nothing here; a subclass that overrides it receives the item whose button was pressed.
	 */
	public void onTopicClick(CampusNewsComment item) {

	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class CommentDetailsHolder {
		private TextView topic;
		private TextView parent;
		private TextView teacher;
		private LinearLayout itemLayout;
		private CircleImageView smartImageView;
		private TextView teacherName;
		private TextView date;
		private RelativeLayout comment_rl;
		private TextView topicComment;
		private TextView parentNum;
		private TextView teacherNum;
		private TextView deleteTv;
		private TextView deleteTv2;

	}
	/**
	 * Item from the latest confirmed delete; ApiCallBack removes it from the list on success.
	 */
	CampusNewsComment deleteCampusnewsComment;
	private class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String url, String cmd, JSONObject object,
				int errorCode) {
			DialogUtil.closeProgressDialog();
			// Only errorCode 0 with a non-null body is handled. cmd "10047" means the deletion
			// succeeded unless the state says otherwise, and the handler then receives message 1.
			// Any other cmd with a body is ignored without a toast.
			if (errorCode == 0 && object != null) {
				if (cmd.equals("10047")) {
					if (object.has("state") && object.optInt("state") != 1) {
						String msg = object.optString("msg");
						ToastUtil.showToast(mContext, StringUtil.isEmpty(msg) ? "删除失败" : msg);
						return;
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					// Removing the last comment leaves the list empty, so notifyDataSetChanged
					// adds the placeholder and the empty view appears.
					getList().remove(deleteCampusnewsComment);
					notifyDataSetChanged();
					UIUtil.showToast(mContext, "删除成功");
				}
			} else {

				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
		}
	}
}
