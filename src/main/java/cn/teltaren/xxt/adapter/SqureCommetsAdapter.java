/*
 * Lists comments and lets the signed-in user delete their own: tapping the delete label opens a
 * confirm dialog, confirming shows a progress dialog and sends a delete request, and the inner
 * ApiCallBack handles the reply. The comment being deleted is kept in deleteComment between the
 * request and the callback. On success it is removed from the list, the rows refresh and the
 * owner's Handler gets message 1. A list entry whose id is -1 is drawn as a single centred "暂无数据"
 * placeholder instead of a comment.
 */
package cn.teltaren.xxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqureCommetsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	Context mContext;

	private DisplayImageOptions options;

	private List<CampusNewsComment> list;

	private OnItemButtonClickListener mListener = null;

	private int uId;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read once, when the adapter is built, from the current role; compared with each comment's
	 * user id to decide who gets the delete label.
	 */
	private int userId=BaseApplication.getRole().getUserId();
    int circleId;
	private Handler handler;

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View selfView, int position);
	}

	public SqureCommetsAdapter(Context context, int uId,
			List<CampusNewsComment> list, Handler handler, int circleId) {
		this.mContext = context;
		this.uId = uId;
		this.circleId = circleId;
		this.handler = handler;

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		inflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one so getCount never has to check for null.
		if (list == null) {
			this.list = new ArrayList<CampusNewsComment>();
		} else {
			this.list = list;
		}

		mApiCallBack = new ApiCallBack();

	}

	/**
	 * Only swaps the backing list and does not notify, so callers must call notifyDataSetChanged
	 * afterwards for the rows to change.
	 */
	public void setList(List<CampusNewsComment> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<CampusNewsComment>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CampusNewsComment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_comment_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.study_icon = (CircleImageView) convertView
					.findViewById(R.id.school_dynamic_picture);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.school_dynamic_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.school_dynamic_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.school_dynamic_time);
			viewHolder.reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CampusNewsComment item = getItem(position);
		// The -1 id marks a placeholder row; because views are recycled, the else branch must undo
		// every visibility and gravity change made here.
		if (item != null && item.getId() == -1) {
			viewHolder.content.setText("暂无数据");
			viewHolder.content.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			viewHolder.study_icon.setVisibility(View.GONE);
			viewHolder.title.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.delete.setVisibility(View.GONE);
		} else {
			viewHolder.content.setGravity(Gravity.LEFT);
			viewHolder.study_icon.setVisibility(View.VISIBLE);
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.delete.setVisibility(View.VISIBLE);
			// Only the signed-in user's own comments get the "删除" label; on other rows the view
			// stays visible with empty text.
			viewHolder.delete.setText(item.getUserId()==userId?"删除":"");
			viewHolder.delete.setTag(position + "");
			viewHolder.delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("操作提示");
					builder.setMessage("是否删除此评论？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DialogUtil.showProgressDialog(mContext,
											"正在删除评论，请稍候...");
									DialogUtil
											.setDialogCancelable(true);
									// The reply goes to mApiCallBack, which removes whatever
									// deleteComment holds when it runs, so only the most recently
									// confirmed comment is tracked.
									HomeschooleRequestApi.getInstance().homeschooleDeleteComment(
											mContext, item.getId(), 1,circleId, mApiCallBack);
									deleteComment=item;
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
			// The avatar loads only for a non-empty string that passes the URL check; otherwise
			// the default face image is shown.
			if (!StringUtil.isEmpty(item.getUserThumb())
					&& UIUtil.isUrl(item.getUserThumb())) {
				imageLoader.displayImage(item.getUserThumb(),
						viewHolder.study_icon, options);
			} else {
				imageLoader.displayImage(null, viewHolder.study_icon, options);
			}
			viewHolder.title.setText(item.getUserName());
			viewHolder.content.setText(item.getContent());
			String dt = item.getDt();
			// dt must be a numeric string: Long.parseLong throws on null or non-digits, and
			// nothing here catches it.
			viewHolder.time.setText(DateUtil.getDynamicFormateDate(DateUtil
					.dateToString(DateUtil.getDate(Long.parseLong(dt)))));

		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView study_icon;
		TextView title;
		TextView content;
		TextView time;
		TextView reply;
		TextView delete;
	}

	/**
	 * The comment awaiting a delete reply, shared between the dialog's confirm handler and
	 * ApiCallBack.
	 */
	CampusNewsComment deleteComment;
	
	ApiCallBack mApiCallBack;
	
	public void setOnItemButtonClickListener(
			OnItemButtonClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Handles the delete reply; the progress dialog is closed before any branch, so it does not
	 * stay up after a reply.
	 */
	class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String url, String cmd,
				JSONObject result, int errorCode) {
			DialogUtil.closeProgressDialog();
			if (errorCode == 0 && result != null) {
				// 对返回的结果进行处理

				if (cmd.equals("10047")) {
					// A state other than 1 is a refusal, shown with the server's msg or "删除失败"
					// when msg is empty; a reply with no state at all counts as success.
					if (result.has("state") && result.optInt("state") != 1) {
						String msg = result.optString("msg");
						ToastUtil.showToast(mContext, StringUtil.isEmpty(msg) ? "删除失败" : msg);
						return;
					}
					Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_SHORT).show();;
					// Removal is by equality on the stored comment, and message 1 goes to the
					// Handler only on this success path.
					list.remove(deleteComment);
					notifyDataSetChanged();
					handler.sendEmptyMessage(1);
				} else {
					Toast.makeText(mContext, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();;
				}

			} else {
				// A non-zero errorCode or a null result is reported as a network error, whatever
				// the command.
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
		}
	}
}
