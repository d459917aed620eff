/*
 * Collects shared intent keys, display labels, a page size of 10 and theme colors. Color.rgb packs
 * each color into an opaque ARGB int with alpha 255.
 */
package cn.teltaren.xxt.config;

import android.graphics.Color;

/**
 * 类描述：xxt用到的FinalString
 */
public class XXTFinalString {

	/** 类型 */
	public static final String BUSINESSTYPE = "businessType";

	/** 个人 */
	public static final String PERSONSTRING = "个人";

	/** 公众号 */
	public static final String PUBLICACCOUNTSTRING = "公众号";

	/** 讨论组 */
	public static final String DISCUSSIONSTRING = "讨论组";

	/** 讨论组标识 */
	public static final int DISCUSSIONIDENTIFY = 1000;

	/** 请求消息接口的地址 */
	public static final String I_STUDY_MESSAGE_URL = "http://content.example/";

	/** 广东主色调颜色值 */
	public static final int GUANGDONGRGB = Color.rgb(49, 132, 202);

	/**
	 * 页面数据查询返回的数据大小
	 * */
	public static final int ISTUDYDATASIZE = 10;

	/***
	 * 未登录的type
	 */
	public static final String NOLOGINTYPE = "type";
	
	/***
	 * 怎么跳转到登录页面的识别
	 */
	public static final String FROMEIDENTIFY= "formIdentify";

	/**
	 * Opaque color, packed the same way as GUANGDONGRGB.
	 */
	public static final int ZHEJIANGRGB = Color.rgb(43, 157, 209);
	
	/**
	 * Equal red, green and blue channels give a neutral light gray.
	 */
	public static final int ENBLERGB = Color.rgb(214,214,214);
}
