/*
 * Serializable description of one video screenshot: an ID string, an int duration, a URL and a
 * local file path. The fields carry @DatabaseField, but the class has neither @DatabaseTable nor
 * an id field.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 视频截图
 */
public class Screenshots implements Serializable{
	
	private static final long serialVersionUID = 1398750115272898316L;
	
	/**
	 * 被分享的图片
	 */
	@DatabaseField
	private String foreign_id;
	
	@DatabaseField
	private int duration;
	
	@DatabaseField
	private String url;
	
	@DatabaseField
	private String filePath;

	/**
	 * Static accessor that only returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getForeign_id() {
		return foreign_id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
