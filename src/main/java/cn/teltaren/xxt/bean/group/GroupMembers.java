/*
 * Carries one group's membership change on top of BaseResponse: an id plus two separate contact
 * lists, one for users removed and one for users added. Both lists stay null until set.
 */
package cn.teltaren.xxt.bean.group;

import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.List;

public class GroupMembers extends BaseResponse {

	private int groupmembersId;
	/**
	 * The getters return these stored lists themselves, not copies, so a caller that edits one
	 * changes this object too.
	 */
	private List<ContactsInformation> delUsers ;
	private List<ContactsInformation> addUsers ;
	public int getGroupmembersId() {
		return groupmembersId;
	}
	public void setGroupmembersId(int groupmembersId) {
		this.groupmembersId = groupmembersId;
	}
	public List<ContactsInformation> getDelUsers() {
		return delUsers;
	}
	public void setDelUsers(List<ContactsInformation> delUsers) {
		this.delUsers = delUsers;
	}
	public List<ContactsInformation> getAddUsers() {
		return addUsers;
	}
	public void setAddUsers(List<ContactsInformation> addUsers) {
		this.addUsers = addUsers;
	}
	
}
