/*
 * Response wrapping a list of ClassAccountBean; items is null until set.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/** 
* @ClassName: ClassAccountList 
* @Description: (班级通信录列表) 
*  
*/ 
public class ClassAccountList extends BaseResponse {
 private List<ClassAccountBean>  items;

public List<ClassAccountBean> getItems() {
	return items;
}

public void setItems(List<ClassAccountBean> items) {
	this.items = items;
}
 
}
