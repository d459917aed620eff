/*
 * Binds contact groups to an animated expandable list: each group row is a ContactsGroups from the
 * list given to setData, and each child row is one of that group's ContactsInformation entries.
 * Group rows show the group name, a member count, an expand arrow and a three-state check drawable
 * taken from the group's check state. Tapping a group's checkbox hands the group to
 * updateCheckGroups on the host activity. Child rows mirror each contact's check flag in a
 * checkbox that cannot be tapped itself. A groupType of 20 hides counts and arrows and reports no
 * children, so groups act as flat rows. setData must run before the list queries the adapter,
 * because items starts out null.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsActivityMsgnotify;
import cn.teltaren.xxt.ui.ContactsActivityMsgnotifyFJ;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class GroupContactsAdapterMsgnotify extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * Holds the caller's list by reference from setData, so changes to it show up on the next
	 * redraw.
	 */
	private List<ContactsGroups> items;
	private LayoutInflater inflater;
	private Handler mmhandler;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in the constructor: images are cached in memory and on disc, and person_face_img is
	 * shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options;

	Activity mActivity;
	private String pkName;
	int userType;
	int userId;
	int groupType;

	public GroupContactsAdapterMsgnotify(Context context, Handler mmhandler, int groupType) {
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		} else {
			mActivity = (ContactsActivityMsgnotify) context;
		}
		this.groupType = groupType;
		inflater = LayoutInflater.from(context);
		this.mmhandler = mmhandler;
		// The user id is read once from the current role, so it reflects the role at construction
		// time.
		userId = BaseApplication.getRole().getUserId();

		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	public void setPkName(String name) {
		this.pkName = name;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * 数据刷新
	 * 
	 * @param groups
	 */
	public void setData(List<ContactsGroups> groups) {
		this.items = groups;
	}


	/** Contacts of one group whose name, phone or pinyin contains the query. */
	public ContactsInformation[] search(int groupPosition, String query) {
		// Only the query is trimmed and lowercased, and only pinyin is lowercased before matching.
		// For example " Li " becomes "li", which matches pinyin "LiMing" but not a name stored as
		// "Li". An empty query matches every contact that has any of the three fields.
		String q = query.trim().toLowerCase();
		List<ContactsInformation> found = new ArrayList<ContactsInformation>();
		List<ContactsInformation> list = items.get(groupPosition).getContactsGroupsList();
		// A group whose contact list is null yields an empty array rather than failing.
		for (int i = 0; list != null && i < list.size(); i++) {
			ContactsInformation info = list.get(i);
			if ((info.getName() != null && info.getName().contains(q)) || (info.getPhone() != null && info.getPhone().contains(q))
					|| (info.getPinyin() != null && info.getPinyin().toLowerCase().contains(q))) {
				found.add(info);
			}
		}
		return found.toArray(new ContactsInformation[0]);
	}

	@Override
	public ContactsInformation getChild(int groupPosition, int childPosition) {
		ContactsInformation info = null;
		// An empty group list gives null here instead of an index error.
		if (items.size() > 0) {
			info = items.get(groupPosition).getContactsGroupsList()
					.get(childPosition);
		}
		return info;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions and are not stable across data changes, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ContactsInformation info = getChild(groupPosition, childPosition);
		View view = null;
		if (null != convertView) {
			view = convertView;
		} else {
			view = inflater.inflate(
					R.layout.group_contact_expadapter_msgnotify, parent, false);
		}

		// A fresh holder is filled on every bind and is not stored as a tag, so the view lookups
		// repeat each time.
		GroupChildHolder item = new GroupChildHolder();

		item.isCheck = (CheckBox) view.findViewById(R.id.contacts_radioButton);
		item.icon = (CircleImageView) view.findViewById(R.id.contacts_icon);
		item.name = (TextView) view.findViewById(R.id.contactsName_tv);
		item.sortTextView = (TextView) view.findViewById(R.id.contactSort_tv);
		// A checkbox that is not clickable or focusable lets taps fall through to the list row, so
		// the row's child click handles selection.
		item.isCheck.setClickable(false);
		item.isCheck.setFocusable(false);
		String photo = info.getAvatarThumb();
		// A recycled view may still show another contact's avatar, so it is cleared and a fixed
		// non-URL string is passed in place of the URI.
		if(StringUtil.isEmpty(photo) || !UIUtil.isUrl(photo)){
			item.icon.setImageBitmap(null);
			item.icon.setBackgroundDrawable(null);
			photo="yy";
		}
		imageLoader.displayImage(photo,item.icon, options);
		item.name.setText(info.getName());
		if (info.isShowSort()) {
			item.sortTextView.setVisibility(View.VISIBLE);
			// 设定当前索引值
			item.sortTextView.setText(info.getContactSort());
		} else {
			item.sortTextView.setVisibility(View.GONE);
		}
		item.isCheck.setVisibility(View.VISIBLE);
		// Both states are set explicitly because a recycled view keeps the previous contact's
		// check.
		if (info.isCheck()) {
			item.isCheck.setChecked(true);
		} else {
			item.isCheck.setChecked(false);
		}
		return view;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// With groupType 20 every group reports zero children, so expanding shows nothing.
		if(groupType==20){
			return 0;
		}
		// An empty group list or a null contact list both count as no children.
		if (items.size() == 0
				|| items.get(groupPosition).getContactsGroupsList() == null) {
			return 0;
		}else{
			return items.get(groupPosition).getContactsGroupsList().size();
		}
	}


	@Override
	public ContactsGroups getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ContactsGroups group = items.get(groupPosition);
		View view = null;
		if (null != convertView) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.group_contact_item_msgnotify, parent, false);
		}
		GroupHolder item = new GroupHolder();
		item.name = (TextView) view.findViewById(R.id.groupName_tv);
		item.groupitem_bg = (RelativeLayout) view
				.findViewById(R.id.groupsitem_bg);
		item.isCheck = (CheckBox) view.findViewById(R.id.group_radioButton);
		item.iconImageView = (ImageView) view
				.findViewById(R.id.expand_group_indicator);
		item.groupSize = (TextView) view.findViewById(R.id.groupName_size);

		// The group is stored as a tag so the click handler reads the group bound last, not one
		// captured from an older bind of a recycled view.
		item.isCheck.setTag(group);
		item.name.setText(group.getName());
		item.groupitem_bg.setVisibility(View.VISIBLE);
		List<ContactsInformation>  contacts =group.getContactsGroupsList();
		if(groupType==20){
			item.groupSize.setVisibility(View.GONE);
			item.iconImageView.setVisibility(View.GONE);
		}else{
			if(contacts==null){
				item.groupSize.setText("(0)");
			}else{
				// A group with three contacts shows "(3)"; a null list shows "(0)".
				item.groupSize.setText("(" + contacts.size()+ ")");
			}
			
			if (isExpanded) {
				item.iconImageView.setBackgroundResource(R.drawable.group_down_arrows_icon);
			} else {
				item.iconImageView.setBackgroundResource(R.drawable.group_right_arrows_icon);
			}
		}
		// A fully checked group gets the full icon. A group with only some checked contacts gets
		// the half icon but stays unchecked. Otherwise it gets the empty icon.
		if (group.isCheckGroup()) {
			item.isCheck.setBackgroundResource(R.drawable.check_true_icon);
			item.isCheck.setChecked(true);
		} else if (group.getCheckedContactsCount() > 0) {
			item.isCheck.setBackgroundResource(R.drawable.check_half_icon);
			item.isCheck.setChecked(false);
		} else {
			item.isCheck.setChecked(false);
			item.isCheck.setBackgroundResource(R.drawable.check_false_icon);
		}

		item.isCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsGroups g = (ContactsGroups) v.getTag();
				// Only these two activity types receive the group; any other host ignores the tap.
				if (mActivity instanceof ContactsActivityMsgnotify) {
					((ContactsActivityMsgnotify) mActivity).updateCheckGroups(g);
				}else if(mActivity instanceof ContactsActivityMsgnotifyFJ){
					((ContactsActivityMsgnotifyFJ) mActivity).updateCheckGroups(g);
				}
			}

		});
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches the views of a group row for one bind.
	 */
	class GroupHolder {
		/**
		 * 分组名字
		 */
		public TextView name;
		public RelativeLayout groupitem_bg;
		/**
		 * 是否勾选按钮
		 */
		public CheckBox isCheck;

		/**
		 * 分组图片显示
		 */
		public ImageView iconImageView;

		/**
		 * 分组大小
		 */
		public TextView groupSize;
	}

	/**
	 * Caches the views of a contact row for one bind.
	 */
	class GroupChildHolder {

		public TextView name, sortTextView;
		public CheckBox isCheck;
		public CircleImageView icon;
	}
}
