/*
 * Shows public-account types by name, one TextView per row, over an ArrayList held by reference.
 * Each row view carries its PublicCountTypeList as its tag, so code holding only the view can get
 * the type back from it.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.PublicCountTypeList;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;

/**
 * 公众号类型列表适配器
 */
public class PublicCountTypeAdapter extends BaseAdapter {
	private Context mContext;
	// 数据源
	private ArrayList<PublicCountTypeList> list = null;


	// 构造函数
	public PublicCountTypeAdapter(Context context,
			ArrayList<PublicCountTypeList> list) {
		mContext = context;
		this.list = list;
	}

	// 返回所有的长度
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	// 获取每个视图项的视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取每一项数据
		final PublicCountTypeList countType = list.get(position);

		// Recycling only skips the inflate; the name TextView is looked up again on every bind.
		if (convertView == null) {// 如果convertView没有使用的话
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.publiccounttype_item, null);
		}
		TextView name=(TextView)convertView.findViewById(R.id.name);
		
		// 设置值
		name.setText(countType.getName());
		// The tag is set on every bind, replacing the type a recycled row held before.
		convertView.setTag(countType);// 代表每一项
		
		return convertView;
	}
}
