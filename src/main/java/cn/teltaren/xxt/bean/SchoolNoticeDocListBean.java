/*
 * Maps a document attached to a school notice to the ORMLite table "schoolnoticedoclistbean". It
 * stores url, name, type, size and a string foreign_id next to a database-generated key. Those
 * descriptive columns can be read and written, while the key, isDownLoad and isView are read-only
 * here.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "schoolnoticedoclistbean")
public class SchoolNoticeDocListBean implements Serializable {
    @DatabaseField
    private String url;
    @DatabaseField
    private String name;
    @DatabaseField
    private String type;
    /**
     * foreign_id is a plain string column, not an ORMLite foreign field, so ORMLite neither
     * resolves nor enforces any link through it.
     */
    @DatabaseField
    private String foreign_id;
    /**
     * size is an int, so no value above Integer.MAX_VALUE fits here.
     */
    @DatabaseField
    private int size;
    /**
     * The database assigns this key on create, and it stays 0 on an object that has not been
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int schoolnoticedoclistbeanid;
    @DatabaseField
    private int isDownLoad;
    @DatabaseField
    private int isView;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getForeign_id() {
        return foreign_id;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSchoolnoticedoclistbeanid() {
        return schoolnoticedoclistbeanid;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public int getIsView() {
        return isView;
    }
}
