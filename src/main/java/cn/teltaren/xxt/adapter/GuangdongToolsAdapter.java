/*
 * Binds a list of ToolsBean entries to rows that show each tool's icon, its name, and either an
 * unread badge or a check mark. getView inflates a row once and keeps its views in a
 * GuangdongToolsAdapterViewHolder stored as the row's tag. It then rebinds every field on each
 * call, so a recycled row keeps nothing from the previous tool. The isedit flag is set at
 * construction and changed by setIsEdit; it chooses between the check mark and the unread badge.
 * setIsEdit and setList only replace state, so the caller must call notifyDataSetChanged before
 * visible rows redraw.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 功能模块展示适配器
 */
public class GuangdongToolsAdapter extends BaseAdapter {
	// 获取image-loader实例
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared by every row: icons are cached in memory and on disk, and the same person_face_img
	 * drawable shows while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options;
	
	private Context mContext;
	
	private ArrayList<ToolsBean> mtoolsbeanlist;
	private boolean isedit;

	public GuangdongToolsAdapter(Context context,
			ArrayList<ToolsBean> toolsbeanlist, boolean isedit) {
		mContext = context;
		mtoolsbeanlist = toolsbeanlist;
		this.isedit = isedit;
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img)
				.build();// 构建完成
	}
	
	public void setIsEdit(boolean isedit) {
		this.isedit = isedit;
	}

	@Override
	public int getCount() {
		return mtoolsbeanlist.size();
	}
	@Override
	public ToolsBean getItem(int position) {
		return mtoolsbeanlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setList(ArrayList<ToolsBean> mtoolsbeanlist){
		this.mtoolsbeanlist = mtoolsbeanlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuangdongToolsAdapterViewHolder viewholder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.guangdong_tools_item_layout, null);
			viewholder = new GuangdongToolsAdapterViewHolder();
			viewholder.toolsimageview = (CircleImageView) convertView
					.findViewById(R.id.guangdong_tools_item_image_icon1);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.guangdong_tools_item_textview_id);
			viewholder.unreadview = (ImageView) convertView
					.findViewById(R.id.guangdong_tools_unread_image_id);
			viewholder.checkview = (ImageView) convertView
					.findViewById(R.id.guangdong_check_image_id);
			convertView.setTag(viewholder);
		} else {
			viewholder = (GuangdongToolsAdapterViewHolder) convertView.getTag();
		}

		ToolsBean tool = mtoolsbeanlist.get(position);
		viewholder.title.setText(tool.getName());
		
		// 类型不小于10000的模块使用网络图标
		if (tool.getType() >= 10000) {
			String iconUrl = tool.getIcon();
			if (!StringUtil.isEmpty(iconUrl) && UIUtil.isUrl(iconUrl)) {
				// 动态图片
				imageLoader.displayImage(iconUrl, viewholder.toolsimageview, options);
			}else {
				// as default
				viewholder.toolsimageview.setImageBitmap(null);
				// Clearing the bitmap and background first keeps a recycled row from showing the
				// previous tool's icon while the fallback loads.
				viewholder.toolsimageview.setBackgroundDrawable(null);
				imageLoader.displayImage("yy", viewholder.toolsimageview, options);
			}
		} else {
			viewholder.toolsimageview.setImageResource(tool.getDrawableid());
		}
		// Keeping the bean on the holder lets code that has the row view recover its tool through
		// the view's tag.
		viewholder.setToolsBean(tool);
		// 如果正在编辑状态
		if (isedit) {
			// In edit mode the badge is hidden and the check mark shows selected for getIscheck 1
			// and normal for 0; any other value leaves the check image as it was.
			viewholder.unreadview.setVisibility(View.GONE);
			viewholder.checkview.setVisibility(View.VISIBLE);
			// 如果被选择
			if (tool.getIscheck() == 1) {
				viewholder.checkview
						.setImageResource(R.drawable.xiaoyuan_tools_item_selected);
			}// 如果没被选择
			else if (tool.getIscheck() == 0) {
				viewholder.checkview
						.setImageResource(R.drawable.xiaoyuan_tools_item_normal);
			}
		} else// 如果不是编辑状态
		{
			// Made visible first, then the branch below settles it by isIsunread, so only unread
			// tools keep the badge.
			viewholder.unreadview.setVisibility(View.VISIBLE);
			viewholder.checkview.setVisibility(View.GONE);
			if (tool.isIsunread()) {
				viewholder.unreadview.setVisibility(View.VISIBLE);
			} else {
				viewholder.unreadview.setVisibility(View.GONE);

			}
		}
		return convertView;
	}
}
