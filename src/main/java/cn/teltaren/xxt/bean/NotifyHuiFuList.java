/*
 * Wraps a Serializable BaseResponse around an ArrayList of NotifyHuiFuBean items; the list stays
 * null until setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifyHuiFuList extends BaseResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<NotifyHuiFuBean> items;
	
	
	public ArrayList<NotifyHuiFuBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<NotifyHuiFuBean> items) {
		this.items = items;
	}

}
