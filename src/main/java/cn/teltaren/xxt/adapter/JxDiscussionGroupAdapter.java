/*
 * Lists discussion groups; each row has a type-based avatar, the group name, and the member count
 * in parentheses. setContactGroupList swaps in new data. When the list is a SwipeListView, it
 * first closes the row that is swiped open, so a recycled row does not stay shifted over other
 * data. Each row's holder keeps its group for click handlers.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.ContactsGroups;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 江西讨论组列表（班级群 type 20、其他群 type 21）：群头像、群名和人数；行的 HolderView 带本行的群。
 * 放在可滑动列表里时，换数据前先收起已滑开的行。
 */
public class JxDiscussionGroupAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * May be null; it is used only to close an open swiped row.
	 */
	private final ListView listView;
	private List<ContactsGroups> list = new ArrayList<ContactsGroups>();

	public JxDiscussionGroupAdapter(Context context) {
		this(context, null);
	}

	public JxDiscussionGroupAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void setContactGroupList(List<ContactsGroups> list) {
		// A null list becomes an empty one, so getCount never sees null.
		this.list = list != null ? list : new ArrayList<ContactsGroups>();
		// hiddenRight scrolls the open row back and clears the list's record of it; when no row is
		// open, it changes nothing.
		if (listView instanceof SwipeListView) {
			((SwipeListView) listView).hiddenRight(((SwipeListView) listView).getMView());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactsGroups getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.discussion_group_adapter, null);
			holder = new HolderView();
			holder.avatar = (ImageView) convertView.findViewById(R.id.group_image2);
			holder.number = (TextView) convertView.findViewById(R.id.group_number);
			holder.name = (TextView) convertView.findViewById(R.id.groupName_tv);
			convertView.findViewById(R.id.isGroupName_tv).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		ContactsGroups group = list.get(position);
		holder.contactsGroups = group;
		holder.name.setText(group.getName());
		holder.number.setText("(" + group.getCount() + "人)");
		// Type 20 gets the class-group image; every other type, not only 21, gets the other-group
		// image.
		holder.avatar.setImageResource(group.getType() == 20 ? R.drawable.classgroup_bg : R.drawable.othergroup_bg);
		return convertView;
	}

	public static class HolderView {
		ImageView avatar;
		TextView number;
		TextView name;
		public ContactsGroups contactsGroups;
	}
}
