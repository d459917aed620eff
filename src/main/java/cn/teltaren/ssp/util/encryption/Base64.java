package cn.teltaren.ssp.util.encryption;

/**
 * Base64 解码（网页安全字母表：'-' 与 '_'，可省略末尾的 '='）
 */
public class Base64 {

	public static byte[] decodeWebSafe(byte[] data) {
		// Delegates to the lenient decoder, which also accepts the standard alphabet.
		return Base64Custom.decode(data);
	}
}
