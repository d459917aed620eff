/*
 * Lists discussion groups, each row showing a name, a member count and, for groups flagged as
 * class or other groups, a section label and a default avatar. Data comes in through
 * setContactGroupList, which does not notify the list, so the caller must call
 * notifyDataSetChanged afterwards. getView first picks the label and avatar from the isClassGroup
 * flag, then bindData may override the avatar based on the group type.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.view.CircleImageView;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class DiscussionGroupAdapter extends XXTWrapBaseAdapter<ContactsGroups> {
	private Context mContext;
	List<ContactsGroups> contactGroupList;
	private LayoutInflater inflater;

	public DiscussionGroupAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
		// Starts empty so the adapter can be attached to a list before any data arrives.
		contactGroupList = new ArrayList<ContactsGroups>();
	}

	/**
	 * 设置数据
	 * 
	 * @param contactGroupList
	 */
	public void setContactGroupList(List<ContactsGroups> contactGroupList) {
		// A null argument becomes an empty list, so getCount then returns zero rather than
		// failing.
		if (contactGroupList != null) {
			this.contactGroupList = contactGroupList;
		} else {
			this.contactGroupList = new ArrayList<ContactsGroups>();
		}
	}

	@Override
	public int getCount() {
		return contactGroupList == null ? 0 : contactGroupList.size();
	}

	@Override
	public ContactsGroups getItem(int position) {
		// Returns null when the list is empty. For a non-empty list, an out-of-range position
		// still throws from List.get.
		return contactGroupList == null || contactGroupList.size() == 0 ? null
				: contactGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView viewHolder;
		if (convertView == null) {
			viewHolder = new HolderView();
			convertView = inflater.inflate(R.layout.discussion_group_adapter,
					null);
			viewHolder.imgAvatar = (CircleImageView) convertView
					.findViewById(R.id.group_image2);
			viewHolder.group_number = (TextView) convertView
					.findViewById(R.id.group_number);
			viewHolder.groupName_tv = (TextView) convertView
					.findViewById(R.id.groupName_tv);
			viewHolder.isGroupName_tv = (TextView) convertView
					.findViewById(R.id.isGroupName_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HolderView) convertView.getTag();
		}
		ContactsGroups contactsGroups = contactGroupList.get(position);
		// Flags 1 and 2 each set both the label and the avatar. Any other value hides the label
		// and does not set the avatar here; bindData may still set it.
		if (contactsGroups.getIsClassGroup() == 1) {// 如果是班级群
			viewHolder.isGroupName_tv.setVisibility(View.VISIBLE);
			viewHolder.isGroupName_tv.setText("我的班级群");
			// 显示默认的班级群图片
			viewHolder.imgAvatar.setImageResource(R.drawable.classgroup_bg);
		} else if (contactsGroups.getIsClassGroup() == 2) {// 如果是其他群
			viewHolder.isGroupName_tv.setVisibility(View.VISIBLE);
			viewHolder.isGroupName_tv.setText("其他群");
			viewHolder.imgAvatar.setImageResource(R.drawable.othergroup_bg);
		} else {
			viewHolder.isGroupName_tv.setText("");
			viewHolder.isGroupName_tv.setVisibility(View.GONE);
		}

		viewHolder.groupName_tv.setText(contactsGroups.getName());
		// Under the cn.teltaren.xxt package the shown number is one more than getCount, e.g. a
		// count of 5 shows (6人). Any other package shows the count unchanged.
		if (mContext.getPackageName().equals("cn.teltaren.xxt")) {
			viewHolder.group_number.setText("(" + (contactsGroups.getCount() + 1) + "人)");
		} else {
			viewHolder.group_number.setText("(" + contactsGroups.getCount() + "人)");
		}
		// Runs after the flag check, so a type of 20 or 21 decides the final avatar even when the
		// flag chose a different one.
		viewHolder.bindData(contactsGroups);
		return convertView;
	}

	public static class HolderView {
		CircleImageView imgAvatar;
		TextView group_number;
		TextView groupName_tv;
		TextView isGroupName_tv;

		/**
		 * Types 20 and 21 map to the same two drawables as flags 1 and 2. Any other type leaves
		 * the avatar as it is.
		 */
		private void bindData(ContactsGroups contactsGroups){
			// 20: 班级群, 21: 其他群
			if(contactsGroups.getType()==20){
				imgAvatar.setImageResource(R.drawable.classgroup_bg);
			}else if (contactsGroups.getType()==21){
				imgAvatar.setImageResource(R.drawable.othergroup_bg);
			}
		}
	}
}
