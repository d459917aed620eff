/*
 * Response holding the newest homework entries as HomeworkTimeAndEasyItemBean items. The list is
 * kept as given, so any ordering comes from whoever sets it.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 首页--查询家庭最新的作业列表
 *
 */
public class HomeworkTimeAndEasyBean extends BaseResponse {

	/**按时间排序的Item*/
	private List<HomeworkTimeAndEasyItemBean> items;

	public List<HomeworkTimeAndEasyItemBean> getItems() {
		return items;
	}

	public void setItems(List<HomeworkTimeAndEasyItemBean> items) {
		this.items = items;
	}

}
