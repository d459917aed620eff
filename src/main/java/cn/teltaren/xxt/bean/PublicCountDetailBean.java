/*
 * A BaseResponse that ORMLite maps to table publiccountdetailbean. Only the generated id is a
 * column. The list of PublicCountDetailsList items has no annotation, so it is held only in memory
 * and is null when a row is loaded.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "publiccountdetailbean")
public class PublicCountDetailBean extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by ORMLite when the row is created; stays 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int                           id;

    private ArrayList<PublicCountDetailsList> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<PublicCountDetailsList> getItems() {
        return items;
    }

    public void setItems(ArrayList<PublicCountDetailsList> items) {
        this.items = items;
    }

}
