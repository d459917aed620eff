/*
 * A grid adapter with one cell per CommitteeGroupUser, showing the user's name and an avatar
 * loaded through Universal Image Loader. A default face image is shown while loading, on failure,
 * and for an empty URL. setData keeps the given list without copying and ignores null, so the
 * previous data stays in place. Callers must still call notifyDataSetChanged after setData for the
 * grid to redraw.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.CommitteeGroupUser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 家委会成员网格（家长看）：头像和姓名，家长不能加人，所以没有老师版末尾的添加格。
 */
public class ParentCommiteeParentGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<CommitteeGroupUser> mList = new ArrayList<CommitteeGroupUser>();
	/**
	 * Built once per adapter, with caching in memory and on disk, so scrolling back to a cell
	 * reuses the avatar already loaded.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageOnFail(R.drawable.person_face_img)
			.showImageOnLoading(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();

	public ParentCommiteeParentGridViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<CommitteeGroupUser> list) {
		if (list != null) {
			mList = list;
		}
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
		if (convertView == null) {
			// Inflated with a null parent, so the grid supplies the cell's layout params instead
			// of the item layout's root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_parent_commitee, null);
		}
		CommitteeGroupUser user = mList.get(position);
		((TextView) convertView.findViewById(R.id.groupmember_name)).setText(user.getUserName());
		// Called on every bind, recycled cells included, so each reused ImageView is pointed at
		// the current member's avatar.
		ImageLoader.getInstance().displayImage(user.getUserThumb(),
				(ImageView) convertView.findViewById(R.id.groupmember_avatar), options);
		return convertView;
	}
}
