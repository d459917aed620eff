/*
 * Decodes Base64 leniently by rebuilding a strict string and passing it to java.util.Base64.
 * Web-safe characters become standard ones, every other character outside the alphabet (including
 * '=') is dropped, and the padding is recomputed.
 */
package cn.teltaren.ssp.util.encryption;

import java.nio.charset.StandardCharsets;

/**
 * 宽松的 Base64 解码：标准与网页安全两种字母表都接受，忽略空白与其他非法字符，补齐缺少的 '='
 */
public class Base64Custom {

	public static byte[] decode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length + 3);
		for (byte b : data) {
			char c = (char) (b & 0xff);
			if (c == '-') c = '+';
			else if (c == '_') c = '/';
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/')
				sb.append(c);
		}
		// A single leftover character cannot form a byte, so it is cut: 5 kept characters become
		// 4, while 6 are padded to 8 with "==".
		if (sb.length() % 4 == 1) sb.setLength(sb.length() - 1);
		while (sb.length() % 4 != 0) sb.append('=');
		return java.util.Base64.getDecoder().decode(sb.toString());
	}

	public static String decodeToString(String s) {
		return new String(decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}
}
