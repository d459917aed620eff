package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 班群会话列表：群头像、群名（无则标题）、最后一条内容、时间和未读数；行的ViewHolder带本行的会话。
 */
public class GuangdongClassGroupListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<SendGroupsMsgBean> list;

	public GuangdongClassGroupListAdapter(Context context, ArrayList<SendGroupsMsgBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(ArrayList<SendGroupsMsgBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_list_item_layout, null);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.msg_list_image_senderthumb);
			holder.title = (TextView) convertView.findViewById(R.id.msg_list_textview_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_list_textview_content);
			holder.time = (TextView) convertView.findViewById(R.id.msg_list_textview_time);
			holder.newMsgLayout = convertView.findViewById(R.id.msg_list_layout_newmsg);
			holder.newMsgNumber = (TextView) convertView.findViewById(R.id.msg_list_textview_newmsg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendGroupsMsgBean bean = getItem(position);
		holder.bean = bean;
		holder.title.setText(bean.getGroupName() != null ? bean.getGroupName() : bean.getTitle());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getDt() > 1000000000L
				? DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(bean.getDt()))) : "");
		ImageLoader.getInstance().displayImage(bean.getGroupThumb(), holder.thumb);
		int unread = 0;
		try {
			unread = Integer.parseInt(bean.getUnreadcount());
		} catch (Exception e) {
			// 未读数缺失按0处理
		}
		holder.newMsgLayout.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.newMsgNumber.setText(String.valueOf(unread));
		return convertView;
	}

	public static class ViewHolder {
		ImageView thumb;
		TextView title, content, time, newMsgNumber;
		View newMsgLayout;
		SendGroupsMsgBean bean;

		public SendGroupsMsgBean getSendGroupsMsgBean() {
			return bean;
		}
	}
}
