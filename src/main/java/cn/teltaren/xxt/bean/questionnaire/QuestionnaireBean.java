/*
 * A read-only serializable record with a long dt, a URL, an integer status and a title; with no
 * setters, the class never changes these values itself.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;

public class QuestionnaireBean implements Serializable {
    private long dt;
    private String url;
    private int status;
    private String title;

    public long getDt() {
        return dt;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
