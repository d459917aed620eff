/*
 * Shows a grid of tools built from two parallel lists, one of drawable ids and one of string
 * resource ids, matched by position. A cell's check indicator is drawn as pressed when its image
 * id also appears in mcheckImages. setDatas replaces only that checked list and does not refresh
 * the grid. The holder keeps the bound ids, so code holding a cell's tag can tell which tool it
 * shows.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;

public class ZheJiangHomeToolsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> mimages;
	private ArrayList<Integer> mstrings;
	private ArrayList<Integer> mcheckImages;
	public ZheJiangHomeToolsAdapter(Context context,ArrayList<Integer> mimages,ArrayList<Integer> mstrings,ArrayList<Integer> mcheckImages,ArrayList<Integer> mUnCheckImages){
		this.context=context;
		this.mimages=mimages;
		this.mstrings=mstrings;
		this.mcheckImages=mcheckImages;
	}
	
	public void setDatas(ArrayList<Integer> mcheckImages,ArrayList<Integer> mUnCheckImages){
		this.mcheckImages=mcheckImages;
	}
	@Override
	public int getCount() {
		// The count comes from mimages alone, so mstrings must be at least as long or getView
		// throws IndexOutOfBoundsException.
		return mimages.size();
	}
 
	@Override
	public Object getItem(int position) {
		return mimages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.home_zhejiang_tools_item, null);
			
			holder =  new ViewHolder();
			holder.mimageview=(CircleImageView) convertView.findViewById(R.id.home_zhejiang_tools_img_id);
			holder.mtextview=(TextView) convertView.findViewById(R.id.home_zhejiang_tools_text_id);
			holder.checkboxview=(ImageView) convertView.findViewById(R.id.home_zhejiang_tools_checkbox_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// mstrings holds string resource ids, so this uses the setText(int) overload that looks up
		// the text.
		holder.mtextview.setText(mstrings.get(position));
		holder.mimageview.setImageResource(mimages.get(position));
		holder.text = mstrings.get(position);
		holder.imageid = mimages.get(position);
		// Membership is tested by image resource id through Integer.equals; for example, if
		// mcheckImages contains the id at position 2, cell 2 shows tools_check_pressed.
		if(mcheckImages.contains(mimages.get(position))){
			holder.checkboxview.setImageResource(R.drawable.tools_check_pressed);
		}else{
			holder.checkboxview.setImageResource(R.drawable.tools_check_normal);
		}
		
		return convertView;
	}

	
	/**
	 * getText and getImageId return ids recorded on each bind, so they stay correct after the cell
	 * is recycled.
	 */
	public static class ViewHolder{
		CircleImageView mimageview;
		TextView mtextview;
		ImageView checkboxview;
		int text;
		int imageid;
		public int getText() {
			return text;
		}
		public int getImageId() {
			return imageid;
		}
	}
}
