/*
 * Serializable parent entry: name, phone, id and thumb are read-only strings, while the committee
 * flag and the two sort fields have setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassParent implements Serializable {
    private String userName;
    private String phone;
    /**
     * Stored as an int, not a boolean; setIsCommitteeman accepts any int with no range check.
     */
    private int isCommitteeman;
    /**
     * contactSort and showSort are independent; setting one does not change the other.
     */
    private String contactSort;
    private boolean showSort;
    private String userId;
    private String userThumb;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsCommitteeman() {
        return isCommitteeman;
    }

    public void setIsCommitteeman(int isCommitteeman) {
        this.isCommitteeman = isCommitteeman;
    }

    public String getContactSort() {
        return contactSort;
    }

    public void setContactSort(String contactSort) {
        this.contactSort = contactSort;
    }

    public boolean isShowSort() {
        return showSort;
    }

    public void setShowSort(boolean showSort) {
        this.showSort = showSort;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserThumb() {
        return userThumb;
    }
}
