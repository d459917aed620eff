/*
 * Gives message tools numeric codes held as strings, so a code matches only its exact text: "2"
 * never equals "02". The codes skip 1, 3, 4 and 12–14.
 */
package cn.teltaren.xxt.config;

public final class MsgTools {

	/** 作业*/
	public static final String msgtools_zuoye = "2";
	/** 短信*/
	public static final String msgtools_duanxin = "5";
	/** 话题*/
	public static final String msgtools_huati = "7";
	/** 活动*/
	public static final String msgtools_huodong = "8";
	/** 聊天*/
	public static final String msgtools_liaotian = "9";
	/** 和校园心闻*/
	public static final String msgtools_hexiaoyuanxinwen = "10";
	/** 平安校园*/
	public static final String msgtools_pinganexiao = "11";
	/** 咨询*/
	public static final String msgtools_zixun = "6";
	/** 老师说*/
	public static final String msgtools_laoshishuo = "15";
	
}
