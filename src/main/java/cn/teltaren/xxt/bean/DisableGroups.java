/*
 * Row of the ORMLite table disablegroups with a generated key and read-only type and status ints.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "disablegroups")
public class DisableGroups implements Serializable {
    /**
     * 0 until ORMLite inserts the row and writes the new key back.
     */
    @DatabaseField(generatedId = true)
    private int disablegroupsid;
    @DatabaseField
    private int type;
    @DatabaseField
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
