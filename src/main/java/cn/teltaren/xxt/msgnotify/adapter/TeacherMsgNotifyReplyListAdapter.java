/*
 * Lists NotifyHuiFuBean replies to a notice, and each row shows the replier's name, avatar, reply
 * text and formatted reply time. Data arrives through the constructor or setList, which keep the
 * caller's list and turn null into an empty one. getView reuses rows through a ViewHolder stored
 * in the view tag and loads avatars through the shared Volley ImageLoader.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyReplyListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private Context mContext;

	private List<NotifyHuiFuBean> list = new ArrayList<NotifyHuiFuBean>();

	private LayoutInflater inflater;

	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	private int userId;

	public TeacherMsgNotifyReplyListAdapter(Context ctx,
			List<NotifyHuiFuBean> list) {
		this.mContext = ctx;
		this.userId = BaseApplication.getRole().getUserId();
				
		this.inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyHuiFuBean>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Replaces the list by reference and redraws the rows through notifyDataSetChanged.
	 */
	public void setList(List<NotifyHuiFuBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyHuiFuBean>();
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
	public NotifyHuiFuBean getItem(int position) {
		// Returns null only when the list is empty, and getCount is 0 then.
		return (list != null && list.size() > 0) ? list.get(position) : null;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 构造listview 数据
		List<Integer> timelagList = new ArrayList<Integer>();
		final NotifyHuiFuBean item = getItem(position);
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated, and reused rows keep those
		// cached references.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_notify_list_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_time);
			holder.username = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_user_name);
			holder.mCircleImageView = (CircleImageView) convertView
					.findViewById(R.id.msg_notify_reply_user_head_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Falls back to -1 when getDt is null or not numeric; the parse error is dropped and
		// DateUtil gets -1.
		long time = -1;
		String dt = item.getDt();
		try {
			time = Long.parseLong(dt);
		} catch (Exception e) {
		}
		holder.time.setText(DateUtil.getModularizationDateForMsgNotice(time));
		// The text fields are set on every bind, so a reused row never shows an earlier reply's
		// text.
		holder.content.setText(item.getContent());
		holder.username.setText(item.getUser());
		String thumb = item.getUserThumb();
		// A recycled row has its old avatar cleared when thumb is null or not a URL.
		if (thumb != null && UIUtil.isUrl(thumb)) {
			// 加载头像
			holder.mCircleImageView.setImageUrl(item.getUserThumb(), mmimageLoader);
		} else {
			holder.mCircleImageView.setImageUrl(null, mmimageLoader);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView time;
		TextView content;
		TextView username;
		CircleImageView mCircleImageView;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mListener = listener;
	}

}
