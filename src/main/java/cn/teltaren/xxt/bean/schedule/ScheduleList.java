/*
 * Serializable response bean for a full timetable, holding the user type, the timetable id,
 * last-modification details and a list of ScheduleListBean rows.
 */
package cn.teltaren.xxt.bean.schedule;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 完整课表
 * 
 */
public class ScheduleList extends BaseResponse implements Serializable{
	
	/**
	 * The version is fixed explicitly, so changing it makes instances serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int userType; //  用户类型
	
	private String id; // 课表id
	
	/**
	 * This is a primitive long, so it reads as 0 rather than null when it is never set.
	 */
	private long lastModifyTime; // 最后更新创建时间
	
	private String lastModifyName; // 最后更新人名称
	
	/**
	 * The list of rows stays null until setTimetable is called, so code that iterates it needs a
	 * null check.
	 */
	private ArrayList<ScheduleListBean> timetable;  //时间表
	

	/**
	 * This static accessor only returns the class constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getLastModifyName() {
		return lastModifyName;
	}

	public void setLastModifyName(String lastModifyName) {
		this.lastModifyName = lastModifyName;
	}



	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<ScheduleListBean> getTimetable() {
		return timetable;
	}

	public void setTimetable(ArrayList<ScheduleListBean> timetable) {
		this.timetable = timetable;
	}
	
}
