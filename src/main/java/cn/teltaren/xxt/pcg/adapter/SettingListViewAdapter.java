/*
 * Builds list rows for ClassParent entries, each with a checkbox, a circular thumbnail, an
 * optional sort header and the user's name. The checkbox is checked only when getIsCommitteeman()
 * returns 1, and the header appears only for entries whose isShowSort() is true. setData replaces
 * the list, and rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassParent;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 
 * @Summary 设置适配器
 * 
 */
public class SettingListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassParent> mList;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SettingListViewAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<ClassParent>();
		
		// One face placeholder covers the loading, failure and empty-URI cases. Loaded thumbnails
		// are cached in memory and on disk.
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
		// The entry is fetched first, so position must be within mList.
		ClassParent classParent = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.list_view_item_parent_commitee, null);
			holder.cbSetting = (CheckBox) convertView
					.findViewById(R.id.cbSetting);
			holder.civThumb = (CircleImageView) convertView
					.findViewById(R.id.civThumb);
			holder.tvContactSort = (TextView) convertView
					.findViewById(R.id.tvContactSort);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the checkbox because a recycled row still holds the previous entry's
		// state. For example, 1 gives checked, while 0 or 2 gives unchecked.
		if (classParent.getIsCommitteeman() == 1) {
			holder.cbSetting.setChecked(true);
		} else {
			holder.cbSetting.setChecked(false);
		}
		String userThumb = classParent.getUserThumb();
		if (!TextUtils.isEmpty(userThumb)) {
			imageLoader.displayImage(userThumb, holder.civThumb,options);
		}else{
			imageLoader.displayImage("y", holder.civThumb, options);
		}
		// The header is set back to GONE when not wanted; otherwise a recycled row that once
		// showed a header would keep it.
		if (classParent.isShowSort()) {
			holder.tvContactSort.setText(classParent.getContactSort());
			holder.tvContactSort.setVisibility(View.VISIBLE);
		} else {
			holder.tvContactSort.setVisibility(View.GONE);
		}
		holder.tvUserName.setText(classParent.getUserName());
		return convertView;
	}

	public void setData(List<ClassParent> list) {
		// The list is stored as given, with no null check. The caller must notify the adapter for
		// the change to show.
		mList = list;
	}

	private class ViewHolder {
		CheckBox cbSetting;
		CircleImageView civThumb;
		TextView tvContactSort;
		TextView tvUserName;
	}
}
