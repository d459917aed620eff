/*
 * Response reporting homework submission. The submitted and not-submitted rosters are each one
 * String holding ids and names. count, the total, defaults to 0 when absent, and nothing here
 * checks it against the rosters.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

public class HomeworkResultBean extends BaseResponse {

	/**已经提交ID，名字列表*/
	private String submitedItems;
	/**未提交ID，名字列表*/
	private String notSubmitedItems;
	/**总人数*/
	private int count;
	
	public String getNotSubmitedItems() {
		return notSubmitedItems;
	}
	public void setNotSubmitedItems(String notSubmitedItems) {
		this.notSubmitedItems = notSubmitedItems;
	}
	public String getSubmitedItems() {
		return submitedItems;
	}
	public void setSubmitedItems(String submitedItems) {
		this.submitedItems = submitedItems;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
