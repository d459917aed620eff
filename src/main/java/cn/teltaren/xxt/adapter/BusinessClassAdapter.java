/*
 * Lists class items by name, one TextView per row, reading items through the getItem supplied by
 * XXTWrapBaseAdapter. Each row is inflated from business_class_item once, and its holder is reused
 * for later binds.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;

import settings.cn.qtone.xxt.R;

/**
 * Data is held by XXTWrapBaseAdapter; this class only supplies row views.
 */
public class BusinessClassAdapter extends XXTWrapBaseAdapter<ClassItem> {
	 
	
	private Context mContext;
	 
	private  LayoutInflater inflater;
	private Activity mActivity;
	public BusinessClassAdapter(Context context,Activity activity) {
		super();
		this.mContext = context;
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(context);
	}
	

	
	public final class ViewHolder {
		
		TextView classname;												// 班级名称
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 判断是否为空
		if (convertView == null) {
			// 获取布局文件
			convertView = inflater.inflate(
					R.layout.business_class_item, null);

			holder = new ViewHolder();

			// The only child view looked up; the row shows nothing but the class name.
			holder.classname = (TextView) convertView.findViewById(R.id.business_class_itme_tv);
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			// view已被创建,无需重复创建
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取数据
		ClassItem item = getItem(position);
		
		
		// 绑定数据
		holder.classname.setText(item.getName());;
		return convertView;
		
	
	}
}
