/*
 * Holds one scored entry: an id, a thumbnail, a description, an int datetime and an int
 * issamedate. Only issamedate has a setter, so it is the one value local code can change after the
 * rest arrive by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpScoreBean implements Serializable {
    private String id;
    private String thumb;
    private String description;
    private int datetime;
    private int issamedate;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public int getDatetime() {
        return datetime;
    }

    public int getIssamedate() {
        return issamedate;
    }

    public void setIssamedate(int issamedate) {
        this.issamedate = issamedate;
    }
}
