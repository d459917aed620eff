/*
 * Shows a grid of tools. Each cell has an icon and a name taken from two parallel lists of
 * resource ids, so the i-th image goes with the i-th string. The cell's checkbox is hidden. Each
 * holder keeps the resolved name so a click handler can tell which tool was tapped.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 浙江首页“我的工具”网格：图标和名称来自两张等长的资源 id 列表；行的 ViewHolder 带显示的名称。
 */
public class HomeZheJiangGridViewAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Integer> images;
	private ArrayList<Integer> strings;

	public HomeZheJiangGridViewAdapter(Context context, ArrayList<Integer> images, ArrayList<Integer> strings) {
		this.context = context;
		this.images = images;
		this.strings = strings;
	}

	/**
	 * Replaces both lists without refreshing, so callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setImagesStrings(ArrayList<Integer> images, ArrayList<Integer> strings) {
		this.images = images;
		this.strings = strings;
	}

	@Override
	public int getCount() {
		// The count follows the image list, so the string list must be at least as long.
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_zhejiang_tools_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.home_zhejiang_tools_img_id);
			holder.name = (TextView) convertView.findViewById(R.id.home_zhejiang_tools_text_id);
			convertView.findViewById(R.id.home_zhejiang_tools_checkbox_id).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(images.get(position));
		// The name is resolved from its string resource on each bind and stored in the holder
		// before it is shown.
		holder.text = context.getString(strings.get(position));
		holder.name.setText(holder.text);
		return convertView;
	}

	public static class ViewHolder {
		ImageView image;
		TextView name;
		String text;

		public String getText() {
			return text;
		}
	}
}
