/*
 * Wraps a list of GZMyCustomQuestionListBean entries; getList hands out the stored reference
 * itself, which is null until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class GZMyCustomQuestionBean implements Serializable {
    private List<GZMyCustomQuestionListBean> list;

    public List<GZMyCustomQuestionListBean> getList() {
        return list;
    }
}
