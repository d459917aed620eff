/*
 * Binds comment beans to list rows. Each call of getView inflates a fresh row from the layout
 * resource given to the constructor, then fills the row's date, name and comment text views from
 * the bean at that position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.TeachResourceDetailCommentBean;

import home.cn.qtone.xxt.R;

import java.util.List;

public class TeachResourceDetailCommonAdapter extends ArrayAdapter<TeachResourceDetailCommentBean> {

	private int resource;
	private Context context;
	private List<TeachResourceDetailCommentBean> commentBeans;
	
	private LayoutInflater inflater = null;
	/**
	 * Stores the resource id and the list for getView, and fetches the layout inflater once from
	 * the context.
	 */
	public TeachResourceDetailCommonAdapter(Context context, int resource,
			List<TeachResourceDetailCommentBean> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.commentBeans = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every row is inflated anew. The layout must contain
		// tv_date, tv_name and tv_teach_advice, or the setText calls below fail.
		View contentView = inflater.inflate(resource, null);
		TeachResourceDetailCommentBean bean = commentBeans.get(position);
		TextView tv_date = (TextView) contentView.findViewById(R.id.tv_date);
		TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
		TextView tv_teach_advice = (TextView) contentView.findViewById(R.id.tv_teach_advice);
		tv_date.setText(bean.getDate());
		tv_name.setText(bean.getName());
		tv_teach_advice.setText(bean.getComment());
		return contentView;
	}

}
