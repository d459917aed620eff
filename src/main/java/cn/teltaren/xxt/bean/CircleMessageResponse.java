/*
 * Response wrapping a list of CircleMessage; items is null until set.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/** 
* @ClassName: CircleMessageResponse  
* @Description: ( 校园圈内容实体) 
*  
*/ 
public class CircleMessageResponse extends BaseResponse {
	
	private List<CircleMessage> items;

	public List<CircleMessage> getItems() {
		return items;
	}

	public void setItems(List<CircleMessage> items) {
		this.items = items;
	}

}
