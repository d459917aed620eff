/*
 * Feeds a list view with at most four partner brand rows, each showing a name and a thumbnail
 * fetched through the shared Volley image loader. setList copies the given list and refreshes the
 * view, and getCount caps the visible rows at the limit. getView inflates a new row or reuses an
 * old one, keeps the row's views in a ViewHolder tag, then binds the bean at that position.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 合作伙伴或互动主页合作品牌的adapter
 */

public class HudongCplistAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance and every ViewHolder's bindData share the one loader
	 * obtained from RequestManager when the class loads.
	 */
	private static ImageLoader mmimageLoader= RequestManager.getImageLoader();
	private Context mContext;
	private LayoutInflater inflater;
	private List<FoundCpBean> mfoundcpbeanlist;
	/**
	 * Row cap: with six beans getCount returns 4, and with three it returns 3.
	 */
	private static int MAXCOUNT=4;
	public HudongCplistAdapter(Context mContext,
			List<FoundCpBean> foundcpbeanlist) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mfoundcpbeanlist = foundcpbeanlist;
	}

	/**
	 * Stores a copy, so later changes to the caller's list are not seen until setList is called
	 * again; a null argument becomes an empty list, giving zero rows.
	 */
	public void setList(List<FoundCpBean> cpList) {
		mfoundcpbeanlist =null;
		if(cpList==null)
			mfoundcpbeanlist = new ArrayList<FoundCpBean>();
		else
			mfoundcpbeanlist = new ArrayList<FoundCpBean>(cpList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list can be null only when the constructor was given null, and that counts as zero
		// rows.
		if(mfoundcpbeanlist!=null){
			if (mfoundcpbeanlist.size()>=MAXCOUNT) {
				return MAXCOUNT;
			}else {
				return mfoundcpbeanlist.size();
			}
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
	
		// Returns null only when the list is null or empty; otherwise the position goes straight
		// to get.
		if (mfoundcpbeanlist != null && mfoundcpbeanlist.size() > 0) {
			return mfoundcpbeanlist.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
	
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cpviewholder = null;
		if (convertView == null) {
			// Inflated without a parent, so the parent's layout params are not applied to the
			// root.
			convertView = inflater.inflate(R.layout.hudong_cp_list_item, null);
			cpviewholder = new ViewHolder(convertView);
			convertView.setTag(cpviewholder);
		} else {
			// A recycled row already carries its ViewHolder as its tag from the branch above.
			cpviewholder = (ViewHolder) convertView.getTag();
		}
		FoundCpBean foundcpbean = mfoundcpbeanlist.get(position);
		// A null entry leaves the recycled row showing whatever it last bound.
		if (foundcpbean!=null) {
			cpviewholder.bindData(foundcpbean);
		}
		return convertView;
	}

	/**
	 * Holds one row's thumbnail and name views, looked up once when the row is inflated.
	 */
	public static class ViewHolder {
		private ViewHolder(View view){
			cpThumb=(NetworkImageView) view.findViewById(R.id.hudong_cp_thumb);
			cpName=(TextView) view.findViewById(R.id.hudong_cp_name);
		}
		NetworkImageView cpThumb;
		TextView cpName;
		List<Map<String, String>> mList;

		public void bindData(FoundCpBean foundbeancp) {
				// The thumbnail is only set for a non-empty URL; otherwise it is cleared, so a recycled
				// row does not keep the previous partner's image.
				if (!StringUtil.isEmpty(foundbeancp.getThumb())&&UIUtil.isUrl(foundbeancp.getThumb())) {
					cpThumb.setImageUrl(foundbeancp.getThumb(), mmimageLoader);
				} else {
					cpThumb.setImageUrl(null, mmimageLoader);
				}
				// FIT_XY stretches the image to fill the view without keeping its aspect ratio.
				cpThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				cpName.setText(foundbeancp.getName());
		}

	}

}
