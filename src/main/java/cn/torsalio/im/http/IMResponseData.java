package cn.torsalio.im.http;

/**
 * Envelope of every IM API reply: rtnCode ("0000000" on success), msg, the server time ts and
 * bizData, the payload as JSON text.
 */
public class IMResponseData {

    private String rtnCode;
    private String msg;
    private long ts;
    private String bizData;

    /**
     * Tests the given code, not this reply's rtnCode. A null code gives false. Pass getRtnCode()
     * to check this reply.
     */
    public boolean isSuccess(String code) {
        return IMBaseHttpException.TJResponseKeyRtnCodeSuccess.equals(code);
    }

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
