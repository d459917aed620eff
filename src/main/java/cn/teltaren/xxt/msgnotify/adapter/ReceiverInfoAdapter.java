/*
 * Shows a list of NotifyPersonBean receivers as rows with each person's name and a round avatar,
 * which is loaded through the shared Volley ImageLoader from RequestManager. The caller supplies
 * data with setListContacts, which also refreshes the list, and getView reuses row views through a
 * ViewHolder kept in the view's tag.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class ReceiverInfoAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = RequestManager.getImageLoader();
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Stays null until setListContacts runs, so that call must come before the list asks for
	 * getCount or getItem.
	 */
	private List<NotifyPersonBean> listContacts;

	public ReceiverInfoAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * A null argument becomes an empty list, so the adapter then shows zero rows; a non-null list
	 * is kept by reference, not copied.
	 */
	public void setListContacts(List<NotifyPersonBean> contacts) {
		if (contacts != null) {
			this.listContacts = contacts;
		} else {
			this.listContacts = new ArrayList<NotifyPersonBean>();
		}
		notifyDataSetChanged();
	}

	public void setIsMaster(boolean master) {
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
		// The position doubles as the id, so ids only hold while the list order stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated with no parent and given a new holder; a reused row takes the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.receiver_info_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// name
		viewHolder.member_name = (TextView) convertView.findViewById(R.id.receiver_info_item_text_view_name);
		
		viewHolder.member_name.setText(listContacts.get(position).getUser());
		
		// avatar
		viewHolder.member_avatar = (CircleImageView) convertView.findViewById(R.id.receiver_info_item_image_view);
		
		// The avatar is loaded only for a non-empty string that UIUtil.isUrl accepts. Otherwise the
		// avatar is cleared so a recycled row does not keep an earlier row's image.
		if (!StringUtil.isEmpty(listContacts.get(position).getUserThumb()) && UIUtil.isUrl(listContacts.get(position).getUserThumb())) {
			viewHolder.member_avatar.setImageUrl(listContacts.get(position).getUserThumb(), imageLoader);
		} else {
			viewHolder.member_avatar.setImageUrl(null, imageLoader);
		}
		
		return convertView;
	}

	public final class ViewHolder {
		CircleImageView member_avatar;
		TextView member_name;
	}
}
