/*
 * Decrypts Base64 text with DESede in ECB mode and PKCS5 padding, and reads the plaintext as
 * UTF-8. A failure to decode, pad or set up the key is thrown to the caller.
 */
package cn.teltaren.xxt.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding，密文为Base64）解密，用于二维码和开通业务扫描结果。
 * 服务端的密钥不在本项目的代码里：keyBytes留空，需由部署方填入，未填时解密抛出异常，调用方按失败处理。
 */
public class ThreeDES {

	public static byte[] keyBytes = new byte[0];

	public static String decryptThreeDESECB(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key string's UTF-8 bytes are the raw DESede key, so Cipher.init throws unless their
		// length is one DESede accepts.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
		byte[] plain = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}

	public static String deCode(String src) throws Exception {
		// keyBytes is turned into a UTF-8 string here and back into bytes inside
		// decryptThreeDESECB.
		return decryptThreeDESECB(src, new String(keyBytes, StandardCharsets.UTF_8));
	}
}
