/*
 * Adds a token string, readable only through its getter, to the inherited BaseResponse fields.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class StudyCpAppLoginResponse extends BaseResponse implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
