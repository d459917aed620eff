/*
 * Shows study messages with title, subtitle, formatted creation date, a URL icon and an unread
 * badge, in rows that can swipe to reveal a delete area. Tapping that area closes the swiped row
 * on the SwipeListView passed in and removes the bean from the list shared with the caller. It
 * then marks the bean with read state 2, stores that through MsgDBHelper and refreshes the list.
 * The constructor and setList keep the caller's list by reference, so removals made here also show
 * in the caller's list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 学习消息列表的adapter
 */

public class IStudyMsgListAdapter extends BaseAdapter {
	/**
	 * Package-visible; each adapter gets its loader from RequestManager.
	 */
	ImageLoader mmimageloader= RequestManager.getImageLoader();
	SwipeListView swipeListview;
	private Context mContext;
	private LayoutInflater inflater;
	List<IStudyMessBean> chatTemp;

	@Override
	public int getCount() {
		return chatTemp.size();
	}
	
	@Override
	public IStudyMessBean getItem(int position) {
		return  chatTemp.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The list is used by reference and must not be null, since getCount calls size on it.
	 */
	public IStudyMsgListAdapter(Context mContext,List<IStudyMessBean> chatTemp,final SwipeListView swipelistview){
		this.chatTemp = chatTemp;
		this.mContext = mContext;
		this.swipeListview=swipelistview;
		this.inflater = LayoutInflater.from(mContext);
	}

	
	public void setList(List<IStudyMessBean> chatTemp) {
		this.chatTemp = chatTemp;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.send_msg_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.msg_title);
			viewHolder.imageTitle=(CircleImageView) convertView.findViewById(R.id.msg_image);
			viewHolder.read_imageicon = (TextView) convertView.findViewById(R.id.read_imageicon);
			viewHolder.content = (TextView) convertView.findViewById(R.id.msg_content);
			viewHolder.dateTime = (TextView) convertView.findViewById(R.id.msg_time);
			viewHolder.opt_ly=(RelativeLayout)convertView.findViewById(R.id.opt_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final IStudyMessBean chat = getItem(position);
		viewHolder.title.setText(chat.getATitle());
		viewHolder.content.setText(chat.getBTitle());
		// getDateCreate goes through DateUtil.getDate and then getModularizationDate.
		String dateTime = DateUtil.getModularizationDate(DateUtil.getDate(chat.getDateCreate()));
		viewHolder.dateTime.setText(dateTime);
		if (!StringUtil.isEmpty(chat.getImageUrl())&&UIUtil.isUrl(chat.getImageUrl())) {
			viewHolder.imageTitle.setImageUrl(chat.getImageUrl(), mmimageloader);
		} else {
			viewHolder.imageTitle.setImageUrl(null, mmimageloader);
		}
		// Read state 1 hides the badge; 0, 2 or any other value shows "1".
		if (chat.getIsRead()==1) {
			viewHolder.read_imageicon.setVisibility(View.GONE);
		}else {
			viewHolder.read_imageicon.setText("1");
			viewHolder.read_imageicon.setVisibility(View.VISIBLE);
		}
		// Each bind sets a new listener that replaces the old one, so a recycled row deletes the
		// bean it shows now, captured as the final chat.
		viewHolder.opt_ly.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closes the swiped-open row before the list shrinks.
				swipeListview.hiddenRight(swipeListview.getMView());
				// Removes by equals, so if equal beans appear twice, only the first is removed.
				chatTemp.remove(chat);
				chat.setIsRead(2);   // 改变已删除状态
				// A failed database update is only printed; the bean stays out of the list anyway.
				try {
					MsgDBHelper.getInstance().upIstudyMsg(chat);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Changed rather than invalidated, so the list view rebuilds its rows after the
				// removal and keeps its place instead of going back to its top.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		TextView title;
		CircleImageView imageTitle;
		TextView read_imageicon;
		TextView content;
		TextView dateTime;
		RelativeLayout opt_ly;
	}
}
