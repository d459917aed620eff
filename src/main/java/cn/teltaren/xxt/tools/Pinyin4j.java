/*
 * Delegates to PingYinUtil.getSpelling and returns its result unchanged.
 */
package cn.teltaren.xxt.tools;

import cn.teltaren.xxt.utils.PingYinUtil;

/** 取汉语拼音（联系人按其首字母建索引）。 */
public class Pinyin4j {

	public static String getHanyuPinyin(String text) {
		return PingYinUtil.getSpelling(text);
	}
}
