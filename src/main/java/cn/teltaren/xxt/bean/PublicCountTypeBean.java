/*
 * A BaseResponse that ORMLite maps to table publiccounttypebean, with a generated id and a foreign
 * collection of PublicCountTypeList rows. The getter always hands back an ArrayList, whichever
 * collection type is stored.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "publiccounttypebean")
public class PublicCountTypeBean extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int                        id;

    /**
     * When read from the database, ORMLite fills this with its own collection type rather than an
     * ArrayList, which is why getItems converts it.
     */
    @ForeignCollectionField
    private Collection<PublicCountTypeList> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored object when it is null or already an ArrayList, so edits reach it
     * directly. Any other collection, such as one loaded by ORMLite, is copied into a new
     * ArrayList, and edits to that copy do not reach the stored collection.
     */
    public ArrayList<PublicCountTypeList> getItems() {
        if (items == null || items instanceof ArrayList) {
            return (ArrayList<PublicCountTypeList>) items;
        }
        return new ArrayList<PublicCountTypeList>(items);
    }

    public void setItems(ArrayList<PublicCountTypeList> items) {
        this.items = items;
    }

}
