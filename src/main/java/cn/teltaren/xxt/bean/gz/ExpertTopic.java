/*
 * Holds an expert topic: the expert's name, description and thumb, a title with plain and html
 * content, a state code, a validTime string, a long dt and a list of Comments, all read-only.
 */
package cn.teltaren.xxt.bean.gz;

import java.io.Serializable;
import java.util.List;

public class ExpertTopic implements Serializable {
    private String expertName;
    private String expertDescription;
    private String expertThumb;
    private String validTime;
    private int state;
    private String title;
    /**
     * htmlContent and content are separate fields, and neither is derived from the other here.
     */
    private String htmlContent;
    private int id;
    /**
     * getComments returns the stored list itself, so edits to it show up in this topic. It is null
     * when no list was filled in.
     */
    private List<Comments> comments;
    private long dt;
    private String content;

    public String getExpertName() {
        return expertName;
    }

    public String getExpertDescription() {
        return expertDescription;
    }

    public String getExpertThumb() {
        return expertThumb;
    }

    public String getValidTime() {
        return validTime;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public int getId() {
        return id;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public long getDt() {
        return dt;
    }

    public String getContent() {
        return content;
    }
}
