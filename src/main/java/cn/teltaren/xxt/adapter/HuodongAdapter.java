/*
 * Binds activity beans to rows showing an image, title, category, description, push notice, start
 * and end times, an unread marker and a state label. getView fetches each bean through the getItem
 * it inherits from XXTWrapBaseAdapter. No ViewHolder is used, so every call looks the views up
 * again. The bean itself is set as the row's tag, so a click handler can read it back from the
 * view.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.image.ImageLoaderTools;
import cn.teltaren.xxt.bean.HuoDongBean;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 活动adapter
 */
@SuppressLint("ResourceAsColor")
public class HuodongAdapter extends XXTWrapBaseAdapter<HuoDongBean> {

	/**
	 * Replaced by the constructor's list; getView reads beans through the inherited getItem rather
	 * than through this field.
	 */
	private List<HuoDongBean> huoDongLists = new ArrayList<HuoDongBean>();
	private Context mContext;

	public HuodongAdapter(Context mContext, List<HuoDongBean> huoDongLists) {
		super();
		this.mContext = mContext;
		this.huoDongLists = huoDongLists;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		HuoDongBean huoDongBean = getItem(i);
		
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.huodong_list_item, null);
		}
		
		ImageView huoDongImage = (ImageView) view.findViewById(R.id.huodong_image);
		ImageView img_Notice = (ImageView) view.findViewById(R.id.huodong_img_notice);
		TextView hudongTitle = (TextView) view.findViewById(R.id.huodong_item_title);
		TextView hudongCategory = (TextView) view.findViewById(R.id.huodong_item_category);
		TextView start_time = (TextView) view.findViewById(R.id.start_time);
		TextView end_time = (TextView) view.findViewById(R.id.end_time);
		TextView huodongState = (TextView) view.findViewById(R.id.huodongState);
		TextView huodong_content = (TextView) view.findViewById(R.id.huodong_content);
		TextView btn_huodong = (TextView) view.findViewById(R.id.btn_huodong);
		TextView huodong_notice = (TextView) view.findViewById(R.id.huodonguploadNotice);
		ImageView img_disable = (ImageView) view.findViewById(R.id.img_huodong_disable);

		hudongTitle.setText(huoDongBean.getTitle());
		hudongCategory.setText(huoDongBean.getCategory());
		huodong_content.setText(huoDongBean.getDesc());
		huodong_notice.setText(huoDongBean.getPush());
		// The loading and failure placeholders are the same drawable.
		ImageLoaderTools.displayImage(huoDongBean.getImage(), huoDongImage,
				R.drawable.gd_huodong_loading_fail,
				R.drawable.gd_huodong_loading_fail);
		// Start and end values both go through DateUtil.getMillisecondFormatTime.
		start_time.setText(DateUtil.getMillisecondFormatTime(huoDongBean.getStart()));
		end_time.setText(DateUtil.getMillisecondFormatTime(huoDongBean.getEnd()));
		// 未读时显示提示图标
		if (huoDongBean.getIsRead() == 0) {
			img_Notice.setVisibility(View.VISIBLE);
		} else {
			img_Notice.setVisibility(View.GONE);
		}

		int hudongstate = huoDongBean.getState();
		// Colors are read from resources on every bind, and each state has its own color state
		// list.
		Resources res = mContext.getResources();
		ColorStateList huodong_ing = res.getColorStateList(R.color.huodong_ing);
		ColorStateList huodong_over = res.getColorStateList(R.color.huodong_over);
		ColorStateList huodong_unstart = res.getColorStateList(R.color.huodong_unstart);
		// 1: 进行中, 2: 已过期, 其他: 未开始
		if (hudongstate == 1) {
			huodongState.setText("进行中");
			huodongState.setTextColor(huodong_ing);
			img_disable.setVisibility(View.GONE);
		} else if (hudongstate == 2) {
			// Only this branch writes btn_huodong's text; the other branches leave whatever text
			// the row already has.
			img_disable.setVisibility(View.VISIBLE);
			huodongState.setText("已过期");
			btn_huodong.setText("点击查看");
			huodongState.setTextColor(huodong_over);
		} else {
			huodongState.setText("未开始");
			huodongState.setTextColor(huodong_unstart);
			img_disable.setVisibility(View.GONE);
		}
		// The tag holds the bean, never a ViewHolder, so no view lookup is cached between binds.
		view.setTag(huoDongBean);
		return view;
	}
}
