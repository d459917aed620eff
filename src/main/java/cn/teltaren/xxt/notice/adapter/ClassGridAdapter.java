/*
 * Shows class names from one comma-separated string as a grid of text cells, one cell per piece.
 * The string is split once in the constructor, and the pieces are kept in list for getCount,
 * getItem and getView.
 */
package cn.teltaren.xxt.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import notice.cn.qtone.xxt.R;

/**
 * 班级列表 
 */
public class ClassGridAdapter extends BaseAdapter {
	 private LayoutInflater mLayoutInflater;

	 private  String classNames;

	private Context mContext;
	
	private String[] list;

	public ClassGridAdapter(String classNames,Context mContext){
		this.classNames=classNames;
		this.mContext=mContext;
		// parseClassNameItems already assigns list while splitting, so this line stores the same
		// array again; a null string leaves list null and the grid empty.
		list = parseClassNameItems(classNames);
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * String.split drops trailing empty pieces, so "A,B," gives two items while "A,,B" gives
	 * three, one of them empty.
	 */
	private String[] parseClassNameItems(String classNamesStr){
		String [] items = null;
		if(classNamesStr != null){
			list = classNamesStr.split(",");
		    items = list;
		}
		return items;
	}

	@Override
	public int getCount() {
	    return list == null ? 0 : list.length;
	}
	
	@Override
	public String getItem(int position) {
	    // A position past the end returns an empty string instead of throwing.
	    return  (list != null && list.length > position ) ? list[position] : "";
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup container) {
	    viewHolder holder = null;
	    if (convertView == null) {
	        holder = new viewHolder();
	        // Inflated against the container without attaching it, so the grid's layout params
	        // apply.
	        convertView = mLayoutInflater.inflate(R.layout.class_grid_view_item,container,false);
	        holder.classView = (TextView) convertView.findViewById(R.id.class_item);
	        convertView.setTag(holder);
	    } else {
	        holder = (viewHolder) convertView.getTag();
	    }
	    String className = getItem(position);
	    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory() 
        .cacheOnDisc() 
        .build();
	    holder.classView.setText(className);
	    return convertView;
	}
	private static class viewHolder {
	    TextView classView;
	}

}
