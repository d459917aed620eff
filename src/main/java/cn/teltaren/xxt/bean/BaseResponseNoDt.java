/*
 * Holds a reply's state, message and command number; state stays 0 until it is set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 服务器返回消息基类：state 为 1 表示成功，msg 为提示信息。
 */
public class BaseResponseNoDt implements Serializable {
    private int state;
    private String msg;
    /**
     * Protected and given only a setter here, so subclasses read it directly.
     */
    protected int cmd;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
