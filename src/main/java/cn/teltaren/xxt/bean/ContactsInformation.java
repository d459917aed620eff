/*
 * One contact person stored in the ORMLite table contactsinformation. Each row has its own
 * generated key, separate from the long id carried in the data, and links to its owning
 * ContactsBean through informationBean so that it appears in that bean's contacts collection. Most
 * fields are plain columns with matching getters and setters; jid, ctd and initial can only be
 * read, and avatar can only be written.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "contactsinformation")
public class ContactsInformation implements Serializable {
    /**
     * Row key generated by ORMLite on insert. It differs from id, so the same person saved twice
     * gets two rows with equal id but different keys.
     */
    @DatabaseField(generatedId = true)
    private int contactsinformationid;
    /**
     * Contact id as a long; it is an ordinary column, so this mapping enforces no uniqueness on
     * it.
     */
    @DatabaseField
    private long id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String name;
    @DatabaseField
    private String jid;
    @DatabaseField
    private String avatarThumb;
    /**
     * Selection flag stored as a column, so a selection saved with the row comes back on the next
     * load.
     */
    @DatabaseField
    private boolean check;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String pinyin;
    /**
     * Group ids live in one string column rather than a relation to ContactsGroups; matching them
     * to groups is left to callers.
     */
    @DatabaseField
    private String groupIds;
    @DatabaseField
    private boolean showSort;
    @DatabaseField
    private String contactSort;
    @DatabaseField
    private int xxtEnable;
    @DatabaseField
    private String signature;
    @DatabaseField
    private String stuName;
    /**
     * studentId is an int while id is a long, so the two cannot be swapped without a conversion.
     */
    @DatabaseField
    private int studentId;
    @DatabaseField
    private int onlineStatus;
    @DatabaseField
    private String shortPhone;
    @DatabaseField
    private String stuNumber;
    @DatabaseField
    private String relation;
    @DatabaseField
    private String ctd;
    @DatabaseField
    private String defineid;
    @DatabaseField
    private String initial;
    /**
     * Foreign link: ORMLite saves the owning ContactsBean's key here, and rows whose key matches
     * that bean fill its contacts collection.
     */
    @DatabaseField(foreign = true)
    private ContactsBean informationBean;
    /**
     * avatar has a setter but no getter, while avatarThumb has both; within this class avatar is
     * only written for storage.
     */
    @DatabaseField
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getJid() {
        return jid;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public boolean isShowSort() {
        return showSort;
    }

    public void setShowSort(boolean showSort) {
        this.showSort = showSort;
    }

    public String getContactSort() {
        return contactSort;
    }

    public void setContactSort(String contactSort) {
        this.contactSort = contactSort;
    }

    public int getXxtEnable() {
        return xxtEnable;
    }

    public void setXxtEnable(int xxtEnable) {
        this.xxtEnable = xxtEnable;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getShortPhone() {
        return shortPhone;
    }

    public void setShortPhone(String shortPhone) {
        this.shortPhone = shortPhone;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    public void setStuNumber(String stuNumber) {
        this.stuNumber = stuNumber;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCtd() {
        return ctd;
    }

    public String getDefineid() {
        return defineid;
    }

    public void setDefineid(String defineid) {
        this.defineid = defineid;
    }

    public String getInitial() {
        return initial;
    }

    public void setInformationBean(ContactsBean informationBean) {
        this.informationBean = informationBean;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
