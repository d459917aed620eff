/*
 * Response bean wrapping a list of ScoreItemBean entries; the list stays null until setItems runs.
 */
package cn.teltaren.xxt.bean.score;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/** 成绩－成绩列表 **/
public class ScoreList extends BaseResponse {

	public List<ScoreItemBean> getItems() {
		return items;
	}

	public void setItems(List<ScoreItemBean> items) {
		this.items = items;
	}

	private List<ScoreItemBean> items;

}
