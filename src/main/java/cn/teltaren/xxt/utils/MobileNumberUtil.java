/*
 * Only forwards to IsMobileNumber, so changing that pattern changes both.
 */
package cn.teltaren.xxt.utils;

/** 手机号校验，规则与IsMobileNumber相同。 */
public class MobileNumberUtil {

	public static boolean isMobileNumber(String number) {
		return IsMobileNumber.isMobileNumber(number);
	}
}
