/*
 * Holds one row of the one-to-one chat list. It has the message count, the latest content, the
 * sender's name and id, the time, the receiving identity, the send type and whether the message is
 * the user's own. Every value is stored as given, with no checks.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**单聊列表*/
public class DanliaoNewChatListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**信息数目*/
	private String count;
	/**信息内容*/
	private String newcontent;
	/**发送人*/
	private String name;
	/**发送人id*/
	private String senderid;
	/**信息时间*/
	private String dt;
	/**接受身份*/
	private String album;
	/**发送类型*/
	private String sendType;
	/**是否为本人信息*/
	private boolean isuser;
	
	
	
	/**
	 * Per its field doc, album holds the receiving identity; it is a free-form String.
	 */
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	/**
	 * Count and time are both Strings, so any numeric or date parsing is left to the caller.
	 */
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNewcontent() {
		return newcontent;
	}
	public void setNewcontent(String newcontent) {
		this.newcontent = newcontent;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	/**
	 * Follows the bean naming rule for boolean properties, which gives isIsuser; the flag defaults
	 * to false.
	 */
	public boolean isIsuser() {
		return isuser;
	}
	public void setIsuser(boolean isuser) {
		this.isuser = isuser;
	}

	
	
}
