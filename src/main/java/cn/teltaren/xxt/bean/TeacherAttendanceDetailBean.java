/*
 * A BaseResponse for a teacher attendance query that adds five string fields: late, leave, not
 * signed, early leave and field work. Each field is a String, so the class neither parses nor
 * checks its value, and a field missing from the response stays null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 查询教师考勤信息的自定义实体
 */
public class TeacherAttendanceDetailBean extends BaseResponse implements
		Serializable {

	private String late;   //迟到
	
	private String leave;  //请假
	
	private String notsign; //未签
	
	private String leaveEarly;	//早退
	
	private String away; //外勤
	
	public String getLate() {
		return late;
	}

	public void setLate(String late) {
		this.late = late;
	}

	public String getLeave() {
		return leave;
	}

	public void setLeave(String leave) {
		this.leave = leave;
	}

	public String getNotsign() {
		return notsign;
	}

	public void setNotsign(String notsign) {
		this.notsign = notsign;
	}

	public String getLeaveEarly() {
		return leaveEarly;
	}

	public void setLeaveEarly(String leaveEarly) {
		this.leaveEarly = leaveEarly;
	}

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }
	
}
