/*
 * Holder for a list of BusinessOrderBean entries; unlike the other list beans here, it extends
 * nothing.
 */
package cn.teltaren.xxt.bean.vote;

import cn.teltaren.xxt.bean.BusinessOrderBean;

import java.util.List;

public class BusinessOrderList {
	private List<BusinessOrderBean> items;

	public List<BusinessOrderBean> getItems() {
		return items;
	}

	public void setItems(List<BusinessOrderBean> items) {
		this.items = items;
	}
}
