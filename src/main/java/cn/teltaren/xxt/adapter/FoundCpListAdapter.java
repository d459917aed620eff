/*
 * Shows a list of FoundCpBean items as rows inflated from the layout resource passed to the
 * constructor. getView inflates a row only when none is recycled and stores a ViewHolder in the
 * row's tag, so reused rows skip the findViewById lookups. bindData then fills the row: the
 * picture through a Volley NetworkImageView and the loader from RequestManager, plus the title, a
 * shortened description and an optional price.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.FoundCpBean;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import found.cn.qtone.xxt.R;

import java.util.List;

/** 
 * 类描述：发现列表
 */

public class FoundCpListAdapter extends BaseAdapter {
	
	    private LayoutInflater inflater = null;

		private List<FoundCpBean> mfoundcpbeanlist;
		
		private Context context;

		private DisplayImageOptions options;
		
		private int resource;
		
		/**
		 * Fetched once when the adapter is built, and shared by every row's NetworkImageView.
		 */
		private ImageLoader mmimageLoader = RequestManager.getImageLoader();
		
		
		/**
		 * resourceId must be a layout that contains all five view ids the ViewHolder looks up, or
		 * those fields stay null and bindData throws.
		 */
		public FoundCpListAdapter( Context context, int resourceId, List<FoundCpBean> foundcpbeanlist) {
			this.context = context;
			this.resource = resourceId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mfoundcpbeanlist = foundcpbeanlist;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
		    	// Inflated with a null root, so the layout's own root layout params are not
		    	// applied against the list.
		    	convertView = LayoutInflater.from(parent.getContext()).inflate(resource, null);
		    	holder = new ViewHolder(convertView);
		    	convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FoundCpBean bean = mfoundcpbeanlist.get(position);
			
			// A null entry leaves a recycled row showing what it was last bound to.
			if (bean != null) {
				holder.bindData(bean);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return mfoundcpbeanlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mfoundcpbeanlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell items apart.
			return 0;
		}

		// ViewHolder
		public final class ViewHolder {
			
			private NetworkImageView mimageview;
			private TextView mprice;
			private TextView mcontent;
			private TextView mtitle;
			private ImageView mexperiencetype;
			private String itemId;
			private FoundCpBean mmFoundCpBean;
			
			private ViewHolder(View convertView) {
				mimageview = (NetworkImageView) convertView.findViewById(R.id.found_cplist_item_image_id);
				mtitle = (TextView) convertView.findViewById(R.id.found_cplist_item_title_id);
				mcontent = (TextView) convertView.findViewById(R.id.found_cplist_item_content_id);
				mprice = (TextView) convertView.findViewById(R.id.found_cplist_item_price_id);
				mexperiencetype = (ImageView) convertView.findViewById(R.id.found_cplist_item_experiencetype_id);
			}
			
			
			public void bindData(FoundCpBean foundcpbean){
				// Only a non-empty string that UIUtil.isUrl accepts is loaded. Otherwise the null
				// URL makes Volley cancel any pending load for this recycled view and drop its old
				// picture.
				if (!StringUtil.isEmpty(foundcpbean.getThumb()) && UIUtil.isUrl(foundcpbean.getThumb())) {
					mimageview.setImageUrl(foundcpbean.getThumb(), mmimageLoader);
				} else {
					mimageview.setImageUrl(null, mmimageLoader);
				}
				
				mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
				mtitle.setText(foundcpbean.getName());
				if(foundcpbean.getDesc()!=null){
					// A description longer than 34 characters is cut to its first 33 and gets
					// "...". For example, 40 characters become 33 plus "..." (36 in all), while
					// exactly 34 stay whole.
					mcontent.setText(foundcpbean.getDesc().length()>34?foundcpbean.getDesc().substring(0, 33)+"...":foundcpbean.getDesc());
				} else {
					mcontent.setText("");
				}
				
        		// Hidden first, so a recycled row never keeps an earlier item's price.
        		mprice.setVisibility(View.GONE);
        		if(foundcpbean.getPrice()==0){//说明是免费的
        			mprice.setVisibility(View.GONE);
        		}else{
        			mprice.setVisibility(View.VISIBLE);
        			// The price is passed to the string resource as the format argument, so that
        			// resource's placeholder must fit the type getPrice returns.
        			mprice.setText(String.format(context.getResources().getString(R.string.found_cplist_item_price_string), foundcpbean.getPrice()));
        		}
        		// The experience-type badge is hidden for every item.
        		mexperiencetype.setVisibility(View.GONE);
        		
        		
				// Keeps the bound bean and its id on the holder, which lives in the row's tag.
				this.mmFoundCpBean = foundcpbean;
				this.itemId = foundcpbean.getId();
        		
			}//bindData
			
		}//ViewHolder
	
		
		
}
