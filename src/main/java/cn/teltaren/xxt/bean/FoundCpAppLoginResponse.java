/*
 * Response type adding one read-only token string, read through gettoken.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpAppLoginResponse extends BaseResponse implements Serializable {
    private String token;

    public String gettoken() {
        return token;
    }
}
