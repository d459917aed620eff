/*
 * Mutable photo record with original, thumb, desc and a boxed Long id, each with a getter and a
 * setter. Because id is a Long, getId returns null when it is unset, and unboxing that null into a
 * long throws NullPointerException.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class Photos implements Serializable {
    private String original;
    private String thumb;
    private String desc;
    private Long id;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
