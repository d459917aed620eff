/*
 * Persists one row of the ORMLite table "publiccounttypelist", keyed by a string id. isDel can be
 * written through its setter but has no getter here.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "publiccounttypelist")
public class PublicCountTypeList implements Serializable {
    /**
     * id = true makes this the primary key without generation, so each row needs a unique id
     * before it is created.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private int isDel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
