/*
 * Encrypts and decrypts text with a key built from URLHelper.secretKey. encode returns standard
 * Base64, while decode reads its input through Base64Custom, so web-safe or unpadded text also
 * decrypts. Any crypto failure, such as a wrong key or damaged text, is thrown to the caller.
 */
package cn.teltaren.ssp.util.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.teltaren.xxt.config.URLHelper;

/**
 * 3DES 加解密(DESede/ECB/PKCS5Padding，密文为 Base64 串)，用于账号、手机号、密码等上送与本地保存。
 * 密钥为 URLHelper.secretKey 的 UTF-8 字节，不足 24 字节时以 0 补齐。
 */
public class CustomDES3Util {

	private static Cipher cipher(int mode) throws Exception {
		// Arrays.copyOf also truncates a longer key, so only the first 24 bytes count.
		byte[] key = Arrays.copyOf(URLHelper.secretKey.getBytes(StandardCharsets.UTF_8), 24);
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "DESede"));
		return c;
	}

	public static String encode(String plainText) throws Exception {
		// PKCS5 pads to 8-byte blocks, so a 5-byte text becomes 8 bytes, which is 12 Base64
		// characters.
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return java.util.Base64.getEncoder().encodeToString(out);
	}

	public static String decode(String encryptText) throws Exception {
		byte[] in = Base64Custom.decode(encryptText.getBytes(StandardCharsets.UTF_8));
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
	}
}
