/*
 * Contacts snapshot stored in the ORMLite table contactsbean and also usable as a BaseResponse.
 * Its contacts and groups are foreign collections, filled from the ContactsInformation and
 * ContactsGroups rows whose informationBean or groupsBean points at this bean.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "contactsbean")
public class ContactsBean extends BaseResponse implements Serializable {
    /**
     * Key generated on insert; child rows store this value to point at the bean.
     */
    @DatabaseField(generatedId = true)
    private int contactsbeanid;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String data;
    @DatabaseField
    private String type;
    /**
     * Eager, so ORMLite loads all matching rows as soon as the bean is queried.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ContactsInformation> contacts;
    @ForeignCollectionField(eager = true)
    private Collection<ContactsGroups> groups;
    /**
     * Not a column, so it is null on a bean read back from the table.
     */
    private List<DisableGroups> disableGroups;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns a new ArrayList each call, or null when the collection is null. For example, three
     * linked rows give a fresh three-element list whose edits do not reach the collection.
     */
    public ArrayList<ContactsInformation> getContacts() {
        return contacts == null ? null : new ArrayList<ContactsInformation>(contacts);
    }

    public ArrayList<ContactsGroups> getGroups() {
        return groups == null ? null : new ArrayList<ContactsGroups>(groups);
    }

    public List<DisableGroups> getDisableGroups() {
        return disableGroups;
    }
}
