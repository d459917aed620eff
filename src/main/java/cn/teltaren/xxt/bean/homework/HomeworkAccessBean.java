/*
 * Response reporting who has picked up an assignment. The picked-up and not-picked-up rosters are
 * each held as one String rather than as a list. count holds the total and is 0 when it is never
 * set.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

public class HomeworkAccessBean extends BaseResponse {

	/**未领取人员名单*/
	private String notReadedItems;
	/**已领取人员列表*/
	private String readedItems;
	/**总人数*/
	private int count;
	
	public String getNotReadedItems() {
		return notReadedItems;
	}
	public void setNotReadedItems(String notReadedItems) {
		this.notReadedItems = notReadedItems;
	}
	public String getReadedItems() {
		return readedItems;
	}
	public void setReadedItems(String readedItems) {
		this.readedItems = readedItems;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
