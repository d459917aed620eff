/*
 * Row that ORMLite stores in table roleopencontrolbean, holding two int counters and a long
 * joinId. The counters get a database default of 0 through their column definitions.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 开学助手未读消息数量信息类
 * 
 */
@DatabaseTable(tableName = "roleopencontrolbean")
public class RoleOpenControlBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * The defaultValue applies to the database column; in a new Java object the int field is 0
	 * anyway.
	 */
	@DatabaseField(defaultValue="0")
	private int finish; //完成任务消息
	
	@DatabaseField(defaultValue="0")
	private int complete; //完成率消息
	
	/**
	 * A plain long column with no foreign-key mapping, so ORMLite does not join on it.
	 */
	@DatabaseField
	private long joinId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}
	
	public long getJoinId() {
		return joinId;
	}

	public void setJoinId(long joinId) {
		this.joinId = joinId;
	}

}
