/*
 * Builds the rows of a tool list from ToolsBean items, each with a name, an icon, a right-hand
 * marker and a divider. Items with a type of 10000 or more get their icon from a URL through
 * Universal Image Loader, using the cached options with placeholders set up in the constructor.
 * Other items use a local drawable id. Whether the divider shows depends on the Role's user type
 * and on the item's type and id.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;

public class FoundGuizhouAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private ArrayList<ToolsBean> list;
	
	
	private Context mContext;
	
	/**
	 * The process-wide loader singleton. It must be configured before displayImage is called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();						
	private DisplayImageOptions options;	
	private Role role;
	
	public FoundGuizhouAdapter(Context mContext,ArrayList<ToolsBean> list,Role role){
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
		this.list=list;
		this.role=role;
		// Images are cached in memory and on disk. person_face_img is shown while loading, on
		// failure and for an empty URI.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()  
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)		
		.build();
	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
	 * for the list to redraw.
	 */
	public void setList(ArrayList<ToolsBean> list){
		this.list=list;
	}
	
	@Override
	public ToolsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// All view lookups happen here, once per inflated row. Recycled rows reuse the holder
			// from the tag.
			convertView=inflater.inflate(R.layout.found_guizhou_main_adapter,null);
			holder=new ViewHolder();
			holder.hudongNewMsgName=(TextView) convertView.findViewById(R.id.hudongNewMsgName);
			holder.hudong_icon=(CircleImageView) convertView.findViewById(R.id.hudong_newMsg_icon1);
			holder.unread_count = (TextView) convertView.findViewById(R.id.unread_count);
			holder.mimageview = (ImageView) convertView.findViewById(R.id.right_new_icom);
			holder.dividing_line = convertView.findViewById(R.id.dividing_line);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		ToolsBean item = getItem(position);
		// The bean is kept on the holder so code that has the row's tag can reach the item.
		holder.setToolsBean(item);
		holder.hudongNewMsgName.setText(item.getName());
		// The 10000 threshold splits icons loaded from a URL from icons built into the app.
		if(item.getType()>=10000) {
			String url = item.getIcon();
			if (!StringUtil.isEmpty(url) && UIUtil.isUrl(url)) {
				imageLoader.displayImage(url,holder.hudong_icon,options); 
			}else{
				// The old bitmap and background are cleared first so a recycled row drops the
				// previous item's icon before the loader takes over.
				holder.hudong_icon.setImageBitmap(null);
				holder.hudong_icon.setBackgroundDrawable(null);
				imageLoader.displayImage("yy", holder.hudong_icon, options);
			}
		}else {
			holder.hudong_icon.setImageResource(item.getDrawableid());
		}
		// An ischeck of 0 shows the right-hand marker; any other value hides it.
		if (item.getIscheck() == 0){
			holder.mimageview.setVisibility(View.VISIBLE);
		}else{
			holder.mimageview.setVisibility(View.GONE);
		}
		// For user type 1, only types 2 and 3 get a divider.
		if(role.getUserType()==1){
			if (item.getType() != 2 && item.getType() != 3){
				holder.dividing_line.setVisibility(View.GONE);
			}else{
				holder.dividing_line.setVisibility(View.VISIBLE);
			}
		}else{
			// && binds tighter than ||, so this reads as type 3 or (10000 <= type < 20000 and id
			// "2"). For example, type 15000 with id "2" shows the divider, type 15000 with id "5"
			// hides it, and type 3 shows it whatever the id.
			if (item.getType() == 3 || item.getType()>=10000 && item.getType()<20000 && item.getId().equals("2") ){
				holder.dividing_line.setVisibility(View.VISIBLE);
			}else{
				holder.dividing_line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Plain field holder stored in each row's tag.
	 */
	public static class ViewHolder{
		TextView hudongNewMsgName;
		CircleImageView hudong_icon;
		TextView unread_count;
		ImageView mimageview;
		View dividing_line;
		
		ToolsBean toolsBean;
		
		public ToolsBean getToolsBean() {
			return toolsBean;
		}

		public void setToolsBean(ToolsBean toolsBean) {
			this.toolsBean = toolsBean;
		}
		

		
	}
	

}
