/*
 * Response holding an ArrayList of CentsGiftBean items. Unlike some sibling list wrappers, it does
 * not implement Serializable.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

/**
 *奖励币兑换礼品 具体详情
**/
public class CentsGiftBeanList extends BaseResponse {

	private ArrayList<CentsGiftBean> items;

	public ArrayList<CentsGiftBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsGiftBean> items) {
		this.items = items;
	}
	
	

}
