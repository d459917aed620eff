/*
 * Response holding a list of CommentHomeworkBean items. The list is stored and returned by
 * reference and is null until it is set.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class CommentHomeworkListBean extends BaseResponse{
	private List<CommentHomeworkBean> items;
	public List<CommentHomeworkBean> getItems() {
		return items;
	}
	public void setItems(List<CommentHomeworkBean> items) {
		this.items = items;
	}
}
