/*
 * Entry stored in the ORMLite table extendhuodongbean and keyed by its string id. userId and
 * isChecked can be changed; every other field is read-only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "extendhuodongbean")
public class ExtendHuoDongBean implements Serializable {
    /**
     * A plain column, not part of the key, so rows for different users still need distinct ids.
     */
    @DatabaseField
    private int userId;
    @DatabaseField(id = true)
    private String id;
    /**
     * Stored as an int, like autoHide and needLogin; setIsChecked takes any int without checking
     * it.
     */
    @DatabaseField
    private int isChecked;
    @DatabaseField
    private String title;
    @DatabaseField
    private String type;
    @DatabaseField
    private int autoHide;
    @DatabaseField
    private String url;
    @DatabaseField
    private int needLogin;
    @DatabaseField
    private String image;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getAutoHide() {
        return autoHide;
    }

    public String getUrl() {
        return url;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public String getImage() {
        return image;
    }
}
