/*
 * Response describing completion of a homework. The finished, not-finished and not-feedbacked
 * rosters are each a single String, while notFinishedComments is a typed list of
 * NotFinishedComments. The strings and the list are set independently, so nothing here keeps them
 * consistent with each other. The list is stored and returned by reference.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class HomeworkFinishBean extends BaseResponse {

	/**已完成*/
	private String finishedItems;
	/**未完成*/
	private String notFinishedItems;
	/**未反馈*/
	private String notFeedbackedItems;
	/***未完成*/
	private List<NotFinishedComments>notFinishedComments;
	
	public String getFinishedItems() {
		return finishedItems;
	}
	public void setFinishedItems(String finishedItems) {
		this.finishedItems = finishedItems;
	}
	public String getNotFinishedItems() {
		return notFinishedItems;
	}
	public void setNotFinishedItems(String notFinishedItems) {
		this.notFinishedItems = notFinishedItems;
	}
	public String getNotFeedbackedItems() {
		return notFeedbackedItems;
	}
	public void setNotFeedbackedItems(String notFeedbackedItems) {
		this.notFeedbackedItems = notFeedbackedItems;
	}
	public List<NotFinishedComments> getNotFinishedComments() {
		return notFinishedComments;
	}
	public void setNotFinishedComments(List<NotFinishedComments> notFinishedComments) {
		this.notFinishedComments = notFinishedComments;
	}
	
}
