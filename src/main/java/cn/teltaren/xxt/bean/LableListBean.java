/*
 * Wraps a Serializable BaseResponse around a list of SquareBean items, which stays null until
 * setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签实体类
 */

public class LableListBean extends BaseResponse implements Serializable{

	private List<SquareBean> items ;

	public List<SquareBean> getItems() {
		return items;
	}

	public void setItems(List<SquareBean> items) {
		this.items = items;
	}


}
