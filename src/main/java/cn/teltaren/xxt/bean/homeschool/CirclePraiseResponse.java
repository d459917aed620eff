/*
 * Response wrapping the list of CirclePraiseBean entries. The list is stored and returned by
 * reference and stays null until setItems is called.
 */
package cn.teltaren.xxt.bean.homeschool;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 成长圈点赞返回实体类
 *
 */
public class CirclePraiseResponse extends BaseResponse{

	/**
	 * 点赞人实体类list
	 */
	private List<CirclePraiseBean> items;
	public CirclePraiseResponse() {
		super();
	}
	public List<CirclePraiseBean> getItems() {
		return items;
	}
	public void setItems(List<CirclePraiseBean> items) {
		this.items = items;
	}
	
}
