/*
 * Backs a swipe list of group messages: each row shows a name, an avatar or group icon, the
 * content and a formatted time, and its swipe-revealed panel deletes the message. The caller's
 * list is held by reference, so a delete removes the bean from that same list, then calls the
 * database helper and refreshes the rows. The issend flag, fixed at construction, picks receiver
 * names (1) or sender names (any other value).
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class ShowMsgAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	List<SendGroupsMsgBean> list;
	SwipeListView swipeListview;

	private DisplayImageOptions options;

	private int issend;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ShowMsgAdapter(Context context, List<SendGroupsMsgBean> list,
			int issend, SwipeListView swipeListView) {
		this.mContext = context;
		swipeListview = swipeListView;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.issend = issend;

		options = ImageUtil.getAvatarDisplayImageOptions2();

		// Initialises the shared ImageLoader singleton with its default configuration each time an
		// adapter is built; displayImage below needs it initialised.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and has its child lookups cached in a ViewHolder on its
		// tag; a recycled view's holder is read back, so every field below must be set on each
		// call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.send_msg_adapter, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.imageTitle = (CircleImageView) convertView
					.findViewById(R.id.msg_image);
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_content);
			holder.dateTime = (TextView) convertView.findViewById(R.id.msg_time);
			holder.opt_ly = (RelativeLayout) convertView
					.findViewById(R.id.opt_ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SendGroupsMsgBean item = getItem(position);
		// Names longer than 16 characters are cut to their first 12 plus "...": a 20-character
		// name shows as 15 characters, while a 16-character one shows whole.
		if (issend == 1) {
			holder.title
					.setText(item.getRecevierName().length() > 16 ? item
							.getRecevierName().substring(0, 12) + "..." : item
							.getRecevierName());
		} else {
			holder.title.setText(item.getSenderName());
		}

		// A new listener is attached on every bind so the click acts on the item now in this row,
		// not the one the recycled view last showed.
		holder.opt_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListview.hiddenRight(swipeListview.getMView());
				// Removes by equality from the shared list; this in-memory removal stands even if
				// the database call below throws.
				list.remove(item);
				try {
					// 删除数据
					MsgDBHelper.getInstance().getMsmList(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Changed rather than invalidated, so the list view rebuilds its rows after the
				// removal and keeps its place instead of going back to its top.
				notifyDataSetChanged();
			}
		});
		holder.content.setText(item.getContent());
		// 多个接收者时显示群组头像
		String[] receiverIds = String.valueOf(item.getReceiverId()).split(";");
		if (receiverIds.length > 1) {
			holder.imageTitle.setImageResource(R.drawable.classgroup_bg1);
		} else {
			imageLoader.displayImage(item.getSenderThumb(),
					holder.imageTitle, options);
		}
		holder.dateTime.setText(DateUtil.getTimeFormateDate(DateUtil
				.dateToString(DateUtil.getDate(item.getDt()))));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		CircleImageView imageTitle;
		TextView content;
		TextView dateTime;
		RelativeLayout opt_ly;
	}

}
