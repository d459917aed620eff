/*
 * Plain serializable record for one class contact: an id, an invitation flag, a thumbnail address,
 * a name and a phone number. The phone is kept as a string, so leading zeros and symbols are
 * preserved. ClassAccountList holds a list of these.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/** 
* @ClassName: : ClassAccountBean 
* @Description: (班级通信录对象) 
*  
*/ 
public class ClassAccountBean implements Serializable{
	
    private int id;
    private int isInvitedClass;
    private String avatarThumb;
    private String name;
    private String telePhone;
	public String getAvatarThumb() {
		return avatarThumb;
	}
	public void setAvatarThumb(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsInvitedClass() {
		return isInvitedClass;
	}
	public void setIsInvitedClass(int isInvitedClass) {
		this.isInvitedClass = isInvitedClass;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

}
