/*
 * Response carrying an ArrayList of CentsCenterAndGoldBean items. The list is null until set, and
 * the getter returns the stored reference without copying it.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

/**
 *奖励币兑换礼品 具体详情
**/
public class CentsCenterAndGoldBeanList extends BaseResponse {

	private ArrayList<CentsCenterAndGoldBean> items;

	public ArrayList<CentsCenterAndGoldBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsCenterAndGoldBean> items) {
		this.items = items;
	}
	
	

}
