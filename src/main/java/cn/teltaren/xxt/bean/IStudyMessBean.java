/*
 * ORMLite row for the table "istudymessbean", keyed by a caller-supplied String id and tagged with
 * a String userId. Only isRead has a setter, so apart from marking a message read, the values stay
 * fixed once loaded.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "istudymessbean")
public class IStudyMessBean implements Serializable {
    @DatabaseField
    private String userId;
    /**
     * id = true: the primary key is taken from the data and not generated, so the same id always
     * addresses the same row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private int isRead;
    /**
     * An int whose values callers interpret; nothing here restricts its range.
     */
    @DatabaseField
    private int contentType;
    @DatabaseField
    private String h5Url;
    @DatabaseField
    private String contentId;
    /**
     * ORMLite uses field names as column names by default, so renaming BTitle or ATitle renames
     * their columns and stops existing rows from mapping.
     */
    @DatabaseField
    private String BTitle;
    @DatabaseField
    private String ATitle;
    @DatabaseField
    private int dateCreate;
    @DatabaseField
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getContentType() {
        return contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getContentId() {
        return contentId;
    }

    public String getBTitle() {
        return BTitle;
    }

    public String getATitle() {
        return ATitle;
    }

    public int getDateCreate() {
        return dateCreate;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
