/*
 * Group summary stored in the ORMLite table contactsgroupdetails, with a generated key and plain
 * accessors for type, number and name.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "contactsgroupdetails")
public class ContactsGroupDetails implements Serializable {
    /**
     * Assigned by ORMLite on insert and written back; 0 until the object is saved.
     */
    @DatabaseField(generatedId = true)
    private int contactsgroupdetailsid;
    @DatabaseField
    private int groupType;
    @DatabaseField
    private int groupNumber;
    @DatabaseField
    private String groupName;
    /**
     * thumb has a setter but no getter, so within this class it is only written, for ORMLite to
     * store.
     */
    @DatabaseField
    private String thumb;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
