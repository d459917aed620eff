/*
 * Serializable album entry whose id, name, type and cover are read-only strings. Only
 * classAlbumList is mapped by ORMLite, so the other four fields are not stored in any table.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

public class ClassAlbum implements Serializable {
    /** The list row this item belongs to, for ClassAlbumList's foreign collection. */
    @DatabaseField(foreign = true)
    private ClassAlbumList classAlbumList;
    private String id;
    private String name;
    private String type;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }
}
