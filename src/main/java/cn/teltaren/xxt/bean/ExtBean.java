/*
 * Carries a message id, a message type and a notification time as a Serializable value.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * ext对象
 * object
 */
public class ExtBean implements Serializable {

    /**
     *  信息Id
     */
    private String Id;
    /**
     *  信息类型
     */
    private String Type;
    /**
     * 消息时间
     */
    private long notiDt;
    
	public String getId() {
		return Id;
	}

	/**
	 * The parameter differs from the field Id only in case, so the assignment needs no this
	 * prefix.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public long getNotiDt() {
		return notiDt;
	}

	public void setNotiDt(long notiDt) {
		this.notiDt = notiDt;
	}
	
}
