/*
 * One question entry with an int id, text content and an int isAnswer value. All three are
 * read-only here, so their values come from outside the class.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GZMyCustomQuestionListBean implements Serializable {
    private int isAnswer;
    private int id;

    public int getIsAnswer() {
        return isAnswer;
    }

    public int getId() {
        return id;
    }

    private String content;

    public String getContent() {
        return content;
    }
}
