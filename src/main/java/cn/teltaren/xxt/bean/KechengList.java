/*
 * Wraps a Serializable BaseResponse around an ArrayList of KechengItem, which stays null until
 * setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KechengList extends BaseResponse implements Serializable {
	
	private ArrayList<KechengItem> items;

	public ArrayList<KechengItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<KechengItem> items) {
		this.items = items;
	}

}
