/*
 * Serializable pair of an address string and a list of SchoolPortalBean, both passed through
 * without copying or checks.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolPortalsBean implements Serializable {

	private String                    addr;

	private List<SchoolPortalBean> list;

	public List<SchoolPortalBean> getList() {
		return list;
	}

	public void setList(List<SchoolPortalBean> list) {
		this.list = list;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
