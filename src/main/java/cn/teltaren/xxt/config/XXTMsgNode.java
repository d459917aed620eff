/*
 * Holds the send-type extra key and two codes built from a base of 1000, giving 1001 and 1002.
 */
package cn.teltaren.xxt.config;

/**
 * 类描述：消息结点
 * 
 */
public class XXTMsgNode {

	private static int DEFAULT = 1000;

	public static String SENDSMSTYPE = "sendSmsType";

	/** 家校通发送短信 */
	public static int SENDSMSTYPE_XXTSMS = DEFAULT + 1;

	/** 发送普通短信 */
	public static int SENDSMSTYPE_ORDINARYSMS = DEFAULT + 2;

}
