/*
 * Serializable response bean holding a teacher's class list of ScheduleTeacherClassListBean
 * entries.
 */
package cn.teltaren.xxt.bean.schedule;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleTeacherClassList extends BaseResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private ArrayList<ScheduleTeacherClassListBean> classes; //班级列表数据
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * The accessors are named items while the field is named classes, so anything reading the
	 * field name sees a different property name than anything going through getItems or setItems.
	 */
	public ArrayList<ScheduleTeacherClassListBean> getItems() {
		return classes;
	}

	public void setItems(ArrayList<ScheduleTeacherClassListBean> classes) {
		this.classes = classes;
	}

	
	
}
