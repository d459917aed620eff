/*
 * Read-only entry of the ORMLite table foundadsbean holding url, thumb and name, keyed by a string
 * id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "foundadsbean")
public class FoundAdsBean implements Serializable {
    @DatabaseField
    private String url;
    /**
     * Primary key supplied with the data, not generated, so equal ids map to one row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String thumb;
    @DatabaseField
    private String name;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }
}
