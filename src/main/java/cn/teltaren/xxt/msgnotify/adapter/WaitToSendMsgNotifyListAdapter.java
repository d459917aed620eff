/*
 * Shows notifications waiting to be sent, one recycled row per NotifyListBean with title,
 * importance icon, scheduled send time, creation time and shortened content. Each row's cancel
 * button passes that row's bean to the Handler given at construction, as a CANCEL_MSG_NOTIFY
 * message, and the handler does the cancelling. setList swaps in a new list and redraws.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.msgnotify.ui.WaitToSendMsgNotifyListActivity;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class WaitToSendMsgNotifyListAdapter extends BaseAdapter{
	
	/**
	 * Must be non-null before any cancel button is clicked, because the click uses it directly.
	 */
	Handler mHandler;
	private List<NotifyListBean> list = new ArrayList<NotifyListBean>();
	private Context mContext;
	private LayoutInflater inflater;


	public WaitToSendMsgNotifyListAdapter(Context mContext, List<NotifyListBean> list,Handler h) {
		this.mContext = mContext;
		
		inflater=LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount returns 0 and the list shows no rows.
		if(list == null) {
			this.list = new ArrayList<NotifyListBean>();
		}
		else {
			this.list = list;
		}
		
		mHandler = h;

	}

	public void setList(List<NotifyListBean> list) {
		this.list = null;
		if(list == null) {
			this.list = new ArrayList<NotifyListBean>();
		}
		else {
			// The caller's list object itself is kept, not copied, so the caller and the adapter
			// share it.
			this.list = list;
			for (int i = 0; i < this.list.size(); i++) {
			}
		}

		notifyDataSetChanged();

	}

	public int getCount() {
		if(list != null) {
			return list.size();
		}
		return 0;
	}

	public NotifyListBean getItem(int position) {
		// Returns null only for an empty list; otherwise position must lie within the list's
		// range.
		if(list != null && list.size() >0) {
			return list.get(position);
		}
		return null;
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView  title,
						 content,
						 time,
						 send_msg_notify_time,
						 cancle_msg_notify_bt;
		ImageView typeView;
	}

	@SuppressLint("NewApi") public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NotifyListBean item = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wait_to_send_msg_notify_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
				holder.time = (TextView) convertView.findViewById(R.id.teacher_msg_notify_time);
				holder.title = (TextView) convertView.findViewById(R.id.teacher_msg_notify_info);
				holder.send_msg_notify_time = (TextView) convertView.findViewById(R.id.send_msg_notify_time);
				holder.cancle_msg_notify_bt = (TextView) convertView.findViewById(R.id.cancle_msg_notify_bt);
				holder.typeView = (ImageView) convertView.findViewById(R.id.teacher_msg_notify_type_image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(item.getTitle());
			if (item.getImportant() == 2) {
				holder.typeView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.notice_importance_h));	
			} else {
				holder.typeView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.notice_common_v));	
			}
			// The scheduled send time comes from the notify time span, while the row's other time
			// comes from dt further down.
			holder.send_msg_notify_time.setText(DateUtil.getYyMmDdHH(item.getNotifyTimeSpan()));
			holder.cancle_msg_notify_bt.setVisibility(View.VISIBLE);
			holder.cancle_msg_notify_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The message carries the clicked row's bean as obj, so the handler knows
					// which notification to cancel.
					Message msg = mHandler.obtainMessage(WaitToSendMsgNotifyListActivity.CANCEL_MSG_NOTIFY);
					msg.obj = item;
					// Calling handleMessage directly runs the handler's code at once inside the
					// click, rather than posting the message to its queue.
					mHandler.handleMessage(msg);

				}
			});
			// Falls back to -1 when dt cannot be parsed; the toast shows each time that row is
			// bound.
			long time = -1;
			try {
				time = Long.parseLong(item.getDt());
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "服务器数据异常！");
				e.printStackTrace();
			}
			holder.time.setText(DateUtil.getModularizationDateForMsgNotice(time));
			// Content longer than 15 characters shows its first 14 plus "...": a 20-character text
			// becomes 14 characters and an ellipsis. A text of exactly 15 characters shows in
			// full.
			holder.content.setText(item.getContent().length()>15?(item.getContent().substring(0,14)+"..."):item.getContent());
		return convertView;
	}


}
