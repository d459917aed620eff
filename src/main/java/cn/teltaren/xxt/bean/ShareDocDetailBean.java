/*
 * Serializable per-class summary of a shared document: class ID and name plus three int counts for
 * downloads, views and non-views. It has no database mapping. Unset counts read as 0 and className
 * as null, and nothing checks that the counts agree with each other.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ShareDocDetailBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int classId;//班级ID
	private String className;//班级名称
	private int downloadCount;//下载次数
	private int viewCount;//浏览次数
	private int notViewCount;//未浏览次数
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
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public int getNotViewCount() {
		return notViewCount;
	}
	public void setNotViewCount(int notViewCount) {
		this.notViewCount = notViewCount;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	
	
}
