/*
 * Mutable holder for one group chat list row: count, dt, title, groupId, newcontent and album, all
 * Strings. Every field has a getter and a setter, so a row can be built or updated one field at a
 * time.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GroupNewChatListBean implements Serializable {
    /**
     * Kept as a String, so code that adds to or compares counts must parse it and handle null or
     * non-numeric text.
     */
    private String count;
    private String dt;
    private String title;
    private String groupId;
    private String newcontent;
    private String album;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNewcontent() {
        return newcontent;
    }

    public void setNewcontent(String newcontent) {
        this.newcontent = newcontent;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
