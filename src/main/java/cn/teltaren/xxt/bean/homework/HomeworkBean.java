/*
 * Serializable model of one homework assignment. It holds ids, timestamps, status codes, subject
 * and class labels, text content, image and audio attachments, teacher and parent feedback image
 * lists, and roster counters. Apart from toString, its members are fields with plain getters and
 * setters. Java lets the methods use fields declared further down, so the scattered declaration
 * order has no effect. HomeworkDetailResponse.getHomeworkBean fills an instance from a detail
 * response, so a new field meant to travel that way must be copied there as well.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;

import java.io.Serializable;
import java.util.List;

public class HomeworkBean implements Serializable
{
	/** 科目 图标	*/
	private String subjectIcon;
	/**
	 * Separate from the classIdString field further down. The two names differ only in case and
	 * use separate accessors, getClassidstring and getClassIdString. HomeworkDetailResponse copies
	 * only the camel-case one.
	 */
	private String classidstring;
	/** id  作业id */
	private long id;
	public String getSubjectIcon() {
		return subjectIcon;
	}

	public void setSubjectIcon(String subjectIcon) {
		this.subjectIcon = subjectIcon;
	}

	public String getClassidstring() {
		return classidstring;
	}

	public void setClassidstring(String classidstring) {
		this.classidstring = classidstring;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * teacherSign is declared further down. HomeworkDetailResponse does not copy it and toString
	 * does not print it.
	 */
	public String getTeacherSign() {
		return teacherSign;
	}

	public void setTeacherSign(String teacherSign) {
		this.teacherSign = teacherSign;
	}

	/**
	 * Returns the list reference itself, so a caller's changes are seen by this bean and by any
	 * response sharing the list.
	 */
	public List<Image> getShowParentResults() {
		return showParentResults;
	}

	public void setShowParentResults(List<Image> showParentResults) {
		this.showParentResults = showParentResults;
	}

	/** 时间 */
	private long dt;
	/** 结束时间 */
	private long endDt;
	/** 作业推送状态 */
	private int status;
	/** 领取状态*/
	private int getStatus;
	/** 家长反馈*/
	private int finishStatus;
	/** 家长端显示老师点评*/
	private List<Image> showResults;
	/** 科目 ID */
	private int subjectId;
	/** 科目 */
	private String subjectName;
	/** 班级ID */
	private int classId ;
	/** 班级 */
	private String className;
	/** 内容 */
	private String content;
	/** 图片 */
	private List<Image> images;
	/** 音频 */
	private List<Audio> audios;
	/** 老师签名 */
	private String teacherSign;
	public List<Image> getShowTeacherResults() {
		return showTeacherResults;
	}

	public void setShowTeacherResults(List<Image> showTeacherResults) {
		this.showTeacherResults = showTeacherResults;
	}

	/**
	 * Image lists kept alongside showResults. HomeworkDetailResponse copies all three into this
	 * bean.
	 */
	private List<Image> showParentResults;
	private List<Image> showTeacherResults;

	/** 是否是点读本作业 */
	private int isShowed;

	/** 所有家长端可以看到的老师点评的list**/
	public List<Image> getShowResults() {
		return showResults;
	}

	public void setShowResults(List<Image> showResults) {
		this.showResults = showResults;
	}

	public int getIsShowed() {
		return isShowed;
	}

	public void setIsShowed(int isShowed) {
		this.isShowed = isShowed;
	}

	/** 作业群发班级 */
	private String classIdString;
	
	
	public long getDt() {
		return dt;
	}
	public void setDt(long dt) {
		this.dt = dt;
	}
	public long getEndDt() {
		return endDt;
	}
	public void setEndDt(long endDt) {
		this.endDt = endDt;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * The getter is named getGetStatus because the field itself is called getStatus, so bean
	 * tooling exposes the property as getStatus.
	 */
	public int getGetStatus() {
		return getStatus;
	}
	public void setGetStatus(int getStatus) {
		this.getStatus = getStatus;
	}
	public int getFinishStatus() {
		return finishStatus;
	}
	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<Image> getImages() {
		return images;
	}
	public void setImages(List<Image> images) {
		this.images = images;
	}
	public List<Audio> getAudios() {
		return audios;
	}
	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}
	
	/**
	 * These counters default to 0 when never set. Nothing here keeps readCount, signCount or
	 * commentCount at or below studentCount.
	 */
	private int studentCount;
	private int readCount;
	private int signCount;
	private int commentCount;
	private String summary;
	/**家长签字*/
	private String sign;
	/** 优先回复*/
	private int require;
	
	
	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getRequire() {
		return require;
	}

	public void setRequire(int require) {
		this.require = require;
	}
	
	public String getClassIdString() {
		return classIdString;
	}

	public void setClassIdString(String classIdString) {
		this.classIdString = classIdString;
	}

	/**
	 * HomeworkDetailResponse does not copy timeTab and toString leaves it out, so it keeps
	 * whatever a caller set directly.
	 */
	private String timeTab;

	public String getTimeTab()
	{
		return timeTab;
	}

	public void setTimeTab(String timeTab)
	{
		this.timeTab = timeTab;
	}

	/**
	 * Builds a one-line debug string. Null strings print as "null", and lists print through their
	 * own toString. subjectIcon, classidstring, teacherSign, showParentResults, showTeacherResults
	 * and timeTab are left out.
	 */
	@Override
	public String toString() {
		return "HomeWorkListBean [id=" + id + ", dt=" + dt + ", endDt="
				+ endDt + ", status=" + status + ", getStatus=" + getStatus
				+ ", finishStatus=" + finishStatus + ", subjectId=" + subjectId
				+ ", subjectName=" + subjectName + ", classId=" + classId
				+ ", className=" + className + ", content=" + content
				+ ", images=" + images + ", audios=" + audios
				+ ", studentCount=" + studentCount + ", readCount=" + readCount
				+ ", signCount=" + signCount + ", commentCount=" + commentCount
				+ ", summary=" + summary + ", showResults=" + showResults
				+ ", sign=" + sign + ", require=" + require + ", isShowed="
				+ isShowed + ", classIdString=" + classIdString + "]";
	}

}
