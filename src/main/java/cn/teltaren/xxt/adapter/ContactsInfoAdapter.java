/*
 * Feeds a list view with contact rows, each showing a name and a round avatar loaded over the
 * network through the Volley image loader from RequestManager. The caller must hand in data
 * through setListContacts before the list asks for a count, because getCount reads the list field
 * directly and it starts unset. Rows are recycled through a holder kept in each view's tag.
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
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class ContactsInfoAdapter extends BaseAdapter{
	
	private List<ContactsInformation> listContacts;
	private RelativeLayout.LayoutParams relativeParams;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Taken from RequestManager once per adapter; every row's avatar request goes through this one
	 * loader.
	 */
	protected ImageLoader imageLoader = RequestManager.getImageLoader();
	private int type;
	private int isMyCread;

	public ContactsInfoAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
	}
	/**
	 * 是否是被创建者
	 * @param myCread
	 */
	public void setIsMyCread(int myCread){
		this.isMyCread = myCread;
	}

	/**
	 * A null argument is replaced by a fresh empty list, so getCount and getView always have a
	 * list to read. A non-null list is kept by reference, so later edits to it appear only after
	 * another notify.
	 */
	public void setListContacts(List<ContactsInformation> listContacts){
		if (listContacts != null){
			this.listContacts = listContacts;
		}else{
			this.listContacts = new ArrayList<ContactsInformation>();
		}
		// Makes the attached list redraw with the new rows; without it the view keeps showing the
		// old data.
		notifyDataSetChanged();
	}

	public void setIsMaster(boolean isMaster){
	}

	@Override
	public int getCount() {
		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return listContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not stay with a contact when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.contactsinfo_item, null);
			mViewHolder = new ViewHolder();
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are looked up again on every call, recycled rows included, so the holder
		// saves only its allocation and not the lookups.
		mViewHolder.member_name = (TextView) convertView.findViewById(R.id.contacts_info_item_text_id);
		mViewHolder.member_avatar = (CircleImageView) convertView.findViewById(R.id.contacts_info_item_image_id);
		mViewHolder.member_name.setText(listContacts.get(position).getName());
		// An avatar is set only when the thumb is non-empty and passes the URL check. Otherwise a
		// recycled row has its image cleared.
		if (!StringUtil.isEmpty(listContacts.get(position).getAvatarThumb())&& UIUtil.isUrl(listContacts.get(position).getAvatarThumb())){
			mViewHolder.member_avatar.setImageUrl(listContacts.get(position).getAvatarThumb(), imageLoader);
		}else{
			mViewHolder.member_avatar.setImageUrl(null, imageLoader);
		}
		return convertView;
	}

	public final class ViewHolder{
		TextView member_name;
		CircleImageView member_avatar;
	}
}
