/*
 * Lazily created shared instance that draws 4-character codes from a fixed alphabet with
 * SecureRandom.
 */
package cn.teltaren.ssp.xxtUitl.random;

import java.security.SecureRandom;

/**
 * 随机验证码(4 位，数字与字母，去掉易混淆的 0/O、1/I/l)
 */
public class RandomCode {

	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int LENGTH = 4;
	private static RandomCode instance;
	private final SecureRandom random = new SecureRandom();

	/**
	 * synchronized so concurrent first calls can't create two instances.
	 */
	public static synchronized RandomCode getInstance() {
		if (instance == null) instance = new RandomCode();
		return instance;
	}

	public String createCode() {
		StringBuilder sb = new StringBuilder(LENGTH);
		// nextInt(CHARS.length) picks each index uniformly, independently for every character.
		for (int i = 0; i < LENGTH; i++) sb.append(CHARS[random.nextInt(CHARS.length)]);
		return sb.toString();
	}
}
