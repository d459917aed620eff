/*
 * Exception about starting the IM service that carries one of the reason codes below, with a
 * message and an optional cause, all passed to the IMException superclass.
 */
package cn.torsalio.im.mqtt.exception;

public class StartIMServiceException extends IMException {

    /** use serialVersionUID for interoperability */
    private static final long serialVersionUID = -3856576895219201171L;

    /**
     * Reason code values 1 to 3 for aReasonCode.
     */
    public final static int INITPARAMTER_ERROR=1;

    public final static int SERVICE_HAD_STARTED=2;

    public final static int SERVICE_IS_STOPPING=3;

    public StartIMServiceException() {

    }

    public StartIMServiceException(int aReasonCode, String aMessage, Throwable aCause) {
        super(aReasonCode,aMessage,aCause);
    }

    public StartIMServiceException(int aReasonCode, String aMessage) {
        super(aReasonCode,aMessage);
    }
}
