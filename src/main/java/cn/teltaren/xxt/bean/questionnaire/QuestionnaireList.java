/*
 * Response bean wrapping a list of QuestionnaireBean entries on top of BaseResponse.
 */
package cn.teltaren.xxt.bean.questionnaire;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * QuestionnaireList
 * 
 * 
 */
public class QuestionnaireList extends BaseResponse {

	/**
	 * This stays null until setItems is called.
	 */
	private List<QuestionnaireBean> items;

	public List<QuestionnaireBean> getItems() {
		return items;
	}

	public void setItems(List<QuestionnaireBean> items) {
		this.items = items;
	}

}
