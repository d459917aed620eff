/*
 * Serializable response holding a List of ActivityBean items. Serializing it succeeds only if the
 * list object and every item in it are serializable too.
 */
package cn.teltaren.xxt.bean.activity;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AcitivtyListBean extends BaseResponse implements Serializable {

	private List<ActivityBean> items; // 活动集合

	public List<ActivityBean> getItems() {
		return items;
	}

	public void setItems(List<ActivityBean> items) {
		this.items = items;
	}

}
