// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException (not served by a registry): an HTTP failure of the
// HttpUtils stand-in, with the response status as its code, or 0 when no response came (connect error, timeout).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
