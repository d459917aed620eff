/*
 * Describes one tool entry in memory, with no persistence. It holds a type, a check state, a name,
 * an icon string, a drawable id, a url, an id and unread state. Every field has a setter, and all
 * but unreadCount also have a getter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ToolsBean implements Serializable {
    private int type;
    /**
     * ischeck is an int rather than a boolean, and no value range is enforced here.
     */
    private int ischeck;
    private String name;
    private String icon;
    /**
     * icon and drawableid are independent. Setting one leaves the other unchanged, so the code
     * that reads this object decides which to use.
     */
    private int drawableid;
    /**
     * The getter is named isIsunread because the field already starts with is. This flag and
     * unreadCount are set separately and never updated from each other.
     */
    private boolean isunread;
    private String url;
    private String id;
    private int unreadCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDrawableid() {
        return drawableid;
    }

    public void setDrawableid(int drawableid) {
        this.drawableid = drawableid;
    }

    public boolean isIsunread() {
        return isunread;
    }

    public void setIsunread(boolean isunread) {
        this.isunread = isunread;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
