/*
 * Response holding a list of GrowthHelperBean items. The list is stored and returned by reference
 * and is null until it is set.
 */
package cn.teltaren.xxt.bean.homeschool;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class GrowthHelperResponse extends BaseResponse {

	private List<GrowthHelperBean> items;

	public List<GrowthHelperBean> getItems() {
		return items;
	}

	public void setItems(List<GrowthHelperBean> items) {
		this.items = items;
	}
	
}
