/*
 * Wraps a Serializable BaseResponse around an ArrayList of NotifyListBean items, which stays null
 * until setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifyList extends BaseResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<NotifyListBean> items;
	

	public ArrayList<NotifyListBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<NotifyListBean> items) {
		this.items = items;
	}


}
