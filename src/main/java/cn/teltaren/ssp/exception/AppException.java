/*
 * Carries a category byte and a status code so that callers can tell network, HTTP, parsing, I/O,
 * SQL and server failures apart. Static factories wrap a caught exception as the cause and choose
 * the category from its class. The public constructors take a message with an optional type and
 * code. Instances built without a type keep type and code at 0, which matches none of the TYPE
 * constants.
 */
package cn.teltaren.ssp.exception;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 自定义的异常处理方法
 * 
 */
public class AppException extends Exception {
	
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_JSON_PARSE_ERROR = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;
	public final static byte TYPE_SQL = 0x08;
	public final static byte TYPE_SERVER_ERROR = 0x09;
	public final static byte TYPE_NO_NETWORK = 0x10;
	private final static boolean Debug = false;

    /** 异常类型 */
    private byte type;
    /** 异常状态码 */
    private int code;

    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }
    public AppException(String message, byte type, int code) {
        super(message);
        this.type = type;
        this.code = code;
    }
    public AppException(String message,byte type) {
        super(message);
        this.type = type;
    }

    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
    /**
     * Returns the category byte widened to int, so it compares directly with the TYPE constants.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Keeps the server's status code with no wrapped cause: httpException(404) has type
     * TYPE_HTTP_CODE and code 404.
     */
    public static AppException httpException(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    private static AppException httpException(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public static AppException jsonException(Exception e) {
        return new AppException(TYPE_JSON_PARSE_ERROR, 0, e);
    }

    private static AppException socketException(Exception e) {
        return new AppException(TYPE_SOCKET, 0, e);
    }

    /**
     * UnknownHostException and ConnectException count as network failures, any other IOException
     * as TYPE_IO, and anything that is not an IOException as TYPE_RUN.
     */
    public static AppException ioException(Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            return new AppException(TYPE_NETWORK, 0, e);
        else if (e instanceof IOException)
            return new AppException(TYPE_IO, 0, e);
        return runException(e);
    }

    public static AppException networkException(Exception e) {
        // Connection-timeout and host-connect failures are tested first and reported as
        // TYPE_HTTP_ERROR. SocketExceptions become TYPE_SOCKET, and every other exception, matched
        // or not, ends up as TYPE_NETWORK.
        if (e instanceof ConnectTimeoutException
                || e instanceof HttpHostConnectException)
            return httpException(e);
        else if (e instanceof UnknownHostException
                || e instanceof ConnectException)
            return new AppException(TYPE_NETWORK, 0, e);
        else if (e instanceof SocketException)
            return socketException(e);
        return new AppException(TYPE_NETWORK, 0, e);
    }
    public static AppException runException(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }

    public static AppException sqlException(Exception e){
        return new AppException(TYPE_SQL, 0, e);
    }
    /**
     * Uses the message constructor, so the server's text becomes getMessage() and no cause is
     * attached.
     */
    public static AppException serverException(int code, String msg) {
        return new AppException(msg, TYPE_SERVER_ERROR, code);
    }
  

    private static void handleServerStateError(Context context, int stateCode, String msg) {
    }
}
