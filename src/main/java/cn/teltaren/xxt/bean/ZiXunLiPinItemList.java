/*
 * Serializable response that carries an ArrayList of ZiXunLiPinItemBean items. It declares no
 * serialVersionUID, so Java derives one from the class shape.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZiXunLiPinItemList extends BaseResponse implements Serializable {

	private ArrayList<ZiXunLiPinItemBean> items;

	public ArrayList<ZiXunLiPinItemBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<ZiXunLiPinItemBean> items) {
		this.items = items;
	}

}
