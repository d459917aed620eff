/*
 * ORMLite row for the table "notifymyhuifubean" that links saved content and dt to another record
 * through the foreignId string. dt has only a setter, so it is written but never read through this
 * class.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "notifymyhuifubean")
public class NotifyMyHuiFuBean implements Serializable {
    @DatabaseField
    private String foreignId;
    @DatabaseField
    private String content;
    /**
     * Assigned by the database on insert; setId also lets code fill it in, for example to target
     * an existing row in an update or delete.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String dt;

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
