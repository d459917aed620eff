/*
 * Table sharedocstatus holds one row per received class document, recording through two int flags
 * whether it was viewed and whether it was downloaded. foreign_id holds the document ID as a
 * string and is a plain column with no ORMLite foreign mapping. Both flags start at 0 in a new
 * object, which the field comments treat as not viewed and not downloaded.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级共享接收到的文档的状态表 （是否下载和浏览的记录）
 */
@DatabaseTable(tableName = "sharedocstatus")
public class ShareDocStatus implements Serializable{

    //版本号
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by ORMLite on insert; 0 before the row exists.
	 */
	@DatabaseField(generatedId=true)
    private int    id;     //该类型自增ID

    @DatabaseField
    private String foreign_id;//班级文档id

    @DatabaseField
    private int    isView;    //是否浏览（0没浏览，1浏览）

    @DatabaseField
    private int    isDownLoad;//是否下载（0没下载，1下载）

    /**
     * This and getSerialVersionUID below return the same constant and differ only in
     * capitalization.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getForeign_id() {
        return foreign_id;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    /**
     * Any int is accepted; only 0 and 1 are given a meaning by the field comment.
     */
    public int getIsView() {
        return isView;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(int isDownLoad) {
        this.isDownLoad = isDownLoad;
    }
}
