/*
 * Serializable list of cents tasks plus today's cent count. It extends BaseBean rather than
 * BaseResponse, as CentsTaskConditionBeanList also does.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsTaskBeanList extends BaseBean implements Serializable  {

	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	

	public int getTodayCentCount() {
		return todayCentCount;
	}

	public void setTodayCentCount(int todayCentCount) {
		this.todayCentCount = todayCentCount;
	}



	/**
	 * Set separately from the items; nothing here sums the tasks' cents into this count.
	 */
	private int todayCentCount; 
	
	private ArrayList<CentsTaskBean> items;

	public ArrayList<CentsTaskBean> getItems() {
		return items;
	}

	/**
	 * Stores the given list itself, so later changes to that list show up through getItems.
	 */
	public void setItems(ArrayList<CentsTaskBean> centTasks) {
		this.items = centTasks;
	}

	
	

}
