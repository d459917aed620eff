/*
 * ORMLite entity stored in the campuslist table. It holds counts for the campus circle and a
 * collection of CampusNews linked to this row. It also extends BaseResponse, so the same object
 * serves as a response bean.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * @ClassName: CampusList
 * @Description: (校园圈)
 */
@DatabaseTable(tableName = "campuslist")
public class CampusList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * generatedId means the database assigns this value on insert. It stays 0 on objects that have
     * not been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int unPullCount;
    @DatabaseField
    private int circleUsers;
    /**
     * A foreign collection needs CampusNews to have a foreign field that points back to
     * CampusList. By ORMLite's default it is lazy, so items are queried when the collection is
     * iterated.
     */
    @ForeignCollectionField
    private Collection<CampusNews> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnPullCount() {
        return unPullCount;
    }

    public int getCircleUsers() {
        return circleUsers;
    }

    public void setCircleUsers(int circleUsers) {
        this.circleUsers = circleUsers;
    }

    public void setUnPullCount(int unPullCount) {
        this.unPullCount = unPullCount;
    }

    public Collection<CampusNews> getItems() {
        return items;
    }

    public void setItems(Collection<CampusNews> items) {
        this.items = items;
    }

}
