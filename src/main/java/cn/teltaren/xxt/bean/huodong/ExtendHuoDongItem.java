/*
 * Response bean that carries a list of ExtendHuoDongBean entries alongside whatever it inherits
 * from BaseResponse.
 */
package cn.teltaren.xxt.bean.huodong;

import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;

import java.util.ArrayList;

/**
 * 扩展活动数据返回bean
 * 
 */
public class ExtendHuoDongItem extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The list has no initializer, so it stays null until setItems runs, and callers must check it
	 * before iterating.
	 */
	private ArrayList<ExtendHuoDongBean> items;

	public ArrayList<ExtendHuoDongBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<ExtendHuoDongBean> items) {
		this.items = items;
	}

}
