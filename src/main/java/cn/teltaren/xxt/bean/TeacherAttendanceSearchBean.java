/*
 * A BaseResponse that holds a teacher's attendance for one query, split into morning, afternoon
 * and evening. Each period has an arrival, a GoSchoolBean, and a departure, a LeaveSchoolBean. The
 * field comments say a missing entry means no sign-in or sign-out, so callers must expect null
 * from any getter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 查询教师考勤信息
 */
public class TeacherAttendanceSearchBean extends BaseResponse implements
		Serializable {

	private GoSchoolBean amgo;//上午到校(没有返回说明没签)
	
	private LeaveSchoolBean amback;//上午离校(没有值说明上午没签退)
	
	private GoSchoolBean pmgo;//下午到校(没有返回说明没签)
	
	private LeaveSchoolBean pmback;//下午离校(没有表示放学)
	
	private GoSchoolBean nightgo;//晚上到校(没有返回说明没签)
	
	private LeaveSchoolBean nightback;//晚上离校(没有值说明未签退)

	/**
	 * Returns null when the response carried no morning arrival, which the field comment reads as
	 * not signed in.
	 */
	public GoSchoolBean getAmgo() {
		return amgo;
	}

	public void setAmgo(GoSchoolBean amgo) {
		this.amgo = amgo;
	}

	public LeaveSchoolBean getAmback() {
		return amback;
	}

	public void setAmback(LeaveSchoolBean amback) {
		this.amback = amback;
	}

	public GoSchoolBean getPmgo() {
		return pmgo;
	}

	public void setPmgo(GoSchoolBean pmgo) {
		this.pmgo = pmgo;
	}

	public LeaveSchoolBean getPmback() {
		return pmback;
	}

	public void setPmback(LeaveSchoolBean pmback) {
		this.pmback = pmback;
	}

	public GoSchoolBean getNightgo() {
		return nightgo;
	}

	public void setNightgo(GoSchoolBean nightgo) {
		this.nightgo = nightgo;
	}

	public LeaveSchoolBean getNightback() {
		return nightback;
	}

	public void setNightback(LeaveSchoolBean nightback) {
		this.nightback = nightback;
	}
	
	
	

}
