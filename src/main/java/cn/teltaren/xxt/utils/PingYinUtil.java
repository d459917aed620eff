/*
 * Spells text in pinyin, one Chinese character at a time, so "张三" gives "zhangsan". The format is
 * set once in the static block, lower case with no tone marks, and the ü setting stays at
 * pinyin4j's default.
 */
package cn.teltaren.xxt.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** 汉字转拼音（小写、无声调），非汉字原样保留；列表按它排序。 */
public class PingYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String getSpelling(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			String[] py = null;
			try {
				// Characters with several readings take the first. Non-Chinese characters come
				// back null, so they fall through to the original character.
				py = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
			} catch (Exception e) {
				// 无法转换的字符原样保留
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(ch));
		}
		return sb.toString();
	}

	/**
	 * Gives the same result as getSpelling.
	 */
	public static String converterToSpell(String text) {
		return getSpelling(text);
	}
}
