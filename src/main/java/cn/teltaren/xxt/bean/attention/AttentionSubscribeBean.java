/*
 * One subscription entry made of two long ids, an age section id and a category id, both zero
 * until set. It is serializable, and because it declares no version id, Java derives one from the
 * class.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

/**
 * 关注订阅的单条实体
 */
public class AttentionSubscribeBean implements Serializable{
    private long ageSectionId;
    private long categoryId;

    public long getAgeSectionId() {
        return ageSectionId;
    }

    public void setAgeSectionId(long ageSectionId) {
        this.ageSectionId = ageSectionId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
