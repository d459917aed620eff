/*
 * Supplies contact names to a grid one page at a time: the paged constructor copies only that
 * page's slice of the given list, and getView shows one name per item.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * grid view适配器
 * */
public class ContactGridViewAdapter extends BaseAdapter{


	private Context mContext;			//语境
	private List<String> mList;			//适配器数据源


	public ContactGridViewAdapter(Context context) {
		this.mContext=context;
		mList=new ArrayList<String>();
	}


	/**
	 * Copies indexes from currentPage*pageSize up to (currentPage+1)*pageSize, stopping at the
	 * list's end; e.g. page 2 with pageSize 8 over 20 names copies indexes 16 to 19, four items.
	 */
	public ContactGridViewAdapter(Context context,List<String> list,int currentPage,int pageSize) {
		this(context);
		int size=list.size();
		for(int i=(currentPage*pageSize);i<((currentPage+1)*pageSize)&&(i<size);i++){
			mList.add(list.get(i));
		}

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
		// A new view is inflated on every call; convertView is not reused.
		View view=View.inflate(mContext, R.layout.grid_view_item_contact, null);
		TextView tvName=(TextView)view.findViewById(R.id.tvName);
		tvName.setText(mList.get(position));
		return view;
	}



	private class ViewHolder{
		TextView tvName;		//显示名字
		TextView tvPhone;		//显示电话
		TextView tvToggle;		//显示切换按钮
	}


}
