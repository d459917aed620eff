/*
 * Response holding a list of DetailsCommentBean items. The list is stored and returned by
 * reference and is null until setItems is called.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * @type 作业评论列表集合实体类
 */
public class DetailsCommentList extends BaseResponse{
	private List<DetailsCommentBean> items;

	public List<DetailsCommentBean> getItems() {
		return items;
	}

	public void setItems(List<DetailsCommentBean> items) {
		this.items = items;
	}
	
}
