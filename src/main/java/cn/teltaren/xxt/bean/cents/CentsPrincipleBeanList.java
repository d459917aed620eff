/*
 * Response holding an ArrayList of CentsPrincipleBean rules. The setter stores the given list, and
 * the getter returns that same reference.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

public class CentsPrincipleBeanList extends BaseResponse {

	private ArrayList<CentsPrincipleBean> items;

	public ArrayList<CentsPrincipleBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsPrincipleBean> items) {
		this.items = items;
	}

}
