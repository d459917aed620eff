/*
 * Round-trip tests for the encryption utilities: Base64 decoding of standard, web-safe and
 * line-broken input, DES3 encode and decode, and SimpleCrypto keyed by a seed.
 */
package cn.teltaren.ssp.util.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EncodingTest {

	/**
	 * Digits, Chinese characters and JSON quotes together make each codec handle multi-byte UTF-8
	 * and punctuation.
	 */
	private static final String TEXT = "13800138000 张三 {\"a\":1}";

	@Test
	public void base64AcceptsStandardAndWebSafeForms() {
		byte[] data = TEXT.getBytes(StandardCharsets.UTF_8);
		String std = java.util.Base64.getEncoder().encodeToString(data);
		// The URL encoder swaps '+' and '/' for '-' and '_', and without padding there is no
		// trailing '='.
		String webSafe = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
		assertArrayEquals(data, Base64Custom.decode(std.getBytes()));
		assertArrayEquals(data, Base64.decodeWebSafe(webSafe.getBytes()));
		// A newline after the eighth character must be skipped while decoding.
		assertEquals(TEXT, Base64Custom.decodeToString(std.substring(0, 8) + "\n" + std.substring(8)));
	}

	@Test
	public void des3RoundTripsAndRejectsForeignText() throws Exception {
		String enc = CustomDES3Util.encode(TEXT);
		assertNotEquals(TEXT, enc);
		assertEquals(TEXT, CustomDES3Util.decode(enc));
		try {
			CustomDES3Util.decode("bm90IGVuY3J5cHRlZA==");
			fail("plain Base64 text is not a DES3 cipher text");
		} catch (Exception expected) {
		}
	}

	@Test
	public void simpleCryptoNeedsTheSameSeed() throws Exception {
		String enc = SimpleCrypto.encrypt("seed-a", "p@ss");
		assertEquals("p@ss", SimpleCrypto.decrypt("seed-a", enc));
		String other;
		try {
			other = SimpleCrypto.decrypt("seed-b", enc);
		} catch (Exception e) {
			other = null;
		}
		// A wrong seed may throw, leaving null, or yield other text; either way the plaintext must
		// not come back.
		assertNotEquals("p@ss", other);
	}
}
