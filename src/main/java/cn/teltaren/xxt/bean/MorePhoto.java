/*
 * ORMLite row for the table "morephoto" with id, thumb, original and desc columns, each with a
 * getter and a setter.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "morephoto")
public class MorePhoto implements Serializable {
    /**
     * id = true makes this caller-supplied value the primary key. As a boxed Long, getId returns
     * null when it is unset, and unboxing that null into a long throws NullPointerException.
     */
    @DatabaseField(id = true)
    private Long id;
    @DatabaseField
    private String thumb;
    @DatabaseField
    private String original;
    @DatabaseField
    private String desc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
