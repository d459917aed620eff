/*
 * Shows a strip of contacts; each cell has the contact's name and the avatar thumbnail, loaded
 * through the shared image loader with the avatar display options.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsInformation;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 建讨论组时已选成员的头像条：每格头像和姓名。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<ContactsInformation> list;

	public HorizontalListViewAdapter(Context context, List<ContactsInformation> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes to it appear after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public ContactsInformation getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the views are looked up again on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.classinfo_members_gridview_item, null);
		}
		ContactsInformation contact = list.get(position);
		((TextView) convertView.findViewById(R.id.groupmember_name)).setText(contact.getName());
		// A recycled cell is pointed at the new contact's thumbnail URL.
		ImageLoader.getInstance().displayImage(contact.getAvatarThumb(),
				(ImageView) convertView.findViewById(R.id.groupmember_avatar), ImageUtil.getAvatarDisplayImageOptions());
		return convertView;
	}
}
