/*
 * Holds a single content string that can only be read.
 */
package cn.teltaren.xxt.bean.gz;

import java.io.Serializable;

public class Comments implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
