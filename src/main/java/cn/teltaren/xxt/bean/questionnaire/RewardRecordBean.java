/*
 * A read-only record of a dt, a status and a title; unlike QuestionnaireBean, dt here is an int
 * and status is a string.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;

public class RewardRecordBean implements Serializable {
    private int dt;
    private String status;
    private String title;

    public int getDt() {
        return dt;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
