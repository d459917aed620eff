/*
 * Builds rows for a list of homework comments from the details_listview_item layout, with the
 * items held by the XXTWrapBaseAdapter base class. Rows are recycled through an empty holder
 * stored as the view's tag. getView binds no item data, so each row shows the layout exactly as
 * inflated.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.homework.DetailsCommentBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homework.cn.qtone.xxt.R;

/**
 * 
 * 作业详情--老师评论的作业列表适配器
 * 
 *
 */
public class DetailsListViewAdapter extends XXTWrapBaseAdapter<DetailsCommentBean>{
	
	private Activity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DetailsListViewAdapter(Activity context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options=ImageUtil.getDisplayImageOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder holder=null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.details_listview_item, null);
			holder=new HomeworkHolder();
			
			// The tag marks the view as already inflated, so when it comes back as convertView it
			// skips inflation and the holder is read from it.
			convertView.setTag(holder);
		}else{
			holder=(HomeworkHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	/**
	 * 作业详情列表item
	 * 
	 *
	 */
	static class HomeworkHolder{
		
	}

}
