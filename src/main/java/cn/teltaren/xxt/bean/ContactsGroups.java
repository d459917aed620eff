/*
 * Contact group stored in the ORMLite table contactsgroups and keyed by a caller-supplied string
 * id. A group joins a ContactsBean's groups collection once setGroupsBean points it at that bean.
 * Groups sort by name through compareTo, and contactsGroupsList holds member entries in memory
 * only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "contactsgroups")
public class ContactsGroups implements Serializable, Comparable<ContactsGroups> {
    @DatabaseField
    private int type;
    @DatabaseField
    private String name;
    /**
     * Primary key set by the caller, not generated, so two groups with the same id share one row
     * key.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String jid;
    @DatabaseField
    private int classId;
    /**
     * Not a column: the list is never saved with the group and is null after a load.
     */
    private List<ContactsInformation> contactsGroupsList;
    /**
     * checkGroup and checkedContactsCount are stored separately; nothing here keeps the count in
     * step with contactsGroupsList.
     */
    @DatabaseField
    private boolean checkGroup;
    @DatabaseField
    private int checkedContactsCount;
    @DatabaseField
    private int count;
    @DatabaseField
    private String thumb;
    @DatabaseField
    private long creater;
    @DatabaseField
    private int isClassGroup;
    @DatabaseField
    private String belong;
    /**
     * Foreign link to the owning ContactsBean; ORMLite stores that bean's generated key in this
     * row.
     */
    @DatabaseField(foreign = true)
    private ContactsBean groupsBean;
    /**
     * createrType has only a setter and thumb only a getter, so within this class createrType is
     * only written and thumb only read.
     */
    @DatabaseField
    private int createrType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public List<ContactsInformation> getContactsGroupsList() {
        return contactsGroupsList;
    }

    public void setContactsGroupsList(List<ContactsInformation> contactsGroupsList) {
        this.contactsGroupsList = contactsGroupsList;
    }

    public boolean isCheckGroup() {
        return checkGroup;
    }

    public void setCheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }

    public int getCheckedContactsCount() {
        return checkedContactsCount;
    }

    public void setCheckedContactsCount(int checkedContactsCount) {
        this.checkedContactsCount = checkedContactsCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getThumb() {
        return thumb;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public int getIsClassGroup() {
        return isClassGroup;
    }

    public void setIsClassGroup(int isClassGroup) {
        this.isClassGroup = isClassGroup;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setGroupsBean(ContactsBean groupsBean) {
        this.groupsBean = groupsBean;
    }

    public void setCreaterType(int createrType) {
        this.createrType = createrType;
    }

    /** 自然顺序：按组名排序 */
    @Override
    public int compareTo(ContactsGroups another) {
        // String.valueOf turns a null name into the text null, so null names do not throw. For
        // example, null against abc compares n with a and gives 13, placing it after abc. Ordering
        // is by UTF-16 code, so uppercase names come before lowercase. Two different groups with
        // the same name compare as 0, and another must not be null.
        return String.valueOf(name).compareTo(String.valueOf(another.name));
    }
}
