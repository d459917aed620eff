/*
 * Caches one tools row's views and the ToolsBean it shows; GuangdongToolsAdapter stores it as the
 * row tag to rebind recycled rows without repeated lookups.
 */
package cn.teltaren.xxt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.view.CircleImageView;

public class GuangdongToolsAdapterViewHolder {
	// 头像
	CircleImageView toolsimageview;
	//标题和文字
	TextView title;
	//未读标签
	ImageView unreadview;
	ToolsBean mtoolbean;
	
	ImageView checkview;
	
	public void setToolsBean(ToolsBean toolbean){
		mtoolbean = toolbean;
	}
	
	public ToolsBean getToolsBean(){
		return mtoolbean;
	}
}
