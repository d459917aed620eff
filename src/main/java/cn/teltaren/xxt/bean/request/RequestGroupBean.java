/*
 * Plain parameter holder pairing a group identifier with a group type; it does no validation.
 */
package cn.teltaren.xxt.bean.request;

/**
 * 所需要的请求参数即群组
 * 
 */
public class RequestGroupBean {
	private String gropuId;// id
	/**
	 * This defaults to 0 when it is never set.
	 */
	private int groupType;// 记录类型

	public String getGropuId() {
		return gropuId;
	}

	public void setGropuId(String gropuId) {
		this.gropuId = gropuId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

}
