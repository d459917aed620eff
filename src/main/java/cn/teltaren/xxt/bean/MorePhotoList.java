/*
 * ORMLite table "morephotolist" whose only column is the generated morephotolistid. items has no
 * DatabaseField, so the MorePhoto list lives in memory only and is not stored with the row.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "morephotolist")
public class MorePhotoList extends BaseResponse implements Serializable {
    @DatabaseField(generatedId = true)
    private int morephotolistid;
    private List<MorePhoto> items;

    public List<MorePhoto> getItems() {
        return items;
    }

    public void setItems(List<MorePhoto> items) {
        this.items = items;
    }
}
