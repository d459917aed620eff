/*
 * Response bean holding a list identifier and a collection of PublicBean entries, plus a static
 * accessor for the serialization constant.
 */
package cn.teltaren.xxt.bean.publicnumber;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.Collection;

public class PublicList extends BaseResponse{
	
	private static final long serialVersionUID = 1L;
	private int publiclistId;
	/**
	 * This is typed as a Collection rather than a List, so callers get no index access or ordering
	 * guarantee from this type.
	 */
	private Collection<PublicBean> items;
	
	public int getPubliclistId() {
		return publiclistId;
	}
	public void setPubliclistId(int publiclistId) {
		this.publiclistId = publiclistId;
	}
	public Collection<PublicBean> getItems() {
		return items;
	}
	public void setItems(Collection<PublicBean> items) {
		this.items = items;
	}
	/**
	 * Returns the class constant and touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
