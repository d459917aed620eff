/*
 * Holds one report string and encodes it when encode is called; NO_WRAP keeps the Base64 output on
 * a single line, so no line breaks reach the form value.
 */
package cmcc.ueprob.agent;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 把要上报的 JSON 编码成放进表单参数的字符串（UTF-8 的 Base64）
 */
public class PayloadWrapper {
	private final String payload;

	public PayloadWrapper(String payload) {
		this.payload = payload;
	}

	public String encode() {
		return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
