/*
 * Carries a list of CommitteeGroupUser contacts on top of BaseResponse; getItems and setItems read
 * and write the mList field.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/**掌上通爱心圈子联系人列表*/
public class CommitteeGroupUserList extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setItems runs, so callers must check it before iterating.
	 */
	private List<CommitteeGroupUser> mList;

	public List<CommitteeGroupUser> getItems() {
		return mList;
	}

	public void setItems(List<CommitteeGroupUser> mList) {
		this.mList = mList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
