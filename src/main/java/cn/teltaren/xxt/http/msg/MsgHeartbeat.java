/*
 * Declares an empty class with no fields or methods.
 */
package cn.teltaren.xxt.http.msg;

public class MsgHeartbeat {
}
