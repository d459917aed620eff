/*
 * Wraps a Serializable BaseResponse around the main news items, an ArrayList that stays null until
 * setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsMainItemList extends BaseResponse implements Serializable {
	
	private ArrayList<NewsMainItemBean> items;
	
	public ArrayList<NewsMainItemBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<NewsMainItemBean> items) {
		this.items = items;
	}

}
