/*
 * Maps rows of the ORMLite table homeworkdraftbean, whose only declared column is the string
 * primary key id.
 */
package cn.teltaren.xxt.bean.homework;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "homeworkdraftbean")
public class HomeworkDraftBean implements Serializable {
    @DatabaseField(id = true)
    private String id;
}
