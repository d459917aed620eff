/*
 * Response pairing an original and a thumb string with the BaseResponse fields; both are read-only
 * here.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ImageBean extends BaseResponse implements Serializable {
    private String original;
    private String thumb;

    public String getOriginal() {
        return original;
    }

    public String getThumb() {
        return thumb;
    }
}
