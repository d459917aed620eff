/*
 * Maps an ORMLite table named contactsgrouplist whose only column is an id that the database
 * generates on insert.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 按学生分组通讯录列表
 */
@DatabaseTable(tableName = "contactsgrouplist")
public class ContactsGroupList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int             groupId;

}
