/*
 * A serializable record with an id, a long dt, a creator name and thumbnail, a status, a title, a
 * count string, a URL, and voted and isunread integers. Only isunread can be changed, through
 * setIsunread. It is read back through isunread(), which returns the int rather than a boolean.
 */
package cn.teltaren.xxt.bean.vote;

import java.io.Serializable;

public class VoteBean implements Serializable {
    private long dt;
    private String id;
    private int isunread;
    private String createdThumb;
    private String created;
    private int status;
    private String title;
    private String count;
    private String url;
    private int voted;

    public long getDt() {
        return dt;
    }

    public String getId() {
        return id;
    }

    public void setIsunread(int isunread) {
        this.isunread = isunread;
    }

    public String getCreatedThumb() {
        return createdThumb;
    }

    public String getCreated() {
        return created;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public int getVoted() {
        return voted;
    }

    public int isunread() {
        return isunread;
    }
}
