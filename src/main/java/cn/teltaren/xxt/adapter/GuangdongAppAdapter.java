/*
 * Shows one page of tools from a shared list in a paged grid, with the page index chosen at
 * construction. Each cell shows the tool's name, an icon and an unread marker. The icon comes from
 * a remote URL for tool types of 10000 and up, and from a bundled drawable otherwise.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

public class GuangdongAppAdapter extends BaseAdapter {
	/* 每页显示个数 */
	public static final int APP_PAGE_SIZE = 4;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * The full tool list passed to the constructor.
	 */
	private ArrayList<ToolsBean> list;
	/**
	 * Only the slice of tools that belongs to this adapter's page.
	 */
	private ArrayList<ToolsBean> mList;
	private PackageManager pm;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public GuangdongAppAdapter(Context mContext, int mIndex,
			ArrayList<ToolsBean> data) {
		this.mContext = mContext;

		inflater = LayoutInflater.from(this.mContext);

		this.list = data;
		this.mContext = mContext;
		pm = mContext.getPackageManager();

		mList = new ArrayList<ToolsBean>();

		// For page 2, start is 8 and end is 12; with ten tools the page holds indices 8 and 9. A
		// page past the end of the list comes out empty.
		int start = mIndex * APP_PAGE_SIZE;
		int end = start + APP_PAGE_SIZE;
		// The loop runs to the end of the list, but only indices below end are added.
		for (int i = start; i < list.size(); i++) {
			if (i < end) {
				mList.add(list.get(i));
			}
		}
		options=new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(
						R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ToolsBean getItem(int position) {
		// mList is set in the constructor, so this branch always returns.
		if (null != mList) {
			return mList.get(position);

		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuangdongToolsAdapterViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.guangdong_hudong_msg_adapter, null);

			holder = new GuangdongToolsAdapterViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.guangdong_hudongName);
			holder.toolsimageview = (CircleImageView) convertView
					.findViewById(R.id.guangdong_hudong_icon1);
			holder.unreadview = (ImageView) convertView
					.findViewById(R.id.guangdong_tools_app_unread_id);

			convertView.setTag(holder);
		} else {
			holder = (GuangdongToolsAdapterViewHolder) convertView.getTag();
		}

		ToolsBean app = getItem(position);
		holder.title.setText(app.getName());
		
		// Types of 10000 and up use a remote icon. A missing or non-URL icon clears the recycled
		// view and passes a fixed non-URL string in place of the URI.
		if(app.getType()>=10000){
			String url = app.getIcon();
			if(StringUtil.isEmpty(url) || !UIUtil.isUrl(url)){
				holder.toolsimageview.setImageBitmap(null);
				holder.toolsimageview.setBackgroundDrawable(null);
				url = "yy";
			}
			imageLoader.displayImage(url,holder.toolsimageview, options);
		}else{
			// Lower types draw the bundled drawable id carried by the bean.
			holder.toolsimageview.setImageResource(app.getDrawableid());
		}
		
		
		BaseApplication.getRole();
		// Visibility is set both ways because a recycled cell keeps the previous tool's marker.
		if (app.isIsunread()) {
			holder.unreadview.setVisibility(View.VISIBLE);
		} else {
			holder.unreadview.setVisibility(View.GONE);
		}
		holder.setToolsBean(app);

		return convertView;
	}
}
