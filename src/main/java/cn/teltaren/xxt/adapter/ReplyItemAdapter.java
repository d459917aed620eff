/*
 * Renders homework reply entries, each with the replier's name, the comment text and an optional
 * grid of picture thumbnails. getView turns a reply's image collection into matching thumbnail and
 * original-URL arrays and feeds the thumbnails to a MyGridAdapter. On a tap it passes the tapped
 * index and the original URLs to imageBrower, which starts the image pager activity. setList
 * replaces the list that getCount, getItem and getView read.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.ReplyItemsBean;
import cn.teltaren.xxt.ui.image.MyGridAdapter;
import cn.teltaren.xxt.ui.image.NoScrollGridView;

import com.android.volley.toolbox.ImageLoader;

import homework.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/***
 * 回复详情adapter
 *
 */
public class ReplyItemAdapter extends BaseAdapter {

	ReplyItemsBean deleteCampusnews;
	int praiseCampusnews;
	private LayoutInflater inflater;
	private Context mContext;
	private List<ReplyItemsBean> list;
	long homeworkId;
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	
	/**
	 * A null list is replaced by an empty one so getCount returns 0 instead of failing.
	 */
	public ReplyItemAdapter(Context context,List<ReplyItemsBean> list) {
		mContext = context;
		this.homeworkId=homeworkId;
		inflater = LayoutInflater.from(context);
		if (list==null) {
			this.list=new ArrayList<ReplyItemsBean>();
		}else {
			this.list = list;
		}
	}
	/**
	 * Only the reference changes and no observers are notified here; a null list is stored as is,
	 * unlike in the constructor.
	 */
	public void setList(List<ReplyItemsBean> list){
		this.list=null;
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public ReplyItemsBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_reply_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.reply_name);
			holder.content = (TextView) convertView.findViewById(R.id.reply_content);			
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView_pic);
					
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ReplyItemsBean reply=getItem(position);
		holder.name.setText(reply.getUsername());
		holder.content.setText(reply.getComment());
//		表示有回复图片
		Collection<Image> coll=reply.getImages();
		// For three images both arrays get length 3 and index walks 0 to 2 in the collection's
		// iteration order, so thumbnail i and original i always come from the same Image.
		if(coll!=null&&coll.size()>0){
			Iterator<Image>iterator=coll.iterator();
			String imgThumb[]=new String[coll.size()];
			// Declared final so the click listener below can capture it; tapping the second
			// thumbnail sends i = 1 together with this whole array.
			final String imgOri[]=new String[coll.size()];
			int index=0;
			while (iterator.hasNext()) {
				Image image = iterator.next();
				imgThumb[index]=image.getThumb();
				imgOri[index]=image.getOriginal();
				index++;
			}
			holder.gridView.setAdapter(new MyGridAdapter(imgThumb, mContext));           
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
            		imageBrower(i, imgOri);
				}
			});
		}else {
			holder.gridView.setAdapter(null);
			holder.gridView.setOnItemClickListener(null);
		}
		
		return convertView;
	}
	
	/**
	 * mContext is cast to Activity, so the adapter must be built with an Activity or a tap throws
	 * ClassCastException; the extras are keyed "image_index" and "image_urls".
	 */
	final void imageBrower(int i,String[] imgOri){
		IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext, IntentStaticString.ImagePagerActivityStr,"image_index", i,"image_urls", imgOri);
	}
	
	public static class ViewHolder {
		TextView name;
		TextView content;
		NoScrollGridView gridView; 
	}
}
