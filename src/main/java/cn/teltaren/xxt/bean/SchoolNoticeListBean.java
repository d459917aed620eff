/*
 * Maps a school notice to the ORMLite table "schoolnoticelistbean". The row's database-generated
 * key is separate from the notice's own id column. The attached file and image list live only in
 * memory and are set through setters, while the stored columns are read through getters only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "schoolnoticelistbean")
public class SchoolNoticeListBean implements Serializable {
    @DatabaseField
    private String dt;
    @DatabaseField
    private int isdel;
    @DatabaseField
    private String content;
    @DatabaseField
    private String userName;
    private SchoolNoticeDocListBean file;
    private List<Image> images;
    @DatabaseField
    private int userId;
    /**
     * id is an ordinary column, not the key, so several rows may hold the same id.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String classNames;
    @DatabaseField(generatedId = true)
    private int schoolNoticeListBeanId;

    public String getDt() {
        return dt;
    }

    /**
     * The getter keeps the field's lower-case spelling: getisdel.
     */
    public int getisdel() {
        return isdel;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public SchoolNoticeDocListBean getFile() {
        return file;
    }

    public void setFile(SchoolNoticeDocListBean file) {
        this.file = file;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClassNames() {
        return classNames;
    }

    public int getSchoolNoticeListBeanId() {
        return schoolNoticeListBeanId;
    }
}
