/*
 * Response bean that pairs BaseResponse's fields with a list of HuoDongBean entries, set and read
 * through one accessor pair.
 */
package cn.teltaren.xxt.bean.huodong;

import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.HuoDongBean;

import java.util.ArrayList;

/**
 * 活动列表数据返回bean
 * 
 */
public class HuoDongItem extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	/**
	 * This is null until setItems is called, because there is no initializer.
	 */
	private ArrayList<HuoDongBean> items;

	public ArrayList<HuoDongBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<HuoDongBean> items) {
		this.items = items;
	}
	
	
}
