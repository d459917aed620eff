/*
 * ORMLite row for the table "notifydraftbean" that holds a draft's title, int important value, dt
 * and content under a generated int id. imagesList and audiosList have no DatabaseField, so they
 * are not saved with the row and are null on an object loaded from the table.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "notifydraftbean")
public class NotifyDraftBean implements Serializable {
    @DatabaseField
    private String title;
    @DatabaseField
    private int important;
    @DatabaseField
    private String dt;
    private List<Image> imagesList;
    private List<Audio> audiosList;
    @DatabaseField
    private String content;
    /**
     * generatedId: the database assigns this on insert, so getId returns 0 on an object that has
     * not been created yet.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public String getTitle() {
        return title;
    }

    public int getImportant() {
        return important;
    }

    public String getDt() {
        return dt;
    }

    public List<Image> getImagesList() {
        return imagesList;
    }

    public List<Audio> getAudiosList() {
        return audiosList;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }
}
