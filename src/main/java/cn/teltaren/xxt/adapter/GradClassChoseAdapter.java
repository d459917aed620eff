/*
 * Lists OpenBussinessItem names for a single choice: rows whose id equals checkedId show the check
 * image, and every other row hides it while keeping its space. The caller sets checkedId and
 * refreshes the list; the adapter itself handles no clicks.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.OpenBussinessItem;

import contacts.cn.qtone.xxt.R;

import java.util.List;

public class GradClassChoseAdapter extends BaseAdapter{

	private Context mContext;
	private List<OpenBussinessItem> list = null;
	/**
	 * Compared with each item's id in getView through equals, so it must not be null.
	 */
	private String checkedId = "";
	
	public GradClassChoseAdapter(Context mContext, List<OpenBussinessItem> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenBussinessItem item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grad_chose_item, null);
		}
		// Views are looked up on every bind because no holder is kept in the tag.
		TextView contentTv = (TextView) convertView.findViewById(R.id.content_tv);
		ImageView choseImageView = (ImageView) convertView.findViewById(R.id.chose_image_view);
		contentTv.setText(item.getName());
		if(checkedId.equals(item.getId())){
			choseImageView.setVisibility(View.VISIBLE);
		}else{
			choseImageView.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}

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

	public String getCheckedId() {
		return checkedId;
	}

	/**
	 * Does not notify, so the check mark moves only after the caller refreshes the list.
	 */
	public void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
	}

}
