/*
 * Groups the media a dynamic post needs: a path string, a File and an int duration, all set and
 * read without checks.
 */
package cn.teltaren.xxt.bean;

import java.io.File;

/**动态所需对象*/
public class DymicBean {
	private String videoPaht;
	private File filePaht;
	/**
	 * Duration defaults to 0; nothing here fixes its unit.
	 */
	private int duration;
	public String getVideoPaht() {
		return videoPaht;
	}
	public void setVideoPaht(String videoPaht) {
		this.videoPaht = videoPaht;
	}
	public File getFilePaht() {
		return filePaht;
	}
	public void setFilePaht(File filePaht) {
		this.filePaht = filePaht;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	

}
