/*
 * Lists relation strings in grad_chose_item rows and shows the check image only on the row equal
 * to checkedRelation. setCheckedRelation just stores the value, so rows change only after the
 * adapter is notified.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import contacts.cn.qtone.xxt.R;

/**
 * 亲属关系单选列表：与 checkedRelation 相同的一行显示勾。
 */
public class RelationShipChoseAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> list;
	/**
	 * Null until it is set; equals against null is false, so no row is checked then.
	 */
	private String checkedRelation;

	public RelationShipChoseAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setCheckedRelation(String checkedRelation) {
		this.checkedRelation = checkedRelation;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grad_chose_item, null);
		}
		String relation = list.get(position);
		((TextView) convertView.findViewById(R.id.content_tv)).setText(relation);
		// INVISIBLE rather than GONE keeps the image's space, so the text stays aligned whether or
		// not the row is checked. Every list entry must be non-null for equals to work.
		convertView.findViewById(R.id.chose_image_view)
				.setVisibility(relation.equals(checkedRelation) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
