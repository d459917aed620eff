/*
 * Binds OpenBussinessItem entries to rows of a single list-item layout, where the constructor's
 * type decides which of two row sub-layouts is visible. Each row shows the item's name and monthly
 * price. Its details view opens BrowserActivity with the item's intro URL. Child views are looked
 * up once per inflated row and cached in a holder kept as the row's tag, so recycled rows skip
 * findViewById.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.ui.BrowserActivity;

import settings.cn.qtone.xxt.R;

public class OpenBusinessAdapter extends XXTWrapBaseAdapter<OpenBussinessItem>{
	private LayoutInflater inflater;
	Context mContext;
	/**
	 * A value of 1 shows the general layout and hides the gz layout; any other value does the
	 * reverse.
	 */
	private int type=1;
	public OpenBusinessAdapter(Context context,int type) {
		mContext=context;
		this.type=type;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenbussinessListHolder mHolder=null;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.open_business_list_item, null);
			mHolder=new OpenbussinessListHolder();
			mHolder.generalLayout=(LinearLayout)convertView.findViewById(R.id.open_business_general_layout);
			mHolder.nameText=(TextView)convertView.findViewById(R.id.open_business_list_item_text);
			mHolder.gzLayout=(RelativeLayout)convertView.findViewById(R.id.open_business_gz_layout);
			mHolder.details=(TextView)convertView.findViewById(R.id.open_business_details);
			mHolder.tariff=(TextView)convertView.findViewById(R.id.open_business_tariff);
			mHolder.content=(TextView)convertView.findViewById(R.id.open_business_content);
			convertView.setTag(mHolder);
		}else{
			mHolder=(OpenbussinessListHolder)convertView.getTag();
		}
		// Both branches set both visibilities because a recycled row keeps whatever visibility it
		// was given for an earlier position.
		if (type==1) {
			mHolder.generalLayout.setVisibility(View.VISIBLE);
			mHolder.gzLayout.setVisibility(View.GONE);
		}else{
			mHolder.gzLayout.setVisibility(View.VISIBLE);
			mHolder.generalLayout.setVisibility(View.GONE);
		}
		OpenBussinessItem item=getItem(position);
		mHolder.nameText.setText(item.getName());
		mHolder.content.setText(item.getName());
		// The price is followed by a per-month unit suffix, so a price of 5 shows as "5元/月".
		mHolder.tariff.setText(item.getPrice()+"元/月");
		// The bound item rides on the details view's tag, and the click handler reads it back from
		// the clicked view instead of capturing a local.
		mHolder.details.setTag(item);
		mHolder.details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenBussinessItem mItem=(OpenBussinessItem) v.getTag();
				Intent browserIntent = new Intent(mContext, BrowserActivity.class);
				browserIntent.putExtra("url",
						mItem.getIntroUrl());
				browserIntent.putExtra("title",
						"业务说明");
				mContext.startActivity(browserIntent);
			}
		});
		return convertView;
	}
	
	static class OpenbussinessListHolder{
		LinearLayout generalLayout;
		RelativeLayout gzLayout;
		TextView nameText;
		TextView tariff;
		TextView content;
		TextView details;
	}
	
}
