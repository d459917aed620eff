/*
 * Fills interest-circle rows from the layout id and list given to the ArrayAdapter constructor,
 * showing each circle's title, content, member and comment text. getView reuses rows through a
 * ViewHolder tag. It reads circles from the stored list reference rather than through getItem.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.db.bean.InterestCircle;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

/**
 * 兴趣圈列表的adapter
 */
public class InterestCircleAdapter extends ArrayAdapter<InterestCircle> {

	private List<InterestCircle> objects = null;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The layout passed to the constructor and inflated for each new row; it must contain every id
	 * looked up in getView.
	 */
	private int resource;
	
	public InterestCircleAdapter(Context context, int resource, List<InterestCircle> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.objects = objects;
		this.resource =resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 
		if(convertView == null) {						
			convertView = inflater.inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.circleIcon = (ImageView) convertView.findViewById(R.id.itnerest_circle_picture);
			viewHolder.circleTitle = (TextView) convertView.findViewById(R.id.tv_circle_title);
			viewHolder.circleDesc = (TextView) convertView.findViewById(R.id.tv_circle_desc);
			viewHolder.circleMan = (TextView) convertView.findViewById(R.id.tv_circle_man);
			viewHolder.circleComment = (TextView) convertView.findViewById(R.id.tv_circle_comment);
			convertView.setTag(viewHolder);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads from the constructor's list, the same reference handed to ArrayAdapter.
		InterestCircle circle = objects.get(position);
		viewHolder.circleTitle.setText(circle.getTitle());
		viewHolder.circleDesc.setText(circle.getContent());
		viewHolder.circleMan.setText(circle.getAccountMan());
		viewHolder.circleComment.setText(circle.getAccountComment());
		return convertView;
	}
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public final class ViewHolder {
		ImageView circleIcon;
		TextView circleTitle;
		TextView circleDesc;
		TextView circleMan;
		TextView circleComment;
	}

}
