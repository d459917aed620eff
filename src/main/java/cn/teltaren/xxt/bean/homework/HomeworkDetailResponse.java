/*
 * Detail response for a single homework, built on BaseResponseNoDt, that mirrors most HomeworkBean
 * fields one for one. getHomeworkBean holds its only logic. It creates a HomeworkBean on first use
 * and keeps it. On every call it then overwrites that bean's mirrored fields from this response,
 * so the bean matches the response's values at the moment of the call. Lists are passed by
 * reference, so the response and the bean share the same image and audio list objects.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.BaseResponseNoDt;
import cn.teltaren.xxt.bean.Image;

import java.util.List;

public class HomeworkDetailResponse extends BaseResponseNoDt
{
	/**科目 图标*/
	private String subjectIcon;
	/**
	 * Cached view returned by getHomeworkBean. It is null until first requested or set.
	 */
	private HomeworkBean homeworkBean;
	private long id;
	/**  时间*/
	private long dt;
	/** 结束时间*/
	private long endDt;
	/**  作业推送状态*/
	private int status;
	/**  领取状态*/
	private int getStatus;
	/**  家长反馈*/
	private int finishStatus;
	/**  科目 ID*/
	private int subjectId;
	/**  科目*/
	private String subjectName;
	/**  班级ID*/
	private int classId;
	/**  班级*/
	private String className;
	/**  内容*/
	private String content;
	/**  图片*/
	private List<Image> images;
	/**  音频*/
	private List<Audio> audios;
	/**
	 * These counters default to 0 if never set and are copied as they are into the bean.
	 */
	private int studentCount;
	private int readCount;
	private int signCount;
	private int commentCount;
	private String summary;
	/**
	 * Copied into the bean together with showTeacherResults and showResults.
	 */
	private List<Image> showParentResults;
	/**  家长端显示老师点评*/
	private List<Image> showTeacherResults;
	/**  家长端显示老师点评*/
	private List<Image> showResults;
	/**  家长签字*/
	private String sign;
	/**  优先回复*/
	private int require;
	//0是没订的学校，1是订了的
	private int isShowed;
	/**
	 * Maps to HomeworkBean.classIdString, not to that class's lowercase classidstring field.
	 */
	private String classIdString;

	/**
	 * Lazily creates the bean, then copies every other field declared here into it and returns the
	 * same instance on each call. Because the copy runs on every call, a bean given to
	 * setHomeworkBean or edited by a caller has these fields replaced on the next call. Fields
	 * that only HomeworkBean has, namely teacherSign, timeTab and classidstring, keep their
	 * earlier values. Example: after setId(7) and setContent("a"), getHomeworkBean().getId()
	 * returns 7 and getContent() returns "a", even if the held bean had id 3 before.
	 */
	public HomeworkBean getHomeworkBean() {
		// On the first call, or after setHomeworkBean(null), the field is null, so a fresh bean is
		// made and kept for later calls.
		if(homeworkBean == null){
			homeworkBean = new HomeworkBean();
		}
		homeworkBean.setId(this.id);
		homeworkBean.setSubjectIcon(this.subjectIcon);
		homeworkBean.setDt(this.dt);
		homeworkBean.setEndDt(this.endDt);
		homeworkBean.setStatus(this.status);
		homeworkBean.setGetStatus(this.getStatus);
		homeworkBean.setFinishStatus(this.finishStatus);
		homeworkBean.setSubjectId(this.subjectId);
		homeworkBean.setSubjectName(this.subjectName);
		homeworkBean.setClassId(this.classId);
		homeworkBean.setClassName(this.className);
		homeworkBean.setContent(this.content);
		// Shares the list objects rather than copying them, so an image added through the bean
		// also shows up through getImages here.
		homeworkBean.setImages(this.images);
		homeworkBean.setAudios(this.audios);
		homeworkBean.setStudentCount(this.studentCount);
		homeworkBean.setReadCount(this.readCount);
		homeworkBean.setSignCount(this.signCount);
		homeworkBean.setCommentCount(this.commentCount);
		homeworkBean.setSummary(this.summary);
		homeworkBean.setShowParentResults(this.showParentResults);
		homeworkBean.setShowTeacherResults(this.showTeacherResults);
		homeworkBean.setShowResults(this.showResults);
		homeworkBean.setSign(this.sign);
		homeworkBean.setRequire(this.require);
		homeworkBean.setIsShowed(this.isShowed);
		homeworkBean.setClassIdString(this.classIdString);
		return homeworkBean;
	}
	/**
	 * Stores the given bean as it is. Its mirrored fields are overwritten the next time
	 * getHomeworkBean runs.
	 */
	public void setHomeworkBean(HomeworkBean homeworkBean) {
		this.homeworkBean = homeworkBean;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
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
	public List<Image> getShowParentResults() {
		return showParentResults;
	}
	public void setShowParentResults(List<Image> showParentResults) {
		this.showParentResults = showParentResults;
	}
	public List<Image> getShowTeacherResults() {
		return showTeacherResults;
	}
	public void setShowTeacherResults(List<Image> showTeacherResults) {
		this.showTeacherResults = showTeacherResults;
	}
	public List<Image> getShowResults() {
		return showResults;
	}
	public void setShowResults(List<Image> showResults) {
		this.showResults = showResults;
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
	public int getIsShowed() {
		return isShowed;
	}
	public void setIsShowed(int isShowed) {
		this.isShowed = isShowed;
	}
	public String getClassIdString() {
		return classIdString;
	}
	public void setClassIdString(String classIdString) {
		this.classIdString = classIdString;
	}

}
