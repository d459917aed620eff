/*
 * Carries parent-side attendance records plus an IC number on top of BaseResponse.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDParentAttendanceList extends BaseResponse implements Serializable {
	private String icNumber;
	/**
	 * Starts as an empty list, so getItems is non-null by default, while icNumber starts null
	 * until setIcNumber runs.
	 */
	private List<GDParentAttendanceBean> items = new ArrayList<GDParentAttendanceBean>();

	public List<GDParentAttendanceBean> getItems() {
		return items;
	}

	public void setItems(List<GDParentAttendanceBean> items) {
		this.items = items;
	}

	public String getIcNumber() {
		return icNumber;
	}

	public void setIcNumber(String icNumber) {
		this.icNumber = icNumber;
	}
}
