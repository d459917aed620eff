/*
 * Response reporting parent signatures. The signed and not-signed rosters are each held as one
 * String. count, the total, defaults to 0 when absent, and nothing here checks it against either
 * roster.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

public class HomeworkSignBean extends BaseResponse {

	/**已签字*/
	private String signedItems;
	/**未签字*/
	private String notSignedItems;
	/**总人数*/
	private int count;
	
	public String getNotSignedItems() {
		return notSignedItems;
	}
	public void setNotSignedItems(String notSignedItems) {
		this.notSignedItems = notSignedItems;
	}
	public String getSignedItems() {
		return signedItems;
	}
	public void setSignedItems(String signedItems) {
		this.signedItems = signedItems;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
