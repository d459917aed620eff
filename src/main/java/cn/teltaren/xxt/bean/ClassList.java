package cn.teltaren.xxt.bean;

import java.util.ArrayList;
import java.util.List;

public class ClassList extends BaseResponse{
	/**
	 * Starts empty, so a fresh list reports no items rather than null.
	 */
	private List<ClassItem> items = new ArrayList<ClassItem>();
	public ClassList() {

		// Replaces the field initializer's empty list with another empty list.
		items = new ArrayList<ClassItem>();

	}
	public List<ClassItem> getItems() {
		return items;
	}
	public void setItems(List<ClassItem> items) {
		this.items = items;
	}
	
}
