package cn.teltaren.xxt.bean;

import cn.teltaren.ssp.db.ormlitecore.field.DatabaseField;
import cn.teltaren.ssp.db.ormlitecore.field.ForeignCollectionField;
import cn.teltaren.ssp.db.ormlitecore.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "publiccounttypebean")
public class PublicCountTypeBean extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-assigned; 0 before insert.
     */
    @DatabaseField(generatedId = true)
    private int                        id;

    @ForeignCollectionField
    private ArrayList<PublicCountTypeList> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<PublicCountTypeList> getItems() {
        return items;
    }

    public void setItems(ArrayList<PublicCountTypeList> items) {
        this.items = items;
    }

}
