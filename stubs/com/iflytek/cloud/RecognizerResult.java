// Stand-in for the iFlytek cloud speech SDK's RecognizerResult (com.iflytek.cloud, not served by
// any registry); the stand-in recogniser never produces one.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
