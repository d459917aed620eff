/*
 * Maps an entry to the ORMLite table "squarebean", keyed by a long id that the code supplies.
 * name, id, following, contents and users have setters, while thumb, dt, desc and content can only
 * be read through this class.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "squarebean")
public class SquareBean implements Serializable {
    @DatabaseField
    private String name;
    /**
     * id = true makes this the primary key without generation, so setId must be given a unique
     * value before the row is created; the database rejects a second row with the same id.
     */
    @DatabaseField(id = true)
    private long id;
    /**
     * following and users are plain ints with no range check here.
     */
    @DatabaseField
    private int following;
    @DatabaseField
    private String thumb;
    /**
     * contents and content are separate columns, and setContents changes only contents.
     */
    @DatabaseField
    private String contents;
    @DatabaseField
    private int users;
    @DatabaseField
    private long dt;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getUsers() {
        return users;
    }

    public void setUsers(int users) {
        this.users = users;
    }

    public long getDt() {
        return dt;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }
}
