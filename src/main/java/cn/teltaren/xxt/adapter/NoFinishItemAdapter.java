/*
 * Shows one row per NotFinishedComments item, filling a name text and a content text from the item
 * at that position. setList only swaps the list reference and does not notify observers, so
 * callers follow it with notifyDataSetChanged before the view redraws.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.homework.NotFinishedComments;

import java.util.ArrayList;
import java.util.List;

import homework.cn.qtone.xxt.R;

/**
 * 作业“做不完”的原因列表：每行家长（学生）名和所填原因。
 */
public class NoFinishItemAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty, so getCount returns 0 before setList is called; passing null to setList would
	 * make getCount throw.
	 */
	private List<NotFinishedComments> list = new ArrayList<NotFinishedComments>();

	public NoFinishItemAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<NotFinishedComments> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NotFinishedComments getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, because both texts are overwritten on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.no_finish_item, null);
		}
		NotFinishedComments item = list.get(position);
		((TextView) convertView.findViewById(R.id.no_finish_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.no_finish_content)).setText(item.getContent());
		return convertView;
	}
}
