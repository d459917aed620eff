/*
 * Shows contacts as one row per distinct group id. setContactGroupList flattens the contacts of
 * every ContactsGroups into formationList, buckets them into msp by group id, and records each new
 * id in keyList in first-seen order. getView maps a row position to a key in keyList, reads the
 * group name from ContactsDBHelper and shows the size of that key's bucket as the parent count.
 * The adapter has no rows until setContactGroupList is called.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.db.ContactsDBHelper;

import contacts.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentsAdapter extends XXTWrapBaseAdapter<ContactsInformation> {
	private LayoutInflater inflater;
	private Context mContext;
	private List<ContactsInformation> formationList;
	/**
	 * Distinct group ids in the order they were first met; this order is the row order.
	 */
	private List<String> keyList;
	/**
	 * Group id to the contacts carrying that id; every key here also appears exactly once in
	 * keyList.
	 */
	private HashMap<String, List<ContactsInformation>> msp;
	/**
	 * Only used as the current contact's id inside the grouping loop.
	 */
	private String groupIds;
	private boolean isClass;

	public ParentsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
		formationList = new ArrayList<ContactsInformation>();
		msp = new HashMap<String, List<ContactsInformation>>();
		keyList = new ArrayList<String>();
	}

	public void setContactGroupList(List<ContactsGroups> rolelist) {
		if (formationList == null) {
			formationList = new ArrayList<ContactsInformation>();
			msp = new HashMap<String, List<ContactsInformation>>();
			keyList = new ArrayList<String>();

		}
		// All three collections are cleared so that a second call replaces the previous grouping
		// rather than adding to it.
		keyList.clear();
		msp.clear();
		formationList.clear();
		if (rolelist != null && rolelist.size() > 0) {
			for (ContactsGroups group : rolelist) {
				formationList.addAll(group.getContactsGroupsList());
			}
		}
		// group the contacts by their group id
		for (int i = 0; i < formationList.size(); i++) {
			groupIds = formationList.get(i).getGroupIds();
			// Example: contacts c1, c2, c3 with ids "g1", "g2", "g1" give msp {g1=[c1,c3],
			// g2=[c2]}, keyList [g1, g2] and a count of 2.
			if (msp.containsKey(groupIds)) {
				msp.get(groupIds).add(formationList.get(i));
			} else {
				List<ContactsInformation> groupContacts = new ArrayList<ContactsInformation>();
				groupContacts.add(formationList.get(i));
				msp.put(groupIds, groupContacts);
				keyList.add(groupIds);
			}
		}
	}

	public boolean isClass() {
		return isClass;
	}

	public void setClass(boolean isClass) {
		this.isClass = isClass;
	}

	@Override
	public int getCount() {
		// One row per group, not per contact.
		return keyList.size();
	}

	@Override
	public ContactsInformation getItem(int position) {
		// Indexes the flattened contact list by position, independent of the group rows.
		return formationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView mHolder;
		if (convertView == null) {
			mHolder = new HolderView();
			convertView = inflater.inflate(R.layout.parents_list_item, null);
			mHolder.group_number = (TextView) convertView
					.findViewById(R.id.group_number);
			mHolder.groupName_tv = (TextView) convertView
					.findViewById(R.id.groupName_tv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}
		String key = keyList.get(position);
		// If the name query throws SQLException, the stack trace is printed and neither text view
		// is set, so a recycled row keeps the texts of the group it showed before.
		try {
			String groupName = ContactsDBHelper.getInstance(mContext)
					.queryGroupsName(key);

			mHolder.groupName_tv.setText(groupName);
			// A group with 3 contacts shows "3位家长".
			mHolder.group_number.setText(msp.get(key).size() + "位家长");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		

		return convertView;
	}

	public static class HolderView {
		TextView group_number;
		TextView groupName_tv;
	}
	
}
