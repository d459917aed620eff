/*
 * Symmetric encryption where the caller passes the seed on each call, so decrypt needs the same
 * seed that encrypt used. A new Cipher is built for each call, and no cipher state is kept between
 * calls.
 */
package cn.teltaren.ssp.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密(本地保存的登录密码)：AES-128 密钥取调用方所给 seed 的 SHA-256 前 16 字节，密文为十六进制串
 */
public class SimpleCrypto {

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		// Each byte becomes two uppercase hex digits; PKCS5 pads to 16-byte blocks, so a 5-byte
		// text gives 16 bytes and 32 characters.
		for (byte b : out) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// The length is halved by integer division, so a trailing odd character is ignored; a pair
		// that is not hex throws NumberFormatException.
		byte[] in = new byte[encrypted.length() / 2];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(in), StandardCharsets.UTF_8);
	}
}
