/*
 * Shows a list of education info entries, filling each row's title and content text from its bean.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.EducationInfoBean;

import home.cn.qtone.xxt.R;

import java.util.List;

public class EducationInfoAdapter extends ArrayAdapter<EducationInfoBean> {

	private LayoutInflater inflater = null;
	private int resource;
	private Context context;
	private List<EducationInfoBean> educationInfoList;

	public EducationInfoAdapter(Context context, int resource,
			List<EducationInfoBean> educationInfoList) {
		super(context, resource, educationInfoList);
		this.context = context;
		this.resource = resource;
		this.educationInfoList = educationInfoList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Inflates a fresh row on every call and ignores the recycled view passed in, so nothing from
	 * an earlier row can carry over. The bean is read by position from the list given to the
	 * constructor.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		v = inflater.inflate(resource, null);
		EducationInfoBean bean = educationInfoList.get(position);
		ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
		tv_title.setText(bean.getTitle());
		tv_content.setText(bean.getCotent());
		return v;
	}

}
