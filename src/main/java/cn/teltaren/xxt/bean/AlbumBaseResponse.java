/*
 * Base class for album responses. It carries a result message, a command code, a result state and
 * an operation time. Its fields are marked @DatabaseField, and ORMLite also reads annotated
 * superclass fields, so subclasses such as ClassAlbumInformation store these four values as
 * columns of their own tables. It does not extend BaseResponse.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 管家相册 返回消息基类
 */
public class AlbumBaseResponse implements Serializable {
    @DatabaseField
    private String resultMsg;
    @DatabaseField
    private int cmd;
    @DatabaseField
    private int resultState;
    /**
     * Kept and stored as text; nothing here parses it as a date.
     */
    @DatabaseField
    private String operationTime;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

}
