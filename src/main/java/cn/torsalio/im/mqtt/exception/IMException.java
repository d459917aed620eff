package cn.torsalio.im.mqtt.exception;

/**
 * Base of the IM SDK's checked errors: a reason code that the subclass defines, and a message.
 */
public class IMException extends Exception {

    private static final long serialVersionUID = 1L;

    private int code;

    /**
     * Leaves the code at 0 and the message null.
     */
    public IMException() {
    }

    public IMException(int aReasonCode, String aMessage) {
        super(aMessage);
        this.code = aReasonCode;
    }

    public IMException(int aReasonCode, String aMessage, Throwable aCause) {
        super(aMessage, aCause);
        this.code = aReasonCode;
    }

    public int getCode() {
        return code;
    }
}
