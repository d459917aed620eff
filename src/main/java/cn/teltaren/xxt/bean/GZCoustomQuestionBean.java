/*
 * Wraps a list of GZQuestionBean entries; getList returns the stored reference, which stays null
 * until filled from outside.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class GZCoustomQuestionBean implements Serializable {
    private List<GZQuestionBean> list;

    public List<GZQuestionBean> getList() {
        return list;
    }
}
