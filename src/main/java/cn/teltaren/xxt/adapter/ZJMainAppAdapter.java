/*
 * Shows one page of app entries, each a map of strings, in rows with a name and an icon. The
 * constructor copies at most APP_PAGE_SIZE entries into mList, starting at page times that size in
 * the full list. getCount, getItem and getView all read mList, and setData replaces it wholesale.
 * An entry whose "from" value is "0" gives a drawable resource id in "image"; any other entry
 * gives an image URI that the universal image loader fetches.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

public class ZJMainAppAdapter extends BaseAdapter  {
	public final static int APP_PAGE_SIZE = 4;

	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private List<Map<String, String>> mList;
	private PackageManager pm ;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public ZJMainAppAdapter(Context context, int page, List<Map<String, String>> list) {
		mContext=context;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		mContext=context;
		pm = context.getPackageManager();
		mList = new ArrayList<Map<String, String>>();
		// For example, page 2 of a 10-entry list gives from 8 and to 12; the loop stops at the
		// list size, so it copies entries 8 and 9. A page past the end leaves mList empty.
		int from = page * APP_PAGE_SIZE;
		int to = from + APP_PAGE_SIZE;
		for (; from < list.size() && from < to; from++) {
			mList.add(list.get(from));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

/**
 * Replaces the page outright, bypassing the constructor's paging, and does not notify the view.
 */
public void setData(List<Map<String, String>> lists){
	mList=lists;
}
	@Override
	public Map<String, String> getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zj_main_hudong_msg_adapter, null);
			 holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.hudongName);
			holder.hudong_icon = (CircleImageView) convertView.findViewById(R.id.hudong_icon1);
			holder.ivNotice = (ImageView) convertView.findViewById(R.id.ivNotice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> map = getItem(position);
			
			holder.title.setText(map.get("name"));
			// Every entry needs a "from" value. In the local case "image" must parse as an int
			// resource id, or parseInt throws.
			if(map.get("from").equals("0"))
			holder.hudong_icon.setImageResource(Integer.parseInt(map.get("image")));
			else
			imageLoader.displayImage(map.get("image"), holder.hudong_icon);
			// The notice badge is hidden on every row, recycled rows included.
			holder.ivNotice.setVisibility(View.GONE);
			holder.setList(mList);
	
			
		
		return convertView;
	}

	public static class ViewHolder{
		TextView title;
		TextView dateTime;
		CircleImageView hudong_icon;
		ImageView ivNotice;
		TextView show;
		List<Map<String, String>> mList;
		
		
		public List<Map<String, String>> getList() {
			return mList;
		}

		public void setList(List<Map<String, String>> mList) {
			this.mList = mList;
		}
	}
}
