/*
 * Response wrapping a list of CampusNewsComment; items is null until set.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/** 
* @ClassName: CampusNewsCommentList 
* @Description: (校园圈评论列表实体) 
*  
*/ 
public class CampusNewsCommentList extends BaseResponse {
	
	private List<CampusNewsComment> items;

	public List<CampusNewsComment> getItems() {
		return items;
	}

	public void setItems(List<CampusNewsComment> items) {
		this.items = items;
	}

}
