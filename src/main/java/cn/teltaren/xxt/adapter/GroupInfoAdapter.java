/*
 * Feeds a member grid in one of two modes, chosen by whichever setter ran last. setGroupUserList
 * selects type 21 and shows GroupUser entries, and setListContacts selects type 20 and shows
 * ContactsInformation entries. Each setter appends a placeholder at the end: a user named "xxtAdd"
 * only when isMyCread is 1, and a contact named "myType" every time. getView draws each
 * placeholder as an icon with an empty name. Until a setter runs, type is 0 and the grid is empty.
 * setIsMyCread must run before setGroupUserList for the add placeholder to appear.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.GroupUserList;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class GroupInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupUser> userList;
	private List<ContactsInformation> listContacts;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout.LayoutParams relativeParams;
	/**
	 * 20 selects the contacts list and 21 the user list; any other value shows nothing.
	 */
	private int type;
	/**
	 * A value of 1 marks the current user as the group's creator and enables the add and delete
	 * placeholders.
	 */
	private int isMyCread;

	public GroupInfoAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		options = ImageUtil.getAvatarDisplayImageOptions2();
		userList = new ArrayList<GroupUser>();
		listContacts = new ArrayList<ContactsInformation>();
	}

	// 是否是管理员
	public void setIsMaster(boolean isMaster) {
	}

	/**
	 * 是否是圈主
	 * 
	 * @param isMyCread
	 *            1 圈主；其它 圈员
	 * */
	public void setIsMyCread(int isMyCread) {
		this.isMyCread = isMyCread;
	}

	public void setGroupUserList(GroupUserList groupUserList) {
		type = 21;
		if (groupUserList != null) {
			// The add placeholder below is appended to the list that getUsers returned.
			userList = groupUserList.getUsers();
		} else {
			userList = new ArrayList<GroupUser>();
		}
		// A creator gets an extra "xxtAdd" entry with id 0 and type 1, drawn as the add icon.
		if (isMyCread == 1) {
			GroupUser user = new GroupUser();
			user.setId(0l);
			user.setType(1);
			user.setName("xxtAdd");
			userList.add(userList.size(), user);
		}
		notifyDataSetChanged();
	}

	public void setListContacts(List<ContactsInformation> listContacts) {
		type = 20;
		if (listContacts != null) {
			// The caller's list is kept and the placeholder is added to it, so a list of five
			// contacts becomes six for the caller as well.
			this.listContacts = listContacts;
		} else {
			this.listContacts = new ArrayList<ContactsInformation>();
		}
		ContactsInformation contactsInformation = new ContactsInformation();
		contactsInformation.setId(0l);
		contactsInformation.setType(1);
		contactsInformation.setName("myType");
		// The "myType" entry is appended after the last contact.
		this.listContacts.add(this.listContacts.size(), contactsInformation);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count follows the mode set last, placeholders included.
		if (type == 20) {
			return listContacts.size();
		}
		if (type == 21) {
			return userList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (type == 20) {
			return listContacts.get(position);
		}
		if (type == 21) {
			return userList.get(position);
		}
		// With no mode chosen there is no item to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are inflated once and their views are cached as a tag, then reused on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groupinfo_item, null);
			holder = new ViewHolder();
			holder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
			holder.groupinfo_delete = (ImageView) convertView
					.findViewById(R.id.groupinfo_delete);
			holder.groupmember_avatar = (CircleImageView) convertView
					.findViewById(R.id.groupmember_avatar);
			holder.add_group = (ImageView) convertView
					.findViewById(R.id.add_group);
			holder.groupmember_name = (TextView) convertView
					.findViewById(R.id.groupmember_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is requested first, and placeholder rows then override the name and image.
		if (type == 21) {
			holder.groupmember_name.setText(userList.get(position).getName());
			// 显示加载指定图片
			imageLoader.displayImage(userList.get(position).getAvatarThumb(),
					holder.groupmember_avatar, options);
			// The "xxtAdd" and "xxtDelte" names only turn into icons for a creator; for anyone
			// else they fall through and load an avatar like a normal user.
			if (userList.get(position).getName() != null
					&& userList.get(position).getName().equals("xxtAdd")
					&& isMyCread == 1) {
				holder.groupmember_name.setText("");
				holder.groupmember_avatar
						.setImageResource(R.drawable.group_add_icon);
			} else if (userList.get(position).getName() != null
					&& userList.get(position).getName().equals("xxtDelte")
					&& isMyCread == 1) {
				holder.groupmember_name.setText("");
				holder.groupmember_avatar
						.setImageResource(R.drawable.group_delete_icon);
			} else {
				imageLoader.displayImage(userList.get(position).getAvatarThumb(),
						holder.groupmember_avatar, options);
			}
		} else {
			holder.groupmember_name.setText(listContacts.get(position).getName());
			// The "myType" placeholder sets a background drawable rather than loading an image.
			if (listContacts.get(position).getName() != null
					&& listContacts.get(position).getName().equals("myType")) {
				holder.groupmember_name.setText("");
				holder.groupmember_avatar
						.setBackgroundResource(R.drawable.person_face_ico);
			} else {
				imageLoader.displayImage(listContacts.get(position).getAvatarThumb(),
						holder.groupmember_avatar, options);
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		LinearLayout group_layout;
		ImageView groupinfo_delete;
		TextView groupmember_name;
		CircleImageView groupmember_avatar;
		ImageView add_group;
	}

}
