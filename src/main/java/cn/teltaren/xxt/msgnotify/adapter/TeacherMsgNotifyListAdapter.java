/*
 * Binds NotifyListBean notices to rows that show the title, time, an urgency icon and a content
 * preview. The layout depends on a list type code and on the running app's package name. Data
 * comes in through the constructor or setList, and both turn null into an empty list. getView
 * reuses rows through a ViewHolder stored in the view tag. With type 4 each row gets a cancel
 * button that hands the bound bean to the Handler set by setHandler, so setHandler must run before
 * such a button is tapped.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.NetwordImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyListAdapter extends BaseAdapter {

	private List<NotifyListBean> list = new ArrayList<NotifyListBean>();

	private LayoutInflater inflater;
	private Context mContext;
	private int userId;
	/**
	 * 在一小时内的时间差
	 */
	private static final long ONEHOUR = 1 * 3600 * 1000;

	/**
	 * 超过一天的时间差
	 */
	private static final long ONEDAY = 24 * ONEHOUR;
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	/**
	 * Chooses what getView adds to a row: 2 allows the unreplied count on urgent notices, and 4
	 * shows the cancel button and hides that count. setType changes it for later binds.
	 */
	int type = 0;
	Handler mHandler;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param list
	 *            消息通知列表信息
	 * @param type
	 *            消息通知列表类型 4 可撤销消息通知列表
	 */
	public TeacherMsgNotifyListAdapter(Context ctx, List<NotifyListBean> list,
			int type) {

		this.mContext = ctx;
		this.userId = BaseApplication.getRole().getUserId();
				
		this.inflater = LayoutInflater.from(this.mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		} else {
			this.list = list;
		}
		this.type = type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Takes the caller's list by reference (null becomes empty) and redraws the rows.
	 */
	public void setList(List<NotifyListBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		} else {
			this.list = list;
			for (int i = 0; i < this.list.size(); i++) {
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public NotifyListBean getItem(int position) {
		// Returns null only for an empty list, in which case getCount is 0.
		return (list != null && list.size() > 0) ? list
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private OnItemButtonClickListener mListener = null;

	/**
	 * 构造item回调
	 * 
	 */
	public interface OnItemButtonClickListener {
		public void onItemButtomClick();
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 构造listview 数据
		final NotifyListBean item = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_msg_notify_item,
					null);
			holder = new ViewHolder();
			
			holder.newMsgIcon = (TextView) convertView.findViewById(R.id.tv_newMsgIcon);
			holder.content = (TextView) convertView
					.findViewById(R.id.teacher_msg_notify_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.teacher_msg_notify_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.teacher_msg_notify_info);
			holder.noResponsedCount = (TextView) convertView
					.findViewById(R.id.msg_notify_no_responsed_count);
			holder.cancle_msg_notify_bt = (TextView) convertView
					.findViewById(R.id.cancle_msg_notify_bt);
			holder.typeView = (ImageView) convertView
					.findViewById(R.id.teacher_msg_notify_type_image);
			holder.pic = (NetwordImageView) convertView
					.findViewById(R.id.teacher_msg_notify_recivePic);
			holder.voice_layout = convertView
					.findViewById(R.id.teacher_msg_notify_reciveVideo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The unread marker is used only under one package name: it is VISIBLE when getIsRead is 0
		// and INVISIBLE otherwise, so its space stays in the layout. Under every other package it
		// is removed with GONE.
		if("cn.teltaren.xxt.guangdong".equals(mContext.getPackageName())){
			if(item.getIsRead() == 0){
				holder.newMsgIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newMsgIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.newMsgIcon.setVisibility(View.GONE);
		}
		holder.title.setText(item.getTitle());
		if (item.getImportant() == 2) {// 紧急通知
			holder.typeView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.notice_importance_h));
		} else {// 普通通知
			holder.typeView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.notice_common_v));
		}
		// 紧急通知并有回复时显示未回复人数
		if (item.getImportant() == 2 && type == 2
				&& item.getReceiverCount() != 0) {
			holder.noResponsedCount.setVisibility(View.VISIBLE);
			holder.noResponsedCount.setText(getNoReplyCountString(item
					.getNotResponsed()));
		} else {
			holder.noResponsedCount.setVisibility(View.GONE);
		}

		// Type 4 hides the unreplied count even if the check above showed it, and it shows the
		// cancel button.
		if (type == 4) {
			holder.noResponsedCount.setVisibility(View.GONE);
			holder.cancle_msg_notify_bt.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind so that it captures this row's item. A
			// click builds a message with what 1 and the bean as obj, and it passes the message
			// straight to handleMessage on the clicking thread instead of queueing it.
			holder.cancle_msg_notify_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage(1);
					msg.obj = item;
					mHandler.handleMessage(msg);
				}
			});
		}

		// Stays -1 when getDt is null or not a number; in that case a toast appears for each such
		// bind and DateUtil formats -1.
		long serverTime = -1;
		try {
			serverTime = Long.parseLong(item.getDt());
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		holder.time.setText(DateUtil.getModularizationDateForMsgNotice(serverTime));
		// Under one package name the row shows the first image thumbnail, or the first audio's
		// duration when there is no image, and it hides the content when it is empty.
		if ("cn.teltaren.xxt.android.teacher".equals(mContext.getPackageName())) {
			// 老师端：列表显示图片及语音
			if (item.getImages() != null && item.getImages().size() > 0) {
				holder.pic.setVisibility(View.VISIBLE);
				String thumb = item.getImages().get(0).getThumb();
				if (UIUtil.isUrl(thumb)) {
					holder.pic.setImageUrl(thumb,
							mmimageloader);
				}
			} else {
				holder.pic.setVisibility(View.GONE);
			}

			if (item.getAudios() != null && item.getAudios().size() > 0) {
				// Images take priority, so an item with both images and audio shows only the
				// picture.
				if (item.getImages() != null && item.getImages().size() > 0) {
					holder.voice_layout.setVisibility(View.GONE);
				} else {
					holder.voice_layout.setVisibility(View.VISIBLE);
					// The duration view is looked up on each bind, not cached in the holder;
					// getDuration is divided by 1000 and followed by a double-quote mark.
					TextView video_duration = (TextView) convertView
							.findViewById(R.id.video_text);
					video_duration.setText(item.getAudios().get(0)
							.getDuration() / 1000 + "\"");
				}
			} else {
				holder.voice_layout.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(item.getContent()) || item.getContent()==null) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.getContent());
			}

		} else {

			// This local shadows the type field and collects media tags: an item with images and
			// audio gets both tags in that order, and one with neither gets an empty prefix.
			String type = "";
			if (null != item.getImages() && item.getImages().size() > 0) {
				type = "[图片]";
			}

			if (null != item.getAudios() && item.getAudios().size() > 0) {
				type += "[语音]";
			}
			if (null != type) {
				// The color span runs from 0 to the prefix length, so only the tags are colored;
				// with an empty prefix the whole text keeps its default color.
				int length = type.length();
				// 创建一个 SpannableString对象
				SpannableStringBuilder sb = new SpannableStringBuilder(type
						+ (item.getContent() == null ? "" : item.getContent()));
				// 设置字体颜色
				sb.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.app_theme_color1)), 0, length,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.content.setText(sb);
			} else {
				holder.content.setText(item.getContent());
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView noResponsedCount;
		TextView cancle_msg_notify_bt;
		ImageView typeView;
		NetwordImageView pic;
		View voice_layout;
		TextView newMsgIcon;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * An unreplied count of exactly "0" gives an all-replied label; any other value is put into
	 * the notict_no_reply_account_string format.
	 */
	private String getNoReplyCountString(String counts) {
		if ("0".equals(counts)) {
			return "全部已回复";
		} else {
			return String.format(mContext.getResources().getString(
					R.string.notict_no_reply_account_string), counts);
		}
	}

}
