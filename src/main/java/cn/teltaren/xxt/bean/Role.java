/*
 * Maps one row of the ORMLite table "role" to an object holding a user's account, class, school,
 * student and feature settings. ORMLite fills the annotated fields when rows are read and writes
 * them when the object is saved through a Dao. html5Items is the one field it skips. Getters
 * expose most fields and a subset have setters, which change only the in-memory object until it is
 * saved again.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "role")
public class Role implements Serializable {
    /**
     * generatedId means the database assigns roleid when the row is created, so a new Role carries
     * 0 until then. This class has no accessor for it.
     */
    @DatabaseField(generatedId = true)
    private int roleid;
    @DatabaseField
    private int level;
    @DatabaseField
    private int userId;
    @DatabaseField
    private int classId;
    @DatabaseField
    private int committeeId;
    @DatabaseField
    private String committeeJid;
    @DatabaseField
    private String className;
    @DatabaseField
    private int userType;
    /**
     * isCommittee and the other flag-like columns such as canUseOA, isDefault and canDelete are
     * ints, not booleans. Nothing here limits their values, so every reader and writer must agree
     * on the encoding.
     */
    @DatabaseField
    private int isCommittee;
    @DatabaseField
    private String avatarThumb;
    @DatabaseField
    private String areaAbb;
    @DatabaseField
    private int schoolId;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String username;
    /**
     * studentId is the only long column in this table; every other numeric field here is an int.
     */
    @DatabaseField
    private long studentId;
    @DatabaseField
    private int canUseOA;
    @DatabaseField
    private int isFreeArea;
    @DatabaseField
    private int joinId;
    @DatabaseField
    private int accountId;
    @DatabaseField
    private int hasAttendance;
    /**
     * session is stored with the row, so it is read back each time this Role is loaded from the
     * database.
     */
    @DatabaseField
    private String session;
    @DatabaseField
    private String stuNumber;
    @DatabaseField
    private int subRoleType;
    /**
     * userPoints is a String column, not a number, and this class can only write it.
     */
    @DatabaseField
    private String userPoints;
    @DatabaseField
    private String gradebank;
    @DatabaseField
    private String relation;
    @DatabaseField
    private String stuName;
    @DatabaseField
    private String signature;
    @DatabaseField
    private String shortPhone;
    @DatabaseField
    private String stuLocationNum;
    @DatabaseField
    private int isMobileNumber;
    @DatabaseField
    private String ctdOpenUrl;
    @DatabaseField
    private int ctdEnable;
    @DatabaseField
    private int isDefault;
    @DatabaseField
    private int isFreeUser;
    @DatabaseField
    private String schoolName;
    @DatabaseField
    private String account;
    @DatabaseField
    private int canDelete;
    /**
     * ageSection has only a setter, so the value reaches the table but cannot be read back through
     * this class.
     */
    @DatabaseField
    private int ageSection;
    private List<H5Item> html5Items;
    /**
     * Its getter is named getiStudyUrl and keeps the lower-case i of the field name.
     */
    @DatabaseField
    private String iStudyUrl;

    public int getLevel() {
        return level;
    }

    /**
     * Setters like this one change only the object in memory. The row keeps its old value until
     * the object is updated through a Dao.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClassId() {
        return classId;
    }

    public int getCommitteeId() {
        return committeeId;
    }

    public void setCommitteeId(int committeeId) {
        this.committeeId = committeeId;
    }

    public String getCommitteeJid() {
        return committeeJid;
    }

    public void setCommitteeJid(String committeeJid) {
        this.committeeJid = committeeJid;
    }

    public String getClassName() {
        return className;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsCommittee() {
        return isCommittee;
    }

    public void setIsCommittee(int isCommittee) {
        this.isCommittee = isCommittee;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getAreaAbb() {
        return areaAbb;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public long getStudentId() {
        return studentId;
    }

    public int getCanUseOA() {
        return canUseOA;
    }

    public int getIsFreeArea() {
        return isFreeArea;
    }

    public int getJoinId() {
        return joinId;
    }

    public void setJoinId(int joinId) {
        this.joinId = joinId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getHasAttendance() {
        return hasAttendance;
    }

    public String getSession() {
        return session;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    public int getSubRoleType() {
        return subRoleType;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getGradebank() {
        return gradebank;
    }

    public String getRelation() {
        return relation;
    }

    public String getStuName() {
        return stuName;
    }

    public String getSignature() {
        return signature;
    }

    public String getShortPhone() {
        return shortPhone;
    }

    public String getStuLocationNum() {
        return stuLocationNum;
    }

    public int getIsMobileNumber() {
        return isMobileNumber;
    }

    public String getCtdOpenUrl() {
        return ctdOpenUrl;
    }

    public int getCtdEnable() {
        return ctdEnable;
    }

    public void setCtdEnable(int ctdEnable) {
        this.ctdEnable = ctdEnable;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsFreeUser() {
        return isFreeUser;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getAccount() {
        return account;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public void setAgeSection(int ageSection) {
        this.ageSection = ageSection;
    }

    /**
     * This returns the list instance that was set, not a copy, so edits made through it change
     * this Role.
     */
    public List<H5Item> getHtml5Items() {
        return html5Items;
    }

    public void setHtml5Items(List<H5Item> html5Items) {
        this.html5Items = html5Items;
    }

    public String getiStudyUrl() {
        return iStudyUrl;
    }
}
