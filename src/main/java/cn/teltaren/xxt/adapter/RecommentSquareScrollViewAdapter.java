/*
 * Shows at most the first four square entries as grid cells, each with a circular thumbnail and a
 * name. The constructor builds the capped list, and getView and getCount both read it, so the grid
 * never asks for a fifth position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 推荐广场adapter
 */
public class RecommentSquareScrollViewAdapter extends ArrayAdapter<SquareBean>{

	private LayoutInflater inflater;
	private Context mContext;
	private List<SquareBean> objects;
	private int resource;
	
	/**
	 * One image loader is taken from RequestManager when the adapter is built and shared by every
	 * cell.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	
	
	public RecommentSquareScrollViewAdapter(Context context, int resource,	List<SquareBean> objects) {
		super(context, resource, objects);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// 最多显示前4个
		if (objects.size()>4) {
			this.objects=new ArrayList<SquareBean>();
			for (int i = 0; i < 4; i++) {
				this.objects.add(objects.get(i));
			}
		}else {
			this.objects=objects;
		}
		
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.txt_fj_interest_circle_gridview_item);
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.img_fj_interest_circle_gridview_item);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SquareBean square = objects.get(position);

		// The thumb URL and the shared loader are handed to the circle view together.
		holder.circleImageView.setImageUrl(square.getThumb(), mmimageloader);
		holder.name.setText(square.getName());
		return convertView;
	}

	public final class ViewHolder {
		TextView name;
		CircleImageView circleImageView;
	}
}
