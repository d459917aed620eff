/*
 * ORMLite row for the table "publiccountdetailslist" that describes one entry with name, thumb,
 * remarks, introImg, dt, official, following and status, keyed by a caller-supplied int id. Each
 * row points to a PublicCountTypeList through a foreign column. following and status can be
 * changed locally; the rest are only read.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "publiccountdetailslist")
public class PublicCountDetailsList implements Serializable {
    /**
     * Saved as the parent's id in the publiccounttypelist_id column. If setmPublicCountTypeList is
     * never called, the column is saved as null and the row belongs to no list.
     */
    @DatabaseField(foreign = true, columnName = "publiccounttypelist_id")
    private PublicCountTypeList mPublicCountTypeList;
    @DatabaseField
    private String dt;
    @DatabaseField
    private String following;
    @DatabaseField
    private String official;
    /**
     * id = true: the primary key comes from the data and is not generated, so each row must carry
     * a distinct id.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String remarks;
    @DatabaseField
    private String name;
    @DatabaseField
    private String thumb;
    @DatabaseField
    private String introImg;
    @DatabaseField
    private String status;

    public void setmPublicCountTypeList(PublicCountTypeList mPublicCountTypeList) {
        this.mPublicCountTypeList = mPublicCountTypeList;
    }

    public String getDt() {
        return dt;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getOfficial() {
        return official;
    }

    public int getId() {
        return id;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getIntroImg() {
        return introImg;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
