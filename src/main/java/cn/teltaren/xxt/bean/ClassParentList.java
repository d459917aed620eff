/*
 * Wraps a BaseResponse around a list of ClassParent entries, exposed as items although the field
 * is named mList.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

public class ClassParentList extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null, so getItems returns null until setItems runs.
	 */
	private List<ClassParent> mList;

	public List<ClassParent> getItems() {
		return mList;
	}

	public void setItems(List<ClassParent> mList) {
		this.mList = mList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
