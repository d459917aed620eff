/*
 * Response wrapping the homework list as HomeworkListBean items. The list is stored and returned
 * by reference and is null until it is set.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class HomeworkList extends BaseResponse
{
	//作业列表

	private List<HomeworkListBean> items;

	public List<HomeworkListBean> getItems() {
		return items;
	}

	public void setItems(List<HomeworkListBean> items) {
		this.items = items;
	}

}
