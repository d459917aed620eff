/*
 * Carries parent attendance records plus an IC number on top of a Serializable BaseResponse.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JXParentAttendanceList extends BaseResponse implements Serializable {
	private String icNumber;
	/**
	 * Starts as an empty list, so getItems is non-null by default, while icNumber stays null until
	 * setIcNumber runs.
	 */
	private List<JXParentAttendanceBean> items = new ArrayList<JXParentAttendanceBean>();

	public List<JXParentAttendanceBean> getItems() {
		return items;
	}

	public void setItems(List<JXParentAttendanceBean> items) {
		this.items = items;
	}

	public String getIcNumber() {
		return icNumber;
	}

	public void setIcNumber(String icNumber) {
		this.icNumber = icNumber;
	}
}
