/*
 * Binds a list of string maps to grid cells that each show a round image and a name, plus a
 * checkbox in operate mode. Each map is read by key: "from" picks how "image" is loaded, "name"
 * gives the label and "ischeck" gives the checkbox state. setData swaps both the mode flag and the
 * list without notifying the grid, so the caller has to trigger the redraw.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

public class ZJMainToolsGridviewAdapter extends BaseAdapter {
	private Context mContext;

	private List<Map<String, String>> mMaps;

	/**
	 * While true, getView shows each cell's checkbox. It starts false, so cells show no checkbox
	 * until setData turns operate mode on.
	 */
	private boolean mIsOperate = false;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ZJMainToolsGridviewAdapter(Context context,
			List<Map<String, String>> maps) {
		this.mContext = context;
		this.mMaps = maps;
	}

	@Override
	public int getCount() {
		return mMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Map<String, String> map = mMaps.get(position);
		// Inflation and view lookups run only for a new cell; recycled cells get their views back
		// from the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zj_main_tools_item_layout, null);
			holder.civImage = (CircleImageView) convertView
					.findViewById(R.id.civImage);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivNotice = (ImageView) convertView
					.findViewById(R.id.ivNotice);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// "from" == "0": "image" holds a local drawable resource id, otherwise an image URL
		if(map.get("from").equals("0")){
			// A non-numeric "image" value throws NumberFormatException here, and a map without
			// "from" fails on the equals call above.
			int resId=Integer.valueOf(map.get("image"));
			holder.civImage.setImageResource(resId);
		}else{
			imageLoader.displayImage(map.get("image") , holder.civImage);
		}
		holder.tvName.setText(map.get("name"));
		if (mIsOperate) {
			holder.cb.setVisibility(View.VISIBLE);
			holder.ivNotice.setVisibility(View.GONE);
			// Only "0" and "1" set the checkbox, so any other value keeps whatever checked state
			// the recycled cell last had.
			if (map.get("ischeck").equals("0")) {
				holder.cb.setChecked(false);
			} else if(map.get("ischeck").equals("1")){
				holder.cb.setChecked(true);
			}
		} else {
			holder.cb.setVisibility(View.GONE);
			holder.ivNotice.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public CircleImageView civImage;

		public TextView tvName;

		public ImageView ivNotice;
		
		public CheckBox cb;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show up on the next redraw.
	 */
	public void setData(boolean isOperate, List<Map<String, String>> list) {
		this.mIsOperate = isOperate;
		this.mMaps = list;
	}
}
