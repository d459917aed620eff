/*
 * Response bean wrapping a list of ScoreDetailBean entries; the field is declared below its
 * accessors.
 */
package cn.teltaren.xxt.bean.score;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/** 成绩--成绩详细信息 **/
public class ScoreDetail extends BaseResponse {

	public List<ScoreDetailBean> getItems() {
		return items;
	}

	public void setItems(List<ScoreDetailBean> items) {
		this.items = items;
	}

	/**
	 * This stays null until setItems is called.
	 */
	private List<ScoreDetailBean> items;

}
