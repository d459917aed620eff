/*
 * Shows each String item as a single title row, reusing row views through a holder kept in the
 * view tag; the items come from getItem of the XXTWrapBaseAdapter superclass.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import settings.cn.qtone.xxt.R;

public class MyCollectionAdapter extends XXTWrapBaseAdapter<String>  {
	private LayoutInflater inflater;
	private Context mContext;

	public MyCollectionAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenbussinessListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_collection_item, null);
			holder = new OpenbussinessListHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_title_name);
			convertView.setTag(holder);
		} else {
			holder = (OpenbussinessListHolder) convertView.getTag();
		}
		// The text is set on every bind because a reused row would otherwise still show the
		// previous item's title.
		String data = getItem(position);
		holder.nameText.setText(data);

		return convertView;
	}

	static class OpenbussinessListHolder {
		//名称
		TextView nameText;
		
	}

}
