/*
 * Response bean wrapping a list of RewardRecordBean entries; the list stays null until setItems
 * runs.
 */
package cn.teltaren.xxt.bean.questionnaire;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class RewardRecordList extends BaseResponse {

	private List<RewardRecordBean> items;

	public List<RewardRecordBean> getItems() {
		return items;
	}

	public void setItems(List<RewardRecordBean> items){
		this.items = items;
	}

	
	
	

}
