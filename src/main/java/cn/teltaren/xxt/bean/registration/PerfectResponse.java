/*
 * Response bean that adds a single join identifier, kept as a String, to BaseResponse.
 */
package cn.teltaren.xxt.bean.registration;

import cn.teltaren.xxt.bean.BaseResponse;

/**
 * 
 *报名 完善Response
 */
public class PerfectResponse extends BaseResponse {
	private String joinId;

	public String getJoinId() {
		return joinId;
	}

	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}
}
