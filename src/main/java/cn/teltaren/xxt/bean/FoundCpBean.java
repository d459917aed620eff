/*
 * Entry of the ORMLite table foundcpbean, keyed by a string id the caller sets. Most fields are
 * read-only columns; type, name, id, isPay, thumb and recentCp also have setters.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "foundcpbean")
public class FoundCpBean implements Serializable {
    @DatabaseField
    private int type;
    @DatabaseField
    private String name;
    @DatabaseField
    private String packagename;
    @DatabaseField
    private String start;
    @DatabaseField
    private String appId;
    /**
     * Primary key, not generated; setId changes which row a later save or update targets.
     */
    @DatabaseField(id = true)
    private String id;
    /**
     * An int flag; setIsPay stores any int without a range check.
     */
    @DatabaseField
    private int isPay;
    @DatabaseField
    private String thumb;
    /**
     * Kept as a string column, so ordering rows by it compares text rather than numbers.
     */
    @DatabaseField
    private String dt;
    @DatabaseField
    private String url;
    /**
     * Stored as an int here, while FoundCpDetailsBean keeps its price as a string.
     */
    @DatabaseField
    private int price;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String ages;
    @DatabaseField
    private String feedback;
    @DatabaseField
    private int status;
    /**
     * Can be set but has no getter, so within this class it is only written for storage.
     */
    @DatabaseField
    private boolean recentCp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getStart() {
        return start;
    }

    public String getAppId() {
        return appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDt() {
        return dt;
    }

    public String getUrl() {
        return url;
    }

    public int getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getAges() {
        return ages;
    }

    public String getFeedback() {
        return feedback;
    }

    public int getStatus() {
        return status;
    }

    public void setRecentCp(boolean recentCp) {
        this.recentCp = recentCp;
    }
}
