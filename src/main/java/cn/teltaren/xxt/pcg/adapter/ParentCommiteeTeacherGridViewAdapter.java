/*
 * Supplies grid cells for a list of CommitteeGroupUser entries. Each cell shows the user's name
 * and a circular avatar loaded by the shared ImageLoader, except the last cell, which always shows
 * an add icon. setData swaps in a new list, and getView reuses recycled cells through a ViewHolder
 * kept in the view's tag.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 
 * @Summary 家委会老师GridView的Adapter
 * 
 */
public class ParentCommiteeTeacherGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<CommitteeGroupUser> mList;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ParentCommiteeTeacherGridViewAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<CommitteeGroupUser>();
		
		// The same face placeholder appears while loading, on load failure and for an empty URI.
		// Loaded avatars are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The entry is read before the view is built, so position must lie within mList.
		CommitteeGroupUser user = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.grid_view_item_parent_commitee, null);
			holder.groupmember_avatar = (CircleImageView) convertView
					.findViewById(R.id.groupmember_avatar);
			holder.groupmember_name = (TextView) convertView
					.findViewById(R.id.groupmember_name);
			// Storing the holder in the tag lets a recycled cell skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupmember_name.setText(user.getUserName());
		// The last position always gets the add icon, whatever its thumbnail is. For a list of 4,
		// position 3 shows the icon, but its name text is still set from that entry.
		if(position == getCount() -1 ){
			holder.groupmember_avatar.setImageResource(R.drawable.tools_add);
		}else{
			if(!TextUtils.isEmpty(user.getUserThumb())){
				imageLoader.displayImage(user.getUserThumb(),holder.groupmember_avatar,options);
			}else{
				imageLoader.displayImage("y",holder.groupmember_avatar,options);
			}
		}
		return convertView;
	}

	public void setData(List<CommitteeGroupUser> list) {
		// A null list is ignored and the previous list is kept. setData does not refresh the grid
		// itself, so the caller must notify the adapter.
		if (list != null) {
			mList = list;
		}
	}

	class ViewHolder {
		public CircleImageView groupmember_avatar;
		public TextView groupmember_name;
	}
}
