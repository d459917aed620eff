/*
 * Wraps a Serializable BaseResponse around the news comment items, an ArrayList that stays null
 * until setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsCommentsItemList extends BaseResponse implements Serializable {


	private ArrayList<NewsCommentsItemBean> items;
	
	public ArrayList<NewsCommentsItemBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<NewsCommentsItemBean> items) {
		this.items = items;
	}

}
