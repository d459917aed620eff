/*
 * String checks for blank text, display length and phone number formats, plus a clipboard copy.
 */
package cn.teltaren.ssp.util.string;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 字数：中文等非 ASCII 字符计 1，两个 ASCII 字符计 1(向上取整) */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			// "ab中" counts 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds up to 2.
			len += c.charAt(i) < 128 ? 0.5 : 1;
		}
		return Math.round(len);
	}

	/** 复制到剪贴板 */
	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/** 11 位手机号(1 开头) */
	public static boolean isMobileNumber(String s) {
		// A 1, then one digit from 3 to 9, then nine more digits: 11 digits in all.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** 手机号或固定电话(可带区号与'-') */
	public static boolean isPhoneNumber(String s) {
		// Landline form: an optional area code of 0 plus two or three digits and an optional '-',
		// then 7 or 8 digits.
		return s != null && (isMobileNumber(s) || s.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
	}
}
