package cn.teltaren.xxt.utils;

import java.util.regex.Pattern;

/** 判断是否为中国大陆手机号（11位，1开头，第二位3-9）。 */
public class IsMobileNumber {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNumber(String number) {
		// Whitespace around the input is trimmed before matching, and null gives false.
		return number != null && MOBILE.matcher(number.trim()).matches();
	}
}
