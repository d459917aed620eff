/*
 * Lists info items in rows that each show a title, a relative date and an optional network image.
 * Each row also shows one of two "view" labels, chosen by the item's status. Both labels share one
 * click listener, which reads the item back from the label's tag and opens BrowserActivity with
 * the item's url, title and numeric id. Row data is read through the inherited getItem.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ZiXunLiPinItemBean;
import cn.teltaren.xxt.ui.BrowserActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class ZiXunMessListAdapter extends XXTWrapBaseAdapter<ZiXunLiPinItemBean> {

	private Context mContext;

	private ArrayList<ZiXunLiPinItemBean> list = null;

	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	
	/**
	 * One listener instance serves every row; it has no per-row state and depends on each label's
	 * tag holding that row's bean.
	 */
	private OnClickListener2 mClickListener2 = new OnClickListener2();

	public ZiXunMessListAdapter(Context context, List<ZiXunLiPinItemBean> list) {
		this.mContext = context;
		// The cast needs an ArrayList; any other List implementation throws ClassCastException.
		this.list = (ArrayList<ZiXunLiPinItemBean>) list;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ZiXunLiPinItemBean bean = getItem(position);
		// No holder is kept, so each bind repeats the findViewById lookups below.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.zixunmesslist_item, null);
		}
		TextView txt_title = (TextView) view
				.findViewById(R.id.zixun_messlist_item_title_id);
		TextView txt_chakan1 = (TextView) view
				.findViewById(R.id.zixun_messlist_item_chakan_id1);
		TextView txt_chakan2 = (TextView) view
				.findViewById(R.id.zixun_messlist_item_chakan_id2);
		TextView txt_date = (TextView) view
				.findViewById(R.id.zixun_messlist_item_date_id);
		NetworkImageView img2 = (NetworkImageView) view
				.findViewById(R.id.zixun_messlist_item_image_id2);

		txt_title.setText(bean.getTitle());
		// dt is a millisecond timestamp
		Date d = DateUtil.getDate(Long.parseLong(bean.getDt()));
		// The timestamp is formatted to a plain date string first, because getDynamicFormateDate
		// takes that string and not a Date.
		String dateString = DateUtil.dateToString(d);
		txt_date.setText(DateUtil.getDynamicFormateDate(dateString));

		txt_chakan1.setOnClickListener(mClickListener2);
		txt_chakan1.setTag(bean);

		txt_chakan2.setOnClickListener(mClickListener2);
		txt_chakan2.setTag(bean);

		// Status "1" and "3" show the second label and "2" shows the first; any other value leaves
		// the visibilities a recycled row last had, and a null status throws.
		if (bean.getStatus().equals("1")) {
			txt_chakan1.setVisibility(View.GONE);
			txt_chakan2.setVisibility(View.VISIBLE);
		} else if (bean.getStatus().equals("2")) {
			txt_chakan1.setVisibility(View.VISIBLE);
			txt_chakan2.setVisibility(View.GONE);

		} else if (bean.getStatus().equals("3")) {
			txt_chakan1.setVisibility(View.GONE);
			txt_chakan2.setVisibility(View.VISIBLE);

		}
		
		// With an empty or non-URL image, img2 is cleared so a recycled row's picture is not
		// shown.
		if (StringUtil.isEmpty(bean.getImage())) {
			img2.setImageUrl(null, mmimageLoader);
		} else {
			if (UIUtil.isUrl(bean.getImage())) {
				img2.setImageUrl(bean.getImage(), mmimageLoader);
			} else {
				img2.setImageUrl(null, mmimageLoader);
			}

		}

		view.setTag(bean);

		return view;
	}

	private class OnClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ZiXunLiPinItemBean item = (ZiXunLiPinItemBean) v.getTag();
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", item.getUrl());
			// A fixed type of 1 is passed to BrowserActivity for every item from this list.
			intent.putExtra("type", 1);
			
			intent.putExtra("title", item.getTitle()==null?"": item.getTitle());
			// mContext may not be an Activity, and starting an activity from a non-activity
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A null or non-numeric id throws NumberFormatException, so the browser is not opened
			// for that item.
			intent.putExtra("id", Integer.parseInt(item.getId()));
			mContext.startActivity(intent);
		}

	}

}
