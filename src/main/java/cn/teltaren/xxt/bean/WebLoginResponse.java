/*
 * Adds a success boolean to BaseResponse; it reads false whenever it was never filled in.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class WebLoginResponse extends BaseResponse implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
