/*
 * Maps the ORMLite table "sharedocumentlistbean". Rows are keyed by an int id that must be
 * supplied rather than generated, and the isDownLoad and isView columns have getters only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "sharedocumentlistbean")
public class ShareDocumentListBean implements Serializable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int isDownLoad;
    @DatabaseField
    private int isView;

    public int getId() {
        return id;
    }

    public int getIsDownLoad() {
        return isDownLoad;
    }

    public int getIsView() {
        return isView;
    }
}
