/*
 * Response holding the exchanged gift entries as an ArrayList of CentsExchangedGiftBean, null
 * until set.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

public class CentsExchangedGiftList extends BaseResponse {
	private ArrayList<CentsExchangedGiftBean> items;

	public ArrayList<CentsExchangedGiftBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsExchangedGiftBean> items) {
		this.items = items;
	}
}
