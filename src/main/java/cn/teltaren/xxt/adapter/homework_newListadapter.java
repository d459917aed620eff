/*
 * Lists group messages, showing each one's sender name, content, formatted time and a round icon.
 * The icon background turns grey once a message is read. Each row's holder caches its views and
 * the icon's original background, so a recycled row that now holds an unread message can get the
 * original look back. The list is used by reference, and rows are indexed directly by position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.image.ChangeImageColorUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class homework_newListadapter extends BaseAdapter {
	/**
	 * 每页消息数
	 */
	public static final int PAGE_SIZE = 21;

	private Context mContext;
	private List<SendGroupsMsgBean> mLists;

	public homework_newListadapter(Context context, List<SendGroupsMsgBean> lists) {
		this.mContext = context;
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int i) {
		return mLists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private static class Holder {
		TextView homework_title;
		TextView content;
		TextView time;
		TextView ico;
		Drawable icoBg;
		
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.homework_newlist_item, null);
			holder.homework_title=(TextView)view.findViewById(R.id.homework_title);
			holder.content=(TextView)view.findViewById(R.id.homework_text);
			holder.time=(TextView)view.findViewById(R.id.homework_time);
			holder.ico=(TextView)view.findViewById(R.id.new_homework_icon);
			// The background is captured right after inflation, before any grey swap, so icoBg is
			// always the layout's own drawable.
			holder.icoBg=holder.ico.getBackground();
			// Stops the title from taking focus, so taps on the row still reach the list as item
			// clicks.
			holder.homework_title.setFocusable(false);
			view.setTag(holder);
		}else
		{
			
			holder=(Holder)view.getTag();
		}
		SendGroupsMsgBean bean=mLists.get(i);
		holder.homework_title.setText(bean.getSenderName());
		holder.content.setText(bean.getContent());
		// The dt value is turned into text and parsed back, so its text form must be a plain
		// integer or Long.parseLong throws.
		String dt = String.valueOf(bean.getDt());
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
		// Read messages set a grey background; unread rows restore the layout's original background.
		if (bean.getIsReaded() == 1) {
			// read messages get a grey icon background
			Bitmap icobmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.new_msg_count_bg);
			// The background bitmap is decoded and recolored on every bind of a read row; the
			// result is not cached in the holder.
			Bitmap bmp=ChangeImageColorUtil.getAlphaBitmap(icobmp, Color.GRAY);
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			holder.ico.setBackgroundDrawable(drawable);
		} else {
			// This restores the drawable saved at inflation; without it, a recycled row that was
			// last bound to a read message would keep the grey background.
			holder.ico.setBackgroundDrawable(holder.icoBg);
		}
		

		return view;
	}


}
