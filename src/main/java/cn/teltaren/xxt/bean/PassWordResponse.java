/*
 * Response adding int accountId and joinId to BaseResponse; both are read-only and stay 0 until
 * filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class PassWordResponse extends BaseResponse implements Serializable {
    private int accountId;
    private int joinId;

    public int getAccountId() {
        return accountId;
    }

    public int getJoinId() {
        return joinId;
    }
}
