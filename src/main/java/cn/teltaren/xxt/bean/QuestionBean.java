/*
 * Holds a question's content and its answer. It has getters only, so nothing in this class sets
 * them.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/** 客服问题详情（11003）：问题与回复 */
public class QuestionBean implements Serializable {
    private String content;
    private String answer;

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
