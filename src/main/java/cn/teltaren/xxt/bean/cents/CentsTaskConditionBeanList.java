/*
 * Serializable wrapper, based on BaseBean, for an ArrayList of CentsTaskConditionBean items.
 * Because it declares no serialVersionUID, Java derives one from the class.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsTaskConditionBeanList  extends BaseBean implements Serializable  {
 
	private ArrayList<CentsTaskConditionBean> items;

	public ArrayList<CentsTaskConditionBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<CentsTaskConditionBean> items) {
		this.items = items;
	}

	
	

}
